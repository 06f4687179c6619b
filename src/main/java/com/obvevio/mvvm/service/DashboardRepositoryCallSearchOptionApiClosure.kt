/*
 * Routes the SearchOptionModel outcome of a Retrofit request into a MutableLiveData that observers
 * watch, setting null on failure.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.SearchOptionModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallSearchOptionApiClosure(private val liveData: MutableLiveData<SearchOptionModel>): Callback<SearchOptionModel> {
    override fun onFailure(call: Call<SearchOptionModel>, t: Throwable) {
        liveData.value = null
    }

    /**
     * Every completed response overwrites the LiveData, so observers see the body, or null when
     * the server returned an error status.
     */
    override fun onResponse(
        call: Call<SearchOptionModel>,
        response: Response<SearchOptionModel>
    ) {
        try{
            liveData.value = response.body()
        }catch (exception: NullPointerException){
            liveData.value = null
        }
    }

}
