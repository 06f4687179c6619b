/*
 * Stand-in for the crystalrangeseekbar library's listener, which no registry serves: told the
 * selected minimum and maximum while a thumb moves.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
