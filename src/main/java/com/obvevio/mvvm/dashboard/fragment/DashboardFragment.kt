/*
 * Runs the dashboard screen. On start it builds three horizontal lists, fetches home page data
 * through DashboardViewModel, then fills the lists and sets up the year range slider from the
 * response. Each request goes through a call*Api method, which reaches ApiAdapter, observes a
 * LiveData from the view model and sends the result to a DashboardCallback or SearchOptionCallback
 * method, or to a retry alert when ApiAdapter reports no connection. Make and model are picked in
 * separate activities whose results arrive in onActivityResult. Together with the slider's year
 * bounds they form the filter fields that feed the model count request and the browse screen,
 * while typing in the search bar requests suggestions and picking one opens that model's fact
 * sheet.
 */
package com.obvevio.mvvm.dashboard.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.helpers.InstantAutoComplete
import com.obvevio.common.helpers.Items
import com.obvevio.common.helpers.SearchAdapter
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.collection_detail.CollectionDetailActivity
import com.obvevio.mvvm.dashboard.activity.MakeActivity
import com.obvevio.mvvm.dashboard.activity.ModelActivity
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.dashboard.adapter.CollectionVideosAdapter
import com.obvevio.mvvm.dashboard.adapter.FeaturedVideosAdapter
import com.obvevio.mvvm.dashboard.adapter.PopularVideosAdapter
import com.obvevio.mvvm.dashboard.callback.DashboardCallback
import com.obvevio.mvvm.dashboard.callback.SearchOptionCallback
import com.obvevio.mvvm.dashboard.model.GetModelCountModel
import com.obvevio.mvvm.dashboard.model.HomePageData
import com.obvevio.mvvm.dashboard.model.SearchOptionModel
import com.obvevio.mvvm.fact_sheet.FactSheetActivity
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import com.obvevio.mvvm.popular_collection.PopularCollectionsActivity
import com.obvevio.mvvm.popular_videos.PopularVideosActivity
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.melratia.common.helpers.Progress

class DashboardFragment : Fragment(), DashboardCallback, SearchOptionCallback {

    /**
     * Root view inflated in onCreateView. setSeekbar finds the slider through it, while the other
     * methods go through the fragment's view.
     */
    lateinit var viewDashboard: View

    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against them to
     * tell a make result from a model result.
     */
    var requestCodeForMakeResult: Int = 1001
    var requestCodeForModelResult: Int = 1002

    /**
     * An empty make name means no make filter: setMakeValue then shows "Any", and the model button
     * only shows a toast instead of opening the picker.
     */
    var makeSelectedItemName: String = ""
    var makeSelectedItemPosition: Int = 0

    var modelSelectedItemPosition: Int = -1
    var modelSelectedItemName: String = ""


    /**
     * Slider thumb values as strings. They start as "Any" and hold the thumb values once the
     * change listener in setSeekbar has fired.
     */
    var minYear = "Any"
    var maxYear = "Any"

    /**
     * Year bounds sent to the count request and the browse screen, where an empty string means
     * that side is unbounded. Only the slider listeners in setSeekbar set them.
     */
    var minYearForCount = ""
    var maxYearForCount = ""

    /**
     * Make name from the previous make result, compared case-insensitively with a new one to
     * decide whether the chosen model must be cleared.
     */
    var lastMakeItemSelectedName = ""

    /**
     * Latest search bar text, updated on every edit and sent as the query by
     * observeViewModelForSearchOption.
     */
    var searchText = ""

    lateinit var adapterPopularVideos: PopularVideosAdapter
    lateinit var adapterCollectionVideos: CollectionVideosAdapter
    lateinit var adapterFeaturedVideos: FeaturedVideosAdapter

    /**
     * These start as empty lists so the adapters can be built before any data arrives.
     * onDashboardSuccess replaces them with the response's lists.
     */
    lateinit var arrPopularVideos: ArrayList<HomePageData.Data.PopularVideo>
    lateinit var arrCollectionVideos: ArrayList<HomePageData.Data.Collection>
    lateinit var arrFeaturedVideos: ArrayList<HomePageData.Data.FeaturedModel>

