/*
 * Connects a GetModelCountModel request to LiveData, and whichever callback Retrofit invokes
 * overwrites the wrapped MutableLiveData's value.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.GetModelCountModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallModelCountApiClosure(private val liveData: MutableLiveData<GetModelCountModel>): Callback<GetModelCountModel> {
    override fun onFailure(call: Call<GetModelCountModel>, t: Throwable) {
        liveData.value = null
    }

    /**
     * Error statuses arrive here rather than in onFailure, with body() null, so observers receive
     * null for them as well.
     */
    override fun onResponse(
        call: Call<GetModelCountModel>,
        response: Response<GetModelCountModel>
    ) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }

}
