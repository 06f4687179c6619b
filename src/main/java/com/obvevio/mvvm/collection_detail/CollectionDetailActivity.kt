/*
 * Shows the details of one collection entry, loaded by collection id and page, and lets the user
 * report wrong information or wrong photos, optionally with an attached image. onCreate wires the
 * views, adapters and favourites view model, then getIntentData checks the id and starts the
 * detail request. The observed response reaches onCollectionDetailSuccess, which stores
 * collectionDetailModel and modelId and fills the screen through setData. A report is built from
 * the checkbox flags or the checked photos in onClickSendInfoReport and sent through
 * DashboardViewModel. When image_uri is set, the report id in the response drives a second,
 * attachment request; image_uri, reportId and the visibility flags are shared state that
 * setDataAsEmptyIn and onAttachmentSuccess reset.
 */
package com.obvevio.mvvm.collection_detail

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.database.FavouriteListTable
import com.obvevio.common.database.FavouriteModelListViewModel
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.common.interfaces.OnClickInterface
import com.obvevio.common.requestresponse.ApiAdapter
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.collection_detail.adapter.CollectionYoutubeVideosAdapter
import com.obvevio.mvvm.collection_detail.adapter.CollectionsImageAdapter
import com.obvevio.mvvm.collection_detail.adapter.ReportAddPhotoCollectionsAdapter
import com.obvevio.mvvm.collection_detail.callback.CollectionDetailCallback
import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.fact_sheet_deatil.model.AttachmentModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetReportInfoModel
import com.obvevio.mvvm.view_model.DashboardViewModel
import com.melratia.common.helpers.Progress
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_collection_detail2.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements CollectionDetailCallback so that the LiveData observers and the no-internet catch
 * blocks below hand every outcome to one of the overridden success, failure or internet-error
 * handlers.
 */
class CollectionDetailActivity : AppCompatActivity(), CollectionDetailCallback {

    /**
     * Assigned only in onCollectionDetailSuccess. The share button, onClickSendInfoReport and
     * setDataAsEmptyIn read it, so using them before the first successful response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var collectionDetailModel: CollectionDetailModel
    /**
     * Subdirectory under the external storage root where saveImage writes captured photos.
     */
    private val IMAGE_DIRECTORY: String = "/ObveVio"
    /**
     * Videos shown in recyclerViewVideos. setData replaces it with the response list, and the
     * click listener set in onResume indexes it by adapter position, so it must stay the list the
     * adapter was last given.
     */
    lateinit var arrFactSheetYoutubeVideos: ArrayList<CollectionDetailModel.Data.YoutubeVideos>
    /**
     * Photos of the current item that can be reported. onClickSendInfoReport reads each item's
     * isChecked and desc, and setDataAsEmptyIn clears them.
     */
    lateinit var arrReportPhoto: ArrayList<CollectionDetailModel.Data.Image>

    lateinit var adapter: CollectionYoutubeVideosAdapter
    lateinit var adapterReportPhoto: ReportAddPhotoCollectionsAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Each flag records whether its description field is shown. onClickSendInfoReport includes a
     * field in the report only when its flag is true, so the flag, not the checkbox's isChecked,
     * decides what is sent.
     */
    var brandDescVisible : Boolean = false
    var modelDescVisible : Boolean = false
    var typeDescVisible : Boolean = false
    var yearDescVisible : Boolean = false
    var addMoreInfoDescVisible : Boolean = false
    /**
     * URI string of the chosen or captured image. An empty value means no attachment, and
     * onFSReportSuccess uses that emptiness to decide whether an attachment request follows the
     * report.
     */
    var image_uri: String? = ""
    /**
     * Stays "0" when the launching intent gives no id, and getIntentData closes the screen in that
     * case.
     */
    var collectionId: String = "0"
    var collectionName : String = ""
    /**
     * Set to "Information" or "Photos" by the button that opens each form, and sent as the
     * report's "type".
     */
    var reportType: String = ""
    /**
     * Holds "0" until a report response supplies its id, which the attachment request then
     * carries.
     */
    var reportId: String = "0"
    /**
     * Taken from the response's basicDetails. It is the key for the favourites table and is sent
     * as the report's "model_id".
     */
    var modelId: String = "0"
    /**
     * Page index sent with the detail request. It starts at 0 and is replaced by data.previous or
     * data.next when an arrow is tapped.
     */
    var page : Int = 0

    /**
     * Chooses which form onClickSendInfoReport reads: true for the information form, false for the
     * photo form. Each send button sets it before calling, and onRetryReportApi reuses whatever
     * value was last set.
     */
    var isInfoClicked = false

