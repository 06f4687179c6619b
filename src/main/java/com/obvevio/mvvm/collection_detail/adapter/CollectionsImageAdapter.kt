/*
 * Feeds a ViewPager with one page per image entry, each inflated from a slide layout and filled by
 * Picasso from the entry's imageUrl. The page view itself is the key object returned by
 * instantiateItem. That is why isViewFromObject compares by identity and destroyItem casts the key
 * back to a View to remove it.
 */
package com.obvevio.mvvm.collection_detail.adapter

import android.content.Context
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obvevio.R
import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.squareup.picasso.Picasso

class CollectionsImageAdapter(private val context: Context, private val arrImages: ArrayList<CollectionDetailModel.Data.Image>) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return arrImages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = inflater.inflate(R.layout.sliding_images_fact_sheet_details, container, false)
        val imageView = pageView.findViewById<ImageView>(R.id.imgFactSheetDetail)

        val path = arrImages[position].imageUrl
        Picasso.get().load(path).into(imageView)

        // The page must be added to the container here, since PagerAdapter leaves adding the view
        // to instantiateItem.
        container.addView(pageView, 0)
        return pageView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    /**
     * Returning null here and ignoring restoreState means no pager state is kept; pages are
     * rebuilt from the list.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
