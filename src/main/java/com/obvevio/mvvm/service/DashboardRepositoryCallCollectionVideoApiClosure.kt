/*
 * Turns a Retrofit Callback for CollectionVideoModel into LiveData updates, so observers of the
 * wrapped MutableLiveData receive each request's outcome.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.CollectionVideoModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallCollectionVideoApiClosure(private val liveData: MutableLiveData<CollectionVideoModel>): Callback<CollectionVideoModel> {
    override fun onFailure(call: Call<CollectionVideoModel>, t: Throwable) {
        liveData.value = null
    }

    /**
     * Publishes the parsed body; an unsuccessful HTTP status leaves body() null, so observers get
     * null exactly as after onFailure.
     */
    override fun onResponse(
        call: Call<CollectionVideoModel>,
        response: Response<CollectionVideoModel>
    ) {
        try {
            liveData.value = response.body()
        }catch (ex:NullPointerException){
            liveData.value = null
        }
    }
}
