/*
 * Publishes MakeTypeModel call results into a MutableLiveData: the response body when the call
 * completes and null on failure.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.MakeTypeModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both callbacks assign value rather than calling postValue, which requires them to run on the
 * main thread.
 */
class DashboardRepositoryCallMakeTypeApiClosure(private val liveData: MutableLiveData<MakeTypeModel>): Callback<MakeTypeModel> {
    override fun onFailure(call: Call<MakeTypeModel>, t: Throwable) {
        liveData.value = null
    }

    override fun onResponse(call: Call<MakeTypeModel>, response: Response<MakeTypeModel>) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }
}
