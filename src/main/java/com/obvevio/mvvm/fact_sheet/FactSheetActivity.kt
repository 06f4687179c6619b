/*
 * Shows a paged list of fact sheets loaded through DashboardViewModel, narrowed by make, model and
 * year filters read from the starting intent and by text typed into an autocomplete search box.
 * onCreate wires the buttons and search box, reads the filters and gets the favourites view model;
 * every onResume resets the lists and page counter, asks for page 1 and builds a fresh adapter.
 * Scrolling to the bottom asks for the next page unless a request is pending (mIsLoading) or the
 * last page has arrived (isEndReached). Each page is added to arrFactSheetCompleteData, which maps
 * list positions to model ids for opening the detail screen.
 */
package com.obvevio.mvvm.fact_sheet

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.database.FavouriteListTable
import com.obvevio.common.database.FavouriteModelListViewModel
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.helpers.InstantAutoComplete
import com.obvevio.common.helpers.Items
import com.obvevio.common.helpers.SearchAdapter
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.ApiAdapter.Companion.NoInternetException
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.dashboard.callback.SearchOptionCallback
import com.obvevio.mvvm.dashboard.model.SearchOptionModel
import com.obvevio.mvvm.fact_sheet.adapter.FactSheetsAdapter
import com.obvevio.mvvm.fact_sheet.callback.FactSheetCallback
import com.obvevio.mvvm.fact_sheet.model.FactSheetModel
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress

class FactSheetActivity : AppCompatActivity(), FactSheetCallback, SearchOptionCallback {

    /**
     * Holds only the most recent page once a response arrives; onResume sets it to an empty list
     * and the adapter is built from it.
     */
    lateinit var arrFactSheets: ArrayList<FactSheetModel.Datum>
    /**
     * Every row loaded since the last onResume, in display order, so an adapter position indexes
     * straight into it.
     */
    lateinit var arrFactSheetCompleteData: ArrayList<FactSheetModel.Datum>
    lateinit var factSheetsAdapter: FactSheetsAdapter
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Last page requested; 0 means none yet, because getPaggingData(false) increments before
     * calling, so the first request is page 1.
     */
    var page: Int = 0
    /**
     * Filter values sent with every fact sheet request; an empty string means that filter is not
     * applied.
     */
    var minYear = ""
    var maxYear = ""
    var makeName = ""
    var modelName = ""
    var toDate = ""

    /**
     * Set when a page holds fewer than 10 rows; the scroll listener then stops asking for more
     * pages.
     */
    var isEndReached: Boolean = false
    var mIsLoading: Boolean = false

    /**
     * Set when a filter chip is removed and passed to the adapter with the next page, then
     * cleared, so only the first page after a change carries it.
     */
    var isFilterChanged = false

    lateinit var searchOptionModel: SearchOptionModel
    lateinit var arrayListItemName: ArrayList<Items>
    lateinit var adapterSearchList: SearchAdapter
    var searchItemPosition: Int = 0
    var searchText = ""

    private var viewModelData : FavouriteModelListViewModel? = null


    /**
     * Opens the detail screen for a suggestion picked in the search box.
     */
    private val onItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
            Utils.hideKeyboardIfOpen(this@FactSheetActivity)

