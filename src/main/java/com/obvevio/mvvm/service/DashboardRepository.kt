/*
 * Sends dashboard, search, fact-sheet, collection, report and favourite requests to the backend
 * and hands each result back as LiveData. Every method creates a MutableLiveData, builds the
 * request body (a JSON object, or multipart parts for the attachment upload), creates the call on
 * ApiAdapter.apiService and enqueues it, then returns the LiveData at once, before any response
 * has arrived. The value is filled in later by the callback that receives the LiveData: a named
 * DashboardRepository...Closure class, or an inline Callback in the collection-detail and
 * attachment methods. If ApiAdapter throws NoInternetException while the call is being created or
 * enqueued, null is posted synchronously, so an observer attached afterwards sees null. The class
 * keeps no fields, so calls on one instance share no state.
 */
package com.obvevio.mvvm.service

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.net.Uri
import android.util.Log

import com.obvevio.common.Utility.Utils
import com.obvevio.common.application.ClassicCarApplication
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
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
import com.melratia.common.helpers.Progress
import com.dratenex.common.Utility.FileUtils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardRepository {


    /**
     * Requests the make list. The body is an empty JSON object, because nothing is put into
     * jsonObject. The LiveData is handed to DashboardRepositoryCallMakeTypeApiClosure, which is
     * the only code that fills it after a response or failure.
     */
    fun callMakeTypeApi(): LiveData<MakeTypeModel> {
        val result = MutableLiveData<MakeTypeModel>()

        try {
            val jsonObject = JSONObject()
            // Nothing is added here, so the serialized body is just {} and the JSONException
            // handler cannot run.
            try {

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8");

            // The `!!` throws a NullPointerException if apiService is null. That exception is not
            // caught by the NoInternetException handler below, so it propagates to the caller.
            val listCall = ApiAdapter.apiService!!.callMakeApi(
                "application/json",
                "no-cache",
                RequestBody.create(JSON, jsonObject.toString())
            )
            listCall.enqueue(DashboardRepositoryCallMakeTypeApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }


    /**
     * Requests the models for a single make. The make string is sent under Const.KEY_MAKE exactly
     * as given, so an empty string is still sent as a value rather than omitted.
     */
    fun callModelTypeApi(makeTypeString: String): LiveData<ModelTypeModel> {
        val result = MutableLiveData<ModelTypeModel>()

        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_MAKE, makeTypeString)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8");

            val api = ApiAdapter.apiService!!.callModelApi(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallModelTypeApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Requests one page of popular videos with a fixed page size of 10. For example, pageNumber 3
    * sends that page number together with the limit 10. Any paging beyond that depends on what the
    * caller passes.
    */
   fun callPopularVideoApi(pageNumber: Int): LiveData<PopularVideoModel> {
        val result = MutableLiveData<PopularVideoModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_PAGE, pageNumber)
                jsonObject.put(Const.KEY_LIMIT, 10)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.getAllPopularVideoApi(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallPopularVideoApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Same paging body as callPopularVideoApi, sent to the collection-video endpoint. Its result is
    * delivered through DashboardRepositoryCallCollectionVideoApiClosure.
    */
   fun callCollectionVideoApi(pageNumber: Int): LiveData<CollectionVideoModel> {
        val result = MutableLiveData<CollectionVideoModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_PAGE, pageNumber)
                jsonObject.put(Const.KEY_LIMIT, 10)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")
            val api = ApiAdapter.apiService!!.getAllCollectionVideoApi(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallCollectionVideoApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Requests the combined home-page data with an empty JSON body, in the same way as
    * callMakeTypeApi.
    */
   fun callHomeDataApi(): LiveData<HomePageData> {
        val result = MutableLiveData<HomePageData>()
        try {
            val jsonObject = JSONObject()
            try {

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.getAllHomePageData(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallHomeDataApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }


   /**
    * Sends all search filters in one body. The years are passed as strings, not numbers, and every
    * filter is put even when it is empty. An unused filter therefore still reaches the server as
    * an empty string, not as a missing key.
    */
   fun callFactSheetApi(
        pageNumber: Int,
        make: String,
        model: String,
        minYear: String,
        maxYear: String,
        searchText: String
    ): LiveData<FactSheetModel> {
        val result = MutableLiveData<FactSheetModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_PAGE, pageNumber)
                jsonObject.put(Const.KEY_MAKE, make)
                jsonObject.put(Const.KEY_MODEL, model)
                jsonObject.put(Const.KEY_MIN_YEAR, minYear)
                jsonObject.put(Const.KEY_MAX_YEAR, maxYear)
                jsonObject.put(Const.KEY_SEARCH_TEXT, searchText)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.getAllFactSheet(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallFactSheetApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Sends the same make, model and year filters as callFactSheetApi, but without page or search
    * text, to the model-count endpoint.
    */
   fun callModelCountApi(
        make: String,
        model: String,
        minYear: String,
        maxYear: String
    ): LiveData<GetModelCountModel> {
        val result = MutableLiveData<GetModelCountModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_MAKE, make)
                jsonObject.put(Const.KEY_MODEL, model)
                jsonObject.put(Const.KEY_MIN_YEAR, minYear)
                jsonObject.put(Const.KEY_MAX_YEAR, maxYear)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.modelCount(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallModelCountApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Sends only the typed search text and delivers the matching options through
    * DashboardRepositoryCallSearchOptionApiClosure.
    */
   fun callSearchOptionApi(searchText: String): LiveData<SearchOptionModel> {
        val result = MutableLiveData<SearchOptionModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_SEARCH_TEXT, searchText)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.searchOption(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallSearchOptionApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Fetches one fact sheet by its model id, which is sent as a string under Const.KEY_MODEL_ID.
    */
   fun callFactSheetDetailApi(modelId: String): LiveData<FactSheetDetailModel> {
        val result = MutableLiveData<FactSheetDetailModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_MODEL_ID, modelId)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.factSheetDetailApi(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallFactSheetDetailApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Unlike most methods here, this one handles the response inline. Both the collection id and
    * the page number go into the body.
    */
   fun callCollectionDetailApi(
        collectionId: String,
        page: Int
    ): LiveData<CollectionDetailModel> {
        val result = MutableLiveData<CollectionDetailModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_COLLECTION_ID, collectionId)
                jsonObject.put(Const.KEY_PAGE, page)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.collectionDetail(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )

            api.enqueue(object : Callback<CollectionDetailModel> {
                override fun onResponse(
                    call: Call<CollectionDetailModel>,
                    response: Response<CollectionDetailModel>
                ) {
                    try {
                        // Retrofit returns a null body for non-2xx responses, so observers receive
                        // null both for HTTP errors and for network failures. They cannot tell the
                        // two apart from this value.
                        result.value = response.body()
                    } catch (e: NullPointerException) {
                        result.value = null
                    }
                }

                // On a transport failure the Throwable is discarded and only null is posted.
                override fun onFailure(call: Call<CollectionDetailModel>, t: Throwable) {
                    result.value = null
                }
            })


        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Nests the caller's array and object as values under Const.KEY_REPORT_DETAIL and
    * Const.KEY_REPORT. Their contents are serialized as given, with no checks. The response
    * arrives through DashboardRepositoryCallFactSheetReportApiClosure.
    */
   fun callFactSheetReportApi(
        jsonArrayReportDetail: JSONArray,
        jsonReportObject: JSONObject
    ): LiveData<FactSheetReportInfoModel> {
        val result = MutableLiveData<FactSheetReportInfoModel>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(Const.KEY_REPORT_DETAIL, jsonArrayReportDetail)
                jsonObject.put(Const.KEY_REPORT, jsonReportObject)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.factSheetReport(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallFactSheetReportApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

   /**
    * Uploads one image as a multipart "attachment" part, together with the report id as a text
    * part. Progress.stop() runs on each outcome: response, failure, NoInternetException or any
    * other exception. A progress indicator shown by the caller is therefore dismissed whichever
    * way the upload ends.
    */
   fun callAttachmentApi(imagePath: String, reportId: String): LiveData<AttachmentModel> {
        val result = MutableLiveData<AttachmentModel>()
        try {
            val body: RequestBody
            val attachment: MultipartBody.Part
            Log.e("filepath", "" + imagePath)
            // A non-empty path is parsed as a Uri and resolved to a file through the application
            // instance. If getFile returns null, the resulting exception is caught by the general
            // Exception handler below, which stops progress and posts null.
            if (!Utils.isEmptyOrNull(imagePath)) {
                val file =
                    FileUtils.getFile(ClassicCarApplication.getInstance()!!, Uri.parse(imagePath))
                body = RequestBody.create(MediaType.parse("image/*"), file)
                attachment = MultipartBody.Part.createFormData("attachment", file!!.name, body)
            } else {
                // no image selected: send an empty attachment part
                body = RequestBody.create(MediaType.parse("image/*"), "")
                // An empty file name is sent together with the empty body, so the request shape
                // stays the same whether or not an image was chosen.
                attachment = MultipartBody.Part.createFormData("attachment", "", body)
            }
            // The report id is sent as a plain-text part, which links the uploaded image to a
            // report.
            val reportIdBody: RequestBody = RequestBody.create(MediaType.parse("text/plain"), reportId)

            val api = ApiAdapter.apiService!!.sendAttachment(
                attachment,
                reportIdBody
            )

            api.enqueue(object : Callback<AttachmentModel> {
                override fun onResponse(
                    call: Call<AttachmentModel>,
                    response: Response<AttachmentModel>
                ) {
                    try {
                        // Progress is stopped before the value is set, so observers run after the
                        // indicator has been dismissed.
                        Progress.stop()
                        result.value = response.body()
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        result.value = null
                    }
                }

                override fun onFailure(call: Call<AttachmentModel>, t: Throwable) {
                    Progress.stop()
                    result.value = null
                }
            })


        } catch (e: ApiAdapter.Companion.NoInternetException) {
            Progress.stop()
            result.value = null
        } catch (e: Exception) {
            e.printStackTrace()
            Progress.stop()
            result.value = null
        }
        return result
    }

   /**
    * Sends the caller's array of favourite model ids under the literal key "fav_model_ids" rather
    * than a Const key. The result arrives through
    * DashboardRepositoryCallFavouriteModelIdApiClosure.
    */
   fun callFavouriteModelIdApi(arrModelIds: JSONArray): LiveData<FavouriteModels> {
        val result = MutableLiveData<FavouriteModels>()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("fav_model_ids", arrModelIds)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val JSON = MediaType.parse("application/json; charset=utf-8")

            val api = ApiAdapter.apiService!!.favouriteModelIdApi(
                "application/json",
                "no-cache", RequestBody.create(JSON, jsonObject.toString())
            )
            api.enqueue(DashboardRepositoryCallFavouriteModelIdApiClosure(result))
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            result.value = null
        }
        return result
    }

    /**
     * getInstance is synchronized, yet it builds a new repository on every call. Because the class
     * holds no fields, separate instances behave identically, and callers gain nothing by reusing
     * one.
     */
    companion object {
        @Synchronized
        fun getInstance(): DashboardRepository {
            return DashboardRepository()

        }
    }

}
