package com.obvevio

import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.obvevio.TestSupport.idleUntil
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.collection_detail.CollectionDetailActivity
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @Before
    fun setUp() = TestSupport.startApp()

    @Test
    fun homeDataFillsTheDashboardAndEachTapOpensItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val videos = activity.findViewById<RecyclerView>(R.id.recyclerViewPopularVideos)
        idleUntil { videos.adapter!!.itemCount > 0 && videos.childCount > 0 }
        assertEquals(10, videos.adapter!!.itemCount)
        assertEquals("Browse 30 results", activity.findViewById<Button>(R.id.btnBrowseResult).text.toString())
        assertEquals("Pre 1950", activity.findViewById<TextView>(R.id.txtViewMinValue).text.toString())

        videos.getChildAt(0).findViewById<android.view.View>(R.id.relLayPlayImage).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayYoutubeActivity::class.java.name, play.component!!.className)
        assertEquals("fMst65rQx1a", play.getStringExtra("video_id"))

        val collections = activity.findViewById<RecyclerView>(R.id.recyclerViewCollection)
        collections.getChildAt(0).findViewById<android.view.View>(R.id.relLayPlayImage).performClick()
        assertEquals(CollectionDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val featured = activity.findViewById<RecyclerView>(R.id.recyclerViewFeaturedCars)
        featured.getChildAt(0).findViewById<android.view.View>(R.id.relLayPlayImage).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(FactSheetDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("101", detail.getStringExtra("model_id"))
    }
}
