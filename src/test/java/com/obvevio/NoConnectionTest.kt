/*
 * Checks how the dashboard and the make picker behave when the network or the server fails. The
 * first test hides the active network in Robolectric's ConnectivityManager shadow. It expects a
 * no-connection alert and an empty video list, then restores the network and presses retry. The
 * second points ApiAdapter.apiService at a path the server does not serve. It expects the
 * server-error toast, with the progress dialog dismissed, on both screens.
 */
package com.obvevio

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import com.obvevio.TestSupport.idleUntil
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.dashboard.activity.MakeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoConnectionTest {
    @Before
    fun setUp() = TestSupport.startApp()

    @Test
    fun withoutConnectionRetryRepeatsTheRequestWhileProgressShows() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the real network can be restored before retry is pressed.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val videos = activity.findViewById<RecyclerView>(R.id.recyclerViewPopularVideos)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("No internet connection", shadowOf(alert).title.toString())
        // A second of idling with the alert up shows that no videos load without a connection.
        TestSupport.idle(1000)
        assertEquals(0, videos.adapter!!.itemCount)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Retry is expected to show a progress dialog that closes once the first 10 videos arrive.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        idleUntil { videos.adapter!!.itemCount == 10 }
        assertFalse(progress.isShowing)
    }

    @Test
    fun anErrorStatusFromTheServerStopsTheProgressAndSaysSo() {
        val serverError = RuntimeEnvironment.getApplication().getString(R.string.server_error)
        // apiService is shared state, so the finally block resets it to null for the tests that
        // follow.
        ApiAdapter.apiService = TestSupport.failingService()
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val dashboardProgress = ShadowDialog.getLatestDialog()
            idleUntil { ShadowToast.getTextOfLatestToast() == serverError }
            assertFalse(dashboardProgress.isShowing)

            // Clears the dashboard's toast so the later check can only match the make picker's own
            // toast.
            ShadowToast.reset()
            val make = Robolectric.buildActivity(MakeActivity::class.java).setup().get()
            val makeProgress = ShadowDialog.getLatestDialog()
            // The picker is expected to close itself on the error, so its finishing is what the
            // test waits for.
            idleUntil { make.isFinishing }
            assertEquals(serverError, ShadowToast.getTextOfLatestToast())
            assertFalse(makeProgress.isShowing)
        } finally {
            ApiAdapter.apiService = null
        }
    }
}