            val edtTextSearchBar = findViewById<InstantAutoComplete>(R.id.edtTextSearchBar)
            // Empty text makes afterTextChanged see length 0, so clearing the box here does not
            // start another search request.
            edtTextSearchBar.setText("")
            searchItemPosition = position
            // The position indexes searchOptionModel.data, whose order matches the suggestion list
            // built in bindArrayListOfItemName.
            val model_id = searchOptionModel.data!![searchItemPosition].modelId!!
            val intent = Intent(this@FactSheetActivity, FactSheetDetailActivity::class.java)
            intent.putExtra("model_id", model_id)
            startActivity(intent)
        }
    }

    /**
     * Click handlers and filters are set up here once, while the list itself is rebuilt in
     * onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fact_sheet)
        manageClickEvent()
        getIntentData()
        setDatabase()
    }

    override fun onResume() {
        super.onResume()

        // Fresh lists on every resume, so returning from the detail screen reloads from page 1
        // instead of appending to old rows.
        arrFactSheets = ArrayList()
        arrFactSheetCompleteData = ArrayList()

        page = 0

        // Must run with page at 0 so that the increment inside makes this request page 1.
        getPaggingData(false)
        // The adapter has to exist before onFactSheetSuccess calls updateData and before the click
        // listener below is set on it.
        setLayoutManager()

        factSheetsAdapter.setOnItemClickListener(object: FactSheetsAdapter.ItemClickListener{
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_FACT_SHEET_ITEM_CLICK){
                    // Uses the accumulated list, not arrFactSheets, because arrFactSheets holds
                    // only the latest page and its positions would not match rows from earlier
                    // pages.
                    val model_id = arrFactSheetCompleteData[position].modelId!!
                    val intent = Intent(this@FactSheetActivity, FactSheetDetailActivity::class.java)
                    intent.putExtra("model_id", model_id)
                    startActivity(intent)
                }
            }

        })
    }


    /**
     * Filters are read only when the intent carries "min_year"; otherwise every filter stays empty
     * and the full list loads. "Any" or an empty value turns a filter off and hides its chip.
     */
    private fun getIntentData(){
        if (intent != null){
            if (intent.hasExtra("min_year")){
                makeName = intent.getStringExtra("make_item_name")
                modelName = intent.getStringExtra("model_return_item_name")
                minYear = intent.getStringExtra("min_year")
                maxYear = intent.getStringExtra("max_year")
                toDate = intent.getStringExtra("toDate")
                if (Utils.isEmptyOrNull(makeName) || makeName.equals("Any", true)){
                    makeName=""
                    val linLayMake = findViewById<LinearLayout>(R.id.linLayMake)
                    linLayMake.visibility = View.GONE
                }else{
                    // Removing the make chip drops that filter and reloads from page 1: page goes
                    // to 0 and getPaggingData(false) raises it to 1.
                    findViewById<ImageView>(R.id.imgViewCrossMake)
                        .setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                val linLayMake = findViewById<LinearLayout>(R.id.linLayMake)
                                linLayMake.visibility = View.GONE
                                makeName=""
                                page = 0
                                isFilterChanged = true
                                getPaggingData(false)
                            }

                        })
                    val linLayMake = findViewById<LinearLayout>(R.id.linLayMake)
                    linLayMake.visibility = View.VISIBLE
                    val txtViewMakeFilter = findViewById<TextView>(R.id.txtViewMakeFilter)
                    txtViewMakeFilter.text = makeName
                }

                if(Utils.isEmptyOrNull(modelName) || modelName.equals("Any", true)){
                    modelName=""
                    val linLayModel = findViewById<LinearLayout>(R.id.linLayModel)
                    linLayModel.visibility = View.GONE
                }else{

                    findViewById<ImageView>(R.id.imgViewCrossModel)
                        .setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                val linLayModel = findViewById<LinearLayout>(R.id.linLayModel)
                                linLayModel.visibility = View.GONE
                                modelName=""
                                page = 0
                                isFilterChanged = true
                                getPaggingData(false)
                            }

                        })
                    val linLayModel = findViewById<LinearLayout>(R.id.linLayModel)
                    linLayModel.visibility = View.VISIBLE
                    val txtViewModelFilter = findViewById<TextView>(R.id.txtViewModelFilter)
                    txtViewModelFilter.text = modelName
                }

                // A maximum year equal to toDate is treated as no upper limit, so no "to" chip
                // appears for it.
                if (Utils.isEmptyOrNull(maxYear) || maxYear.equals("Any", true) || maxYear.equals(toDate, true)){
                    maxYear=""
                    val linLayTo = findViewById<LinearLayout>(R.id.linLayTo)
                    linLayTo.visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.imgViewCrossTo)
                        .setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                val linLayTo = findViewById<LinearLayout>(R.id.linLayTo)
                                linLayTo.visibility = View.GONE
                                // Removing the "to" chip clears both year bounds, not just the
                                // maximum.
                                minYear=""
                                maxYear=""
                                page = 0
                                isFilterChanged = true
                                getPaggingData(false)
                            }

                        })
                    val linLayTo = findViewById<LinearLayout>(R.id.linLayTo)
                    linLayTo.visibility = View.VISIBLE
                    val txtViewToFilter = findViewById<TextView>(R.id.txtViewToFilter)
                    txtViewToFilter.text = "to " + maxYear
                }

                // The minimum year has no chip of its own; it is only cleared when it is "Any".
                if (minYear.equals("Any", true)){
                    minYear=""
                }
            }
        }
    }

    override fun onSearchOptionSuccess(searchOptionModel: SearchOptionModel) {
        this.searchOptionModel = searchOptionModel
        bindArrayListOfItemName()
    }

    /**
     * Rebuilds the suggestion list from every label in the response and attaches a new adapter to
     * the search box each time results arrive.
     */
    private fun bindArrayListOfItemName(){
        arrayListItemName=ArrayList()
        for (i in 0 until searchOptionModel.data!!.size){
            arrayListItemName.add(Items(searchOptionModel.data!![i].label!!))
        }
        adapterSearchList = SearchAdapter(this@FactSheetActivity, android.R.layout.simple_list_item_1,
            R.id.lbl_name, arrayListItemName)

        val edtTextSearchBar = findViewById<InstantAutoComplete>(R.id.edtTextSearchBar)
        edtTextSearchBar.setAdapter(adapterSearchList)
        // A threshold of 1 lets suggestions appear after a single typed character.
        edtTextSearchBar.setThreshold(1)
        edtTextSearchBar.onItemClickListener = onItemClickListener
    }

    override fun onSearchOptionUnSuccess(message: String) {
    }

    override fun onSearchOptionInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetrySearchOption)
    }

    private fun manageClickEvent(){
        findViewById<TextView>(R.id.txtViewBack)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }

            })
        // This image closes the screen, the same as the back text.
        findViewById<ImageView>(R.id.imgViewFilter)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }

            })

        findViewById<ImageView>(R.id.imgViewSearchBar)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Shows the search box and focuses the input; the cross button below hides the
                    // box and the keyboard again.
                    findViewById<InstantAutoComplete>(R.id.edtTextSearchBar).requestFocus()
                    val relLaySearchBox = findViewById<RelativeLayout>(R.id.relLaySearchBox)
                    relLaySearchBox.visibility = View.VISIBLE
                }

            })

        findViewById<AppCompatImageView>(R.id.imgViewCross)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    Utils.hideKeyboardIfOpen(this@FactSheetActivity)
                    val relLaySearchBox = findViewById<RelativeLayout>(R.id.relLaySearchBox)
                    relLaySearchBox.visibility = View.GONE
                }

            })

        findViewById<InstantAutoComplete>(R.id.edtTextSearchBar)
            .addTextChangedListener(object: TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // searchText is also sent with every fact sheet request, so the typed text
                    // narrows the next page loaded.
                    searchText = s.toString()
                    // Every change that leaves at least one character starts a new search request.
                    if(searchText.length >= 1){
                        callSearchOptionApi()
                    }
                    else if(searchText.length == 0){

                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
    }

    /**
     * getInstance runs first inside the try so that its NoInternetException is caught here and
     * turned into the retry dialog.
     */
    private fun callSearchOptionApi() {
        try {
            ApiAdapter.getInstance(this@FactSheetActivity)
            val dashboardViewModel: DashboardViewModel = ViewModelProviders.of(this@FactSheetActivity).get(DashboardViewModel::class.java)
            observeViewModelForSearchOption(dashboardViewModel)
        } catch (e: NoInternetException) {
            onSearchOptionInternetError()
        }

    }

    /**
     * Only a status of 1 counts as success; any other status shows the response message through
     * onSearchOptionUnSuccess.
     */
    private fun observeViewModelForSearchOption(viewModel: DashboardViewModel) {
        viewModel.getSearchOptionResponse(searchText)!!.observe(this@FactSheetActivity,
            Observer<SearchOptionModel> { response ->
                    if (response != null && response.status!! == 1) {
                        onSearchOptionSuccess(response)
                    } else if (response != null) {
                        onSearchOptionUnSuccess(response.message!!)
                    } else {
                        onSearchOptionUnSuccess(getString(R.string.server_error))
                    }
            })
    }


    /**
     * Retry action for the internet error dialog; it repeats the search with the current
     * searchText.
     */
    internal val onRetrySearchOption =
        OnClickInterface { callSearchOptionApi() }


    /**
     * A retry asks for the same page again, for example page 3 after page 3 failed; only when no
     * page has been requested yet does it move page from 0 to 1. A normal call moves to the next
     * page.
     */
    fun getPaggingData(isRetry: Boolean) {
        // Blocks the scroll listener from starting another request until onFactSheetSuccess clears
        // this flag.
        mIsLoading = true
        if (isRetry){
            if (page == 0) {
                page = 1
            }
            callFactSheetApi()
        }else{
            page++
            callFactSheetApi()
        } }

    private fun callFactSheetApi() {
        try {
            ApiAdapter.getInstance(this@FactSheetActivity)
            // The progress indicator starts only after getInstance returns without throwing, and
            // is stopped when the answer arrives.
            Progress.start(this@FactSheetActivity)
            val dashboardViewModel: DashboardViewModel = ViewModelProviders.of(this@FactSheetActivity).get(DashboardViewModel::class.java)
            observeView(dashboardViewModel)
        } catch (e: NoInternetException) {
            onFactSheetInternetError()
        }
    }

    private fun observeView(viewModel: DashboardViewModel) {

        // Sends the current page and all filter values; each call observes the LiveData returned
        // for these arguments.
        viewModel.getAllFactSheetData(page, makeName, modelName, minYear, maxYear, searchText)!!
            .observe(this@FactSheetActivity,
                Observer<FactSheetModel> { response ->
                        Progress.stop()
                        if (response != null && response.status!! == 1) {
                            onFactSheetSuccess(response)
                        } else if (response != null) {
                            onFactSheetUnSuccess(response.message!!)
                        } else {
                            Progress.stop()
                            onFactSheetUnSuccess(getString(R.string.server_error))
                        }
                }) }

    private fun setLayoutManager() {
        factSheetsAdapter = FactSheetsAdapter(this@FactSheetActivity, arrFactSheets)
        layoutManager = LinearLayoutManager(this@FactSheetActivity, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recyclerViewFactSheetList).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerViewFactSheetList).adapter = factSheetsAdapter
        findViewById<RecyclerView>(R.id.recyclerViewFactSheetList).setNestedScrollingEnabled(true)
        findViewById<RecyclerView>(R.id.recyclerViewFactSheetList).removeOnScrollListener(mRecyclerViewOnScrollListener)
        findViewById<RecyclerView>(R.id.recyclerViewFactSheetList).addOnScrollListener(mRecyclerViewOnScrollListener)
    }

    /**
     * Loads the next page once the last row is on screen.
     */
    private val mRecyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = layoutManager.getChildCount()
            val totalItemCount = layoutManager.getItemCount()
            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

            if (!mIsLoading && !isEndReached) {
                // With 10 rows loaded, the first visible at 4 and 6 on screen, 6 + 4 >= 10 starts
                // a request. The check on pastVisibleItems skips the case where no row is visible
                // and the position is -1.
                if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0) {
                    getPaggingData(false)
                }
            }
        }
    }

    /**
     * Appends the page to the complete list, updates the end flag and hands the page to the
     * adapter together with the filter change flag.
     */
    override fun onFactSheetSuccess(factSheetModel: FactSheetModel) {
        arrFactSheets = factSheetModel.data!!
        if (isFilterChanged) arrFactSheetCompleteData.clear()
        arrFactSheetCompleteData.addAll(arrFactSheets)
        if (arrFactSheets!=null) {
            // A page with fewer than 10 items is the last one
            if (arrFactSheets.size < 10) isEndReached = true
            else isEndReached = false
            factSheetsAdapter.updateData(arrFactSheets, isFilterChanged)
            isFilterChanged = false
        }
        // The flag is cleared half a second later, so scroll events fired while the new rows are
        // laid out cannot start another request.
        Handler().postDelayed({ mIsLoading = false }, 500)
    }

    /**
     * Shows the server's message; the list is left as it was, and scrolling may ask again.
     */
    override fun onFactSheetUnSuccess(message: String) {
        Toast.makeText(this@FactSheetActivity, message, Toast.LENGTH_LONG).show()
        mIsLoading = false
    }

    override fun onFactSheetInternetError() {
        AlertDialogHelper.alertInternetError(this@FactSheetActivity, onRetryFactSheet)
    }

    /**
     * Retry action for the internet error dialog on the fact sheet list; it asks for the same page
     * again via getPaggingData(true).
     */
    internal val onRetryFactSheet =
        OnClickInterface { getPaggingData(true) }

    /**
     * Must run before any of the favourites methods below, which all use viewModelData with a
     * non-null assertion; onCreate calls it.
     */
    fun setDatabase(){
        viewModelData = ViewModelProviders.of(this@FactSheetActivity).get(FavouriteModelListViewModel::class.java)
    }
    /**
     * Wraps the model id in a FavouriteListTable row and passes it to the view model to store.
     */
    fun addModelIntoDatabase(modelId: String) {
        viewModelData!!.addFavouriteModel(FavouriteListTable(modelId))
    }
    fun deleteModelIdFromDatabase(modelId: String){
        viewModelData!!.deleteFavouriteModel(modelId)
    }
    fun deleteAllDataFromDatabase(){
        viewModelData!!.deleteAllFavouriteModelList()
    }
    /**
     * Returns the view model's answer directly, so the result is available to the caller at once.
     */
    fun checkItExistInDatabase(modelId: String) : Boolean{
        return viewModelData!!.getIfListExist(modelId)
    }


}
