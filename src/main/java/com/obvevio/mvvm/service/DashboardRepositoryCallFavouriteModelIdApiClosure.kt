/*
 * Receives FavouriteModels responses from Retrofit and republishes them through a MutableLiveData,
 * using null as the signal for a failed or bodiless call.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.MutableLiveData

import com.obvevio.mvvm.favourite.model.FavouriteModels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepositoryCallFavouriteModelIdApiClosure(private val liveData: MutableLiveData<FavouriteModels>): Callback<FavouriteModels> {
    /**
     * The Throwable is ignored, so the reason for the failure is lost here.
     */
    override fun onFailure(call: Call<FavouriteModels>, t: Throwable) {
        liveData.value = null
    }

    override fun onResponse(
        call: Call<FavouriteModels>,
        response: Response<FavouriteModels>
    ) {
        try {
            liveData.value = response.body()
        }catch (ex: NullPointerException){
            liveData.value = null
        }
    }

}