    /**
     * Null until setDatabase runs in onCreate. The favourites helpers dereference it with !!, so
     * they may only be used after that.
     */
    private var viewModelData: FavouriteModelListViewModel? = null

    /**
     * Order matters here. Both lists must exist before setLayoutManager hands them to the
     * adapters, bottomSheet must run before any click can touch bottomSheetBehavior, and
     * setDatabase must run before getIntentData starts the request whose success reads the
     * favourites table.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_detail2)
        arrReportPhoto = ArrayList()
        edtTextEmailAddress.clearFocus()
        edtTextEmailAddressRAP.clearFocus()
        // Keeps the page indicator in step with the image pager; passing true lets the indicator
        // follow adapter changes when setData installs a new pager adapter.
        indicator.setupWithViewPager(viewPagerCarImage, true)
        bottomSheet()
        arrFactSheetYoutubeVideos = ArrayList()
        setLayoutManager()
        setDatabase()
        getIntentData()
        manageClickEvent()
    }

    /**
     * Each code serves both as a permission request code and as a startActivityForResult code.
     * That way the same value routes onRequestPermissionsResult and onActivityResult to the
     * gallery path or the camera path.
     */
    companion object {
        private var REQUEST_SELECT_IMAGE_IN_ALBUM = 123
        private var REQUEST_TAKE_PHOTO = 321
    }

