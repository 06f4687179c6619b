/*
 * Feeds the result of a FactSheetModel request into the MutableLiveData given at construction;
 * success publishes the body and failure publishes null.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.fact_sheet.model.FactSheetModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallFactSheetApiClosure(private val liveData: MutableLiveData<FactSheetModel>): Callback<FactSheetModel> {
    /**
     * The Throwable is not passed on; null is all that observers see for a network or parsing
     * failure.
     */
    override fun onFailure(call: Call<FactSheetModel>, t: Throwable) {
        liveData.value = null
    }

    override fun onResponse(call: Call<FactSheetModel>, response: Response<FactSheetModel>) {
        try {
            liveData.value = response.body()
        }catch (ex:NullPointerException){
            liveData.value = null
        }
    }
}
