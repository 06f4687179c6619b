/*
 * Receives the result of the collections request: the parsed model, a message, or a no-connection
 * signal.
 */
package com.obvevio.mvvm.dashboard.callback

import com.obvevio.mvvm.dashboard.model.CollectionVideoModel

interface CollectionVideoCallback {
    fun onCollectionVideoSuccess(collectionVideoModel: CollectionVideoModel)

    fun onCollectionVideoUnSuccess(message: String)

    fun onCollectionVideoInternetError()
}
