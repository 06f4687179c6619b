/*
 * Shows a vertical list of collections that loads one page at a time and opens a collection's
 * detail screen when an item is tapped. onCreate builds the list and requests the first page
 * through getPaggingData, which calls the shared DashboardViewModel and observes the LiveData it
 * returns. Each successful page is added to a running list and passed to the adapter, and a page
 * of fewer than ten items marks the end. The scroll listener asks for the next page when the last
 * row comes into view, but only while mIsLoading and isEndReached are both false. With no
 * connection, a dialog offers a retry that reloads the current page.
 */
package com.obvevio.mvvm.popular_collection

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.collection_detail.CollectionDetailActivity
import com.obvevio.mvvm.dashboard.callback.CollectionVideoCallback
import com.obvevio.mvvm.dashboard.model.CollectionVideoModel
import com.obvevio.mvvm.popular_collection.adapter.AllPopularCollectionsAdapter
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress
import kotlinx.android.synthetic.main.activity_popular_videos.*

class PopularCollectionsActivity : AppCompatActivity(),CollectionVideoCallback {

    // Number of the last page requested. It starts at 0, so the first normal load asks for page 1.
    var page: Int = 0
    lateinit var allPopularCollectionsAdapter: AllPopularCollectionsAdapter
    // Set when a page is requested and cleared shortly after it arrives, so the scroll listener
    // cannot send duplicate requests in between.
    var mIsLoading = false
    // Set once a short page arrives, and from then on the scroll listener stops requesting pages.
    var isEndReached = false
    lateinit var layoutManagerForCollections: LinearLayoutManager
    // Holds only the most recently received page.
    lateinit var arrCollectionData: ArrayList<CollectionVideoModel.Datum>
    // Every item received so far, in page order. Item clicks look up their position here.
    lateinit var arrCollectionDataCompleteData: ArrayList<CollectionVideoModel.Datum>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popular_videos)
        arrCollectionData = ArrayList()
        arrCollectionDataCompleteData = ArrayList()
        setText()
        setLayoutManager()
        // Passing false moves page from 0 to 1 for the first request.
        getPaggingData(false)
        manageClickEvent()
    }

    fun setText(){
        txtViewFactSheetsLarge.text = "Collections"
        txtViewFactSheets.text = "Collections"
    }
    // A retry repeats the current page instead of moving on. For example, a failure on page 3
    // retries page 3, and a failure before any page was counted still asks for page 1.
    fun getPaggingData(isRetry: Boolean) {
        mIsLoading = true
        if (isRetry) {
            if (page == 0)
                page = 1
            callAllCollectionApi()
        } else {
            page++
            callAllCollectionApi()
        }
    }

    // Given to the no-internet dialog, so its retry button reloads the same page.
    internal val onRetryCollections: OnClickInterface = object : OnClickInterface {
        override fun onClick() {
            getPaggingData(true)
        }
    }

    fun manageClickEvent(){
        txtViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        allPopularCollectionsAdapter.setOnItemClickListener(object :
            AllPopularCollectionsAdapter.ItemClickListener {
            override fun onItemClick(pos: Int, action: Int) {
                if(action == Const.KEY_COLLECTION_CLICK){
                    // The position counts across all loaded pages, so it is looked up in the full
                    // list rather than the latest page.
                    val collectionId = arrCollectionDataCompleteData.get(pos).collectionId
                    val collectionName = arrCollectionDataCompleteData.get(pos).collectionName
                    val intent = Intent(this@PopularCollectionsActivity,CollectionDetailActivity::class.java)
                    intent.putExtra("collection_id",collectionId)
                    intent.putExtra("collection_name",collectionName)
                    startActivity(intent)
                }

            }
        })
    }

    // Loads the next page when the list is scrolled to its end.
    private val mRecyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = layoutManagerForCollections.childCount
            val totalItemCount = layoutManagerForCollections.itemCount
            val firstVisibleItemPosition = layoutManagerForCollections.findFirstVisibleItemPosition()
            if (!mIsLoading && !isEndReached) {
                // With 10 items loaded, a first visible position of 4 and 6 visible rows gives 4 +
                // 6 >= 10, so the next page loads. The check for a position of at least 0 skips
                // RecyclerView.NO_POSITION (-1).
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    getPaggingData(false)
                }
            }
        }
    }
    private fun setLayoutManager() {
        allPopularCollectionsAdapter =
            AllPopularCollectionsAdapter(this,arrCollectionData)
        layoutManagerForCollections = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recyclerViewPopularVideos.setLayoutManager(layoutManagerForCollections)
        recyclerViewPopularVideos.setAdapter(allPopularCollectionsAdapter)
        recyclerViewPopularVideos.setNestedScrollingEnabled(true)
        // onScrolled reads layoutManagerForCollections, which is assigned above before the
        // listener is attached.
        recyclerViewPopularVideos.addOnScrollListener(mRecyclerViewOnScrollListener)
    }

    private fun callAllCollectionApi() {
        try {
            // When getInstance throws NoInternetException, the progress indicator and the request
            // are skipped and the catch block runs.
            ApiAdapter.getInstance(this)
            // Add Progress
            Progress.start(this@PopularCollectionsActivity);
            // ViewModelProviders returns the same DashboardViewModel to this activity on every
            // call.
            val model: DashboardViewModel =
                ViewModelProviders.of(this@PopularCollectionsActivity).get(DashboardViewModel::class.java)

            //Send a call for getting collection list
            observeViewModelForCollection(model)
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            // Observe the situation of no internet connection
            onCollectionVideoInternetError()
        }
    }
    private fun observeViewModelForCollection(viewModel: DashboardViewModel) {
        // Observes the result for the current value of page, with the observer bound to this
        // activity's lifecycle.
        viewModel.getAllCollectionVideos(page)!!.observe(this,object : Observer<CollectionVideoModel> {
            override fun onChanged(collectionVideoModel: CollectionVideoModel?) {

                    // Progress dismissed
                    Progress.stop();

                    collectionVideoModel?.let {
                        // A status of 1 means success. Any other status shows the message returned
                        // by the server.
                        if (it.status!! == 1) {
                            onCollectionVideoSuccess(it)
                        } else {
                            onCollectionVideoUnSuccess(it.message!!)
                        }
                    } ?: kotlin.run {

                        // Progress dismissed
                        Progress.stop();

                        onCollectionVideoUnSuccess(this@PopularCollectionsActivity.getString(R.string.server_error))
                    }
            }
        })

    }

    override fun onCollectionVideoSuccess(collectionVideoModel: CollectionVideoModel) {
        // Go for Success
        arrCollectionData = collectionVideoModel.data!!
        if (arrCollectionData != null) {
            arrCollectionDataCompleteData.addAll(arrCollectionData)
            // A page of fewer than ten items is treated as the last one. For example, 7 items sets
            // isEndReached, while exactly 10 keeps scroll loading on.
            if (arrCollectionData.size < 10) {
                isEndReached = true
            } else {
                isEndReached = false
            }

            // The adapter receives only the newly arrived page.
            allPopularCollectionsAdapter.updateData(arrCollectionData);

        }
        // Clearing mIsLoading 500 ms later keeps scroll events in that window from requesting yet
        // another page.
        Handler().postDelayed(Runnable { mIsLoading = false }, 500)


    }

    // Reports the failure in a long toast and leaves the loaded list as it is; scrolling may ask again.
    override fun onCollectionVideoUnSuccess(message: String) {
        Toast.makeText(this@PopularCollectionsActivity, message, Toast.LENGTH_LONG)
            .show();
        mIsLoading = false
    }

    override fun onCollectionVideoInternetError() {
        // The dialog's retry calls getPaggingData(true) through onRetryCollections.
        AlertDialogHelper.alertInternetError(this@PopularCollectionsActivity, onRetryCollections);
    }

}
