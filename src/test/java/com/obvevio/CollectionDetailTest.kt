/*
 * Drives CollectionDetailActivity under Robolectric after TestSupport.startApp. Opening it with
 * collection_id and collection_name extras loads one entry of that collection. The arrows page to
 * neighbouring entries, and the star, share and report controls act on whichever entry is shown.
 * Loading is asynchronous, so each test waits with idleUntil for the title to change before it
 * asserts. Favourites persist across tests, so the test that toggles one first removes the entry
 * it uses.
 */
package com.obvevio

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.obvevio.TestSupport.idleUntil
import com.obvevio.common.database.AppDatabase
import com.obvevio.mvvm.collection_detail.CollectionDetailActivity
import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.obvevio.stubserver.CatalogueServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectionDetailTest {
    @Before
    fun setUp() = TestSupport.startApp()

    /**
     * Only the given extras are put on the intent, so open() with none reaches the path where
     * collection_id is missing; setup() takes the activity through create, start and resume.
     */
    private fun open(vararg extras: Pair<String, String>): CollectionDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().get()
    }

    private fun CollectionDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks the arrow and waits for the entry titled [title]. */
    private fun CollectionDetailActivity.arrow(id: Int, title: String) {
        // The click only starts a page request, and the views change when its answer arrives, so
        // this waits on the new title instead of asserting at once.
        findViewById<View>(id).performClick()
        idleUntil { text(R.id.txtViewTitle) == title }
    }

    @Test
    fun entryShowsItsDetailsAndTheArrowsPageBetweenEntriesUntilTheEnds() {
        // Muscle Cars holds 107 Chevrolet Camaro, 102 Ford Mustang, 109 Chevrolet Impala.
        val activity = open("collection_id" to "1", "collection_name" to "Muscle Cars")
        // The remaining fields are read only after the title shows the first entry, which means
        // its answer has been bound.
        idleUntil { activity.text(R.id.txtViewTitle) == "Chevrolet Camaro" }
        assertEquals("Muscle Cars", activity.text(R.id.txtViewTopTitle))
        assertEquals("1969", activity.text(R.id.txtViewYear))
        assertEquals("300 hp", activity.text(R.id.txtViewPowerName))
        assertEquals("5733 cc", activity.text(R.id.txtViewEngineDisplacement))

        // prev = 0 on the first entry: the left arrow asks for nothing
        val progress = ShadowDialog.getLatestDialog()
        // assertSame compares identity: a request would show a new progress dialog and replace the
        // one captured above.
        activity.findViewById<View>(R.id.imgViewLeftArrow).performClick()
        assertSame(progress, ShadowDialog.getLatestDialog())

        // Each right click moves one entry along the collection; checking the power as well shows
        // the whole entry was rebound, not just its title.
        activity.arrow(R.id.imgViewRightArrow, "Ford Mustang")
        assertEquals("375 hp", activity.text(R.id.txtViewPowerName))
        activity.arrow(R.id.imgViewRightArrow, "Chevrolet Impala")
        // The collection name in the top bar stays unchanged while paging.
        assertEquals("Muscle Cars", activity.text(R.id.txtViewTopTitle))

        // next = 0 on the last entry: the right arrow asks for nothing
        val last = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(R.id.imgViewRightArrow).performClick()
        assertSame(last, ShadowDialog.getLatestDialog())

        // From the last entry the left arrow still pages back to the middle one.
        activity.arrow(R.id.imgViewLeftArrow, "Ford Mustang")
    }

    @Test
    fun anEntryWithoutPageNumbersOrImagesShowsAndItsArrowsAskForNothing() {
        val activity = open("collection_id" to "1", "collection_name" to "Muscle Cars")
        idleUntil { activity.text(R.id.txtViewTitle) == "Chevrolet Camaro" }
        // The page-2 answer is taken from TestSupport.answer as a JsonObject, and prev, next and
        // images are removed from its data before binding.
        val answer = TestSupport.answer("collection_detail", """{"collection_id":"1","page":2}""")
        listOf("prev", "next", "images").forEach { answer.getAsJsonObject("data").remove(it) }
        // Calling onCollectionDetailSuccess directly skips the network; an entry missing prev,
        // next and images must still show its title.
        activity.onCollectionDetailSuccess(Gson().fromJson(answer, CollectionDetailModel::class.java))
        assertEquals("Ford Mustang", activity.text(R.id.txtViewTitle))
        // With no page numbers, neither arrow may start a request, so neither click may replace
        // this dialog.
        val progress = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(R.id.imgViewLeftArrow).performClick()
        activity.findViewById<View>(R.id.imgViewRightArrow).performClick()
        assertSame(progress, ShadowDialog.getLatestDialog())
    }

    @Test
    fun starTogglesTheFavouriteShareSendsTheLinkAndTheInformationReportReachesTheServer() {
        // the favourites table outlives a test: start with 107 not among them
        val favourites = AppDatabase.getDataBase(RuntimeEnvironment.getApplication()).daoFavouriteList()
        favourites.deleteModelFromList("107")
        val activity = open("collection_id" to "1", "collection_name" to "Muscle Cars")
        idleUntil { activity.text(R.id.txtViewTitle) == "Chevrolet Camaro" }
        val star = activity.findViewById<ImageView>(R.id.imgViewFvrtStar)
        // Reads the resource id Robolectric recorded for the bitmap behind the star; a drawable
        // that is not a BitmapDrawable gives null and never matches.
        fun shows(res: Int) = (star.drawable as? BitmapDrawable)?.let { shadowOf(it.bitmap).createdFromResId } == res
        // The star's first state is set after loading, so the test waits for the inactive icon.
        idleUntil { shows(R.mipmap.ic_star_inactive) }

        star.performClick()
        // Both the icon and the stored row must change; the DAO lookup for 107 is empty exactly
        // when it is not a favourite.
        idleUntil { shows(R.mipmap.ic_star_active) && favourites.getModelIdIfExist("107").isNotEmpty() }
        star.performClick()
        idleUntil { shows(R.mipmap.ic_star_inactive) && favourites.getModelIdIfExist("107").isEmpty() }

        // The Save control shares: it starts a chooser whose wrapped intent carries the entry's
        // link, ending in model id 107.
        activity.findViewById<View>(R.id.txtViewSave).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://127.0.0.1:18080/cars/107", share.getStringExtra(Intent.EXTRA_TEXT))

        // Counting reports first keeps reports from earlier tests out of the check; exactly one
        // new report must arrive.
        val before = CatalogueServer.reports().size
        activity.findViewById<View>(R.id.txtViewReportAddInformaion).performClick()
        // Ticking Brand adds one report_detail row whose value the app fills from the shown
        // entry's brand, with the typed text as its description.
        activity.findViewById<View>(R.id.chkBoxBrand).performClick()
        activity.findViewById<EditText>(R.id.edtTextBrandDesc).setText("Built by GM")
        activity.findViewById<EditText>(R.id.edtTextEmailAddress).setText("fan@example.com")
        activity.findViewById<View>(R.id.btnSendReportAddInfo).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Report sent successfully." }

        val sent = CatalogueServer.reports().drop(before).single()
        val report = sent.getAsJsonObject("report")
        // The report carries type Information, the shown entry's model id and the typed email.
        assertEquals("Information", report.get("type").asString)
        assertEquals("107", report.get("model_id").asString)
        assertEquals("fan@example.com", report.get("email").asString)
        val detail = sent.getAsJsonArray("report_detail").single().asJsonObject
        assertEquals("Brand", detail.get("key_field").asString)
        assertEquals("Chevrolet", detail.get("value").asString)
        assertEquals("Built by GM", detail.get("description").asString)
        // Once sending succeeds, the report panel is hidden again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relLayBottomReportAddInformation).visibility)
    }

    @Test
    fun noCollectionOrAnUnknownOneClosesTheScreenWithAToast() {
        // With no extras the activity toasts and finishes during setup, before any request, so no
        // waiting is needed.
        val none = open()
        assertEquals("Something went wrong. Please try again later", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)

        val unknown = open("collection_id" to "99", "collection_name" to "Nothing")
        // An unknown id is rejected only when the server's answer arrives, hence the wait for
        // isFinishing before the toast is read.
        idleUntil { unknown.isFinishing }
        assertEquals("Collection not found", ShadowToast.getTextOfLatestToast())
    }
}
