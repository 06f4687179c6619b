/*
 * Room queries over the FavoritesModel table, whose rows are keyed by a generated id and looked up
 * or removed by modelId.
 */
package com.obvevio.common.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface FavouriteModelDao{

    /**
     * REPLACE only acts on an id clash, because modelId has no unique constraint here, so the same
     * modelId can be inserted twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavouriteModel(vararg fvrtList: FavouriteListTable)

    @Query("SELECT * FROM FavoritesModel")
    fun getAllFavouriteModels(): LiveData<List<FavouriteListTable>>

    @Query("SELECT * FROM FavoritesModel")
    fun getAllFvrtModelCount(): List<FavouriteListTable>

    @Query("DELETE FROM FavoritesModel WHERE modelId = :modelId")
    fun deleteModelFromList(modelId : String)

    @Query("SELECT * FROM FavoritesModel where modelId=:modelId")
    fun getModelIdIfExist(modelId : String): List<FavouriteListTable>

    @Query("DELETE FROM FavoritesModel")
    fun deleteAllData()
   }
