/*
 * Drives FactSheetDetailActivity under Robolectric after TestSupport.startApp. Opened with a
 * model_id extra, it loads that model's fact sheet and fills its text fields, image pager, page
 * indicator and video list. It also offers favourite, share and report controls. open builds the
 * activity with or without the extra, loaded waits for the title, and starRes reads which mipmap
 * the star shows. Tests either go through the real request or feed a trimmed answer straight into
 * onFactSheetDetailSuccess.
 */
package com.obvevio

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.obvevio.TestSupport.idleUntil
import com.obvevio.common.database.AppDatabase
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FactSheetDetailTest {
    @Before
    fun setUp() = TestSupport.startApp()

    private fun open(modelId: String?): FactSheetDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FactSheetDetailActivity::class.java)
        // A null id leaves the extra out altogether, the case the last test checks.
        if (modelId != null) intent.putExtra("model_id", modelId)
        return Robolectric.buildActivity(FactSheetDetailActivity::class.java, intent).setup().get()
    }

    private fun FactSheetDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * An empty title means the answer is not yet bound, so every test waits for it before reading
     * other fields.
     */
    private fun loaded(activity: FactSheetDetailActivity) = idleUntil { activity.text(R.id.txtViewTitle).isNotEmpty() }

    private fun starRes(star: ImageView) = (star.drawable as? BitmapDrawable)?.let { shadowOf(it.bitmap).createdFromResId }

    @Test
    fun showsTheModelPlaysItsVideosAndSharesItsLink() {
        val activity = open("101")
        loaded(activity)
        assertEquals("Ford Mustang", activity.text(R.id.txtViewTitle))
        assertEquals("1965", activity.text(R.id.txtViewYear))
        assertTrue(activity.text(R.id.txtViewDescription).startsWith("The 1965 Ford Mustang is a coupe"))
        // The nine fields are compared as one list in view order, so a mismatch shows every value
        // at once.
        assertEquals(listOf("Ford", "Mustang", "Coupe", "1964-1966", "607,568", "271 hp", "2743 mm", "V8 OHV", "101.6 x 72.9 mm"),
            listOf(R.id.txtViewBrandName, R.id.txtViewModelName, R.id.txtViewTypeName, R.id.txtViewProducedName,
                R.id.txtViewUnitsProducedName, R.id.txtViewPowerName, R.id.txtViewWheelbaseName, R.id.txtViewEngineType,
                R.id.txtViewEngineBoreAndStroke).map { activity.text(it) })
        // Three images give three pages and three indicator tabs.
        assertEquals(3, activity.findViewById<ViewPager>(R.id.viewPagerCarImage).adapter!!.count)
        assertEquals(3, activity.findViewById<TabLayout>(R.id.indicator).tabCount)

        val videos = activity.findViewById<RecyclerView>(R.id.recyclerViewVideos)
        // Video rows are laid out after binding, so the test waits for both before clicking the
        // second.
        idleUntil { videos.childCount == 2 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.relLayVideos).visibility)
        videos.getChildAt(1).findViewById<View>(R.id.relLayPlayImage).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayYoutubeActivity::class.java.name, play.component!!.className)
        assertEquals("fMst65bT9kZ", play.getStringExtra("video_id"))

        // Share sits in the bottom tool panel, which the more button must open first.
        activity.findViewById<View>(R.id.imgViewMoreFvrt).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.relLayBottomToolOption).visibility)
        activity.findViewById<View>(R.id.txtViewSave).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("http://127.0.0.1:18080/cars/101", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aModelWithoutImagesShowsWithAnEmptyPagerAndItsReportFormsReset() {
        val activity = open("101")
        loaded(activity)
        // Model 102's answer, without its images, is bound over the loaded 101, so every shown
        // value must be replaced and the pager emptied to zero pages.
        val answer = TestSupport.answer("fact_sheet_detail", """{"model_id":"102"}""")
        answer.getAsJsonObject("data").remove("images")
        activity.onFactSheetDetailSuccess(Gson().fromJson(answer, FactSheetDetailModel::class.java))
        assertEquals("Ford Mustang", activity.text(R.id.txtViewTitle))
        assertEquals("1969", activity.text(R.id.txtViewYear))
        assertEquals(0, activity.findViewById<ViewPager>(R.id.viewPagerCarImage).adapter!!.count)
        activity.findViewById<View>(R.id.imgViewMoreFvrt).performClick()
        activity.findViewById<View>(R.id.txtViewReportAddInformaion).performClick()
        // Opening the report panel and closing it with the cross must hide it again.
        activity.findViewById<View>(R.id.imgViewCrossReportAddInfo).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relLayBottomReportAddInformation).visibility)
    }

    @Test
    fun theStarStoresTheFavouriteWhichTheNextVisitShowsAndRemoves() {
        val dao = AppDatabase.getDataBase(RuntimeEnvironment.getApplication()).daoFavouriteList()
        val first = open("117")
        loaded(first)
        val star = first.findViewById<ImageView>(R.id.imgViewFvrtStar)
        idleUntil { starRes(star) == R.mipmap.ic_star_inactive }
        star.performClick()
        idleUntil { dao.getModelIdIfExist("117").isNotEmpty() && starRes(star) == R.mipmap.ic_star_active }

        // A new activity for the same model must read the star from the stored favourite;
        // unstarring it then leaves 117 out of the table.
        val again = open("117")
        loaded(again)
        val starAgain = again.findViewById<ImageView>(R.id.imgViewFvrtStar)
        idleUntil { starRes(starAgain) == R.mipmap.ic_star_active }
        starAgain.performClick()
        idleUntil { dao.getModelIdIfExist("117").isEmpty() && starRes(starAgain) == R.mipmap.ic_star_inactive }
    }

    @Test
    fun withoutAKnownModelItSaysSoAndCloses() {
        // With no id the activity toasts and finishes during setup, before any request.
        val none = open(null)
        assertEquals("Something went wrong. Please try again later", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)

        val unknown = open("999")
        // An unknown id fails only when the answer arrives, hence the wait.
        idleUntil { unknown.isFinishing }
        assertEquals("Model not found", ShadowToast.getTextOfLatestToast())
    }
}
