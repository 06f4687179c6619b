package com.obvevio

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obvevio.TestSupport.idle
import com.obvevio.TestSupport.idleUntil
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.popular_videos.PopularVideosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PopularVideosTest {
    @Before
    fun setUp() = TestSupport.startApp()

    @Test
    fun videosLoadPageByPageUntilTheEndAndATapOnASecondPageRowPlaysIt() {
        val activity = Robolectric.buildActivity(PopularVideosActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewPopularVideos)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(10, list.adapter!!.itemCount)
        idle(600)

        list.scrollToPosition(9)
        idleUntil { list.adapter!!.itemCount > 10 }
        assertEquals(14, list.adapter!!.itemCount)
        idle(600)

        // page 2 held 4 rows: scrolling to the end again asks for nothing more
        val progress = ShadowDialog.getLatestDialog()
        list.scrollToPosition(0)
        idle(100)
        list.scrollToPosition(13)
        idle(600)
        assertSame(progress, ShadowDialog.getLatestDialog())
        assertEquals(14, list.adapter!!.itemCount)

        val row = list.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("Austin-Healey 3000", row.findViewById<TextView>(R.id.txtViewItemName).text.toString())
        row.findViewById<View>(R.id.relLayPlayImage).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayYoutubeActivity::class.java.name, play.component!!.className)
        assertEquals("hBig3000rd1", play.getStringExtra("video_id"))
    }
}
