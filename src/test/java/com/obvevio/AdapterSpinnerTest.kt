/*
 * Checks under Robolectric that AdapterSpinner, given a list of maps, counts one item per map and
 * uses each map's Const.KEY_NAME value as the item and as the text of both the closed view and the
 * drop-down view.
 */
package com.obvevio

import android.widget.FrameLayout
import android.widget.TextView
import com.obvevio.common.adapter.AdapterSpinner
import com.obvevio.common.requestresponse.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdapterSpinnerTest {
    @Test
    fun showsTheNameOfEachEntryInBothViews() {
        val context = RuntimeEnvironment.getApplication()
        val entries = arrayListOf(hashMapOf(Const.KEY_NAME to "Coupe"), hashMapOf(Const.KEY_NAME to "Roadster"))
        val adapter = AdapterSpinner(context, R.layout.spinner_item, entries)
        val parent = FrameLayout(context)
        assertEquals(2, adapter.count)
        // getItem returns the name string, not the map, so it compares equal to a plain String.
        assertEquals("Roadster", adapter.getItem(1))
        assertEquals("Coupe", (adapter.getView(0, null, parent) as TextView).text.toString())
        assertEquals("Roadster", (adapter.getDropDownView(1, null, parent) as TextView).text.toString())
    }
}
