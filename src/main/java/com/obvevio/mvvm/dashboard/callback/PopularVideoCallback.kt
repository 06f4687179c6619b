/*
 * Receives the popular videos result: the parsed model, a message, or no connection.
 */
package com.obvevio.mvvm.dashboard.callback

import com.obvevio.mvvm.dashboard.model.PopularVideoModel

interface PopularVideoCallback {
    fun onPopularVideoSuccess(popularVideoModel: PopularVideoModel)

    fun onPopularVideoUnSuccess(message: String)

    fun onPopularVideoInternetError()
}
