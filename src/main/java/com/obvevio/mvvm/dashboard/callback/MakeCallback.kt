/*
 * Result handler for the make list: the model, a message, or no connection.
 */
package com.obvevio.mvvm.dashboard.callback

import com.obvevio.mvvm.dashboard.model.MakeTypeModel

interface MakeCallback {
    fun onMakeTypeSuccess(makeTypeModel: MakeTypeModel)

    fun onMakeTypeUnSuccess(message: String)

    fun onMakeTypeInternetError()
}
