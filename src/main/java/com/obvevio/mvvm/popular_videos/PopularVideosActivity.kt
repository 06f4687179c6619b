/*
 * Shows a vertical list of popular videos that loads page by page, and opens a YouTube player for
 * the tapped video. onCreate builds the list and requests page 1. The scroll listener then asks
 * for the next page once the last item is in view, guarded by mIsLoading and isEndReached. Every
 * request goes through callPopularVideosApi, which shows a progress indicator and observes
 * DashboardViewModel's LiveData for the current page; results arrive through the
 * PopularVideoCallback methods. A page with fewer than 10 items ends loading, and a missing
 * connection opens a retry dialog that asks for the same page again.
 */
package com.obvevio.mvvm.popular_videos

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.dashboard.callback.PopularVideoCallback
import com.obvevio.mvvm.dashboard.model.PopularVideoModel
import com.obvevio.mvvm.popular_videos.adapter.AllPopularVideosAdapter
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress
import kotlinx.android.synthetic.main.activity_popular_videos.*

class PopularVideosActivity : AppCompatActivity(), PopularVideoCallback {
    lateinit var arrAllPopularVideos: ArrayList<PopularVideoModel.Datum>
    lateinit var allPopularVideosAdapter: AllPopularVideosAdapter
    lateinit var layoutManagerForPopularVideos: LinearLayoutManager

    // Set when a page returns fewer than 10 items; after that, scrolling requests no more pages.
    var isEndReached: Boolean = false
    // True from the start of a request; onPopularVideoSuccess clears it 500 ms later. While it is
    // set, scroll events cannot start another page.
    var mIsLoading: Boolean = false
    // Page number starting at 1; 0 means nothing has been requested yet.
    var page: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popular_videos)

        arrAllPopularVideos = ArrayList()
        setLayoutManager()
        // Non-retry, so page moves from 0 to 1 for the first request.
        getPaggingData(false)
        manageClickEvent()
    }

    // A retry keeps the current page but lifts 0 to 1, so a failed first load still asks for page
    // 1. A normal load advances first, for example 2 to 3.
    fun getPaggingData(isRetry: Boolean) {
        mIsLoading = true
        if (isRetry) {
            if (page == 0) {
                page = 1
            }
            callPopularVideosApi()
        } else {
            page++
            callPopularVideosApi()
        }
    }

    fun manageClickEvent() {
        txtViewBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()

        // Set here rather than in onCreate; setLayoutManager has already created the adapter by
        // this point.
        allPopularVideosAdapter.setOnItemClickListener(object : AllPopularVideosAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_POPULAR_VIDEO_CLICK) {
                    val youTubeId = allPopularVideosAdapter.arrPopularVideos[position].youtubeId!!
                    val intent = Intent(this@PopularVideosActivity, PlayYoutubeActivity::class.java)
                    intent.putExtra("video_id", youTubeId)
                    startActivity(intent)
                }
            }
        })
    }

    private fun setLayoutManager() {
        // The adapter receives the same list instance that arrAllPopularVideos refers to at this
        // moment.
        allPopularVideosAdapter = AllPopularVideosAdapter(this, arrAllPopularVideos)
        layoutManagerForPopularVideos = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewPopularVideos.layoutManager = layoutManagerForPopularVideos
        recyclerViewPopularVideos.adapter = allPopularVideosAdapter
        recyclerViewPopularVideos.isNestedScrollingEnabled = true

        recyclerViewPopularVideos.addOnScrollListener(mRecyclerViewOnScrollListener)
    }

    /*Recycler View Scroll Listener*/
    private val mRecyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = layoutManagerForPopularVideos.childCount
            val totalItemCount = layoutManagerForPopularVideos.itemCount
            val firstVisibleItemPosition = layoutManagerForPopularVideos.findFirstVisibleItemPosition()
            if (!mIsLoading && !isEndReached) {
                // Loads when the last item is on screen. For example, 5 children from position 15
                // of 20 gives 20 >= 20. The >= 0 check skips the -1 returned when no item is laid
                // out.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    getPaggingData(false)
                }
            }
        }
    }

    private fun callPopularVideosApi() {
        // A NoInternetException from any step here goes to the retry dialog instead of the
        // observer.
        try {
            ApiAdapter.getInstance(this@PopularVideosActivity)
            Progress.start(this)
            // ViewModelProviders gives the same DashboardViewModel on each call for this activity,
            // but each call adds a new observer for the page requested.
            val viewModel: DashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModel(viewModel)
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onPopularVideoInternetError()
        }
    }

    private fun observeViewModel(viewModel: DashboardViewModel) {
        // page is read now, so this request keeps the value it had at call time.
        viewModel.getAllPopularVideos(page)!!.observe(this, object : Observer<PopularVideoModel> {
            override fun onChanged(popularVideoModel: PopularVideoModel?) {
                // A null emission (a failed request) stops the progress and shows the server error.
                    Progress.stop()
                    if (popularVideoModel != null) {
                        // Status 1 means success; any other status shows the server's message.
                        if (popularVideoModel.status!! == 1) {
                            onPopularVideoSuccess(popularVideoModel)
                        } else {
                            onPopularVideoUnSuccess(popularVideoModel.message!!)
                        }

                    } else {
                        Progress.stop()
                        onPopularVideoUnSuccess(getString(R.string.server_error))
                    }
            }
        })
    }

    override fun onPopularVideoSuccess(popularVideoModel: PopularVideoModel) {
        // The field now refers to this page's items only; the adapter gets them appended through
        // updateData.
        arrAllPopularVideos = popularVideoModel.data!!
        // For example, 7 items ends paging, while exactly 10 lets one more request follow, which
        // may return nothing.
        if (arrAllPopularVideos.size < 10) {
            isEndReached = true
        } else {
            isEndReached = false
        }
        allPopularVideosAdapter.updateData(arrAllPopularVideos)

        // mIsLoading stays true for 500 ms after the update, so scroll events in that window
        // request no further page.
        Handler().postDelayed(Runnable {
            mIsLoading = false
        }, 500)
    }

    // Shows a toast and clears mIsLoading; page and isEndReached are left unchanged.
    override fun onPopularVideoUnSuccess(message: String) {
        Toast.makeText(this@PopularVideosActivity, message, Toast.LENGTH_LONG).show()
        mIsLoading = false
    }

    // Passed to the connection error dialog; onClick re-requests the current page without
    // advancing it.
    internal val onRetryPopularVideos: OnClickInterface = object : OnClickInterface {
        override fun onClick() {
            getPaggingData(true)
        }

    }

    override fun onPopularVideoInternetError() {
        AlertDialogHelper.alertInternetError(this@PopularVideosActivity, onRetryPopularVideos)
    }
}
