/*
 * Declares the result hooks for three requests: attachments, the fact-sheet report and the
 * collection detail. Each request has a success callback carrying the parsed model, a failure
 * callback carrying a message and an internet-error callback with no data.
 */
package com.obvevio.mvvm.collection_detail.callback

import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.obvevio.mvvm.fact_sheet_deatil.model.AttachmentModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetReportInfoModel

interface CollectionDetailCallback {
    fun onAttachmentSuccess(attachmentModel: AttachmentModel)

    fun onAttachmentUnSuccess(message: String)

    fun onAttachmentInternetError()

    fun onFSReportSuccess(factSheetReportInfoModel: FactSheetReportInfoModel)

    fun onFSReportUnSuccess(message: String)

    fun onFSReportInternetError()

    fun onCollectionDetailSuccess(collectionDetailModel: CollectionDetailModel)

    fun onCollectionDetailUnSuccess(message: String)

    fun onCollectionDetailInternetError()

}
