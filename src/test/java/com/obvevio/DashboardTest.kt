/*
 * Exercises MainActivity's dashboard under Robolectric after TestSupport.startApp. The home answer
 * fills the video, collection and featured-car lists, the year range bar with its browse button,
 * and the search box. Tests act through clicks, synthetic touch events and the autocomplete
 * listener, then read the intent the activity started from Robolectric's shadow. Answers arrive
 * asynchronously, so each check of loaded data first waits with idleUntil.
 */
package com.obvevio

import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.obvevio.TestSupport.idleUntil
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.collection_detail.CollectionDetailActivity
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import android.os.SystemClock
import android.view.MotionEvent
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.obvevio.common.helpers.InstantAutoComplete
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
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
        // Waiting on childCount too ensures rows are laid out, not only counted, before one is
        // clicked.
        idleUntil { videos.adapter!!.itemCount > 0 && videos.childCount > 0 }
        assertEquals(10, videos.adapter!!.itemCount)
        assertEquals("Browse 30 results", activity.findViewById<Button>(R.id.btnBrowseResult).text.toString())
        assertEquals("Pre 1950", activity.findViewById<TextView>(R.id.txtViewMinValue).text.toString())

        // The play area of the first video row starts PlayYoutubeActivity with that video's id as
        // the video_id extra.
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

    /**
     * Builds one MotionEvent at the view's vertical centre, with down time and event time both
     * now, and dispatches it straight to the view.
     */
    private fun touch(view: android.view.View, action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, view.height / 2f, 0))
    }

    @Test
    fun draggingTheRangeBarUpdatesTheLabelsAndLettingGoAsksForTheCount() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val browse = activity.findViewById<Button>(R.id.btnBrowseResult)
        idleUntil { browse.text.toString() == "Browse 30 results" }
        val bar = activity.findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar1)
        val to = activity.findViewById<TextView>(R.id.txtViewYearTo)
        // Pressing at the right edge takes the upper handle and moving to the middle drags it
        // down, so only a range of years can be asserted, not an exact one.
        touch(bar, MotionEvent.ACTION_DOWN, bar.width - 1f)
        touch(bar, MotionEvent.ACTION_MOVE, bar.width / 2f)
        val year = to.text.toString()
        assertTrue(year.toInt() in 1951..1998)
        assertEquals("Any", activity.findViewById<TextView>(R.id.txtViewYearFrom).text.toString())
        // Dragging changes the labels but asks for no count, so the button keeps showing 30 until
        // the finger lifts.
        assertEquals("Browse 30 results", browse.text.toString())

        touch(bar, MotionEvent.ACTION_UP, bar.width / 2f)
        // The expected total comes from TestSupport.answer for the same body the app should send;
        // it must differ from 30 for the update to be visible.
        val body = JSONObject().put("make", "").put("model", "").put("min_year", "1950").put("max_year", year)
        val total = TestSupport.answer("model_count", body.toString()).getAsJsonObject("data").get("total").asInt
        assertNotEquals(30, total)
        idleUntil { browse.text.toString() == "Browse $total results" }

        // Only the upper handle moved: the lower bound goes on as the range's first year.
        browse.performClick()
        val list = shadowOf(activity).nextStartedActivity
        assertEquals("1950", list.getStringExtra("min_year"))
        assertEquals(year, list.getStringExtra("max_year"))
    }

    @Test
    fun typedSearchShowsTheServersSuggestionsAndAPickOpensItsFactSheet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val search = activity.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar)
        search.setText("mustang")
        idleUntil { search.adapter != null }
        // The adapter appears only after the suggestion answer arrives, and its items keep the
        // server's order.
        assertEquals(listOf("Ford Mustang 1965", "Ford Mustang 1969"), (0 until search.adapter.count).map { search.adapter.getItem(it).toString() })
        // The listener is called directly with position 1 and null views; the second suggestion
        // leads to model id 102.
        search.onItemClickListener.onItemClick(null, null, 1, 1)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(FactSheetDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("102", detail.getStringExtra("model_id"))
    }
}
