/*
 * Result handler for the model list: the model, a message, or no connection.
 */
package com.obvevio.mvvm.dashboard.callback

import com.obvevio.mvvm.dashboard.model.ModelTypeModel

interface ModelCallback {
    fun onModelTypeSuccess(modelTypeModel: ModelTypeModel)

    fun onModelTypeUnSuccess(message: String)

    fun onModelTypeInternetError()
}
