/*
 * Exercises the main screen's four tabs, its back handling, its recreation and its About links.
 * setUp builds MainActivity through an ActivityController, kept in a field so a test can recreate
 * or destroy that same activity. tap clicks a tab and idles so the fragment change is carried out,
 * and shown reads the fragment in the frame. Back on the first dashboard opens a close-app dialog,
 * while back after switching tabs walks the back stack in reverse and moves the tab selection with
 * it.
 */
package com.obvevio

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import com.obvevio.TestSupport.idle
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.about.AboutFragment
import com.obvevio.mvvm.dashboard.fragment.DashboardFragment
import com.obvevio.mvvm.favourite.FavouriteFragment
import com.obvevio.mvvm.popular_collection.CollectionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var tabs: TabLayout

    @Before
    fun setUp() {
        TestSupport.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        tabs = activity.findViewById(R.id.tabLayout)
    }

    /**
     * Clicks the parent of the tab's custom view, which is the tab view that takes clicks, then
     * idles so the fragment change is applied.
     */
    private fun tap(index: Int) {
        (tabs.getTabAt(index)!!.customView!!.parent as View).performClick()
        idle(100)
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.frameLayout)

    /**
     * Presses back and returns the dialog after checking it is showing and asks whether to close
     * the app.
     */
    private fun backDialog(): AlertDialog {
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Do you want to close the app?", shadowOf(dialog).message.toString())
        return dialog
    }

    @Test
    fun tabsSwitchScreensBackReturnsToThePreviousTabAndOnlyYesClosesTheApp() {
        assertEquals(4, tabs.tabCount)
        // Each tab's icon is its top compound drawable, index 1 in the order left, top, right,
        // bottom.
        for (i in 0 until 4) assertNotNull((tabs.getTabAt(i)!!.customView as TextView).compoundDrawables[1])
        assertTrue(shown() is DashboardFragment)

        // Back on the first dashboard: No keeps the app.
        val first = backDialog()
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(100)
        assertFalse(first.isShowing)
        assertFalse(activity.isFinishing)

        tap(1); assertTrue(shown() is FavouriteFragment)
        tap(2); assertTrue(shown() is CollectionsFragment)
        tap(3); assertTrue(shown() is AboutFragment)

        // Back returns to the entry before About: Collections, not the dashboard; then Favourites,
        // then the dashboard, each with its tab.
        activity.onBackPressed(); idle(100)
        assertEquals(2, tabs.selectedTabPosition)
        assertTrue(shown() is CollectionsFragment)
        activity.onBackPressed(); idle(100)
        assertEquals(1, tabs.selectedTabPosition)
        assertTrue(shown() is FavouriteFragment)
        activity.onBackPressed(); idle(100)
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue(shown() is DashboardFragment)
        // One back-stack entry remains at the dashboard, and the back press below shows the close
        // dialog again.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        // Tapping the dashboard tab while it is shown keeps the dashboard.
        tap(0); assertTrue(shown() is DashboardFragment)
        backDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
        // Only the positive button finishes the activity; the negative one above left it running.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRecreatedScreenKeepsTheFragmentItShowedAndAddsNoOther() {
        tap(1)
        // recreate gives a new instance, so activity is read again from the controller.
        controller.recreate()
        activity = controller.get()
        idle(100)
        // Exactly one fragment in the frame shows that recreation restored the favourites screen
        // without adding another, and the back stack still holds two entries.
        val inFrame = activity.supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }
        assertEquals(1, inFrame.size)
        assertTrue(inFrame[0] is FavouriteFragment)
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
        // A favourites screen left open would answer the next tests' favourite changes.
        controller.pause().stop().destroy()
    }

    @Test
    fun aboutRowsOpenTheirAddressesAndEmailWithoutAnEmailApp() {
        tap(3)
        // Each About row must start a VIEW intent for its own address.
        val rows = mapOf(
            R.id.txtViewPrivacyPolicy to "https://www.shop.example/privacy-policy",
            R.id.txtViewWebsite to "https://www.shop.example",
            R.id.txtViewFacebook to "https://facebook.com/examplepage/",
            R.id.txtViewInstagram to "https://instagram.com/shop.example/"
        )
        for ((id, url) in rows) {
            activity.findViewById<TextView>(id).performClick()
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(Uri.parse(url), opened.data)
        }

        val email = activity.findViewById<TextView>(R.id.txtViewEmail)
        email.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:info@mail.example"), mail.data)
        // While the mailto intent can be started, no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast())

        // As on a device with no email app: nothing resolves the mailto intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        email.performClick()
        // With checkActivities on, starting an intent that nothing resolves fails, so no activity
        // is recorded and the screen shows its no-email-app toast.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("You haven't any email app to send the email.", ShadowToast.getTextOfLatestToast())
    }
}
