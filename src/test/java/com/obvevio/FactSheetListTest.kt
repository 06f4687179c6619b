/*
 * Drives the fact-sheet list screen under Robolectric and checks what the user sees and which
 * detail screen a tap opens. Each test builds the activity from an intent carrying make, model and
 * year-range extras. It waits with idleUntil for the adapter to fill, then scrolls, taps or types,
 * and asserts on rows, filter chips, dialogs, toasts and the next started activity. Paging comes
 * in pages of ten and stops at an empty page, is asked for again after a server failure, and
 * restarts from page one when a filter chip is removed. Favourite stars are checked against the
 * favourites table, and the search box against its suggestion adapter.
 */
package com.obvevio

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.obvevio.TestSupport.idle
import com.obvevio.TestSupport.idleUntil
import com.obvevio.common.database.AppDatabase
import com.obvevio.common.helpers.InstantAutoComplete
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.mvvm.fact_sheet.FactSheetActivity
import com.obvevio.mvvm.fact_sheet.adapter.FactSheetsAdapter
import com.obvevio.mvvm.fact_sheet.model.FactSheetModel
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import org.junit.Assert.assertEquals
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
class FactSheetListTest {
    @Before
    fun setUp() = TestSupport.startApp()

    /** Starts the list with the extras DashboardFragment.openFactSheetsActivity sends. */
    private fun open(make: String, model: String, minYear: String, maxYear: String): FactSheetActivity {
        // toDate is always 1999 here, and the chips follow min_year and max_year: in the chip
        // test, max 1968 shows the chip "to 1968".
        val intent = Intent(RuntimeEnvironment.getApplication(), FactSheetActivity::class.java)
            .putExtra("make_item_name", make).putExtra("model_return_item_name", model)
            .putExtra("min_year", minYear).putExtra("max_year", maxYear).putExtra("toDate", "1999")
        // setup() runs create, start and resume, so callers only need to wait for data, not drive
        // the lifecycle.
        return Robolectric.buildActivity(FactSheetActivity::class.java, intent).setup().get()
    }

    /**
     * Reads each row's name in adapter order. Every position is scrolled to and the looper idled
     * first, because findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private fun names(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map {
        list.scrollToPosition(it)
        idle(10)
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.txtViewItemName).text.toString()
    }

    /**
     * Checks that the last tap started the detail screen and returns its model_id extra.
     * nextStartedActivity removes the intent it returns, so each started activity can be read only
     * once.
     */
    private fun opened(activity: FactSheetActivity): String {
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FactSheetDetailActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("model_id")!!
    }

    /**
     * Gives the resource id the star's bitmap was created from, or null while the drawable is not
     * a BitmapDrawable.
     */
    private fun starRes(star: ImageView) = (star.drawable as? BitmapDrawable)?.let { shadowOf(it.bitmap).createdFromResId }

    @Test
    fun pagesOfTenLoadOnScrollUntilAnEmptyPageAndATapOpensTheRowsModel() {
        val activity = open("Any", "", "1950", "1999")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetList)
        // Waits both for the first page of ten and for laid-out children, since getChildAt(0)
        // below needs a drawn row.
        idleUntil { list.adapter!!.itemCount == 10 && list.childCount > 0 }
        // With make Any and an empty model, none of the three filter chips is shown.
        for (id in listOf(R.id.linLayMake, R.id.linLayModel, R.id.linLayTo)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
        val first = list.getChildAt(0)
        assertEquals("Alfa Romeo Giulia", first.findViewById<TextView>(R.id.txtViewItemName).text.toString())
        assertEquals("1965", first.findViewById<TextView>(R.id.txtViewItemYear).text.toString())

        // Each pass pauses, then scrolls far past the end to ask for the next page: 10 entries
        // become 20, then 30.
        for (expected in listOf(20, 30)) {
            idle(600)
            list.scrollBy(0, 100_000)
            idleUntil { list.adapter!!.itemCount == expected }
        }
        // Page 4 is empty: its answer ends the paging, so a further scroll asks for nothing.
        idle(600)
        list.scrollBy(0, 100_000)
        // Waits for the dialog of the page-4 request to close before counting the dialogs shown so
        // far.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        val dialogs = ShadowDialog.getShownDialogs().size
        idle(600)
        list.scrollToPosition(0)
        idle(100)
        list.scrollBy(0, 100_000)
        idle(600)
        // An unchanged dialog count shows that the second scroll to the end sent no request, and
        // the list stays at 30.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(30, list.adapter!!.itemCount)

        // Position 11 is the second row of page two; scrolling to it first makes its view holder
        // exist.
        list.scrollToPosition(11)
        idle(100)
        val row = list.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("Ford GT40", row.findViewById<TextView>(R.id.txtViewItemName).text.toString())
        row.performClick()
        // Tapping the row sends that entry's model_id, 104 here, to the detail screen.
        assertEquals("104", opened(activity))
    }

