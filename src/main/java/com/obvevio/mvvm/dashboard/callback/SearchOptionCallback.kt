/*
 * Receives the search options result: the parsed model, a message, or no connection.
 */
package com.obvevio.mvvm.dashboard.callback

import com.obvevio.mvvm.dashboard.model.SearchOptionModel

interface SearchOptionCallback {
    fun onSearchOptionSuccess(searchOptionModel: SearchOptionModel)

    fun onSearchOptionUnSuccess(message: String)

    fun onSearchOptionInternetError()
}
