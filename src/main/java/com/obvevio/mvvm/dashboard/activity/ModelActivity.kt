/*
 * Shows the models for a make chosen earlier, lets the user filter them by typed text, and returns
 * the picked model to the calling screen. onCreate builds the adapter over an empty list and then
 * reads the incoming extras. If the name extra is present, it asks DashboardViewModel for the
 * make's models. The observer fills the list and marks the previously chosen model. Tapping a row
 * writes the name and position into the result and closes the screen.
 */
package com.obvevio.mvvm.dashboard.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.dashboard.callback.ModelCallback
import com.obvevio.mvvm.dashboard.model.ModelTypeModel
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress
import com.dratenex.mvvm.ui.add_grocery.adapter.ModelListAdapter

import kotlinx.android.synthetic.main.activity_model.*

import java.util.ArrayList

class ModelActivity : AppCompatActivity(), ModelCallback {
    lateinit var adapter: ModelListAdapter
    lateinit var arrModelTypeData: ArrayList<ModelTypeModel.Data.Model>

    var itemClickPosition = -1
    var modelSelectedItemName = ""
    var makeSelectedItemName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_model)

        // This must be assigned before setLayoutManager, which hands this list to the adapter;
        // reading a lateinit property before assignment throws.
        arrModelTypeData = ArrayList<ModelTypeModel.Data.Model>();
        // Order matters: the adapter must exist before getIntentData starts the request, because
        // the response callback calls adapter.updateData.
        setLayoutManager()
        getIntentData()
        manageOnClickEvent()
    }

    override fun onResume() {
        super.onResume()

        // The listener is reattached on every resume, replacing the previous one. Only
        // KEY_ITEM_CHECK actions end the screen; any other action is ignored.
        adapter.setOnItemClickListener(object : ModelListAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int, modelName: String) {
                if (action == Const.KEY_ITEM_CHECK) {
                    modelSelectedItemName = modelName
                    itemClickPosition = position

                    performItemClickWork()
                }
            }
        })
    }

    private fun performItemClickWork() {
        // The activity's own launch intent is reused as the result, so extras it arrived with,
        // such as make_item_name, go back too, and the name extra is overwritten.
        intent.putExtra("model_return_item_name", modelSelectedItemName)
        intent.putExtra("model_return_item_position", itemClickPosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun setLayoutManager() {
        adapter = ModelListAdapter(this, arrModelTypeData)
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewModelList.layoutManager = mLayoutManager
        val dividerItemDecoration = DividerItemDecoration(recyclerViewModelList.getContext(), mLayoutManager.orientation)
        recyclerViewModelList.addItemDecoration(dividerItemDecoration)
        recyclerViewModelList.adapter = adapter
    }

    private fun manageOnClickEvent() {
        txtViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        edtTextSearchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val searchText = s.toString()
                // Clearing the search box restores the full list instead of filtering on an empty
                // string.
                if (searchText.length > 0) {
                    filterData(searchText)
                } else {
                    adapter.updateData(arrModelTypeData)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun filterData(searchText: String) {
        val arrFilteredData = ArrayList<ModelTypeModel.Data.Model>()
        for (currentModel in arrModelTypeData) {
            val modelName = currentModel.value
            if (!Utils.isEmptyOrNull(modelName!!)) {
                // Matching is a case-insensitive substring test, so the search text "STANG" keeps
                // a model whose value is "Mustang".
                if (modelName.toLowerCase().contains(searchText.toLowerCase())) {
                    arrFilteredData.add(currentModel)
                }
            }
        }
        adapter.updateData(arrFilteredData)
    }

    private fun getIntentData() {
        // The request runs only when the caller passed the name extra; without it the list stays
        // empty.
        if (intent != null && intent.hasExtra("model_return_item_name")) {
            modelSelectedItemName = intent.getStringExtra("model_return_item_name")
            makeSelectedItemName = intent.getStringExtra("make_item_name")

            callModelTypeApi()
        }
    }

    private fun callModelTypeApi() {
        try {
            // A NoInternetException raised anywhere in this block skips the remaining steps and
            // goes to the retry dialog.
            ApiAdapter.getInstance(this)
            Progress.start(this)
            val dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModel(dashboardViewModel)
        } catch (eNoInternet: ApiAdapter.Companion.NoInternetException) {
            onModelTypeInternetError()
        }
    }

    private fun observeViewModel(viewModel: DashboardViewModel) {
        // The activity is passed as the lifecycle owner, so updates arrive only while it is
        // active.
        viewModel.getModelTypeResponse(makeSelectedItemName)!!.observe(this@ModelActivity,
                object : Observer<ModelTypeModel> {
                    override fun onChanged(modelTypeModel: ModelTypeModel?) {

                        Progress.stop()
                        if (modelTypeModel != null) {
                            // Only status 1 counts as success; any other status shows the server
                            // message as a toast and closes the screen.
                            if (modelTypeModel.status!! == 1) {
                                onModelTypeSuccess(modelTypeModel)
                            } else {
                                onModelTypeUnSuccess(modelTypeModel.message!!)
                            }
                        } else {
                            Progress.stop()
                            onModelTypeUnSuccess(getString(R.string.server_error))
                        }
                    }
                })
    }

    override fun onModelTypeSuccess(modelTypeModel: ModelTypeModel) {
        // This replaces the list reference the adapter started with, so later searches and a
        // cleared search box use the fetched models.
        arrModelTypeData = modelTypeModel.data!!.models!!

        if (!Utils.isEmptyOrNull(modelSelectedItemName)) {
            for (currentModelTypeModel in arrModelTypeData) {
                // The comparison ignores case, so "mustang" marks "Mustang". Every model with that
                // value is marked, not just the first.
                if (modelSelectedItemName.equals(currentModelTypeModel.value, true)) {
                    currentModelTypeModel.isSelected = true
                }
            }
        }

        adapter.updateData(arrModelTypeData)
    }

    override fun onModelTypeUnSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onModelTypeInternetError() {
        // Choosing retry in the dialog calls callModelTypeApi again, which restarts the progress
        // indicator and the request.
        AlertDialogHelper.alertInternetError(this, onRetryModelType)
    }

    /**
     * This is created when the activity is constructed, so it is ready before any internet error
     * can occur.
     */
    internal val onRetryModelType: OnClickInterface = object : OnClickInterface {
        override fun onClick() {
            callModelTypeApi()
        }
    }
}
