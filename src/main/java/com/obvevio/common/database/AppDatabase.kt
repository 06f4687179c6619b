/*
 * Room database for the favourites table, built once on first use and then cached.
 */
package com.obvevio.common.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = [FavouriteListTable::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase(){
    abstract fun daoFavouriteList(): FavouriteModelDao

    companion object {
        private var instance:AppDatabase?=null

     fun getDataBase(context: Context): AppDatabase {
       if (instance == null) {
    // The application context keeps the cached instance from holding an activity. Main-thread
    // queries are allowed, which the view model's synchronous count and lookup calls need.
    instance = Room.databaseBuilder<AppDatabase>(context.applicationContext,AppDatabase::class.java,"Grosalite-db9").allowMainThreadQueries().build() }
       return instance!!
     }
    }
}
