/*
 * Gson target for the popular videos reply: a status, a message and a list of entries, each naming
 * a model and a video by its id and thumbnail. Every field is nullable and stays null when its key
 * is absent.
 */
package com.obvevio.mvvm.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PopularVideoModel {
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
        @SerializedName("model_id")
        @Expose
        var modelId: String? = null

        @SerializedName("model_name")
        @Expose
        var modelName: String? = null

        @SerializedName("youtube_id")
        @Expose
        var youtubeId: String? = null

        @SerializedName("youtube_thumbnail")
        @Expose
        var youtubeThumbnail: String? = null
    }
}
