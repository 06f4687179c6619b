/*
 * Checks three screens that show web content or a fixed layout. The player and the link screen are
 * each built twice, with their extra and without it. With it, the WebView shadow's last loaded URL
 * is compared. Without it, nothing may be loaded, the shared failure toast must show and the
 * activity must finish. The options screen is searched for each label's text in its view tree.
 */
package com.obvevio

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.obvevio.mvvm.about.OpenLinkActivity
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.fact_sheet_deatil.BottomOptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    /**
     * The toast both web screens are expected to show when their extra is missing.
     */
    private val failed = "Something went wrong. Please try again later."

    /**
     * Builds an explicit intent for cls and adds one string extra only when key is given, so the
     * missing-extra cases leave it out entirely.
     */
    private fun intent(cls: Class<*>, key: String? = null, value: String? = null) =
        Intent(RuntimeEnvironment.getApplication(), cls).apply { if (key != null) putExtra(key, value) }

    @Test
    fun playerLoadsTheEmbedAddressOfItsVideoAndClosesWithoutOne() {
        val player = Robolectric.buildActivity(PlayYoutubeActivity::class.java,
            intent(PlayYoutubeActivity::class.java, "video_id", "fMst65rQx1a")).setup().get()
        // The player is expected to load the id placed at the end of the embed path, not the bare
        // id.
        assertEquals("https://www.youtube.com/embed/fMst65rQx1a",
            shadowOf(player.findViewById<WebView>(R.id.webViewPlayVideo)).lastLoadedUrl)
        assertFalse(player.isFinishing)

        val none = Robolectric.buildActivity(PlayYoutubeActivity::class.java, intent(PlayYoutubeActivity::class.java)).setup().get()
        assertNull(shadowOf(none.findViewById<WebView>(R.id.webViewPlayVideo)).lastLoadedUrl)
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
    }

    @Test
    fun openLinkShowsItsLinkBackClosesAndNoLinkCloses() {
        val screen = Robolectric.buildActivity(OpenLinkActivity::class.java,
            intent(OpenLinkActivity::class.java, "sendLink", "https://www.shop.example")).setup().get()
        assertEquals("https://www.shop.example", shadowOf(screen.findViewById<WebView>(R.id.webViewOpenLink)).lastLoadedUrl)
        assertFalse(screen.isFinishing)
        // The screen's own back text view, not the system back key, is what must finish it.
        screen.findViewById<TextView>(R.id.txtViewBack).performClick()
        assertTrue(screen.isFinishing)

        val none = Robolectric.buildActivity(OpenLinkActivity::class.java, intent(OpenLinkActivity::class.java)).setup().get()
        assertNull(shadowOf(none.findViewById<WebView>(R.id.webViewOpenLink)).lastLoadedUrl)
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
    }

    @Test
    fun bottomOptionsShowsItsLayout() {
        val screen = Robolectric.buildActivity(BottomOptionsActivity::class.java).setup().get()
        for (label in listOf("Share", "Report wrong information", "Report wrong photos")) {
            val found = ArrayList<View>()
            screen.window.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
            // Each label must be found exactly once; passing the label as the message names the
            // one that failed.
            assertEquals(label, 1, found.size)
        }
    }
}
