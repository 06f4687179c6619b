/*
 * A no-argument action; being a fun interface, a lambda can supply it.
 */
package com.obvevio.common.interfaces

fun interface OnClickInterface {
    fun onClick()
}
