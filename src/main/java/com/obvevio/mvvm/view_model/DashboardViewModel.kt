/*
 * Exposes the dashboard, search, fact sheet, collection, favourite and report requests to screens
 * as LiveData, delegating every call to the DashboardRepository singleton. Each getter asks the
 * repository for a new LiveData, stores it in its matching private field and returns it, so that
 * field holds the latest request of its kind. No getter reads another's field, and the getters can
 * be called in any order. Screens get an instance through the nested Factory, which passes the
 * Application in.
 */
package com.obvevio.mvvm.view_model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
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
import com.obvevio.mvvm.service.DashboardRepository
import org.json.JSONArray
import org.json.JSONObject

class DashboardViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Each field is null until its getter first runs and is replaced on every later call;
     * observers of an earlier LiveData keep that object, not the new one.
     */
    private var homePageDataModelLiveData: LiveData<HomePageData>? = null
    private var modelTypeModelLiveData: LiveData<ModelTypeModel>? = null
    private var makeTypeModelLiveData: LiveData<MakeTypeModel>? = null
    private var popularVideosModelLiveData: LiveData<PopularVideoModel>? = null
    private var favouriteModels: LiveData<FavouriteModels>? = null
    private var collectionVideosModelLiveData: LiveData<CollectionVideoModel>? = null
    private var factSheetLiveDataModel: LiveData<FactSheetModel>? = null
    private var getModelCountApi: LiveData<GetModelCountModel>? = null
    private var searchOptionModel: LiveData<SearchOptionModel>? = null
    private var factSheetDetailModel: LiveData<FactSheetDetailModel>? = null
    private var collectionDetailModel: LiveData<CollectionDetailModel>? = null
    private var attachmentModel: LiveData<AttachmentModel>? = null
    private var factSheetReportInfoModel: LiveData<FactSheetReportInfoModel>? = null


    /**
     * Asks the repository again instead of returning the stored field, so each call yields a
     * different LiveData that must be observed on its own.
     */
    fun getAllHomePageData(): LiveData<HomePageData>? {
        homePageDataModelLiveData = DashboardRepository.getInstance().callHomeDataApi()
        return homePageDataModelLiveData
    }

    fun getMakeTypeResponse(): LiveData<MakeTypeModel>? {
        makeTypeModelLiveData = DashboardRepository.getInstance().callMakeTypeApi()
        return makeTypeModelLiveData
    }

    /**
     * makeTypeString is passed through unchanged; the result goes to a different field than
     * makeTypeModelLiveData, so both lists can be held at once.
     */
    fun getModelTypeResponse(makeTypeString: String): LiveData<ModelTypeModel>? {
        modelTypeModelLiveData = DashboardRepository.getInstance().callModelTypeApi(makeTypeString)
        return modelTypeModelLiveData
    }

    /**
     * pagenumber is forwarded as is; paging through results gives one new LiveData per page, and
     * only the latest page stays in the field.
     */
    fun getAllPopularVideos(pagenumber: Int): LiveData<PopularVideoModel>? {
        popularVideosModelLiveData = DashboardRepository.getInstance().callPopularVideoApi(pagenumber)
        return popularVideosModelLiveData
    }

    fun getAllFavouriteModelIdResponse(arrModelIds: JSONArray): LiveData<FavouriteModels>? {
        favouriteModels = DashboardRepository.getInstance().callFavouriteModelIdApi(arrModelIds)
        return favouriteModels
    }

    fun getAllCollectionVideos(pagenumber: Int): LiveData<CollectionVideoModel>? {
        collectionVideosModelLiveData = DashboardRepository.getInstance().callCollectionVideoApi(pagenumber)
        return collectionVideosModelLiveData
    }

    /**
     * Filters reach the repository as strings in the order page, make, model, minYear, maxYear,
     * searchText; years are neither parsed nor checked here, and swapped string arguments still
     * compile.
     */
    fun getAllFactSheetData(pagenumber: Int, make:String, model:String, minYear:String, maxYear:String, searchText:String): LiveData<FactSheetModel>? {
        factSheetLiveDataModel = DashboardRepository.getInstance().callFactSheetApi(pagenumber, make, model, minYear, maxYear, searchText)
        return factSheetLiveDataModel
    }

    fun getAllModelCountResponse(makeName: String, modelName:String, minYear: String, maxYear: String): LiveData<GetModelCountModel>? {
        getModelCountApi = DashboardRepository.getInstance().callModelCountApi(makeName, modelName, minYear, maxYear)
        return getModelCountApi
    }

    fun getSearchOptionResponse(searchText: String): LiveData<SearchOptionModel>? {
        searchOptionModel = DashboardRepository.getInstance().callSearchOptionApi(searchText)
        return searchOptionModel
    }


    fun getFactSheetDetailResponse(modelId: String): LiveData<FactSheetDetailModel>? {
        factSheetDetailModel = DashboardRepository.getInstance().callFactSheetDetailApi(modelId)
        return factSheetDetailModel
    }

    fun getCollectionDetailResponse(collectionId: String,page:Int): LiveData<CollectionDetailModel>? {
        collectionDetailModel = DashboardRepository.getInstance().callCollectionDetailApi(collectionId,page)
        return collectionDetailModel
    }

    /**
     * The report detail array and report object are forwarded untouched, in that order.
     */
    fun getFactSheetReportResponse(jsonArrayReportDetail: JSONArray,jsonReportObject: JSONObject): LiveData<FactSheetReportInfoModel>? {
        factSheetReportInfoModel = DashboardRepository.getInstance().callFactSheetReportApi(jsonArrayReportDetail,jsonReportObject)
        return factSheetReportInfoModel
    }

    fun getAttachmentReportResponse(imagePath: String,reportId:String): LiveData<AttachmentModel>? {
        attachmentModel = DashboardRepository.getInstance().callAttachmentApi(imagePath,reportId)
        return attachmentModel
    }


    /**
     * Ignores modelClass and always returns a DashboardViewModel holding the given Application;
     * ViewModelProvider keeps it per owner, so repeated get calls reuse that instance.
     */
    class Factory(private val application: Application) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DashboardViewModel(application) as T
        }
    }
}
