/*
 * Gives out one Retrofit service shared across the app, built on the first call, but checks the
 * active network on every call first. With no connected network it throws NoInternetException, so
 * callers must catch it.
 */
package com.obvevio.common.requestresponse

import android.content.Context
import android.net.ConnectivityManager

import com.obvevio.R

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiAdapter {

    companion object {

        var apiService: ApiService? = null

        /**
         * Checks the connection first; the service is built once, against the base_url setting.
         */
        fun getInstance(context: Context): ApiService {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // A network that exists but is not yet connected counts as none.
            if (networkInfo == null || !networkInfo.isConnected) {
                throw NoInternetException()
            }
            if (apiService == null) {
                // base_url is read only here, so a later change to it has no effect while
                // apiService stays set.
                apiService = Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
            }
            return apiService!!
        }

        class NoInternetException : Exception("No internet connection")
    }
}
