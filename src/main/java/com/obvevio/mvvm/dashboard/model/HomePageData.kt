/*
 * Gson target for the home page reply: status and message at the top, then data holding popular
 * videos, collections, featured models, the year range and a total. The lists and strings are
 * nullable and stay null when their keys are absent.
 */
package com.obvevio.mvvm.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomePageData {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * This is lateinit, so if the reply has no data key, reading data throws instead of giving
     * null.
     */
    @SerializedName("data")
    @Expose
    lateinit var data: Data

    inner class Data {
        @SerializedName("popular_videos")
        @Expose
        var popularVideos: ArrayList<PopularVideo>? = null

        @SerializedName("collections")
        @Expose
        var collections: ArrayList<Collection>? = null

        @SerializedName("featured_models")
        @Expose
        var featuredModels: ArrayList<FeaturedModel>? = null

        /**
         * Also lateinit, so a missing year_range makes a read of yearRange throw.
         */
        @SerializedName("year_range")
        @Expose
        lateinit var yearRange: YearRange

        @SerializedName("total")
        @Expose
        var total: Int? = null

        /**
         * Uses the same keys as PopularVideoModel.Datum, one entry per popular video.
         */
        inner class PopularVideo {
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

        /**
         * Inside Data, the bare name Collection means this class, not Kotlin's Collection
         * interface.
         */
        inner class Collection {
            @SerializedName("collection_id")
            @Expose
            var collectionId: String? = null

            @SerializedName("collection_name")
            @Expose
            var collectionName: String? = null

            @SerializedName("collection_image")
            @Expose
            var collectionImage: String? = null
        }

        inner class FeaturedModel {
            @SerializedName("model_id")
            @Expose
            var modelId: String? = null

            @SerializedName("title")
            @Expose
            var title: String? = null

            @SerializedName("image")
            @Expose
            var image: String? = null
        }

        /**
         * from and to arrive as strings, so numeric use needs parsing first, and either one may be
         * null.
         */
        inner class YearRange {
            @SerializedName("from")
            @Expose
            var from: String? = null

            @SerializedName("to")
            @Expose
            var to: String? = null
        }
    }
}
