/*
 * Small helpers: a text check that treats null like empty text, and a keyboard hider.
 */
package com.obvevio.common.Utility

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Utils {

    fun isEmptyOrNull(text: String?): Boolean {
        return text == null || text.isEmpty()
    }

    fun hideKeyboardIfOpen(activity: Activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        val view = activity.currentFocus ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
