/*
 * Gson target for the collections reply: a status, a message and a list of collections.
 * ApiAdapter's converter uses a default Gson, which ignores @Expose, so fields map by
 * @SerializedName alone.
 */
package com.obvevio.mvvm.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollectionVideoModel {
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
        @SerializedName("collection_id")
        @Expose
        var collectionId: String = ""

        @SerializedName("collection_name")
        @Expose
        var collectionName: String = ""

        @SerializedName("collection_image")
        @Expose
        var collectionImage: String? = null
    }
}
