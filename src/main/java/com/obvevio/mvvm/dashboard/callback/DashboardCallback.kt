/*
 * Receives the outcomes of two requests, the home page data and the model count. Each has its own
 * success, message and no-connection method, so one screen can handle both.
 */
package com.obvevio.mvvm.dashboard.callback

import com.obvevio.mvvm.dashboard.model.HomePageData
import com.obvevio.mvvm.dashboard.model.GetModelCountModel

interface DashboardCallback {
    fun onDashboardSuccess(homePageData: HomePageData)

    fun onDashboardUnSuccess(message: String)

    fun onDashboardInternetError()

    fun onModelCountSuccess(getModelCountModel: GetModelCountModel)

    fun onModelCountUnSuccess(message: String)

    fun onModelCountInternetError()
}
