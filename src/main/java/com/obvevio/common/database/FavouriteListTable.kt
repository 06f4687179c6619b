/*
 * Room entity for one favourite row; id stays null until Room generates it on insert.
 */
package com.obvevio.common.database

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "FavoritesModel")
data class FavouriteListTable(
    var modelId: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
