/*
 * Gson target for the search options reply: a list that pairs each suggestion's label with the id
 * of its model; any field may be null.
 */
package com.obvevio.mvvm.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchOptionModel {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<Datum>? = null

    inner class Datum {
        @SerializedName("label")
        @Expose
        var label: String? = null

        @SerializedName("model_id")
        @Expose
        var modelId: String? = null
    }
}
