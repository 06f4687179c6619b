/*
 * Checks that both lists of collections, the PopularCollectionsActivity screen and the third tab
 * of MainActivity, page through all 13 collections. Tapping a row must start
 * CollectionDetailActivity with that row's id and name as extras. The shared helper does the
 * paging, the lookup and the tap, and each test only finds its list. Each picks a row beyond the
 * first ten, so the tap also shows that the second page was bound.
 */
package com.obvevio

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.obvevio.TestSupport.idleUntil
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.collection_detail.CollectionDetailActivity
import com.obvevio.mvvm.popular_collection.PopularCollectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    @Before
    fun setUp() = TestSupport.startApp()

    /** Checks the 10 + 3 collections page in and no third page is asked for, then taps [position]. */
    private fun pageToTheEndAndTap(activity: Activity, list: RecyclerView, position: Int, id: String, name: String) {
        TestSupport.pageToTheEnd(list, 13)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // fails if the row is off screen.
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals(name, row.findViewById<TextView>(R.id.txtViewItemName).text.toString())
        row.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CollectionDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getStringExtra("collection_id"))
        assertEquals(name, detail.getStringExtra("collection_name"))
    }

    @Test
    fun popularCollectionsPageToTheEndAndATapOpensTheCollection() {
        val activity = Robolectric.buildActivity(PopularCollectionsActivity::class.java).setup().get()
        assertEquals("Collections", activity.findViewById<TextView>(R.id.txtViewFactSheets).text.toString())
        pageToTheEndAndTap(activity, activity.findViewById(R.id.recyclerViewPopularVideos), 10, "11", "Japanese Classics")
    }

    @Test
    fun collectionsTabPagesToTheEndAndATapOpensTheCollection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab index 2 holds the collections list, which exists only after the selection is
        // handled, hence the wait before looking it up.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerViewCollections) != null }
        pageToTheEndAndTap(activity, activity.findViewById(R.id.recyclerViewCollections), 12, "13", "Eighties Modern Classics")
    }
}
