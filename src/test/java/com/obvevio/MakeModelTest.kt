/*
 * Drives the make and model pickers through Robolectric against the catalogue server that
 * TestSupport.startApp brings up before each test. The first test walks the dashboard. It checks
 * that the model button refuses while no make is chosen. It then opens each picker from the intent
 * the dashboard started, filters and taps a row through pick, feeds the result back with
 * receiveResult, and watches the browse count shrink. The other two tests open the make picker on
 * its own: once to see that a make passed in shows ticked, and once to see what a row without a
 * value returns.
 */
package com.obvevio

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.obvevio.TestSupport.idleUntil
import com.dratenex.mvvm.ui.add_grocery.adapter.MakeListAdapter
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.dashboard.activity.MakeActivity
import com.obvevio.mvvm.dashboard.activity.ModelActivity
import com.obvevio.mvvm.dashboard.model.MakeTypeModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MakeModelTest {
    @Before
    fun setUp() = TestSupport.startApp()

    /** Opens the picker that the dashboard started, filters its list, taps the first row and returns its result. */
    private fun pick(intent: Intent, filter: String, listId: Int, rows: Int, filtered: Int): Intent {
        // Builds whichever class the intent names rather than a fixed one, so the same helper
        // serves both pickers; setup() runs the activity through to resumed.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        val list = controller.get().findViewById<RecyclerView>(listId)
        // The rows arrive from a server reply handled on the main looper, so the count is polled
        // until rows appear before it is compared with rows.
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(rows, list.adapter!!.itemCount)
        controller.get().findViewById<EditText>(R.id.edtTextSearchBar).setText(filter)
        // Gives the search field's filtering 100 ms of main-looper time before the filtered count
        // is checked.
        TestSupport.idle(100)
        assertEquals(filtered, list.adapter!!.itemCount)
        // After filtering, child 0 is the first visible row, and its relayMain view takes the
        // click that ends the picker with a result.
        list.getChildAt(0).findViewById<View>(R.id.relayMain).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        return shadowOf(controller.get()).resultIntent
    }

    @Test
    fun makeThenModelArePickedShownAndCounted() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val browse = main.findViewById<Button>(R.id.btnBrowseResult)
        // The count is loaded asynchronously; 30 is the total the test expects while no make or
        // model is chosen.
        idleUntil { browse.text.toString() == "Browse 30 results" }

        main.findViewById<TextView>(R.id.txtViewModelAnyButton).performClick()
        // With no make chosen, the model button is expected to answer with this toast instead of a
        // usable picker.
        assertEquals("Please first select make value.", ShadowToast.getTextOfLatestToast())

        main.findViewById<TextView>(R.id.txtViewMakeAnyButton).performClick()
        val makeIntent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MakeActivity::class.java.name, makeIntent.component!!.className)
        // Of the 10 makes listed, the filter FOR leaves one row, which must be Ford.
        val make = pick(makeIntent, "FOR", R.id.recyclerViewMakeList, 10, 1)
        assertEquals("Ford", make.getStringExtra("make_return_item_name"))
        // Robolectric does not hand the picker's result back by itself, so it is delivered to the
        // dashboard by hand, as the system would on return.
        shadowOf(main).receiveResult(makeIntent, Activity.RESULT_OK, make)
        assertEquals("Ford", main.findViewById<TextView>(R.id.txtViewMakeAnyButton).text.toString())
        // Choosing Ford is expected to narrow the count from 30 to 5.
        idleUntil { browse.text.toString() == "Browse 5 results" }

        main.findViewById<TextView>(R.id.txtViewModelAnyButton).performClick()
        val modelIntent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ModelActivity::class.java.name, modelIntent.component!!.className)
        // Ford's picker lists 4 models and stang leaves one; its extras are judged only by what
        // the dashboard then shows.
        val model = pick(modelIntent, "stang", R.id.recyclerViewModelList, 4, 1)
        shadowOf(main).receiveResult(modelIntent, Activity.RESULT_OK, model)
        assertEquals("Mustang", main.findViewById<TextView>(R.id.txtViewModelAnyButton).text.toString())
        // Make and model together narrow the count from 5 to 2.
        idleUntil { browse.text.toString() == "Browse 2 results" }
    }

    @Test
    fun chosenMakeIsTickedWhenThePickerOpensAgain() {
        // The make is passed in lower case while the row reads Ford, so the tick is expected to
        // match without regard to case.
        val intent = Intent().putExtra("make_item_name", "ford")
        val make = Robolectric.buildActivity(MakeActivity::class.java, intent).setup().get()
        val list = make.findViewById<RecyclerView>(R.id.recyclerViewMakeList)
        // Ticks are read from laid-out child views, so the wait also needs children, not just
        // adapter items.
        idleUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        val ticks = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.imgViewTick).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.txtViewItemName).text.toString() }
        assertEquals(listOf("Ford"), ticks)
    }

    @Test
    fun aMakeWithoutAValueIsReturnedWithNoPosition() {
        val make = Robolectric.buildActivity(MakeActivity::class.java).setup().get()
        val list = make.findViewById<RecyclerView>(R.id.recyclerViewMakeList)
        idleUntil { list.adapter!!.itemCount > 0 }
        // A make parsed from JSON with a label and no value, swapped into the adapter to see what
        // such a row returns.
        val bare = Gson().fromJson("""{"status":1,"data":[{"label":"Other"}]}""", MakeTypeModel::class.java).data!!
        (list.adapter as MakeListAdapter).updateData(bare)
        TestSupport.idle(100)
        list.getChildAt(0).findViewById<View>(R.id.relayMain).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(make).resultCode)
        // The default 0 differs from the expected -1, so the -1 can only come from the result
        // intent itself.
        assertEquals(-1, shadowOf(make).resultIntent.getIntExtra("make_return_item_position", 0))
        // The name comes back empty, not as the label Other.
        assertEquals("", shadowOf(make).resultIntent.getStringExtra("make_return_item_name"))
    }
}
