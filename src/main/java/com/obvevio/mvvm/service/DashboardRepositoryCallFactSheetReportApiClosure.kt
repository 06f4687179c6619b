/*
 * Delivers FactSheetReportInfoModel request results to observers by assigning them to the wrapped
 * MutableLiveData, and holds no other state.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetReportInfoModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance writes to one LiveData, so each callback it handles replaces whatever report was
 * published before.
 */
class DashboardRepositoryCallFactSheetReportApiClosure(private val liveData: MutableLiveData<FactSheetReportInfoModel>): Callback<FactSheetReportInfoModel> {
    override fun onFailure(call: Call<FactSheetReportInfoModel>, t: Throwable) {
        liveData.value = null
    }

    override fun onResponse(
        call: Call<FactSheetReportInfoModel>,
        response: Response<FactSheetReportInfoModel>
    ) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }
}
