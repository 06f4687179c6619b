/*
 * Gson mapping of the collection detail response, where a top-level message and status wrap a Data
 * block holding the model's details, images, specifications and video entries. Each
 * @SerializedName ties a property to its JSON key, and @Expose marks it for a Gson built to handle
 * only exposed fields. Image also carries two local fields that the photo adapter uses to track
 * the tick state and the typed description for each row.
 */
package com.obvevio.mvvm.collection_detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollectionDetailModel {
    @SerializedName("data")
    @Expose
    var data: Data? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("status")
    @Expose
    var status: Int? = null

    /**
     * Data and every class nested in it are inner classes, so each instance is bound to an
     * instance of its enclosing class.
     */
    inner class Data {
        @SerializedName("next")
        @Expose
        var next: Int? = null
        /**
         * The JSON key "prev" maps to a property named previous, so the key and the Kotlin name
         * differ here.
         */
        @SerializedName("prev")
        @Expose
        var previous: Int? = null
        @SerializedName("basic_details")
        @Expose
        var basicDetails: BasicDetails? = null
        @SerializedName("images")
        @Expose
        var images: ArrayList<Image>? = null

        @SerializedName("engine")
        @Expose
        var engine: Engine? = null
        @SerializedName("performance")
        @Expose
        var performance: Performance? = null

        @SerializedName("dimensions")
        @Expose
        var dimensions: Dimensions? = null

        @SerializedName("production_data")
        @Expose
        var productionData: ProductionData? = null

        /**
         * Each element of the "youtube_videos" array becomes one YoutubeVideos entry, and the list
         * stays null when the array is absent.
         */
        @SerializedName("youtube_videos")
        @Expose
        var youtubeVideos: ArrayList<YoutubeVideos>? = null


        inner class BasicDetails {
            @SerializedName("model_id")
            @Expose
            var modelId: String? = null
            @SerializedName("title")
            @Expose
            var title: String? = null
            @SerializedName("model")
            @Expose
            var model: String? = null
            @SerializedName("brand")
            @Expose
            var brand: String? = null
            /**
             * year, like every property of BasicDetails and of the classes after Image, is typed
             * String?, so figures arrive as text and any arithmetic needs an explicit parse first.
             */
            @SerializedName("year")
            @Expose
            var year: String? = null
            @SerializedName("type")
            @Expose
            var type: String? = null

            @SerializedName("brand_logo")
            @Expose
            var brandLogo: String? = null
            @SerializedName("description")
            @Expose
            var description: String? = null

            @SerializedName("share_url")
            @Expose
            var shareUrl: String? = null
        }

        inner class Image {
            @SerializedName("image_url")
            @Expose
            var imageUrl: String? = null

            var isChecked = false
            var desc = ""
        }

        inner class Engine {
            @SerializedName("type")
            @Expose
            var type: String? = null
            @SerializedName("displacement")
            @Expose
            var displacement: String? = null
            @SerializedName("cylinders")
            @Expose
            var cylinders: String? = null
            @SerializedName("bore_stroke")
            @Expose
            var boreStroke: String? = null
        }

        inner class Dimensions {
            @SerializedName("weight")
            @Expose
            var weight: String? = null
            @SerializedName("height")
            @Expose
            var height: String? = null
            @SerializedName("length")
            @Expose
            var length: String? = null
            @SerializedName("width")
            @Expose
            var width: String? = null
            @SerializedName("wheelbase")
            @Expose
            var wheelbase: String? = null
        }

        inner class ProductionData {
            @SerializedName("produced")
            @Expose
            var produced: String? = null

            @SerializedName("units_produced")
            @Expose
            var unitsProduced: String? = null
        }

        inner class Performance {
            @SerializedName("engine_size")
            @Expose
            var engineSize: String? = null
            @SerializedName("power")
            @Expose
            var power: String? = null
            @SerializedName("acceleration")
            @Expose
            var acceleration: String? = null
            @SerializedName("top_speed")
            @Expose
            var topSpeed: String? = null
        }

        inner class YoutubeVideos {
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

}
