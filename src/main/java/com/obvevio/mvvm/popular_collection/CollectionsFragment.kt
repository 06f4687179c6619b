/*
 * Shows a vertically scrolling list of collections that loads page by page, and opens a detail
 * screen when an item is tapped. onActivityCreated sets up the list and asks for the first page.
 * Every page request goes through callAllCollectionApi, which shows progress and observes the view
 * model's result for the current page number. The result goes to the success, failure or
 * no-internet handler. The scroll listener asks for the next page when the last item comes into
 * view, unless a load is running or the end was reached.
 */
package com.obvevio.mvvm.popular_collection

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.fragment_collections.*

class CollectionsFragment : Fragment(), CollectionVideoCallback {
    // Number of the last page requested; it starts at 0 so the first normal request asks for page
    // 1.
    var page: Int = 0
    // True from the moment a request starts; while set, the scroll listener does not start another
    // request.
    var mIsLoading: Boolean = false
    // Set once a page arrives with fewer than 10 items; from then on, scrolling no longer asks for
    // more.
    var isEndReached: Boolean = false

    // After each successful load this holds only the latest page, not the whole list.
    lateinit var arrCollectionData: ArrayList<CollectionVideoModel.Datum>
    lateinit var allPopularCollectionsAdapter: AllPopularCollectionsAdapter
    lateinit var layoutManagerForCollections: LinearLayoutManager

    // Every page received, appended in order; tap positions from the adapter are looked up here.
    lateinit var arrCollectionDataCompleteData: ArrayList<CollectionVideoModel.Datum>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_collections, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arrCollectionData = ArrayList()

        arrCollectionDataCompleteData = ArrayList()

        // Must run before the first request, because the success handler and onResume both use the
        // adapter it creates.
        setLayoutManager()

        getPaggingData(false)
    }

    // A retry asks for the current page again; a normal call moves to the next one. For example,
    // if page 3 hit an internet error, retry asks for 3, while scrolling after a loaded page 3
    // asks for 4.
    fun getPaggingData(isRetry: Boolean) {
        mIsLoading = true

        if (isRetry) {

            if (page == 0) page = 1

            callAllCollectionApi()
        } else {
            page++

            callAllCollectionApi()
        }
    }

    override fun onResume() {
        super.onResume()


        // The click listener is set again each time the fragment resumes.
        allPopularCollectionsAdapter.setOnItemClickListener(
            object : AllPopularCollectionsAdapter.ItemClickListener {
                override fun onItemClick(position: Int, action: Int) {
                    if (action == Const.KEY_COLLECTION_CLICK) {

                        val collectionId: String = arrCollectionDataCompleteData.get(position).collectionId
                        val collectionName: String = arrCollectionDataCompleteData.get(position).collectionName

                        val intent = Intent(this@CollectionsFragment.activity!!, CollectionDetailActivity::class.java)
                        intent.putExtra("collection_id", collectionId)
                        intent.putExtra("collection_name", collectionName)
                        startActivity(intent)
                    }
                }
            })
    }

    private fun setLayoutManager() {

        allPopularCollectionsAdapter = AllPopularCollectionsAdapter(activity!!, arrCollectionData)
        layoutManagerForCollections = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)

        recyclerViewCollections.layoutManager = layoutManagerForCollections
        recyclerViewCollections.adapter = allPopularCollectionsAdapter
        recyclerViewCollections.isNestedScrollingEnabled = true

        recyclerViewCollections.addOnScrollListener(mRecyclerViewOnScrollListener)
    }

    /* Hit AllCollectionVideos Api to get data */
    private fun callAllCollectionApi() {

        try {

            // A NoInternetException from this block leads to the internet-error dialog, whose
            // retry asks for the same page again.
            ApiAdapter.getInstance(activity!!)

            Progress.start(activity!!)

            val viewModel: DashboardViewModel =
                ViewModelProviders.of(this@CollectionsFragment).get(DashboardViewModel::class.java)

            observeViewModelForCollection(viewModel)

        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onCollectionVideoInternetError()
        }

    }

    private fun observeViewModelForCollection(viewModel: DashboardViewModel) {

        // The fragment is the lifecycle owner, so results are delivered only while it is active.
        viewModel.getAllCollectionVideos(page)!!.observe(this, object : Observer<CollectionVideoModel> {
            override fun onChanged(collectionVideoModel: CollectionVideoModel?) {
                    Progress.stop()

                    if (collectionVideoModel != null) {
                        // A status of 1 counts as success; any other status shows the message sent
                        // with the response.
                        if (collectionVideoModel.status!! == 1) {
                            onCollectionVideoSuccess(collectionVideoModel)
                        } else {
                            onCollectionVideoUnSuccess(collectionVideoModel.message!!)
                        }
                    } else {
                        Progress.stop()
                        onCollectionVideoUnSuccess(getString(R.string.server_error))
                    }
            }
        })
    }

    override fun onCollectionVideoSuccess(collectionVideoModel: CollectionVideoModel) {
        arrCollectionData = collectionVideoModel.data!!

        if (arrCollectionData != null) {
            arrCollectionDataCompleteData.addAll(arrCollectionData)

            // Pages hold up to 10 items. A full page of 10 means more may follow, while a page of
            // 7 marks the end.
            if (arrCollectionData.size < 10) {
                isEndReached = true
            } else {
                isEndReached = false
            }
            allPopularCollectionsAdapter.updateData(arrCollectionData)
        }

        // The loading flag is cleared 500 ms later, so scroll events fired while the adapter
        // updates do not start another request at once.
        Handler().postDelayed({
            mIsLoading = false
        }, 500)
    }

    override fun onCollectionVideoUnSuccess(message: String) {
        Toast.makeText(activity!!, message, Toast.LENGTH_LONG).show()
        // Clearing the flag lets the next scroll to the bottom start a new request.
        mIsLoading = false
    }

    override fun onCollectionVideoInternetError() {
        // The loading flag stays set here, so scrolling cannot start a request until the user
        // chooses retry.
        AlertDialogHelper.alertInternetError(activity!!, onRetryCollections)
    }

    internal val onRetryCollections = object : OnClickInterface {
        override fun onClick() {
            getPaggingData(true)
        }
    }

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
                // The list is at the bottom when the visible count plus the first visible position
                // reaches the total. For example, 5 visible starting at 15 out of 20 gives 20 >=
                // 20, so the next page loads. A first position of -1 (no item shown) is skipped.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    getPaggingData(false)
                }
            }
        }
    }
}
