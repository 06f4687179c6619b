/*
 * Request body keys that must match the server's field names letter for letter, plus integer codes
 * that name kinds of click; each code must stay distinct so the clicks can be told apart.
 */
package com.obvevio.common.requestresponse

object Const {
    /* Request body keys */
    const val KEY_PAGE = "page"
    const val KEY_LIMIT = "limit"
    const val KEY_MAKE = "make"
    const val KEY_MODEL = "model"
    /**
     * The two bounds of a year range, sent as separate keys.
     */
    const val KEY_MIN_YEAR = "min_year"
    const val KEY_MAX_YEAR = "max_year"
    const val KEY_SEARCH_TEXT = "search_text"
    const val KEY_MODEL_ID = "model_id"
    const val KEY_COLLECTION_ID = "collection_id"
    const val KEY_REPORT_DETAIL = "report_detail"
    const val KEY_REPORT = "report"

    /* Spinner entry key */
    const val KEY_NAME = "name"

    /* Click actions */
    const val KEY_ITEM_CHECK = 1
    const val KEY_POPULAR_VIDEO_CLICK = 2
    const val KEY_COLLECTION_CLICK = 3
    const val KEY_FEATURED_VIDEO_CLICK = 4
    const val KEY_FACT_SHEET_ITEM_CLICK = 5
    const val KEY_FACT_SHEET_DETAIL_VIDEO_CLICK = 6
    const val KEY_MY_FAVOURITE_ITEM_CLICK = 7
}
