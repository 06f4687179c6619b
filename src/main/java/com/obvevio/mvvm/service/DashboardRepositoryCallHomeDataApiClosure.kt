/*
 * Hands the HomePageData returned by a Retrofit call to observers of the wrapped MutableLiveData,
 * or null when the call fails.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.HomePageData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallHomeDataApiClosure(private val liveData: MutableLiveData<HomePageData>): Callback<HomePageData> {
    override fun onFailure(call: Call<HomePageData>, t: Throwable) {
        liveData.value = null
    }

    /**
     * body() is null for unsuccessful responses, so an error status also reaches observers as
     * null.
     */
    override fun onResponse(call: Call<HomePageData>, response: Response<HomePageData>) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }
}
