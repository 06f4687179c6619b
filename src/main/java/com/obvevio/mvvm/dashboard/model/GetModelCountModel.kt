/*
 * Gson target for the model count reply. The number sits at data.total, and data or total is null
 * when the reply leaves it out, so readers need a default.
 */
package com.obvevio.mvvm.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetModelCountModel {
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
        @SerializedName("total")
        @Expose
        var total: Int? = null
    }
}
