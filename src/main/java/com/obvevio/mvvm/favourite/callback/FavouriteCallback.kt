/*
 * Gives the three ways a favourites request can end: parsed data, a message, or no internet.
 */
package com.obvevio.mvvm.favourite.callback

import com.obvevio.mvvm.favourite.model.FavouriteModels

interface FavouriteCallback {
    fun onFavouriteSuccess(favouriteModels: FavouriteModels)
    fun onFavouriteUnSuccess(message: String)
    fun onFavouriteInternetError()
}
