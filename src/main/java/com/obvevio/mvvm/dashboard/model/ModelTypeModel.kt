/*
 * Gson target for the model list reply. Unlike the make list, its entries sit under data.models,
 * so readers must go through data, which may be null, first.
 */
package com.obvevio.mvvm.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModelTypeModel {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class Data {
        @SerializedName("models")
        @Expose
        var models: ArrayList<Model>? = null

        inner class Model {
            @SerializedName("label")
            @Expose
            var label: String? = null

            @SerializedName("value")
            @Expose
            var value: String? = null

            var isSelected = false
        }
    }
}
