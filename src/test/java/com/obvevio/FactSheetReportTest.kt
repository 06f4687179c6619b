/*
 * Checks the two report forms of the fact-sheet detail screen against what the catalogue server
 * receives. Each test opens model 101, waits for its title, and taps the more button before using
 * a report form. sendReport taps a send button, waits until the server's report list grows, and
 * returns the newest report as JSON. The wrong-information form sends one detail per ticked field.
 * The wrong-photo form sends one detail per ticked photo row, and then separately uploads an image
 * picked from a gallery app. An empty form must send nothing, and an image that cannot be read
 * must end in an error toast with no attachment.
 */
package com.obvevio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvevio.TestSupport.idleUntil
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import com.obvevio.stubserver.CatalogueServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class FactSheetReportTest {
    @Before
    fun setUp() = TestSupport.startApp()

    private fun open(): FactSheetDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FactSheetDetailActivity::class.java).putExtra("model_id", "101")
        val activity = Robolectric.buildActivity(FactSheetDetailActivity::class.java, intent).setup().get()
        // A non-empty title shows the detail data has loaded; the Year detail later reports the
        // loaded value 1965.
        idleUntil { activity.findViewById<TextView>(R.id.txtViewTitle).text.isNotEmpty() }
        activity.findViewById<View>(R.id.imgViewMoreFvrt).performClick()
        return activity
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Sends and waits for the report the server receives. */
    private fun sendReport(activity: Activity, button: Int): JsonObject {
        // Counting before the tap lets the wait tell the new report from those already received;
        // last() is the one this tap sent.
        val before = CatalogueServer.reports().size
        activity.click(button)
        idleUntil { CatalogueServer.reports().size > before }
        return CatalogueServer.reports().last()
    }

    private fun json(s: String) = JsonParser().parse(s)

    private fun pickFromGallery(activity: Activity, picked: Uri) {
        val app = RuntimeEnvironment.getApplication()
        // Storage permissions are granted so the picker step is reached. A ResolveInfo is
        // registered for an image GET_CONTENT intent so that an app appears to answer it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "media.example"; name = "Gallery" } })
        activity.click(R.id.btnAttachAFileRAP)
        activity.click(R.id.relLayImageFromGallery)
        // The picker is started for a result, which the test answers with RESULT_OK and the given
        // Uri as data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    @Test
    fun wrongInformationIsSentForTheTickedFieldsOnly() {
        val activity = open()
        activity.click(R.id.txtViewReportAddInformaion)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.relLayBottomReportAddInformation).visibility)
        val before = CatalogueServer.reports().size
        // With nothing ticked, the toast asks for a value and no report is sent.
        activity.click(R.id.btnSendReportAddInfo)
        assertEquals("Please select atleast one value to report.", ShadowToast.getTextOfLatestToast())
        // The free text goes on the report itself, so alone it is still nothing to report.
        activity.click(R.id.chkBoxAddAndInformation)
        activity.type(R.id.edtTextAddMoreInfoDesc, "Also sold as a convertible")
        // The reset makes the assertion below see a new toast and not the earlier one.
        ShadowToast.reset()
        activity.click(R.id.btnSendReportAddInfo)
        assertEquals("Please select atleast one value to report.", ShadowToast.getTextOfLatestToast())
        // A short idle gives any request time to reach the server before the report count is
        // compared.
        TestSupport.idle(200)
        assertEquals(before, CatalogueServer.reports().size)

        activity.click(R.id.chkBoxBrand)
        // Ticking Brand shows its description field.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.edtTextBrandDesc).visibility)
        activity.type(R.id.edtTextBrandDesc, "Built by Ford of Europe")
        activity.click(R.id.chkBoxYear)
        activity.type(R.id.edtTextEmailAddress, "reader@example.com")
        val report = sendReport(activity, R.id.btnSendReportAddInfo)
        // Each ticked field gives one report_detail with its key and shown value. Only Brand has a
        // description, because nothing was typed for Year.
        assertEquals(json("""[{"key_field":"Brand","value":"Ford","description":"Built by Ford of Europe"},
            {"key_field":"Year","value":"1965"}]"""), report["report_detail"])
        // The free text and the email go on the report itself, with type Information.
        assertEquals(json("""{"type":"Information","model_id":"101","email":"reader@example.com",
            "description":"Also sold as a convertible"}"""), report["report"])

        idleUntil { ShadowToast.getTextOfLatestToast() == "Report sent successfully." }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relLayBottomReportAddInformation).visibility)
        assertFalse(activity.findViewById<CheckBox>(R.id.chkBoxBrand).isChecked)
        // No image was picked, so no attachment is stored under this report_id.
        assertFalse(CatalogueServer.attachments().containsKey(report["report_id"].asString))
    }

    @Test
    fun wrongPhotosAreSentForTheTickedRowsThenThePickedImageIsUploaded() {
        val app = RuntimeEnvironment.getApplication()
        val activity = open()
        activity.click(R.id.txtViewReportAddPhoto)
        val photos = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetCars)
        // Model 101 has three photo rows.
        idleUntil { photos.childCount == 3 }
        val before = CatalogueServer.reports().size
        activity.click(R.id.btnSendReportAddInfoRAP)
        assertEquals("Please select atleast one picture to report.", ShadowToast.getTextOfLatestToast())
        TestSupport.idle(200)
        assertEquals(before, CatalogueServer.reports().size)

        // A gallery app answers the pick with a content Uri of a 321-byte image.
        val picked = Uri.parse("content://media.example/images/42")
        // registerInputStream makes the content resolver return these 321 bytes for the Uri, so
        // the uploaded size can be checked.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(ByteArray(321) { it.toByte() }))
        pickFromGallery(activity, picked)

        // Only the second row is ticked and described, so the report carries only that row's
        // image_url.
        val row = photos.getChildAt(1)
        row.findViewById<View>(R.id.chckBoxPhoto).performClick()
        row.findViewById<EditText>(R.id.edtTextDesc).setText("This is a 1969 car")
        activity.type(R.id.edtTextEmailAddressRAP, "reader@example.com")
        val report = sendReport(activity, R.id.btnSendReportAddInfoRAP)
        assertEquals(json("""[{"key_field":"image_url","value":"http://127.0.0.1:18080/images/ford_mustang_1965_2.png",
            "description":"This is a 1969 car"}]"""), report["report_detail"])
        assertEquals(json("""{"type":"Photos","model_id":"101","email":"reader@example.com"}"""), report["report"])

        // The upload comes after the report and is keyed by its report_id, with 321 as the stored
        // byte count.
        val id = report["report_id"].asString
        idleUntil { CatalogueServer.attachments().containsKey(id) }
        assertEquals(321, CatalogueServer.attachments()[id])
        idleUntil { ShadowToast.getTextOfLatestToast() == "Attachment uploaded successfully." }
        // The success toast and the closed photo form come after the upload.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relLayReportAddPhoto).visibility)
    }

    @Test
    fun aPickedImageThatCannotBeReadStopsTheProgressAndSaysSo() {
        val activity = open()
        activity.click(R.id.txtViewReportAddPhoto)
        val photos = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetCars)
        idleUntil { photos.childCount == 3 }
        // The gallery names an image that its provider then cannot open.
        pickFromGallery(activity, Uri.parse("content://media.example/images/gone"))
        photos.getChildAt(0).findViewById<View>(R.id.chckBoxPhoto).performClick()
        activity.type(R.id.edtTextEmailAddressRAP, "reader@example.com")
        // No stream is registered for this Uri, so the report is sent but the image cannot be
        // read.
        val id = sendReport(activity, R.id.btnSendReportAddInfoRAP)["report_id"].asString
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.server_error) }
        // The dialog must be closed, and no attachment stored for the report.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(CatalogueServer.attachments().containsKey(id))
    }
}
