/*
 * Pages through fact sheet images in a ViewPager, creating one page per Image only when the pager
 * asks for it. instantiateItem inflates the page, starts a Picasso load of its URL, adds it to the
 * container and returns the page view itself as the page key. destroyItem removes that same view,
 * and isViewFromObject matches a page to its key by equality. The adapter saves no state, so
 * nothing of its own is restored after recreation.
 */
package com.obvevio.mvvm.fact_sheet_deatil.adapter

import android.content.Context
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obvevio.R
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.squareup.picasso.Picasso

class SlidingImageAdapter(
    private val context: Context,
    private val arrImages: ArrayList<FactSheetDetailModel.Data.Image>
) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return arrImages.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val page =
            inflater.inflate(R.layout.sliding_images_fact_sheet_details, view, false)
        val imageView = page.findViewById<ImageView>(R.id.imgFactSheetDetail)

        // A null imageUrl is passed to Picasso as is, without a check.
        val imageUrl: String? = arrImages[position].imageUrl
        Picasso.get().load(imageUrl).into(imageView)

        // Inserted at index 0 of the container; the pager places pages by their layout, not by
        // child order.
        view.addView(page, 0)
        return page
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    /**
     * Returns null so the pager stores no adapter state; restoreState correspondingly does
     * nothing.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
