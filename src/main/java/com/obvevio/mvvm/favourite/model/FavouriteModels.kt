/*
 * Gson mapping for the favourites response: a status, a message and a list of Datum entries. Each
 * entry holds an image, a model id, a full name and a year. Every field is nullable, so a key
 * missing from the JSON stays null.
 */
package com.obvevio.mvvm.favourite.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavouriteModels {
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

        @SerializedName("image")
        @Expose
        var image: String? = null

        @SerializedName("model_id")
        @Expose
        var modelId: String? = null

        @SerializedName("Full_name")
        @Expose
        var fullName: String? = null

        @SerializedName("year")
        @Expose
        var year: String? = null

    }
}
