/*
 * Declares the server endpoints for Retrofit. Each one POSTs to a path under ApiAdapter's base URL
 * and returns an unsent Call that the caller must enqueue or execute, and Gson decodes the reply
 * into the named model. All but sendAttachment take Content-Type and Cache-Control values plus a
 * prebuilt RequestBody, so the caller picks the body encoding.
 */
package com.obvevio.common.requestresponse

import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.obvevio.mvvm.dashboard.model.CollectionVideoModel
import com.obvevio.mvvm.dashboard.model.GetModelCountModel
import com.obvevio.mvvm.dashboard.model.HomePageData
import com.obvevio.mvvm.dashboard.model.MakeTypeModel
import com.obvevio.mvvm.dashboard.model.ModelTypeModel
import com.obvevio.mvvm.dashboard.model.PopularVideoModel
import com.obvevio.mvvm.dashboard.model.SearchOptionModel
import com.obvevio.mvvm.fact_sheet.model.FactSheetModel
import com.obvevio.mvvm.fact_sheet_deatil.model.AttachmentModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetReportInfoModel
import com.obvevio.mvvm.favourite.model.FavouriteModels

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Paths have no leading slash, so each resolves under the base URL's own path; Retrofit rejects a
 * base URL whose path does not end in '/'.
 */
interface ApiService {

    /**
     * Retrofit uses this Content-Type header in place of the body's own media type, and a value
     * that is not a valid media type makes the request fail to build.
     */
    @POST("make_list")
    fun callMakeApi(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<MakeTypeModel>

    /**
     * The reply's list of models sits under data.models, one level below data.
     */
    @POST("model_list")
    fun callModelApi(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<ModelTypeModel>

    @POST("popular_videos")
    fun getAllPopularVideoApi(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<PopularVideoModel>

    @POST("collections")
    fun getAllCollectionVideoApi(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<CollectionVideoModel>

    /**
     * HomePageData.data is lateinit, so if a reply has no data key, reading it throws.
     */
    @POST("home_page")
    fun getAllHomePageData(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<HomePageData>

    @POST("fact_sheets")
    fun getAllFactSheet(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<FactSheetModel>

    /**
     * The count comes back at data.total.
     */
    @POST("model_count")
    fun modelCount(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<GetModelCountModel>

    /**
     * Each suggestion pairs a label with a model_id.
     */
    @POST("search_option")
    fun searchOption(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<SearchOptionModel>

    @POST("fact_sheet_detail")
    fun factSheetDetailApi(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<FactSheetDetailModel>

    @POST("collection_detail")
    fun collectionDetail(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<CollectionDetailModel>

    @POST("report")
    fun factSheetReport(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<FactSheetReportInfoModel>

    @Multipart
    @POST("report_attachment")
    fun sendAttachment(@Part attachment: MultipartBody.Part, @Part("report_id") reportId: RequestBody): Call<AttachmentModel>

    @POST("favourite_models")
    fun favouriteModelIdApi(@Header("Content-Type") contentType: String, @Header("Cache-Control") cacheControl: String, @Body body: RequestBody): Call<FavouriteModels>
}
