/*
 * Adapts a Retrofit callback for FactSheetDetailModel to LiveData, writing each response body, or
 * null on failure, into the supplied MutableLiveData.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallFactSheetDetailApiClosure(private val liveData: MutableLiveData<FactSheetDetailModel>): Callback<FactSheetDetailModel> {
    override fun onFailure(call: Call<FactSheetDetailModel>, t: Throwable) {
        liveData.value = null
    }

    /**
     * Null here means either a transport failure or a response with no body, such as a non-2xx
     * status, and observers cannot tell which.
     */
    override fun onResponse(
        call: Call<FactSheetDetailModel>,
        response: Response<FactSheetDetailModel>
    ) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }
}
