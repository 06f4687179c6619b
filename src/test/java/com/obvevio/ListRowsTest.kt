/*
 * Binds list rows without an activity by calling each adapter's onCreateViewHolder and
 * onBindViewHolder with a bare RecyclerView as parent. Entries are built by Gson from small JSON
 * strings, so any field missing from the JSON stays as Gson leaves it. One test checks that three
 * list adapters show the name of an entry that has no image. The other checks that both
 * report-photo adapters, when a holder is bound to another photo, show that photo's description
 * and write typed text only into it.
 */
package com.obvevio

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.obvevio.mvvm.collection_detail.adapter.ReportAddPhotoCollectionsAdapter
import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.obvevio.mvvm.dashboard.adapter.PopularVideosAdapter
import com.obvevio.mvvm.dashboard.model.CollectionVideoModel
import com.obvevio.mvvm.dashboard.model.HomePageData
import com.obvevio.mvvm.dashboard.model.PopularVideoModel
import com.obvevio.mvvm.fact_sheet_deatil.adapter.ReportAddPhotoAdapter
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.obvevio.mvvm.popular_collection.adapter.AllPopularCollectionsAdapter
import com.obvevio.mvvm.popular_videos.adapter.AllPopularVideosAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rows as the lists bind them: entries the server sends without an image, and rows reused for another entry. */
@RunWith(RobolectricTestRunner::class)
class ListRowsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The parent is only passed to onCreateViewHolder for inflating; no row is ever added to it.
     */
    private val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

    @Before
    fun setUp() = TestSupport.startApp()

    private fun <T> parse(json: String, type: Class<T>): T = Gson().fromJson(json, type)

    /** Binds the first entry and returns the name the row shows. */
    private fun <H : RecyclerView.ViewHolder> firstRowName(adapter: RecyclerView.Adapter<H>): String {
        // View type 0 is passed as given, and only position 0 is bound.
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView.findViewById<TextView>(R.id.txtViewItemName).text.toString()
    }

    @Test
    fun entriesWithoutAnImageAreListedByName() {
        val home = parse("""{"data":{"popular_videos":[{"model_name":"Ford Mustang"}]}}""", HomePageData::class.java)
        assertEquals("Ford Mustang", firstRowName(PopularVideosAdapter(context, home.data.popularVideos!!)))
        val videos = parse("""{"data":[{"model_name":"Ford GT40"}]}""", PopularVideoModel::class.java)
        assertEquals("Ford GT40", firstRowName(AllPopularVideosAdapter(context, videos.data!!)))
        val collections = parse("""{"data":[{"collection_name":"Muscle Cars"}]}""", CollectionVideoModel::class.java)
        assertEquals("Muscle Cars", firstRowName(AllPopularCollectionsAdapter(context, collections.data!!)))
    }

    /** Binds a row to the unticked photo, then reuses it for the ticked one, and types in it. */
    private fun <H : RecyclerView.ViewHolder> reuseAndType(adapter: RecyclerView.Adapter<H>): EditText {
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        // Binding the same holder to position 1 tests reuse: the field must show photo 1's
        // visibility and text, not what photo 0 left.
        adapter.onBindViewHolder(holder, 1)
        val field = holder.itemView.findViewById<EditText>(R.id.edtTextDesc)
        assertEquals(View.VISIBLE, field.visibility)
        assertEquals("Wrong wheels", field.text.toString())
        // Text typed after the second bind must reach only the entry at position 1.
        field.setText("Wrong hubcaps")
        return field
    }

    @Test
    fun aReusedReportPhotoRowShowsAndEditsOnlyItsOwnPhotosDescription() {
        val images = """{"data":{"images":[{"image_url":""},{"image_url":""}]}}"""
        val fact = parse(images, FactSheetDetailModel::class.java).data!!.images!!
        // Each desc starts empty because the JSON has none; entry 1 is then ticked and given a
        // description.
        fact.forEach { it.desc = "" }
        fact[1].isChecked = true
        fact[1].desc = "Wrong wheels"
        reuseAndType(ReportAddPhotoAdapter(context, fact))
        // Entry 0 must not receive the typed text, even though the holder was bound to it first.
        assertNotEquals("Wrong hubcaps", fact[0].desc)
        assertEquals("Wrong hubcaps", fact[1].desc)

        // The same JSON and checks are repeated for the collection model and its adapter.
        val collection = parse(images, CollectionDetailModel::class.java).data!!.images!!
        collection.forEach { it.desc = "" }
        collection[1].isChecked = true
        collection[1].desc = "Wrong wheels"
        reuseAndType(ReportAddPhotoCollectionsAdapter(context, collection))
        assertNotEquals("Wrong hubcaps", collection[0].desc)
        assertEquals("Wrong hubcaps", collection[1].desc)
    }
}
