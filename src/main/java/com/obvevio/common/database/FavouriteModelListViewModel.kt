/*
 * View model that exposes favourites from the shared database and changes them. The full list is
 * read as LiveData that Room keeps current. Count and existence checks run synchronously on the
 * calling thread. Inserts and deletes go to AsyncTask subclasses, so they finish off the main
 * thread some time after the call returns.
 */
package com.obvevio.common.database

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.os.AsyncTask

import javax.inject.Inject

class FavouriteModelListViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {

    private val appDb: AppDatabase = AppDatabase.getDataBase(this.getApplication())

    lateinit var listFavouritecount : List<FavouriteListTable>

    var listFavouriteModel: LiveData<List<FavouriteListTable>> = appDb.daoFavouriteList().getAllFavouriteModels()

    fun getFavouriteModelList(): LiveData<List<FavouriteListTable>> {
        return listFavouriteModel
    }

    /**
     * Loads every row just to count them, and keeps the rows in listFavouritecount as a side
     * effect.
     */
    fun getCount(): Int {
        listFavouritecount = appDb.daoFavouriteList().getAllFvrtModelCount()
        return listFavouritecount.size
    }


/**
 * Returns true when no row has this modelId, false when at least one does.
 */
fun getIfListExist(modelId: String):Boolean{
 return   appDb.daoFavouriteList().getModelIdIfExist(modelId).isEmpty()
}

    class addAsynTask(private val database: AppDatabase) : AsyncTask<FavouriteListTable, Void, Void>() {

        override fun doInBackground(vararg params: FavouriteListTable): Void? {
            // Only the first argument is inserted; any extra params are ignored.
            database.daoFavouriteList().insertFavouriteModel(params[0])
            return null
        }
    }

    fun addFavouriteModel(favouriteModel: FavouriteListTable) {
        addAsynTask(appDb).execute(favouriteModel)
    }

    class deleteAysncTask(private val database: AppDatabase) : AsyncTask<String, Void, Void>() {

        override fun doInBackground(vararg params: String): Void? {
            database.daoFavouriteList().deleteModelFromList(params[0])
            return null
        }
    }

    fun deleteFavouriteModel(modelId: String) {
        deleteAysncTask(appDb).execute(modelId)
    }

    fun deleteAllFavouriteModelList() {
        DeleteAllData(appDb).execute()
    }

    class DeleteAllData(private val database: AppDatabase) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            database.daoFavouriteList().deleteAllData()
            return null
        }
    }
}
