/*
 * Stand-in for the crystalrangeseekbar library's listener, which no registry serves: told the
 * selected minimum and maximum when the finger lifts.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
