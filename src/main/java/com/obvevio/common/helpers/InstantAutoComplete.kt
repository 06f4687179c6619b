package com.obvevio.common.helpers

import android.content.Context
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.util.AttributeSet
import android.widget.ListAdapter

/**
 * A search box that shows its suggestions as soon as they are given, without a typed threshold.
 */
class InstantAutoComplete(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {

    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun <T> setAdapter(adapter: T) where T : ListAdapter?, T : android.widget.Filterable? {
        super.setAdapter(adapter)
        if (hasFocus() && windowToken != null) {
            showDropDown()
        }
    }
}