    @Test
    fun afterAPageTheServerFailedTheNextScrollAsksAgain() {
        val activity = open("Any", "", "1950", "1999")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetList)
        idleUntil { list.adapter!!.itemCount == 10 && list.childCount > 0 }
        // The failing service is set only after page one has loaded, so only the page-two request
        // meets it.
        ApiAdapter.apiService = TestSupport.failingService()
        try {
            idle(600)
            list.scrollBy(0, 100_000)
            idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.server_error) }
        } finally {
            // Cleared in finally so a failed wait cannot leave the failing service in place for
            // the steps below or later tests.
            ApiAdapter.apiService = null
        }
        idle(600)
        // A small upward scroll followed by a large downward one reaches the end again. More than
        // 10 items then shows the failed page was requested again instead of ending the paging.
        list.scrollBy(0, -100)
        list.scrollBy(0, 100_000)
        idleUntil { list.adapter!!.itemCount > 10 }
    }

    @Test
    fun aRowReusedForAnEntryWithoutNameOrYearShowsNoneOfTheOldOnes() {
        // Make Ford with model Any loads five entries.
        val activity = open("Ford", "Any", "", "")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetList)
        idleUntil { list.adapter!!.itemCount == 5 }
        val adapter = list.adapter as FactSheetsAdapter
        // Adds an entry that has only a model_id: position 0 still binds Ford Falcon, and the new
        // entry sits at position 5.
        adapter.updateData(Gson().fromJson("""{"data":[{"model_id":"0"}]}""", FactSheetModel::class.java).data!!, false)
        // The holder is made by hand so one row can be bound first to a full entry and then to the
        // bare one.
        val row = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(row, 0)
        assertEquals("Ford Falcon", row.txtViewItemName.text.toString())
        adapter.onBindViewHolder(row, 5)
        // Binding the bare entry must clear the name and year left over from Ford Falcon.
        assertEquals("", row.txtViewItemName.text.toString())
        assertEquals("", row.txtViewItemYear.text.toString())
    }

    @Test
    fun removingAChipReloadsFromPageOneWithoutThatFilter() {
        // Ford Mustang from 1960 to 1968 matches a single entry, and each chip shows one filter.
        val activity = open("Ford", "Mustang", "1960", "1968")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetList)
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Ford", activity.findViewById<TextView>(R.id.txtViewMakeFilter).text.toString())
        assertEquals("Mustang", activity.findViewById<TextView>(R.id.txtViewModelFilter).text.toString())
        assertEquals("to 1968", activity.findViewById<TextView>(R.id.txtViewToFilter).text.toString())

        // Removing the model chip hides it and reloads with make and years only, giving three
        // Fords.
        activity.findViewById<View>(R.id.imgViewCrossModel).performClick()
        idleUntil { list.adapter!!.itemCount != 1 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linLayModel).visibility)
        assertEquals(listOf("Ford Falcon", "Ford GT40", "Ford Mustang"), names(list))

        // Removing the year chip leaves only the make, giving five Fords; Mustang is listed twice
        // because two entries share that name.
        activity.findViewById<View>(R.id.imgViewCrossTo).performClick()
        idleUntil { list.adapter!!.itemCount != 3 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linLayTo).visibility)
        assertEquals(listOf("Ford Falcon", "Ford GT40", "Ford Mustang", "Ford Mustang", "Ford Thunderbird"), names(list))

        // With no chip left, the list reloads page one of all entries, a full ten, and the row at
        // position 1 opens model 125.
        activity.findViewById<View>(R.id.imgViewCrossMake).performClick()
        idleUntil { list.adapter!!.itemCount != 5 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linLayMake).visibility)
        assertEquals(10, list.adapter!!.itemCount)
        list.scrollToPosition(1)
        idle(100)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("125", opened(activity))
    }

    @Test
    fun theStarStoresAndRemovesTheRowsModelAsFavourite() {
        // The DAO is read directly, so each star tap is checked against the stored favourites and
        // not just the icon.
        val dao = AppDatabase.getDataBase(RuntimeEnvironment.getApplication()).daoFavouriteList()
        val activity = open("Ford", "Any", "", "")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFactSheetList)
        idleUntil { list.adapter!!.itemCount == 5 && list.childCount > 0 }
        val star = list.getChildAt(0).findViewById<ImageView>(R.id.imgViewFavourite)   // Ford Falcon, 105
        // starRes is null until the drawable is a bitmap, so the test waits for that first.
        idleUntil { star.drawable is BitmapDrawable }
        assertEquals(R.mipmap.ic_star_inactive, starRes(star))

        star.performClick()
        // The first tap stores model 105 and turns the star active; the second removes it and
        // turns the star inactive. Each wait covers both the table and the icon.
        idleUntil { dao.getModelIdIfExist("105").isNotEmpty() && starRes(star) == R.mipmap.ic_star_active }
        star.performClick()
        idleUntil { dao.getModelIdIfExist("105").isEmpty() && starRes(star) == R.mipmap.ic_star_inactive }
    }

    @Test
    fun typedTextAsksForSuggestionsAndAPickOpensItsFactSheet() {
        // With every extra empty the list opens unfiltered, and the search bar is opened by its
        // icon.
        val activity = open("", "", "", "")
        activity.findViewById<View>(R.id.imgViewSearchBar).performClick()
        val box = activity.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar)
        // Typing fills the box's adapter with suggestions; the test waits for the adapter to be
        // set.
        box.setText("Porsche")
        idleUntil { box.adapter != null }
        assertEquals(listOf("Porsche 356 1955", "Porsche 911 1973", "Porsche 928 1978", "Porsche 944 1985"),
            (0 until box.adapter.count).map { box.adapter.getItem(it).toString() })
        // The listener is called directly with null views. Position 1, Porsche 911 1973, opens
        // model 113.
        box.onItemClickListener.onItemClick(null, null, 1, 1L)
        assertEquals("113", opened(activity))
    }
}