    /**
     * Rechecks the current permission state with checkSelfPermission instead of reading
     * grantResults, then resumes the action that asked. If anything is still missing, it shows a
     * message pointing to the permission settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                selectImageInAlbum()
            } else {
                AlertDialogHelper.showMessage(this, getString(R.string.title_permission_setting))
            }
            return
        }

        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                AlertDialogHelper.showMessage(this, getString(R.string.title_permission_setting))
            }
        }
    }

    /**
     * A camera result is saved to a file by saveImage, while a gallery result's content URI is
     * stored directly in image_uri. Neither one uploads anything; the image is sent only after a
     * report succeeds.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // ACTION_IMAGE_CAPTURE started without an output URI returns a small Bitmap under
                // the "data" extra.
                val thumbnail = data!!.extras!!.get("data") as Bitmap
                saveImage(thumbnail)
            }
        } else if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val contentURI = data.data
                    try {
                        image_uri = contentURI!!.toString()
                        setPhoto()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * A peek height of 0 makes the collapsed sheet fully hidden. The touch_outside overlay is
     * visible only while the sheet is expanded, and tapping it collapses the sheet through the
     * listener set in manageClickEvent.
     */
    private fun bottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet)
        bottomSheetBehavior.peekHeight = 0
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Re-applied on every collapse so the sheet stays fully hidden instead of
                    // peeking.
                    bottomSheetBehavior.peekHeight = 0
                    touch_outside!!.visibility = View.GONE
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    touch_outside!!.visibility = View.VISIBLE
                } else {
                    touch_outside!!.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }
    /**
     * Acts only on an expanded sheet, so the call from setPhoto does nothing when the sheet is
     * already collapsed.
     */
    fun collapseBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Works as a toggle. A collapsed sheet expands, and any other state, such as expanded,
     * dragging or settling, is forced back to collapsed with a peek height of 0.
     */
    fun openBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.peekHeight = 0
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Looks up the tapped video by position in arrFactSheetYoutubeVideos and passes its id to
     * PlayYoutubeActivity as the "video_id" extra. Other action codes from the adapter are
     * ignored.
     */
    override fun onResume() {
        super.onResume()
        adapter.setOnItemClickListener(object : CollectionYoutubeVideosAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_FACT_SHEET_DETAIL_VIDEO_CLICK) {
                    val youtubeId = arrFactSheetYoutubeVideos[position].youtubeId!!
                    val intent = Intent(this@CollectionDetailActivity, PlayYoutubeActivity::class.java)
                    intent.putExtra("video_id", youtubeId)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Both lists are vertical and start from the empty lists created in onCreate. Later loads
     * refill them through updateData rather than creating new adapters.
     */
    private fun setLayoutManager() {
        adapter = CollectionYoutubeVideosAdapter(this, arrFactSheetYoutubeVideos)
        val layoutManagerVideos = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewVideos.layoutManager = layoutManagerVideos
        recyclerViewVideos.adapter = adapter
        recyclerViewVideos.isNestedScrollingEnabled = true

        adapterReportPhoto = ReportAddPhotoCollectionsAdapter(this, arrReportPhoto)
        val layoutManagerReportPhoto = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewFactSheetCars.layoutManager = layoutManagerReportPhoto
        recyclerViewFactSheetCars.adapter = adapterReportPhoto
        recyclerViewFactSheetCars.isNestedScrollingEnabled = true
    }

    /**
     * Wires every button once. Most handlers only flip flags and visibility; network work starts
     * only from the send buttons, and image picking starts only from the bottom-sheet rows.
     */
    private fun manageClickEvent() {

        txtViewBack.setOnClickListener {
            finish()
        }

        // The cross hides the bottom tool panel, and each of the "more" icons below shows that
        // same panel.
        imgViewCrossToolBottom.setOnClickListener {
            openBottomToolbarActivity(false)
        }

        imgViewMoreFvrt.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        imgViewMoreCarInfo.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        imgViewMoreInfo.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        imgViewMoreInfoPerformance.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        imgViewMoreInfoDimensions.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        imgViewMoreInfoEngine.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        imgViewMoreInfoVideos.setOnClickListener {
            openBottomToolbarActivity(true)
        }

        // reportType is set before the form opens so the later send carries the right type.
        txtViewReportAddInformaion.setOnClickListener {
            reportType = "Information"
            openReportAddInformation(true)
        }

        // Clears both forms before hiding this one, so reopening either form starts empty.
        imgViewCrossReportAddInfo.setOnClickListener {
            setDataAsEmptyIn()
            openReportAddInformation(false)
        }

        // Shares the response's shareUrl as plain text through a chooser. This needs a loaded
        // collectionDetailModel.
        txtViewSave.setOnClickListener {
            val shareUrl = collectionDetailModel.data!!.basicDetails!!.shareUrl!!
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, "Share with"));
        }

        txtViewReportAddPhoto.setOnClickListener {
            reportType = "Photos"
            openReportAddPhoto(true)
        }

        imgViewCrossToolBottomRAP.setOnClickListener {
            setDataAsEmptyIn()
            openReportAddPhoto(false)
        }

        // Each tap flips the flag and shows or hides the matching description field. The four
        // blocks below do the same for model, type, year and additional information.
        chkBoxBrand.setOnClickListener {
            if (brandDescVisible){
                brandDescVisible = false
                edtTextBrandDesc.visibility = View.GONE
            }else{
                brandDescVisible = true
                edtTextBrandDesc.visibility = View.VISIBLE
            }
        }

        chkBoxModel.setOnClickListener {
            if (modelDescVisible) {
                modelDescVisible = false
                edtTextModelDesc.visibility = View.GONE
            } else {
                modelDescVisible = true
                edtTextModelDesc.visibility = View.VISIBLE
            }
        }

        chkBoxType.setOnClickListener {
            if (typeDescVisible) {
                typeDescVisible = false
                edtTextTypeDesc.visibility = View.GONE
            } else {
                typeDescVisible = true
                edtTextTypeDesc.visibility = View.VISIBLE
            }
        }

        chkBoxYear.setOnClickListener {
            if (yearDescVisible) {
                yearDescVisible = false
                edtTextYearDesc.visibility = View.GONE
            } else {
                yearDescVisible = true
                edtTextYearDesc.visibility = View.VISIBLE
            }
        }

        chkBoxAddAndInformation.setOnClickListener {
            if (addMoreInfoDescVisible) {
                addMoreInfoDescVisible = false
                edtTextAddMoreInfoDesc.visibility = View.GONE
            } else {
                addMoreInfoDescVisible = true
                edtTextAddMoreInfoDesc.visibility = View.VISIBLE
            }
        }

        // Clears any earlier image and report id before opening the picker, so a new pick replaces
        // the old one and a fresh report id is awaited.
        btnAttachAFile.setOnClickListener {
            image_uri = ""
            reportId = "0"
            openBottomSheet()
        }

        btnAttachAFileRAP.setOnClickListener {
            image_uri = ""
            reportId = "0"
            openBottomSheet()
        }

        // The overlay is visible only while the sheet is expanded, so tapping it closes the sheet.
        touch_outside.setOnClickListener {
            collapseBottomSheet()
        }

        relLayImageFromGallery.setOnClickListener {
            selectFromGalleryPermission()
        }

        relLayImageFromCamera.setOnClickListener {
            selectFromCameraPermission()
        }

        // Both send buttons share onClickSendInfoReport; the flag tells it which form to read.
        btnSendReportAddInfo.setOnClickListener {
            isInfoClicked = true
            onClickSendInfoReport()
        }

        btnSendReportAddInfoRAP.setOnClickListener {
            isInfoClicked = false
            onClickSendInfoReport()
        }

        imgViewFvrtStar.setOnClickListener {
            if (!checkItExistInDatabase(modelId)) {
                deleteModelIdFromDatabase(modelId)
                Picasso.get().load(R.mipmap.ic_star_inactive).into(imgViewFvrtStar)
            } else {
                addModelIntoDatabase(modelId)
                Picasso.get().load(R.mipmap.ic_star_active).into(imgViewFvrtStar)
            }
        }
    }

    /**
     * Builds a detail array and a report object, then sends them. On the information path, each
     * field whose flag is true adds {key_field, value from basicDetails, description if typed}. On
     * the photo path, each checked photo adds {description, "image_url", imageUrl}. For example,
     * with Brand and Year ticked and only Year described, two entries are sent and the Brand entry
     * has no description.
     */
    private fun onClickSendInfoReport() {
        val jsonArrayReportDetail = JSONArray()
        val jsonReportObject = JSONObject()

        val data = collectionDetailModel.data!!

        if (isInfoClicked) {
            if (brandDescVisible) {
                val jsonObj = JSONObject()
                jsonObj.put("key_field", "Brand")
                jsonObj.put("value", data.basicDetails!!.brand)
                val des = edtTextBrandDesc.text.toString()
                if (!Utils.isEmptyOrNull(des)) {
                    jsonObj.put("description", des)
                }
                jsonArrayReportDetail.put(jsonObj)
            }

            if (modelDescVisible) {
                val jsonObj = JSONObject()
                jsonObj.put("key_field", "Model")
                jsonObj.put("value", data.basicDetails!!.model)
                val des = edtTextModelDesc.text.toString()
                if (!Utils.isEmptyOrNull(des)) {
                    jsonObj.put("description", des)
                }
                jsonArrayReportDetail.put(jsonObj)
            }

            if (typeDescVisible) {
                val jsonObj = JSONObject()
                jsonObj.put("key_field", "Type")
                jsonObj.put("value", data.basicDetails!!.type)
                val des = edtTextTypeDesc.text.toString()
                if (!Utils.isEmptyOrNull(des)) {
                    jsonObj.put("description", des)
                }
                jsonArrayReportDetail.put(jsonObj)
            }

            if (yearDescVisible) {
                val jsonObj = JSONObject()
                jsonObj.put("key_field", "Year")
                jsonObj.put("value", data.basicDetails!!.year)
                val des = edtTextYearDesc.text.toString()
                if (!Utils.isEmptyOrNull(des)) {
                    jsonObj.put("description", des)
                }
                jsonArrayReportDetail.put(jsonObj)
            }

            val email = edtTextEmailAddress.text.toString()
            jsonReportObject.put("type", reportType)
            jsonReportObject.put("model_id", modelId)
            jsonReportObject.put("email", email)
            // The additional text goes on the report object, not into the array, so it does not
            // count as a selection. If only that checkbox is ticked, the array stays empty and the
            // guard below blocks the send.
            if (addMoreInfoDescVisible) {
                val addMoreInfo_data = edtTextAddMoreInfoDesc.text.toString()
                if (!Utils.isEmptyOrNull(addMoreInfo_data)) {
                    jsonReportObject.put("description", addMoreInfo_data)
                }
            }

        } else {
            // Photos are considered only when the response had images; the loop reads
            // arrReportPhoto, whose items carry the user's checks and descriptions.
            if (data.images != null && data.images!!.size > 0) {
                for (i in 0 until arrReportPhoto.size) {
                    val reportModel = arrReportPhoto[i]
                    if (reportModel.isChecked) {
                        val jsonObj = JSONObject()
                        jsonObj.put("description", reportModel.desc)
                        jsonObj.put("key_field", "image_url")
                        jsonObj.put("value", reportModel.imageUrl)
                        jsonArrayReportDetail.put(jsonObj)
                    }
                }
            }

            val email = edtTextEmailAddressRAP.text.toString()
            jsonReportObject.put("type", reportType)
            jsonReportObject.put("model_id", modelId)
            jsonReportObject.put("email", email)
        }

        // No request is made without at least one entry; the toast wording depends on which form
        // was used.
        if (jsonArrayReportDetail.length() == 0) {
            if (isInfoClicked) {
                Toast.makeText(this, "Please select atleast one value to report.", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Please select atleast one picture to report.", Toast.LENGTH_LONG).show()
            }
            return
        }

        callReportApi(jsonArrayReportDetail, jsonReportObject)
    }

    /**
     * ApiAdapter.getInstance is called for its connectivity check. When it throws
     * NoInternetException, the progress and the request are skipped and a retry dialog is shown.
     * The progress started here is stopped by the observer once the answer arrives.
     */
    private fun callReportApi(jsonArrayReportDetail: JSONArray, jsonReportObject: JSONObject) {
        try {
            ApiAdapter.getInstance(this)
            Progress.start(this)
            // Each send registers another observer on the LiveData that getFactSheetReportResponse
            // returns.
            val viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModelForReport(viewModel, jsonArrayReportDetail, jsonReportObject)

        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onFSReportInternetError()
        }
    }

    /**
     * A retry rebuilds the report from the current form state and isInfoClicked, rather than
     * reusing the earlier JSON.
     */
    internal val onRetryReportApi = object : OnClickInterface {
        override fun onClick() {
            onClickSendInfoReport()
        }
    }

    /**
     * Sends image_uri together with reportId, so it is only meaningful after onFSReportSuccess has
     * stored the id of the report.
     */
    private fun callAttachmentApi() {
        try {
            ApiAdapter.getInstance(this)
            Progress.start(this)
            val viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModelForAttachment(viewModel)

        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onAttachmentInternetError()
        }
    }

    /**
     * A retry reuses the image_uri and reportId that are still held, since neither is cleared
     * until the attachment succeeds.
     */
    internal val onRetryAttachment = object : OnClickInterface {
        override fun onClick() {
            callAttachmentApi()
        }
    }

    /**
     * On API 23 and later, if either storage permission is denied and Settings.System.canWrite is
     * false, it requests the storage and camera permissions and returns.
     * onRequestPermissionsResult then continues with REQUEST_SELECT_IMAGE_IN_ALBUM. Otherwise the
     * picker opens directly.
     */
    private fun selectFromGalleryPermission() {
        val readPermissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writePermissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (readPermissionChecked == PackageManager.PERMISSION_DENIED || writePermissionChecked == PackageManager.PERMISSION_DENIED) {
                if (!Settings.System.canWrite(this)) {
                    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    requestPermissions(permissions, REQUEST_SELECT_IMAGE_IN_ALBUM)
                    return
                }
            }
        }
        selectImageInAlbum()
    }

    /**
     * Same flow as the gallery check, but it also checks the camera permission and resumes through
     * REQUEST_TAKE_PHOTO.
     */
    private fun selectFromCameraPermission() {
        val cameraPermissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val readPermissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writePermissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraPermissionChecked == PackageManager.PERMISSION_DENIED || readPermissionChecked == PackageManager.PERMISSION_DENIED || writePermissionChecked == PackageManager.PERMISSION_DENIED) {
                if (!Settings.System.canWrite(this)) {
                    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    requestPermissions(permissions, REQUEST_TAKE_PHOTO)
                    return
                }
            }
        }
        takePhoto()
    }

    /**
     * If no app can handle image capture, resolveActivity returns null and nothing happens, with
     * no message to the user.
     */
    fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and writes it to a file named with the current
     * time in milliseconds plus ".jpg" in IMAGE_DIRECTORY. It asks the media scanner to index the
     * file and makes its file URI the pending attachment. It returns the absolute path, or an
     * empty string when writing throws IOException.
     */
    fun saveImage(myBitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val imageDirectory = File(Environment.getExternalStorageDirectory().toString() + IMAGE_DIRECTORY)
        // have the object build the directory structure, if needed.

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs()
        }

        try {
            val f = File(imageDirectory, (Calendar.getInstance().timeInMillis).toString() + ".jpg")
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            MediaScannerConnection.scanFile(this, arrayOf(f.path),
                arrayOf("image/jpeg"), null)
            fo.close()

            // This file URI is what the attachment request will upload once a report succeeds.
            image_uri = Uri.fromFile(f).toString()
            setPhoto()

            return f.absolutePath
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        return ""
    }

    /**
     * Only logs the path and closes the sheet. The image stays pending in image_uri until a report
     * is sent.
     */
    fun setPhoto() {
        Log.e("Image Path ", "---->" + image_uri)
        collapseBottomSheet()
    }

    fun selectImageInAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_SELECT_IMAGE_IN_ALBUM)
        }
    }

    /**
     * Hides the keyboard first. Opening sets the five visibility flags from their checkboxes and
     * replaces the tool panel with the information form; closing only hides the form.
     */
    private fun openReportAddInformation(isVisible: Boolean) {
        Utils.hideKeyboardIfOpen(this)
        if (isVisible) {
            brandDescVisible = chkBoxBrand.isChecked
            modelDescVisible = chkBoxModel.isChecked
            typeDescVisible = chkBoxType.isChecked
            yearDescVisible = chkBoxYear.isChecked
            addMoreInfoDescVisible = chkBoxAddAndInformation.isChecked

            relLayBottomToolOption.visibility = View.GONE
            relLayBottomReportAddInformation.visibility = View.VISIBLE
        } else {
            relLayBottomReportAddInformation.visibility = View.GONE
        }
    }

    /**
     * Opening hides the tool panel and refreshes the photo adapter from arrReportPhoto, passing
     * true as updateData's second argument where setData passes false.
     */
    private fun openReportAddPhoto(isVisible: Boolean) {
        Utils.hideKeyboardIfOpen(this)
        if (isVisible) {
            relLayBottomToolOption.visibility = View.GONE
            adapterReportPhoto.updateData(arrReportPhoto, true)
            relLayReportAddPhoto.visibility = View.VISIBLE
        } else {
            relLayReportAddPhoto.visibility = View.GONE
        }
    }

    /**
     * Shows or hides the bottom tool panel after hiding the keyboard.
     */
    private fun openBottomToolbarActivity(isVisible: Boolean) {
        Utils.hideKeyboardIfOpen(this)
        if (isVisible) {
            relLayBottomToolOption.visibility = View.VISIBLE
        } else {
            relLayBottomToolOption.visibility = View.GONE
        }
    }

    /**
     * The name is read only when collection_id is present. A missing, empty or "0" id (compared
     * ignoring case) shows a toast and finishes the screen before any request is made.
     */
    private fun getIntentData() {
        if (intent != null && intent.hasExtra("collection_id")) {
            collectionId = intent.getStringExtra("collection_id")!!
            collectionName = intent.getStringExtra("collection_name")!!
        }

        if (Utils.isEmptyOrNull(collectionId) || collectionId.equals("0", true)) {
            Toast.makeText(this, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        callFactSheetDetailApi()
    }

    /**
     * Requests the detail for collectionId at the current page. It is called on start, after an
     * arrow tap changes page, and from the retry dialog.
     */
    private fun callFactSheetDetailApi() {
        try {
            ApiAdapter.getInstance(this)
            Progress.start(this)
            val viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModel(viewModel)
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onCollectionDetailInternetError()
        }
    }

    /**
     * Progress stops when the answer arrives. A status of 1 counts as success; any other value
     * shows the server message (or, with no answer, the server error) and, through
     * onCollectionDetailUnSuccess, closes the screen.
     */
    private fun observeViewModel(viewModel: DashboardViewModel) {
        viewModel.getCollectionDetailResponse(collectionId, page)!!.observe(this, Observer { collectionDetailModel ->
                if (collectionDetailModel != null) {
                    Progress.stop()
                    val status = collectionDetailModel.status!!
                    if (status == 1) {
                        onCollectionDetailSuccess(collectionDetailModel)
                    } else {
                        val msg = collectionDetailModel.message!!
                        onCollectionDetailUnSuccess(msg)
                    }
                } else {
                    Progress.stop()
                    onCollectionDetailUnSuccess(getString(R.string.server_error))
                }

        })
    }

    /**
     * Same status handling as the detail observer, but routed to the report handlers.
     */
    private fun observeViewModelForReport(viewModel: DashboardViewModel, jsonArrayReportDetail: JSONArray, jsonReportObject: JSONObject) {
        viewModel.getFactSheetReportResponse(jsonArrayReportDetail, jsonReportObject)!!.observe(this, Observer { factSheetReportInfoModel ->
                if (factSheetReportInfoModel != null) {
                    Progress.stop()
                    val status = factSheetReportInfoModel.status!!
                    if (status == 1) {
                        onFSReportSuccess(factSheetReportInfoModel)
                    } else {
                        val msg = factSheetReportInfoModel.message!!
                        onFSReportUnSuccess(msg)
                    }
                } else {
                    Progress.stop()
                    onFSReportUnSuccess(getString(R.string.server_error))
                }

        })
    }

    /**
     * Sends the pending image with the report id and routes the outcome to the attachment
     * handlers.
     */
    private fun observeViewModelForAttachment(viewModel: DashboardViewModel) {
        viewModel.getAttachmentReportResponse(image_uri!!, reportId)!!.observe(this, Observer { attachmentModel ->
                if (attachmentModel != null) {
                    Progress.stop()
                    val status = attachmentModel.status!!
                    if (status == 1) {
                        onAttachmentSuccess(attachmentModel)
                    } else {
                        val msg = attachmentModel.message!!
                        onAttachmentUnSuccess(msg)
                    }
                } else {
                    Progress.stop()
                    onAttachmentUnSuccess(getString(R.string.server_error))
                }

        })
    }

    /**
     * modelId must be set before setData, because setData looks it up in the favourites table.
     */
    override fun onCollectionDetailSuccess(collectionDetailModel: CollectionDetailModel) {
        this.collectionDetailModel = collectionDetailModel
        modelId = this.collectionDetailModel.data!!.basicDetails!!.modelId!!
        setData()
    }

    /**
     * Resets both forms: flags, checkboxes, description fields, both email fields and the pending
     * image. It also reassigns arrReportPhoto to the response's image list and clears each item's
     * isChecked and desc, so the next photo form shows nothing selected.
     */
    private fun setDataAsEmptyIn() {
        brandDescVisible = false
        modelDescVisible = false
        typeDescVisible = false
        yearDescVisible = false
        addMoreInfoDescVisible = false

        chkBoxBrand.isChecked = false
        chkBoxModel.isChecked = false
        chkBoxType.isChecked = false
        chkBoxYear.isChecked = false
        chkBoxAddAndInformation.isChecked = false

        edtTextBrandDesc.visibility = View.GONE
        edtTextModelDesc.visibility = View.GONE
        edtTextTypeDesc.visibility = View.GONE
        edtTextYearDesc.visibility = View.GONE
        edtTextAddMoreInfoDesc.visibility = View.GONE

        edtTextEmailAddress.setText("")
        edtTextBrandDesc.setText("")
        edtTextModelDesc.setText("")
        edtTextTypeDesc.setText("")
        edtTextYearDesc.setText("")
        edtTextAddMoreInfoDesc.setText("")
        reportId = ""
        image_uri = ""

        edtTextEmailAddressRAP.setText("")

        arrReportPhoto = collectionDetailModel.data!!.images ?: arrReportPhoto
        if (arrReportPhoto.size > 0) {
            for (i in 0 until arrReportPhoto.size) {
                val reportModel = arrReportPhoto[i]
                reportModel.isChecked = false
                reportModel.desc = ""
            }
        }
    }

    /**
     * Fills the screen from the stored response. An arrow is tinted black when its neighbour value
     * is non-zero and grey when it is 0 or missing. The arrow listeners capture this response's data, so each
     * new page registers them again; for example, next = 3 sets page to 3 and reloads, while next
     * = 0 leaves the tap ignored.
     */
    private fun setData() {
        txtViewTopTitle.text = collectionName
        val data = collectionDetailModel.data!!

        if (checkItExistInDatabase(modelId)) {
            Picasso.get().load(R.mipmap.ic_star_inactive).into(imgViewFvrtStar)
        } else {
            Picasso.get().load(R.mipmap.ic_star_active).into(imgViewFvrtStar)
        }

        if (data.previous != null && data.previous!! != 0) {
            ImageViewCompat.setImageTintList(imgViewLeftArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_black)));
        } else {
            ImageViewCompat.setImageTintList(imgViewLeftArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_grey)));
        }

        if (data.next != null && data.next!! != 0) {
            ImageViewCompat.setImageTintList(imgViewRightArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_black)));
        } else {
            ImageViewCompat.setImageTintList(imgViewRightArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_grey)));
        }

        imgViewLeftArrow.setOnClickListener(View.OnClickListener {
            if (data.previous != null && data.previous!! != 0) {
                page = data.previous!!
                callFactSheetDetailApi()
            }
        })
        imgViewRightArrow.setOnClickListener(View.OnClickListener {
            if (data.next != null && data.next!! != 0) {
                page = data.next!!
                callFactSheetDetailApi()
            }
        })

        // A new pager adapter is installed on every load, so paging replaces the images shown.
        viewPagerCarImage.adapter = CollectionsImageAdapter(this, data.images ?: ArrayList())

        // The report photo list is replaced only when the response has images.
        if (data.images != null && data.images!!.size > 0) {
            arrReportPhoto = data.images!!
            adapterReportPhoto.updateData(arrReportPhoto, false)
        }

        txtViewTitle.text = data.basicDetails!!.title!!
        txtViewItemName.text = data.basicDetails!!.title!!
        txtViewDescription.text = data.basicDetails!!.description!!
        txtViewYear.text = data.basicDetails!!.year!!
        txtViewYearInReportAddInfo.text = data.basicDetails!!.year!!
        // The logo is loaded only for a non-empty URL, so an empty one leaves whatever image the
        // view already had.
        if (!Utils.isEmptyOrNull(data.basicDetails!!.brandLogo!!)) {
            Picasso.get().load(data.basicDetails!!.brandLogo).into(imgViewCarLogo)
        }
        txtViewBrandName.text = data.basicDetails!!.brand
        txtViewBrand.text = data.basicDetails!!.brand

        txtViewModel.text = data.basicDetails!!.model
        txtViewModelName.text = data.basicDetails!!.model

        txtViewTypeName.text = data.basicDetails!!.type
        txtViewType.text = data.basicDetails!!.type

        txtViewProducedName.text = data.productionData!!.produced
        txtViewUnitsProducedName.text = data.productionData!!.unitsProduced

        txtViewStandardEngine.text = data.performance!!.engineSize
        txtViewPowerName.text = data.performance!!.power
        txtViewTopSpeedName.text = data.performance!!.topSpeed
        txtViewAccelerationName.text = data.performance!!.acceleration

        txtViewWheelbaseName.text = data.dimensions!!.wheelbase
        txtViewlengthName.text = data.dimensions!!.length
        txtViewWidthName.text = data.dimensions!!.width
        txtViewHeightName.text = data.dimensions!!.height
        txtViewWeightName.text = data.dimensions!!.weight

        txtViewEngineType.text = data.engine!!.type
        txtViewEngineDisplacement.text = data.engine!!.displacement
        txtViewEngineCylinders.text = data.engine!!.cylinders
        txtViewEngineBoreAndStroke.text = data.engine!!.boreStroke

        // The video section is shown only when the response has videos; otherwise both the header
        // and the list are hidden.
        if (data.youtubeVideos != null && data.youtubeVideos!!.size > 0) {
            relLayVideos.visibility = View.VISIBLE
            recyclerViewVideos.visibility = View.VISIBLE
            arrFactSheetYoutubeVideos = data.youtubeVideos!!
            adapter.updateData(arrFactSheetYoutubeVideos)
        } else {
            relLayVideos.visibility = View.GONE
            recyclerViewVideos.visibility = View.GONE
        }
    }

    /**
     * Any detail failure, including one after paging, shows the message and closes the screen.
     */
    override fun onCollectionDetailUnSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * The dialog's retry repeats the detail request for the current collectionId and page.
     */
    override fun onCollectionDetailInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryFactSheetDetail)
    }

    internal val onRetryFactSheetDetail = object : OnClickInterface {
        override fun onClick() {
            callFactSheetDetailApi()
        }
    }

    /**
     * Sending is a two-step process when an image is pending. The report id from this response is
     * stored and the attachment upload starts, and the forms stay open until that upload succeeds.
     * Without an image, the forms close, reset and show the server message right away.
     */
    override fun onFSReportSuccess(factSheetReportInfoModel: FactSheetReportInfoModel) {
        if (!Utils.isEmptyOrNull(image_uri)) {
            reportId = factSheetReportInfoModel.data!!.reportId!!
            callAttachmentApi()

        } else {
            relLayBottomReportAddInformation.visibility = View.GONE
            relLayReportAddPhoto.visibility = View.GONE
            setDataAsEmptyIn()
            val msg = factSheetReportInfoModel.message!!
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The forms stay open with their entries, so the user can send again.
     */
    override fun onFSReportUnSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onFSReportInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryReportApi)
    }

    /**
     * Last step of a report with an image. It clears the pending image and report id, closes both
     * forms, resets their inputs and shows the server message.
     */
    override fun onAttachmentSuccess(attachmentModel: AttachmentModel) {
        reportId = "0"
        image_uri = ""
        relLayBottomReportAddInformation.visibility = View.GONE
        relLayReportAddPhoto.visibility = View.GONE
        setDataAsEmptyIn()
        val msg = attachmentModel.message!!
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Leaves reportId and image_uri in place, so a later retry can reuse them.
     */
    override fun onAttachmentUnSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onAttachmentInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryAttachment)
    }

    /**
     * Must run before any favourites helper, since they all dereference viewModelData.
     */
    fun setDatabase() {
        viewModelData = ViewModelProviders.of(this).get(FavouriteModelListViewModel::class.java)
    }

    /**
     * Wraps the id in a FavouriteListTable row and inserts it through the view model.
     */
    fun addModelIntoDatabase(modelId: String) {
        viewModelData!!.addFavouriteModel(FavouriteListTable(modelId))
    }

    /**
     * Removes the favourites row for this model id through the view model's deleteFavouriteModel.
     */
    fun deleteModelIdFromDatabase(modelId: String) {
        viewModelData!!.deleteFavouriteModel(modelId)
    }

    /**
     * Clears every row of the favourites list through the view model.
     */
    fun deleteAllDataFromDatabase() {
        viewModelData!!.deleteAllFavouriteModelList()
    }

    /**
     * Returns the view model's answer as a Boolean. setData and the star click both read it for
     * the current modelId.
     */
    fun checkItExistInDatabase(modelId: String): Boolean {
        return viewModelData!!.getIfListExist(modelId)
    }
}
