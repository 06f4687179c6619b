/*
 * Shows a searchable list of makes loaded through DashboardViewModel and returns the user's pick
 * to the launching screen. onCreate builds the adapter over an empty list, reads any preselected
 * name from the intent, and then starts loading. On a successful response, the list is replaced
 * and any entries matching the preselected name are marked. Typing filters that list by
 * case-insensitive substring. A check action on a row writes the name and position into the intent
 * and finishes with RESULT_OK.
 */
package com.obvevio.mvvm.dashboard.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.dashboard.callback.MakeCallback
import com.obvevio.mvvm.dashboard.model.MakeTypeModel
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress
import com.dratenex.mvvm.ui.add_grocery.adapter.MakeListAdapter
import kotlinx.android.synthetic.main.activity_make.*

class MakeActivity : AppCompatActivity(), MakeCallback {

    lateinit var adapter: MakeListAdapter
    lateinit var arrMakeTypeData: ArrayList<MakeTypeModel.Datum>

    var selectedMakeName = ""
    var itemClickPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make)

        // The list must exist before setLayoutManager, because the adapter is built over it and a
        // lateinit read would throw.
        arrMakeTypeData = arrayListOf()

        // Runs before getIntentData so that adapter is initialised before any response callback or
        // onResume uses it.
        setLayoutManager()
        getIntentData()
        manageOnClickEvent()
    }

    private fun manageOnClickEvent() {
        txtViewBack.setOnClickListener {
            finish()
        }

        edtTextSearchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                val searchText = s.toString()
                when {
                    searchText.isNotEmpty() -> {
                        filterData(searchText)
                    }
                    else -> adapter.updateData(arrMakeTypeData)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    // Builds a new list and leaves arrMakeTypeData unchanged. For example, "for" matches the value
    // "Ford" because both sides are lowercased before the contains check.
    private fun filterData(searchText: String) {
        val arr = arrayListOf<MakeTypeModel.Datum>()
        for (item in arrMakeTypeData) {

            when {
                !Utils.isEmptyOrNull(item.value!!) && item.value!!.toLowerCase().contains(
                    searchText.toLowerCase()
                ) -> arr.add(item)
                else -> {
                }
            }
        }

        adapter.updateData(arr)
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered again on every resume. Only the KEY_ITEM_CHECK action is
        // handled; other actions are ignored.
        adapter.setOnItemClickListener(object : MakeListAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int, makeName: String) {
                when (action) {
                    Const.KEY_ITEM_CHECK -> {
                        selectedMakeName = makeName
                        itemClickPosition = position
                        performItemClickWork()
                    }

                }

            }


        })
    }

    private fun performItemClickWork() {

        // The launching intent is reused as the result, so every extra it arrived with, including
        // make_item_name, goes back to the caller as well.
        intent.putExtra("make_return_item_name", selectedMakeName)
        intent.putExtra("make_return_item_position", itemClickPosition)

        setResult(RESULT_OK, intent)
        finish()
    }

    private fun getIntentData() {

        // If the extra is absent, selectedMakeName stays empty and nothing is preselected.
        if (intent != null && intent.hasExtra("make_item_name")) {
            selectedMakeName = intent.getStringExtra("make_item_name")
        }

        callMakeTypeApi()

    }

    private fun setLayoutManager() {
        adapter = MakeListAdapter(this, arrMakeTypeData)

        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewMakeList.layoutManager = mLayoutManager
        recyclerViewMakeList.addItemDecoration(
            DividerItemDecoration(
                recyclerViewMakeList.context,
                mLayoutManager.orientation
            )
        )
        recyclerViewMakeList.adapter = adapter
    }

    private fun callMakeTypeApi() {
        try {
            // Throws NoInternetException before Progress.start, so the retry dialog is shown
            // without a progress indicator running.
            ApiAdapter.getInstance(this)

            Progress.start(this)

            // The activity only observes makeTypeResponse here and makes no request call of its
            // own.
            val apiViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModel(apiViewModel)

        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onMakeTypeInternetError()
        }
    }

    private fun observeViewModel(viewModel: DashboardViewModel) {

        viewModel.getMakeTypeResponse()!!.observe(this, Observer<MakeTypeModel> { response ->

            when (response) {

                null -> {
                    Progress.stop()
                    onMakeTypeUnSuccess(getString(R.string.server_error))
                }

                else -> {
                    Progress.stop()

                    // A status of 1 counts as success. Any other status shows the response message
                    // and closes the screen.
                    when (response.status!!) {

                        1 -> onMakeTypeSuccess(response)

                        else -> onMakeTypeUnSuccess(response.message!!)
                    }
                }
            }
        })
    }

    override fun onMakeTypeSuccess(makeTypeModel: MakeTypeModel) {

        // Replaces the list reference, so later filtering and search resets work on the loaded
        // data.
        arrMakeTypeData = makeTypeModel.data!!

        when {
            !Utils.isEmptyOrNull(selectedMakeName) -> {
                for (item in arrMakeTypeData) {
                    // The match ignores case, so "ford" marks "Ford". Every matching entry is
                    // marked, not just the first.
                    if (selectedMakeName.equals(item.value, true)) {
                        item.isSelected = true
                    }
                }

            }
        }

        adapter.updateData(arrMakeTypeData)
    }

    override fun onMakeTypeUnSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        finish()
    }

    override fun onMakeTypeInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryMakeType)
    }

    // Retrying repeats the whole load, including the connectivity check and Progress.start.
    internal val onRetryMakeType = object : OnClickInterface {

        override fun onClick() {

            callMakeTypeApi()
        }

    }

}
