/*
 * Shows the user's favourite models. Stored favourite ids are read from a local table through
 * FavouriteModelListViewModel and packed into a JSONArray. That array is sent through
 * DashboardViewModel, and the returned rows are handed to the RecyclerView adapter. Every change
 * to the table runs this chain again, from the local id list to the id array to the request to the
 * adapter list. Tapping a row opens FactSheetDetailActivity with that row's model id.
 */
package com.obvevio.mvvm.favourite

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.database.FavouriteListTable
import com.obvevio.common.database.FavouriteModelListViewModel
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.fact_sheet_deatil.FactSheetDetailActivity
import com.obvevio.mvvm.favourite.adapter.MyFavouirteListAdapter
import com.obvevio.mvvm.favourite.callback.FavouriteCallback
import com.obvevio.mvvm.favourite.model.FavouriteModels
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress
import org.json.JSONArray

 class FavouriteFragment : Fragment(), FavouriteCallback {
    // region Variable
    lateinit var arrFavouriteDataFromApi: ArrayList<FavouriteModels.Datum>
    lateinit var favouriteModels: FavouriteModels
    lateinit var adapter: MyFavouirteListAdapter
    private var viewModelData: FavouriteModelListViewModel? = null
    /**
     * Holds a copy of the local table's rows and is refilled on each emission from the table.
     */
    lateinit var arrFvrtModelIdList: ArrayList<FavouriteListTable>
    /**
     * Holds the ids sent in the request and is rebuilt on each table emission. It must be set
     * before callFavouriteListApi runs, and that includes a retry.
     */
    lateinit var arrOfAllModelIds: JSONArray

    /**
     * Given to the internet-error dialog, so a retry repeats the request with the current
     * arrOfAllModelIds.
     */
    internal val onRetryGettingFavouriteList =
        object : OnClickInterface {
            override fun onClick() {
                callFavouriteListApi()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favourite, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lists are created first because setLayoutManager hands arrFavouriteDataFromApi to
        // the adapter. setDatabase must run before getAllData, which dereferences viewModelData.
        arrFvrtModelIdList = ArrayList()
        arrFavouriteDataFromApi = ArrayList()
        setLayoutManager()
        setDatabase()
        getAllData()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on each resume. The position indexes arrFavouriteDataFromApi,
        // which stays in step with the adapter through onFavouriteSuccess and setModelIdArrList.
        adapter!!.setOnItemClickListener(object : MyFavouirteListAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_MY_FAVOURITE_ITEM_CLICK) {
                    val modelId = arrFavouriteDataFromApi[position].modelId!!
                    val factSheetDetailAct = Intent(activity!!, FactSheetDetailActivity::class.java)
                    factSheetDetailAct.putExtra("model_id", modelId)
                    startActivity(factSheetDetailAct);
                }
            }
        })
    }

    private fun setLayoutManager() {
        adapter = MyFavouirteListAdapter(activity!!, arrFavouriteDataFromApi, this)
        val linearLayoutManager: LinearLayoutManager? = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        // view is non-null here because onActivityCreated runs after onCreateView has returned the
        // inflated layout.
        view!!.findViewById<RecyclerView>(R.id.recyclerViewMyFvrtList).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerViewMyFvrtList).adapter = adapter
    }

    private fun callFavouriteListApi() {
        Utils.hideKeyboardIfOpen(activity!!)
        try {
            // This call sits inside the try so that a NoInternetException from this block skips
            // the progress and the request and shows the retry dialog instead.
            ApiAdapter.getInstance(activity!!)
            Progress.start(activity!!)
            // ViewModelProviders returns the same DashboardViewModel instance for as long as this
            // fragment lives.
            val viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModel(viewModel)
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onFavouriteInternetError()
        }
    }

    /**
     * API:
     * OBSERVE DATA FOR FAV LIST
     *
     * @param viewModel
     */
    private fun observeViewModel(viewModel: DashboardViewModel) {
        // The observer is tied to the fragment's lifecycle. A status of 1 shows the data, any
        // other status shows the server's message, and a null result shows the generic server
        // error.
        viewModel.getAllFavouriteModelIdResponse(arrOfAllModelIds)!!.observe(this, object : Observer<FavouriteModels> {
            override fun onChanged(results: FavouriteModels?) {
                    Progress.stop()
                    if (results != null) {
                        if (results.status!! == 1)
                            onFavouriteSuccess(results)
                        else
                            onFavouriteUnSuccess(results.message!!)
                    } else {
                        Progress.stop()
                        onFavouriteUnSuccess(getString(R.string.server_error))
                    }
            }
        })
    }

    fun setDatabase() {
        viewModelData = ViewModelProviders.of(this).get(FavouriteModelListViewModel::class.java)
    }

    fun getAllData() {
        arrFvrtModelIdList = ArrayList()
        // Every emission replaces the id list and calls setModelIdArrList, so each insert or
        // delete made through the table leads to a fresh request.
        viewModelData!!.getFavouriteModelList().observe(this, object : Observer<List<FavouriteListTable>> {
            override fun onChanged(favouriteModelList: List<FavouriteListTable>?) {
                if (favouriteModelList != null) {
                    arrFvrtModelIdList.clear()
                    arrFvrtModelIdList.addAll(favouriteModelList)
                }
                setModelIdArrList()
            }
        })
    }

    fun setModelIdArrList() {
        // For example, rows with ids "a" and "b" give ["a","b"] and a request. An empty table
        // clears the adapter, shows "No Record Found" and sends no request.
        arrOfAllModelIds = JSONArray()
        if (arrFvrtModelIdList != null && arrFvrtModelIdList.size > 0) {
            for (i in 0 until arrFvrtModelIdList.size) {
                arrOfAllModelIds.put(arrFvrtModelIdList[i].modelId)
            }
            if (arrOfAllModelIds != null) {
                callFavouriteListApi()
            } else {
                arrFavouriteDataFromApi = ArrayList()
                adapter!!.updateData(arrFavouriteDataFromApi)
                Toast.makeText(activity!!, "No Record Found", Toast.LENGTH_LONG).show()
            }
        } else {
            arrFavouriteDataFromApi = ArrayList()
            adapter!!.updateData(arrFavouriteDataFromApi)
            Toast.makeText(activity!!, "No Record Found", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The list reference is replaced rather than mutated, and the new list is pushed to the
     * adapter so that click positions match the displayed rows.
     */
    override fun onFavouriteSuccess(favouriteModels: FavouriteModels) {
        this.favouriteModels = favouriteModels
        arrFavouriteDataFromApi = favouriteModels.data!!
        adapter!!.updateData(arrFavouriteDataFromApi)
    }

    override fun onFavouriteUnSuccess(message: String) {
        Toast.makeText(activity!!, message, Toast.LENGTH_LONG).show()
    }

    override fun onFavouriteInternetError() {
        AlertDialogHelper.alertInternetError(activity!!, onRetryGettingFavouriteList)
    }

    fun addModelIntoDatabase(modelId: String) {
        val favouriteListTable = FavouriteListTable(modelId)
        viewModelData!!.addFavouriteModel(favouriteListTable)
        // Calls getAllData again after the insert so the list reloads.
        getAllData()
    }

    fun deleteModelIdFromDatabase(modelId: String) {
        viewModelData!!.deleteFavouriteModel(modelId)
        getAllData()
    }

    fun deleteAllDataFromDatabase() {
        // Unlike the single-id delete, this does not call getAllData afterwards.
        viewModelData!!.deleteAllFavouriteModelList()
    }

    fun checkItExistInDatabase(modelId: String): Boolean {
        // Returns the view model's answer directly, with no local caching.
        return viewModelData!!.getIfListExist(modelId)
    }

    fun removeDataFromArrListAndDatabase(modelId: String, position: Int) {
        // Deletes by id only and does not call getAllData afterwards.
        viewModelData!!.deleteFavouriteModel(modelId)
    }
}
