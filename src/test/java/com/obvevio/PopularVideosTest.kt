/*
 * Opens the popular videos screen against the catalogue server and pages it with
 * TestSupport.pageToTheEnd to 14 rows: 10 on the first page, 4 on the second, and no third
 * request. It then taps the play area of row 11 and expects PlayYoutubeActivity to start with that
 * row's video id.
 */
package com.obvevio

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.popular_videos.PopularVideosActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopularVideosTest {
    @Before
    fun setUp() = TestSupport.startApp()

    @Test
    fun videosLoadPageByPageUntilTheEndAndATapOnASecondPageRowPlaysIt() {
        val activity = Robolectric.buildActivity(PopularVideosActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewPopularVideos)
        TestSupport.pageToTheEnd(list, 14)

        // Position 11 lies past the first 10, so this checks that second-page rows keep their own
        // data and click target.
        val row = list.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("Austin-Healey 3000", row.findViewById<TextView>(R.id.txtViewItemName).text.toString())
        row.findViewById<View>(R.id.relLayPlayImage).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayYoutubeActivity::class.java.name, play.component!!.className)
        assertEquals("hBig3000rd1", play.getStringExtra("video_id"))
    }
}
