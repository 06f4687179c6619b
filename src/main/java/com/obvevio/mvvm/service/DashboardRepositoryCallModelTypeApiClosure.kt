/*
 * Bridges a ModelTypeModel Retrofit callback to LiveData, emitting the body on response and null
 * on failure.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.dashboard.model.ModelTypeModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallModelTypeApiClosure(private val liveData: MutableLiveData<ModelTypeModel>): Callback<ModelTypeModel> {
    override fun onFailure(call: Call<ModelTypeModel>, t: Throwable) {
        // The failure cause is printed to standard error before observers are given null.
        t.printStackTrace()
        liveData.value = null
    }

    override fun onResponse(call: Call<ModelTypeModel>, response: Response<ModelTypeModel>) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }

    }

}
