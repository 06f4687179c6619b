/*
 * Checks the favourites tab of the main screen against the favourites table. setUp empties the
 * table through the DAO, so each test starts with no favourites. The test stores model ids 101 and
 * 103, opens the tab, and expects their rows in that order with the names and years loaded for
 * those ids. Tapping a row opens that model's detail screen. Each star tap removes its row and
 * stored id, until the list is empty and a No Record Found toast shows.
 */
package com.obvevio

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obvevio.TestSupport.idleUntil
import com.obvevio.common.database.AppDatabase
import com.obvevio.common.database.FavouriteListTable
import com.obvevio.common.database.FavouriteModelDao
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    private lateinit var dao: FavouriteModelDao

    @Before
    fun setUp() {
        TestSupport.startApp()
        dao = AppDatabase.getDataBase(RuntimeEnvironment.getApplication()).daoFavouriteList()
        // Clearing the table first keeps rows stored elsewhere from adding to the counts checked
        // below.
        dao.deleteAllData()
    }

    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun favouritesListFromTheDatabaseOpenTheirFactSheetAndTheStarRemovesThem() {
        dao.insertFavouriteModel(FavouriteListTable("101"), FavouriteListTable("103"))
        // The tab is opened by clicking the parent of its custom view, which is the tab view that
        // takes clicks.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView!!.parent as View).performClick()
        TestSupport.idle(100)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMyFvrtList)
        // Waits for both the data and the laid-out rows, since row() needs view holders.
        idleUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals("Ford Mustang", text(row(list, 0), R.id.txtViewItemName))
        assertEquals("1965", text(row(list, 0), R.id.txtViewItemYear))
        assertEquals("Ford Thunderbird", text(row(list, 1), R.id.txtViewItemName))
        assertEquals("1957", text(row(list, 1), R.id.txtViewItemYear))

        row(list, 1).findViewById<View>(R.id.relayMain).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(FactSheetDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("103", detail.getStringExtra("model_id"))

        // The star removes model 101 from both the list and the table, leaving Thunderbird at
        // position 0.
        row(list, 0).findViewById<View>(R.id.imgViewFavourite).performClick()
        idleUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("Ford Thunderbird", text(row(list, 0), R.id.txtViewItemName))
        assertEquals(listOf("103"), dao.getAllFvrtModelCount().map { it.modelId })

        row(list, 0).findViewById<View>(R.id.imgViewFavourite).performClick()
        idleUntil { list.adapter!!.itemCount == 0 }
        assertEquals(0, dao.getAllFvrtModelCount().size)
        // The last removal empties the list, and the screen says so in a toast.
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast())
    }
}