    lateinit var homePageData: HomePageData

    /*Items*/
    lateinit var arrayListItemName: ArrayList<Items>

    /*Search List*/
    lateinit var adapterSearchList: SearchAdapter

    /**
     * Clears the search bar first, which hides the clear icon through the text watcher without
     * starting a new search. The position is then used as an index into searchOptionModel.data, so
     * the lookup relies on the suggestion list holding one label per data entry in the same order,
     * as bindArrayListOfItemName builds it.
     */
    private val onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        Utils.hideKeyboardIfOpen(activity!!)
        view!!.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).setText("")

        searchItemPosition = position

        val modelId = searchOptionModel.data!![searchItemPosition].modelId!!
        val intent = Intent(activity!!, FactSheetDetailActivity::class.java)
        intent.putExtra("model_id", modelId)
        startActivity(intent)
    }

    /**
     * Set by onSearchOptionSuccess before the suggestion adapter is bound, so it is filled by the
     * time a suggestion can be clicked.
     */
    lateinit var searchOptionModel: SearchOptionModel
    var searchItemPosition = 0

    var isFirstTime = true

    /**
     * Upper end of the year range as sent by the server. It is the fallback maximum year and is
     * also passed to the browse screen.
     */
    var toDate = ""

    /**
     * Retry actions handed to the internet error alerts. Each one re-runs the request that failed.
     */
    internal val onDashboardData = object : OnClickInterface {
        override fun onClick() {
            callDashboardApi()
        }
    }

    internal val onRetryRecordCount = object : OnClickInterface {
        override fun onClick() {
            callRecordCountApi()
        }
    }

    internal val onRetrySearchOption = object : OnClickInterface {
        override fun onClick() {
            callSearchOptionApi()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewDashboard = inflater.inflate(R.layout.fragment_dashboard, container, false)
        return viewDashboard
    }

    /**
     * Order matters here: the empty lists must exist before setLayoutManager builds adapters
     * around them, and both setup calls need the view created in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arrPopularVideos = ArrayList()
        arrCollectionVideos = ArrayList()
        arrFeaturedVideos = ArrayList()

        manageClickEvent()
        setLayoutManager()
        callDashboardApi()

    }

    /**
     * Item clicks are wired on every resume. The adapters already exist by then because
     * onActivityCreated runs first, and each listener ignores any action code other than its own.
     */
    override fun onResume() {
        super.onResume()


        adapterPopularVideos.setOnItemClickListener(object : PopularVideosAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_POPULAR_VIDEO_CLICK) {
                    val youtubeId = arrPopularVideos[position].youtubeId!!
                    val intent = Intent(activity!!, PlayYoutubeActivity::class.java)
                    intent.putExtra("video_id", youtubeId)
                    activity!!.startActivity(intent)

                }
            }

        })

        adapterCollectionVideos.setOnItemClickListener(object: CollectionVideosAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_COLLECTION_CLICK) {
                    // Reads from homePageData, which onDashboardSuccess fills with the same lists
                    // the adapters show, so positions line up.
                    val collectionId = homePageData.data.collections!![position].collectionId
                    val collectionName = homePageData.data.collections!![position].collectionName
                    val intent = Intent(activity!!, CollectionDetailActivity::class.java)
                    intent.putExtra("collection_id", collectionId)
                    intent.putExtra("collection_name", collectionName)
                    startActivity(intent)
                }
            }
        })

        adapterFeaturedVideos.setOnItemClickListener(object : FeaturedVideosAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_FEATURED_VIDEO_CLICK) {
                    val modelId = homePageData.data.featuredModels!![position].modelId
                    val intent = Intent(activity!!, FactSheetDetailActivity::class.java)
                    intent.putExtra("model_id", modelId)
                    startActivity(intent)
                }
            }

        })

    }

    /**
     * Stores the model before binding because the suggestion click listener reads it later.
     */
    override fun onSearchOptionSuccess(searchOptionModel: SearchOptionModel) {
        this.searchOptionModel = searchOptionModel
        bindArrayListOfItemName()
    }


    /*Binding Array List Of Items*/
    private fun bindArrayListOfItemName() {
        // The label list is rebuilt from scratch on each response, so the dropdown holds only the
        // latest query's results, one Items per data entry in order.
        arrayListItemName = ArrayList()
        for (i in 0 until searchOptionModel.data!!.size) {
            arrayListItemName.add(Items(searchOptionModel.data!![i].label!!))
        }

        adapterSearchList = SearchAdapter(
            activity,
            android.R.layout.simple_list_item_1,
            R.id.lbl_name,
            arrayListItemName
        )

        view!!.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).setAdapter(adapterSearchList)
        // With a threshold of 1, suggestions can drop down after a single typed character.
        view!!.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).setThreshold(1)
        view!!.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).onItemClickListener = onItemClickListener
    }


    override fun onSearchOptionUnSuccess(message: String) {
    }

    override fun onSearchOptionInternetError() {
        AlertDialogHelper.alertInternetError(activity!!, onRetrySearchOption)
    }

    /**
     * Shows the count on the browse button, so a total of 42 reads "Browse 42 results". A failed
     * count hides the button instead.
     */
    override fun onModelCountSuccess(getModelCountModel: GetModelCountModel) {
        view!!.findViewById<Button>(R.id.btnBrowseResult).visibility = View.VISIBLE

        val s = "Browse ${getModelCountModel.data!!.total} results"
        view!!.findViewById<Button>(R.id.btnBrowseResult).text = s

        isFirstTime = true


    }

    override fun onModelCountUnSuccess(message: String) {
        view!!.findViewById<Button>(R.id.btnBrowseResult).visibility = View.GONE

        isFirstTime = true

        Toast.makeText(activity!!, message, Toast.LENGTH_LONG).show()

    }

    override fun onModelCountInternetError() {
        AlertDialogHelper.alertInternetError(activity!!, onRetryRecordCount)
    }

    /**
     * Swaps in the response lists and hands them to the adapters, then sets up the slider. The
     * non-null assertions mean a response missing data or any of the three lists throws here.
     */
    override fun onDashboardSuccess(homePageData: HomePageData) {
        this.homePageData = homePageData
        this.arrPopularVideos = homePageData.data!!.popularVideos!!
        this.adapterPopularVideos.updateData(this.arrPopularVideos)

        this.arrCollectionVideos = homePageData.data!!.collections!!
        this.adapterCollectionVideos.updateData(this.arrCollectionVideos)

        this.arrFeaturedVideos = homePageData.data!!.featuredModels!!
        this.adapterFeaturedVideos.updateData(this.arrFeaturedVideos)

        setSeekbar()

    }

    override fun onDashboardUnSuccess(message: String) {
        Toast.makeText(activity!!, message, Toast.LENGTH_LONG).show()
    }

    override fun onDashboardInternetError() {
        AlertDialogHelper.alertInternetError(activity!!, onDashboardData)

    }

    /**
     * Each list scrolls horizontally, and each adapter is built around the empty list created in
     * onActivityCreated.
     */
    private fun setLayoutManager() {

        adapterPopularVideos = PopularVideosAdapter(activity!!, arrPopularVideos)

        val layoutManagerPopularVideos = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)

        view!!.findViewById<RecyclerView>(R.id.recyclerViewPopularVideos).layoutManager =
            layoutManagerPopularVideos

        view!!.findViewById<RecyclerView>(R.id.recyclerViewPopularVideos).adapter = adapterPopularVideos


        adapterCollectionVideos = CollectionVideosAdapter(activity!!, arrCollectionVideos)

        val layoutManagerCollectionVideos = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)

        view!!.findViewById<RecyclerView>(R.id.recyclerViewCollection).layoutManager =
            layoutManagerCollectionVideos

        view!!.findViewById<RecyclerView>(R.id.recyclerViewCollection).adapter = adapterCollectionVideos

        adapterFeaturedVideos = FeaturedVideosAdapter(activity!!, arrFeaturedVideos)

        val layoutManagerFeaturedVideos = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)

        view!!.findViewById<RecyclerView>(R.id.recyclerViewFeaturedCars).layoutManager =
            layoutManagerFeaturedVideos

        view!!.findViewById<RecyclerView>(R.id.recyclerViewFeaturedCars).adapter = adapterFeaturedVideos

    }

    /**
     * Shows a progress indicator, which the observer stops when a result arrives. If getInstance
     * throws NoInternetException, the internet alert appears and its retry calls this method
     * again.
     */
    private fun callDashboardApi() {
        Utils.hideKeyboardIfOpen(activity!!)
        try {
            ApiAdapter.getInstance(activity!!)
            Progress.start(activity!!)
            observeViewModel(ViewModelProviders.of(this).get(DashboardViewModel::class.java))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onDashboardInternetError()

        }
    }

    /**
     * No progress indicator here, because the text watcher calls this on every non-empty edit.
     */
    private fun callSearchOptionApi() {
        try {
            ApiAdapter.getInstance(activity!!)
            observeViewModelForSearchOption(ViewModelProviders.of(this).get(DashboardViewModel::class.java))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onSearchOptionInternetError()

        }
    }

    private fun callRecordCountApi() {
        Utils.hideKeyboardIfOpen(activity!!)
        try {
            ApiAdapter.getInstance(activity!!)
            observeViewModelForRecordCount(ViewModelProviders.of(this).get(DashboardViewModel::class.java))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onModelCountInternetError()

        }
    }

    /**
     * Status 1 counts as success, any other status passes the server's message to
     * onDashboardUnSuccess, and a null response uses the server_error string. Each call adds
     * another observer to the LiveData that is returned.
     */
    private fun observeViewModel(viewModel: DashboardViewModel) {
        viewModel.getAllHomePageData()!!.observe(this, object : Observer<HomePageData> {
            override fun onChanged(data: HomePageData?) {
                    Progress.stop()
                    if (data != null) {
                        if (data.status!! == 1) {
                            onDashboardSuccess(data)
                        } else {
                            onDashboardUnSuccess(data.message!!)
                        }
                    } else {
                        Progress.stop()
                        onDashboardUnSuccess(getString(R.string.server_error))
                    }
            }
        })

    }

    private fun observeViewModelForSearchOption(viewModel: DashboardViewModel) {
        // Search options follow the same status 1 rule as the home page data.
        viewModel.getSearchOptionResponse(searchText)!!.observe(this,
            object : Observer<SearchOptionModel> {
                override fun onChanged(makeModelYearModel: SearchOptionModel?) {
                        if (makeModelYearModel != null) {
                            if (makeModelYearModel.status!! == 1) {
                                onSearchOptionSuccess(makeModelYearModel)
                            } else {
                                onSearchOptionUnSuccess(makeModelYearModel.message!!)
                            }
                        } else {
                            onSearchOptionUnSuccess(getString(R.string.server_error))
                        }
                }
            })

    }

    private fun observeViewModelForRecordCount(viewModel: DashboardViewModel) {
        // Sends the current filters: make, model and the year bounds, with an empty string for any
        // unset one.
        viewModel.getAllModelCountResponse(makeSelectedItemName, modelSelectedItemName, minYearForCount, maxYearForCount)!!
            .observe(this,
                object : Observer<GetModelCountModel> {
                    override fun onChanged(getModelCountModel: GetModelCountModel?) {
                            if (getModelCountModel != null) {
                                if (getModelCountModel.status!! == 1) {
                                    onModelCountSuccess(getModelCountModel)
                                } else {
                                    onModelCountUnSuccess(getModelCountModel.message!!)
                                }
                            } else {
                                onModelCountUnSuccess(getString(R.string.server_error))
                            }
                    }
                })

    }

    fun setSeekbar() {

        // Both range ends must be present, or the non-null assertions throw.
        val fromDate = homePageData.data.yearRange.from!!
        toDate = homePageData.data.yearRange.to!!

        // The lower bound is the year held in the last four characters of the range start
        var setMinValue = fromDate.substring(fromDate.length - 4).toFloat()
        // toDate is parsed whole, so it must be a plain number, while fromDate only needs its last
        // four characters to be one.
        var setMaxValue = toDate.toFloat()

        // The labels show the raw strings, not the parsed values.
        view!!.findViewById<TextView>(R.id.txtViewMinValue).setText(fromDate)
        view!!.findViewById<TextView>(R.id.txtViewMaxValue).setText(toDate)

        val rangeSeekbar = viewDashboard.findViewById<View>(R.id.rangeSeekbar1) as CrystalRangeSeekbar
        rangeSeekbar.setMaxValue(setMaxValue)
        rangeSeekbar.setMinValue(setMinValue)

        // Fires while a thumb moves. A thumb at its end shows "Any", and otherwise its value
        // becomes the bound. A thumb dragged back to its end keeps its old bound here, and the
        // final listener clears it.
        rangeSeekbar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            minYear = minValue.toString()
            maxYear = maxValue.toString()

            if (minYear.toFloat() == setMinValue) {
                view!!.findViewById<TextView>(R.id.txtViewYearFrom).text = "Any"
            } else {
                minYearForCount = minYear
                view!!.findViewById<TextView>(R.id.txtViewYearFrom).text = minYear
            }

            if (maxYear.toFloat() == setMaxValue) {
                view!!.findViewById<TextView>(R.id.txtViewYearTo).text = "Any"
            } else {
                maxYearForCount = maxYear
                view!!.findViewById<TextView>(R.id.txtViewYearTo).text = maxYear

            }

        }
        // Runs when the thumb is released. It clears a bound whose thumb rests at its end, then
        // fills in the missing side so the count request gets either both bounds or neither.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener { minValue, maxValue ->

            if (setMinValue == minYear.toFloat()) {
                minYearForCount = ""

            }
            if (setMaxValue == maxYear.toFloat()) {
                maxYearForCount = ""
            }

            // Worked example: with a range of 2005 to 2020, moving only the minimum thumb to 2010
            // leaves maxYearForCount empty, so it becomes toDate "2020". Moving only the maximum
            // thumb fills the minimum with "2005" instead.
            if (!Utils.isEmptyOrNull(minYearForCount) && (Utils.isEmptyOrNull(maxYearForCount))) {
                maxYearForCount = toDate
            }
            if (!Utils.isEmptyOrNull(maxYearForCount) && (Utils.isEmptyOrNull(minYearForCount))) {
                minYearForCount = setMinValue.toInt().toString()
            }

            // The count is refreshed after every release, even if neither bound changed.
            callRecordCountApi()

        }

        // The button shows the home page total until a count response replaces it.
        val s = "Browse ${homePageData.data.total} results"
        view!!.findViewById<Button>(R.id.btnBrowseResult).text = s
    }

    private fun manageClickEvent() {

        // Opens the make picker through startActivityForResult.
        view!!.findViewById<TextView>(R.id.txtViewMakeAnyButton).setOnClickListener { onClickMakeButton() }

        // Picking a model needs a make first.
        view!!.findViewById<TextView>(R.id.txtViewModelAnyButton).setOnClickListener {
            if (!Utils.isEmptyOrNull(makeSelectedItemName)) {
                onClickModelButton()
            } else {
                Toast.makeText(activity!!, "Please first select make value.", Toast.LENGTH_LONG).show()
            }
        }

        view!!.findViewById<TextView>(R.id.txtViewViewAllPopularVideos).setOnClickListener {
            openPopularVideoActivity()
        }

        view!!.findViewById<TextView>(R.id.txtViewViewAllCollection).setOnClickListener {
            openCollectionActivity()
        }

        view!!.findViewById<Button>(R.id.btnBrowseResult).setOnClickListener {
            openFactSheetsActivity()
        }

        // A non-empty edit shows the clear icon and requests suggestions for the full current
        // text. Empty text only hides the icon.
        view!!.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchText = s.toString()
                if (searchText.length >= 1) {
                    view!!.findViewById<AppCompatImageView>(R.id.imgViewCross).visibility = View.VISIBLE
                    callSearchOptionApi()

                } else if (searchText.length == 0) {
                    view!!.findViewById<AppCompatImageView>(R.id.imgViewCross).visibility = View.GONE

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Clearing the text also triggers the watcher with empty text, which hides the icon again
        // and skips the search request.
        view!!.findViewById<AppCompatImageView>(R.id.imgViewCross).setOnClickListener {
            view!!.findViewById<AppCompatImageView>(R.id.imgViewCross).visibility = View.GONE
            view!!.findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).setText("")
        }
    }

    /**
     * Passes the same filter values the count request used, so the browse screen matches the count
     * shown on the button.
     */
    private fun openFactSheetsActivity() {
        val intent = Intent(activity!!, FactSheetActivity::class.java)
        intent.putExtra("make_item_name", makeSelectedItemName)
        intent.putExtra("model_return_item_name", modelSelectedItemName)
        intent.putExtra("min_year", minYearForCount)
        intent.putExtra("max_year", maxYearForCount)
        intent.putExtra("toDate", toDate)

        activity!!.startActivity(intent)
    }

    private fun openPopularVideoActivity() {
        val intent = Intent(activity!!, PopularVideosActivity::class.java)
        activity!!.startActivity(intent)
    }

    private fun openCollectionActivity() {
        val intent = Intent(activity!!, PopularCollectionsActivity::class.java)
        activity!!.startActivity(intent)
    }


    /**
     * The current selections are passed so the picker knows what is already chosen.
     */
    private fun onClickModelButton() {
        val intent = Intent(activity!!, ModelActivity::class.java)
        intent.putExtra("model_return_item_name", modelSelectedItemName)
        intent.putExtra("make_item_name", makeSelectedItemName)
        startActivityForResult(intent, requestCodeForModelResult)
    }

    /**
     * Only the make name is passed, since a model is not needed to choose a make.
     */
    private fun onClickMakeButton() {
        val intent = Intent(activity!!, MakeActivity::class.java)
        intent.putExtra("make_item_name", makeSelectedItemName)
        startActivityForResult(intent, requestCodeForMakeResult)
    }

    /**
     * Only RESULT_OK results are handled. A cancelled picker leaves the current selections
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCodeForMakeResult && resultCode == Activity.RESULT_OK) {

            makeSelectedItemName = data!!.getStringExtra("make_return_item_name")
            makeSelectedItemPosition = data.getIntExtra("make_return_item_position", 0)

            // Worked example: with "Audi" chosen before, a returned "audi" keeps the model, while
            // a returned "BMW" clears it so the model label shows "Any".
            if (!lastMakeItemSelectedName.equals(makeSelectedItemName, true)) {
                lastMakeItemSelectedName = makeSelectedItemName
                modelSelectedItemName = ""
            }

            setMakeValue()

        } else if (requestCode == requestCodeForModelResult && resultCode == Activity.RESULT_OK) {
            modelSelectedItemName = data!!.getStringExtra("model_return_item_name")
            modelSelectedItemPosition = data.getIntExtra("model_return_item_position", -1)

            setModelValue()

        }

    }

    /**
     * An empty make clears the model and resets both labels to "Any". Otherwise the make name is
     * shown, and an empty model still resets the model label. Either way the count is refreshed
     * with the new filters.
     */
    private fun setMakeValue() {
        if (Utils.isEmptyOrNull(makeSelectedItemName)) {
            modelSelectedItemName = ""
            view!!.findViewById<TextView>(R.id.txtViewMakeAnyButton).text = "Any"
            view!!.findViewById<TextView>(R.id.txtViewModelAnyButton).text = "Any"

        } else {
            view!!.findViewById<TextView>(R.id.txtViewMakeAnyButton).text = makeSelectedItemName

        }
        if (Utils.isEmptyOrNull(modelSelectedItemName)) {
            modelSelectedItemName = ""
            view!!.findViewById<TextView>(R.id.txtViewModelAnyButton).text = "Any"

        }
        callRecordCountApi()

    }

    /**
     * Shows the chosen model and refreshes the count so the browse button reflects it.
     */
    private fun setModelValue() {
        view!!.findViewById<TextView>(R.id.txtViewModelAnyButton).text = modelSelectedItemName

        callRecordCountApi()
    }

}
