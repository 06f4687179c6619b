/*
 * Republishes the PopularVideoModel result of a Retrofit call through the wrapped MutableLiveData,
 * with null standing for failure.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.PopularVideoModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallPopularVideoApiClosure(private val liveData: MutableLiveData<PopularVideoModel>): Callback<PopularVideoModel> {
    override fun onFailure(call: Call<PopularVideoModel>, t: Throwable) {
        liveData.value = null
    }

    /**
     * A completed call with an error status still lands here, and body() then returns the null
     * that observers receive.
     */
    override fun onResponse(
        call: Call<PopularVideoModel>,
        response: Response<PopularVideoModel>
    ) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }
}
