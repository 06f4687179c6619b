/*
 * Shows the fact sheet for one car model, fetched by the "model_id" intent extra, and lets the
 * user share it, mark it as a favourite, and report wrong details or photos. onCreate wires the
 * views and lists, then getIntentData starts the detail request through DashboardViewModel; a
 * successful response is stored in factSheetDetailModel and setData copies it into the views. The
 * two report panels collect input into a JSONArray of entries plus a JSONObject of shared fields,
 * which callReportApi sends. If an image was picked, the report id in the response triggers a
 * second upload through callAttachmentApi. Sharing, sending and resetting the forms all read
 * factSheetDetailModel, so they only work once the detail response has arrived.
 */
package com.obvevio.mvvm.fact_sheet_deatil

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.support.v4.widget.NestedScrollView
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
import com.obvevio.mvvm.dashboard.activity.PlayYoutubeActivity
import com.obvevio.mvvm.fact_sheet_deatil.adapter.FactSheetVideosAdapter
import com.obvevio.mvvm.fact_sheet_deatil.adapter.ReportAddPhotoAdapter
import com.obvevio.mvvm.fact_sheet_deatil.adapter.SlidingImageAdapter
import com.obvevio.mvvm.fact_sheet_deatil.callback.FactSheetDetailCallback
import com.obvevio.mvvm.fact_sheet_deatil.model.AttachmentModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel.Data.Image
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel.Data.YoutubeVideos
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

import kotlinx.android.synthetic.main.activity_fact_sheet_detail_basic.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements FactSheetDetailCallback so the LiveData observers below send every request outcome to
 * the matching success, failure or internet-error method.
 */
class FactSheetDetailActivity : AppCompatActivity(), FactSheetDetailCallback {

    /**
     * Null until setDatabase runs in onCreate; every database helper at the end of the class
     * dereferences it with !!.
     */
    private var viewModelData: FavouriteModelListViewModel? = null
    /**
     * Assigned in bottomSheet() during onCreate; the open and collapse helpers rely on that having
     * happened.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Assigned only in onFactSheetDetailSuccess; reading it earlier, for example by sharing or
     * sending a report before the response, throws UninitializedPropertyAccessException.
     */
    lateinit var factSheetDetailModel: FactSheetDetailModel
    lateinit var adapter: FactSheetVideosAdapter
    lateinit var adapterReportPhoto: ReportAddPhotoAdapter
    /**
     * Starts as the empty list given to the videos adapter and is replaced in setData; the click
     * listener in onResume looks up positions in this list, so it must hold the same items the
     * adapter shows.
     */
    lateinit var arrFactSheetYoutubeVideos: ArrayList<YoutubeVideos>
    /**
     * Each flag tracks whether its description field is shown. The flags are flipped by the
     * checkbox clicks rather than read from isChecked, and onClickSendInfoReport emits an entry
     * only for the flags that are true.
     */
    var brandDescVisible = false
    var modelDescVisible = false
    var typeDescVisible = false
    var yearDescVisible = false
    var addMoreInfoDescVisible = false
    /**
     * Picks which panel onClickSendInfoReport reads: true for the information panel, false for the
     * photo panel. Each send button sets it just before the call, and it also chooses the
     * empty-selection toast.
     */
    var isInfoClicked = false

    /**
     * Appended to the external storage root in saveImage to form the folder for camera pictures.
     */
    private val IMAGE_DIRECTORY = "/ObveVio"
    /**
     * Holds the chosen image as a Uri string, with "" meaning no attachment. The camera and
     * gallery paths set it; the attach buttons, setDataAsEmptyIn and onAttachmentSuccess clear it.
     * onFSReportSuccess uploads an attachment only when it is non-empty.
     */
    var image_uri: String? = ""

    /**
     * After setData this points at the same list object as the model's images, so changes to
     * isChecked and desc on its items are made on the model's image objects as well.
     */
    lateinit var arrReportPhoto: ArrayList<Image>

    /**
     * "0" means no model was given: getIntentData finishes the screen when the value is still "0"
     * or empty after reading the intent.
     */
    var modelId: String = "0"
    var reportType: String = ""

    /**
     * Becomes the id returned by the report API and is then sent with the attachment upload; the
     * attach buttons and onAttachmentSuccess reset it to "0".
     */
    var reportId: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fact_sheet_detail_basic)

        // Must be created before setLayoutManager, because the photo adapter is built around this
        // list.
        arrReportPhoto = arrayListOf()
        edtTextEmailAddress.clearFocus()
        edtTextEmailAddressRAP.clearFocus()
        // Links the page dots to the pager, so they follow whatever image adapter setData installs
        // later.
        indicator.setupWithViewPager(viewPagerCarImage,true)
        bottomSheet()
        // Also created before setLayoutManager, which hands this list to the videos adapter.
        arrFactSheetYoutubeVideos = arrayListOf()
        setLayoutManager()
        // Runs before getIntentData because the detail response path calls checkItExistInDatabase,
        // which needs viewModelData.
        setDatabase()
        // May call finish() at once when no usable model id was passed; otherwise it starts the
        // asynchronous detail request.
        getIntentData()
        manageClickEvent()
    }

    /**
     * Ignores grantResults and checks each needed permission again with checkSelfPermission. The
     * flow continues only when all of them are now granted; otherwise the title_permission_setting
     * message is shown.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM) {
            val context: Context = this
            // when(PERMISSION_GRANTED) with a check call as the branch condition takes that branch
            // only when the check returns PERMISSION_GRANTED. The gallery path needs read and
            // write storage.
            when (PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) -> {
                    when (PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) -> {
                            selectImageInAlbum()
                        }
                        else -> {
                            val msg: String = resources.getString(R.string.title_permission_setting)
                            AlertDialogHelper.showMessage(context, msg)
                        }
                    }
                }
                else -> {
                    val msg: String = resources.getString(R.string.title_permission_setting)
                    AlertDialogHelper.showMessage(context, msg)
                }
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            val context: Context = this
            // The camera path needs three grants in turn: camera, then read storage, then write
            // storage. A missing grant at any step shows the same settings message.
            when (PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) -> {
                    when (PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) -> {
                            when (PackageManager.PERMISSION_GRANTED) {
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) -> {
                                    takePhoto()
                                }
                                else -> {
                                    val msg: String = resources.getString(R.string.title_permission_setting)
                                    AlertDialogHelper.showMessage(context, msg)
                                }
                            }
                        }
                        else -> {
                            val msg: String = resources.getString(R.string.title_permission_setting)
                            AlertDialogHelper.showMessage(context, msg)
                        }
                    }
                }
                else -> {
                    val msg: String = resources.getString(R.string.title_permission_setting)
                    AlertDialogHelper.showMessage(context, msg)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // No output file was passed to the camera intent, so the result carries only a
                // small Bitmap under the "data" extra. It is written to disk, and that file's Uri
                // becomes image_uri.
                val thumbnail = data!!.extras!!["data"] as Bitmap
                saveImage(thumbnail)
            }
        } else if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Gallery results are kept as the content Uri string; nothing is copied locally at
                // this point.
                val selectedImageUri: Uri = data.data
                try {
                    image_uri = selectedImageUri.toString()
                    setPhoto()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * With peekHeight 0 the collapsed sheet is fully hidden. The callback shows the touch_outside
     * overlay only while the sheet is expanded, and a tap on that overlay collapses the sheet
     * again.
     */
    private fun bottomSheet() {
        val sheet = findViewById<NestedScrollView>(R.id.bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(sheet)
        bottomSheetBehavior.peekHeight = 0
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val shadow = findViewById<View>(R.id.touch_outside)
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Reset on every collapse so that no strip of the sheet stays visible after a
                    // drag.
                    bottomSheetBehavior.peekHeight = 0
                    shadow.visibility = View.GONE
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    shadow.visibility = View.VISIBLE
                } else {
                    shadow.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Acts only in STATE_EXPANDED. It is called when the overlay is tapped and from setPhoto after
     * an image is chosen.
     */
    fun collapseBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * Works as a toggle: a collapsed sheet expands, and any other state (expanded, dragging,
     * settling) is forced back to collapsed with a zero peek.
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
     * The listener is attached again on each resume. Positions are looked up in
     * arrFactSheetYoutubeVideos, and the video's youtubeId is passed to PlayYoutubeActivity as the
     * "video_id" extra; a null youtubeId makes the !! throw.
     */
    @SuppressLint("WrongConstant")
    override fun onResume() {
        super.onResume()
        adapter.setOnItemClickListener(object : FactSheetVideosAdapter.ItemClickListener {
            override fun onItemClick(position: Int, action: Int) {
                if (action == Const.KEY_FACT_SHEET_DETAIL_VIDEO_CLICK) {
                    val singleModel = arrFactSheetYoutubeVideos.get(position)
                    val videoId = singleModel.youtubeId!!
                    val i = Intent(this@FactSheetDetailActivity, PlayYoutubeActivity::class.java)
                    i.putExtra("video_id", videoId)
                    startActivity(i)
                }

            }
        })


    }

    /**
     * Builds both vertical lists around the initially empty arrays. Later content arrives through
     * updateData calls in setData and openReportAddPhoto rather than through new adapters.
     */
    @SuppressLint("WrongConstant")
    private fun setLayoutManager() {
        val context: Context = this
        adapter = FactSheetVideosAdapter(context, this.arrFactSheetYoutubeVideos)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewVideos.layoutManager = linearLayoutManager
        recyclerViewVideos.adapter = adapter
        recyclerViewVideos.isNestedScrollingEnabled = true

        adapterReportPhoto = ReportAddPhotoAdapter(context, this.arrReportPhoto)
        val layoutManagerReportPhoto = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewFactSheetCars.layoutManager = layoutManagerReportPhoto
        recyclerViewFactSheetCars.adapter = adapterReportPhoto
        recyclerViewFactSheetCars.isNestedScrollingEnabled = true

    }

    /**
     * Sets up every click listener once, from onCreate; the handlers read and write the shared
     * form state fields.
     */
    private fun manageClickEvent() {

        txtViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The cross hides the tool options panel, and every "more" icon below opens that same
        // panel.
        imgViewCrossToolBottom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(false)
            }
        })
        imgViewMoreFvrt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })
        imgViewMoreCarInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })
        imgViewMoreInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })
        imgViewMoreInfoPerformance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })

        imgViewMoreInfoDimensions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })
        imgViewMoreInfoEngine.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })
        imgViewMoreInfoVideos.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openBottomToolbarActivity(true)
            }
        })
        // reportType is stored before the panel opens and is later sent as the "type" field of the
        // report request.
        txtViewReportAddInformaion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reportType = "Information"
                openReportAddInformation(true)
            }
        })
        // Closing either report panel resets both forms and the pending image through
        // setDataAsEmptyIn.
        imgViewCrossReportAddInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setDataAsEmptyIn()
                openReportAddInformation(false)
            }
        })

        // Shares basicDetails.shareUrl as plain text through the system chooser; this needs the
        // detail response to have been loaded.
        txtViewSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val basicDetails = factSheetDetailModel.data!!
                val carLandingUrl = basicDetails.basicDetails!!.shareUrl!!
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, carLandingUrl)
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, "Share with"))
            }
        })

        txtViewReportAddPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reportType = "Photos"
                openReportAddPhoto(true)
            }
        })
        imgViewCrossToolBottomRAP.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setDataAsEmptyIn()
                openReportAddPhoto(false)
            }
        })

        // Report Add Info Click
        chkBoxBrand.setOnClickListener(object : View.OnClickListener {
            // The flag and field visibility flip on each click whatever the checkbox state is.
            // setDataAsEmptyIn clears the flags and the checkboxes together so they start out
            // matching.
            override fun onClick(v: View) {

                if (brandDescVisible) {
                    brandDescVisible = false
                    edtTextBrandDesc.visibility = View.GONE
                } else {
                    brandDescVisible = true
                    edtTextBrandDesc.visibility = View.VISIBLE
                }
            }
        })

        chkBoxModel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (modelDescVisible) {
                    modelDescVisible = false
                    edtTextModelDesc.visibility = View.GONE
                } else {
                    modelDescVisible = true
                    edtTextModelDesc.visibility = View.VISIBLE
                }
            }
        })

        chkBoxType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (typeDescVisible) {
                    typeDescVisible = false
                    edtTextTypeDesc.visibility = View.GONE
                } else {
                    typeDescVisible = true
                    edtTextTypeDesc.visibility = View.VISIBLE
                }
            }
        })

        chkBoxYear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (yearDescVisible) {
                    yearDescVisible = false
                    edtTextYearDesc.visibility = View.GONE
                } else {
                    yearDescVisible = true
                    edtTextYearDesc.visibility = View.VISIBLE
                }
            }
        })

        chkBoxAddAndInformation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (addMoreInfoDescVisible) {
                    addMoreInfoDescVisible = false
                    edtTextAddMoreInfoDesc.visibility = View.GONE
                } else {
                    addMoreInfoDescVisible = true
                    edtTextAddMoreInfoDesc.visibility = View.VISIBLE
                }
            }
        })

        // Clearing image_uri and reportId first means a previous pick or report id is not carried
        // into the new attachment. The sheet then toggles open.
        btnAttachAFile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                image_uri = ""
                reportId = "0"
                openBottomSheet()
            }
        })

        btnAttachAFileRAP.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                image_uri = ""
                reportId = "0"
                openBottomSheet()
            }
        })

        touch_outside.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                collapseBottomSheet()
            }
        })

        // Both image sources go through a permission check before any picker or camera is
        // launched.
        relLayImageFromGallery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectFromGalleryPermission()
            }
        })

        relLayImageFromCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectFromCameraPermission()
            }
        })

        // isInfoClicked must be set before onClickSendInfoReport, which branches on it.
        btnSendReportAddInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isInfoClicked = true
                onClickSendInfoReport()
            }
        })

        btnSendReportAddInfoRAP.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isInfoClicked = false
                onClickSendInfoReport()
            }
        })

        imgViewFvrtStar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!checkItExistInDatabase(modelId)) {
                    deleteModelIdFromDatabase(modelId)
                    Picasso.get()
                        .load(R.mipmap.ic_star_inactive)
                        .into(imgViewFvrtStar)
                } else {
                    addModelIntoDatabase(modelId)
                    Picasso.get()
                        .load(R.mipmap.ic_star_active)
                        .into(imgViewFvrtStar)
                }

            }
        })
    }

    /**
     * Builds the report request and sends it only when at least one entry exists. For example,
     * with brand and year ticked, brand text "Wrong" and year text empty, the array holds
     * {key_field:Brand, value:<brand>, description:Wrong} and {key_field:Year, value:<year>}. The
     * object holds type "Information", model_id and email.
     */
    private fun onClickSendInfoReport() {
        val jsonArrReportDetail = JSONArray()
        val jsonObjInfo = JSONObject()

        val basicDetail = factSheetDetailModel.data!!

        if (isInfoClicked) {

            if (brandDescVisible) {
                val objBrand = JSONObject()
                objBrand.put("key_field", "Brand")
                objBrand.put("value", basicDetail.basicDetails!!.brand)
                val brandDes = edtTextBrandDesc.text.toString()
                // The description key is added only for non-empty text, so an entry may carry just
                // key_field and value.
                if (!Utils.isEmptyOrNull(brandDes)) {
                    objBrand.put("description", brandDes)
                }
                jsonArrReportDetail.put(objBrand)
            }

            if (modelDescVisible) {
                val objModel = JSONObject()
                objModel.put("key_field", "Model")
                objModel.put("value", basicDetail.basicDetails!!.model)
                val modelDes = edtTextModelDesc.text.toString()
                if (!Utils.isEmptyOrNull(modelDes)) {
                    objModel.put("description", modelDes)
                }
                jsonArrReportDetail.put(objModel)
            }

            if (typeDescVisible) {
                val objType = JSONObject()
                objType.put("key_field", "Type")
                objType.put("value", basicDetail.basicDetails!!.type)
                val typeDes = edtTextTypeDesc.text.toString()
                if (!Utils.isEmptyOrNull(typeDes)) {
                    objType.put("description", typeDes)
                }
                jsonArrReportDetail.put(objType)
            }

            if (yearDescVisible) {
                val objYear = JSONObject()
                objYear.put("key_field", "Year")
                objYear.put("value", basicDetail.basicDetails!!.year)
                val yearDes = edtTextYearDesc.text.toString()
                if (!Utils.isEmptyOrNull(yearDes)) {
                    objYear.put("description", yearDes)
                }
                jsonArrReportDetail.put(objYear)
            }

            val email = edtTextEmailAddress.text.toString()

            jsonObjInfo.put("type", reportType)
            jsonObjInfo.put("model_id", modelId)
            jsonObjInfo.put("email", email)

            // The extra description goes on the top-level object and not into the array, so
            // ticking only this box still leaves the array empty and triggers the toast below.
            if (addMoreInfoDescVisible) {
                val addMoreInfo = edtTextAddMoreInfoDesc.text.toString()
                if (!Utils.isEmptyOrNull(addMoreInfo)) {
                    jsonObjInfo.put("description", addMoreInfo)
                }
            }
        } else {
            // Only photos whose isChecked is true become entries, each with key_field "image_url",
            // the photo url as value and the user's desc.
            if (basicDetail.images != null) {
                if (basicDetail.images!!.size > 0) {
                    var i = 0
                    while (i < arrReportPhoto.size) {
                        val singleImage = arrReportPhoto.get(i)
                        if (singleImage.isChecked) {
                            val objImage = JSONObject()
                            objImage.put("description", singleImage.desc)
                            objImage.put("key_field", "image_url")
                            objImage.put("value", singleImage.imageUrl)
                            jsonArrReportDetail.put(objImage)
                        }
                        i += 1
                    }
                }
            }

            val email = edtTextEmailAddressRAP.text.toString()

            jsonObjInfo.put("type", reportType)
            jsonObjInfo.put("model_id", modelId)
            jsonObjInfo.put("email", email)
        }

        // Zero entries means no request is made, and the toast wording depends on which panel was
        // used.
        if (jsonArrReportDetail.length() == 0) {
            if (isInfoClicked) {
                Toast.makeText(
                    this,
                    "Please select atleast one value to report.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    this,
                    "Please select atleast one picture to report.",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            callReportApi(jsonArrReportDetail, jsonObjInfo)
        }

    }

    /**
     * A NoInternetException thrown in this block opens the internet-error dialog. Its retry calls
     * onClickSendInfoReport, which rebuilds the request from the current form contents.
     */
    private fun callReportApi(jsonArrayReportDetail: JSONArray, jsonReportObject: JSONObject) {
        try {
            ApiAdapter.getInstance(this)
            Progress.start(this)
            val viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            // Each call observes the LiveData returned for this particular request, bound to the
            // activity's lifecycle.
            observeViewModelForReport(viewModel, jsonArrayReportDetail, jsonReportObject)
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onFSReportInternetError()
        }
    }

    /**
     * Reads image_uri and reportId when it runs, so a retry uploads whatever those fields hold at
     * that moment.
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
     * Before API 23 permissions are granted at install time, so the picker opens directly. On
     * newer versions a missing permission leads to a request under the gallery code only while
     * Settings.System.canWrite is false, and the answer arrives in onRequestPermissionsResult.
     */
    @SuppressLint("WrongConstant", "MissingPermission")
    private fun selectFromGalleryPermission() {
        val context: Context = this
        var readPermissionChecked =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        var writePermissionChecked =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (readPermissionChecked == PackageManager.PERMISSION_DENIED || writePermissionChecked == PackageManager.PERMISSION_DENIED) {
                if (!Settings.System.canWrite(context)) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                            ,
                            Manifest.permission.CAMERA
                        ),
                        REQUEST_SELECT_IMAGE_IN_ALBUM
                    )
                } else {
                    selectImageInAlbum()
                }
            } else {
                selectImageInAlbum()
            }
        } else {
            selectImageInAlbum()
        }
    }

    /**
     * Works like the gallery check but includes CAMERA and uses the photo request code, so
     * onRequestPermissionsResult resumes with takePhoto.
     */
    @SuppressLint("WrongConstant", "MissingPermission")
    private fun selectFromCameraPermission() {
        val context: Context = this
        var cameraPermissionChecked =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        var readPermissionChecked =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        var writePermissionChecked =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraPermissionChecked == PackageManager.PERMISSION_DENIED || readPermissionChecked == PackageManager.PERMISSION_DENIED || writePermissionChecked == PackageManager.PERMISSION_DENIED) {
                if (!Settings.System.canWrite(context)) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                            ,
                            Manifest.permission.CAMERA
                        ),
                        REQUEST_TAKE_PHOTO
                    )
                } else {
                    takePhoto()
                }
            } else {
                takePhoto()
            }
        } else {
            takePhoto()
        }
    }

    /**
     * Does nothing when no app can handle ACTION_IMAGE_CAPTURE; otherwise the result returns to
     * onActivityResult under REQUEST_TAKE_PHOTO.
     */
    fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
        }
    }


    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes it to <external
     * storage>/ObveVio/<current millis>.jpg. It sets image_uri to that file's Uri and returns
     * the absolute path, or "" after an IOException; onActivityResult ignores the return value.
     */
    fun saveImage(myBitmap: Bitmap): String {

        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val imageDirectory = File(
            (Environment.getExternalStorageDirectory()).toString() + IMAGE_DIRECTORY
        )
        // have the object build the directory structure, if needed.

        if (!imageDirectory.exists()) {
            // mkdirs also creates any missing parent folders.
            imageDirectory.mkdirs()
        }

        try {
            val f = File(
                imageDirectory, ((Calendar.getInstance()
                    .getTimeInMillis()).toString() + ".jpg")
            )
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            // Asks the media scanner to index the new JPEG so other apps, such as the gallery, can
            // find it.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(f.path),
                arrayOf("image/jpeg"), null
            )
            fo.close()
            image_uri = Uri.fromFile(f).toString()
            setPhoto()
            return f.absolutePath
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        return ""
    }

    /**
     * Only logs the path and closes the sheet. The image waits in image_uri until a successful
     * report triggers the upload.
     */
    fun setPhoto() {
        Log.e("Image Path ", "---->" + image_uri)
        collapseBottomSheet()
    }

    fun selectImageInAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("image/*")
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_SELECT_IMAGE_IN_ALBUM)
        }
    }

    /**
     * Opening sets the five flags from their checkboxes and hides the tool options panel, so only
     * one bottom panel shows at a time.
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
     * Passes true to updateData here, while setData passes false for the same list.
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


    private fun openBottomToolbarActivity(isVisible: Boolean) {
        Utils.hideKeyboardIfOpen(this)
        if (isVisible) {
            relLayBottomToolOption.visibility = View.VISIBLE
        } else {
            relLayBottomToolOption.visibility = View.GONE
        }
    }

    /**
     * With no "model_id" extra, modelId keeps its default "0", so a toast is shown and the screen
     * finishes without any API call.
     */
    private fun getIntentData() {

        if (intent != null) {
            if (intent.hasExtra("model_id")) {
                modelId = intent.getStringExtra("model_id")!!
            }
        }

        // equals("0", true) compares without regard to case.
        if (Utils.isEmptyOrNull(modelId) || modelId.equals("0", true)) {
            val strMsg = "Something went wrong. Please try again later"
            Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show()
            finish()
        } else {
            callFactSheetDetailApi()
        }
    }

    /**
     * The retry in the internet-error dialog calls this method again with the same modelId.
     */
    private fun callFactSheetDetailApi() {
        try {
            ApiAdapter.getInstance(this)
            Progress.start(this)
            val viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
            observeViewModel(viewModel)
        } catch (e: ApiAdapter.Companion.NoInternetException) {
            onFactSheetDetailInternetError()
        }
    }

    /**
     * A status of 1 means success. Any other status passes the server message to
     * onFactSheetDetailUnSuccess, which closes the screen.
     */
    private fun observeViewModel(viewModel: DashboardViewModel) {
        viewModel.getFactSheetDetailResponse(modelId)!!.observe(
            this,
            Observer<FactSheetDetailModel> { response ->
                    if (response != null) {
                        Progress.stop()
                        if (response.status!! == 1) {
                            onFactSheetDetailSuccess(response)
                        } else {
                            onFactSheetDetailUnSuccess(response.message!!)
                        }
                    } else {
                        Progress.stop()
                        onFactSheetDetailUnSuccess(getString(R.string.server_error))

                    }
            }
        )
    }

    /**
     * Same pattern as the detail observer: stop the progress indicator, then route status 1 to
     * onFSReportSuccess and anything else to onFSReportUnSuccess.
     */
    private fun observeViewModelForReport(
        viewModel: DashboardViewModel,
        jsonArrayReportDetail: JSONArray,
        jsonReportObject: JSONObject
    ) {
        viewModel.getFactSheetReportResponse(jsonArrayReportDetail, jsonReportObject)!!.observe(
            this,
            Observer<FactSheetReportInfoModel> { response ->
                    if (response != null) {
                        Progress.stop()
                        if (response.status!! == 1) {
                            onFSReportSuccess(response)
                        } else {
                            onFSReportUnSuccess(response.message!!)
                        }
                    } else {
                        Progress.stop()
                        onFSReportUnSuccess(getString(R.string.server_error))

                    }
            }
        )
    }


    /**
     * Sends image_uri and reportId as they stand when the call is made; both must already be set
     * by the report success path.
     */
    private fun observeViewModelForAttachment(viewModel: DashboardViewModel) {
        viewModel.getAttachmentReportResponse(image_uri!!, reportId)!!.observe(
            this,
            Observer<AttachmentModel> { response ->
                    if (response != null) {
                        Progress.stop()
                        if (response.status!! == 1) {
                            onAttachmentSuccess(response)
                        } else {
                            onAttachmentUnSuccess(response.message!!)
                        }
                    } else {
                        Progress.stop()
                        onAttachmentUnSuccess(getString(R.string.server_error))

                    }
            }
        )
    }

    /**
     * Retry actions given to AlertDialogHelper.alertInternetError; each one repeats its own
     * request.
     */
    internal val onRetryAttachment: OnClickInterface = object : OnClickInterface {
        override fun onClick() {
            callAttachmentApi()
        }
    }

    internal val onRetryFactSheetDetail: OnClickInterface = object : OnClickInterface {
        override fun onClick() {
            callFactSheetDetailApi()
        }
    }

    internal val onRetryReportApi: OnClickInterface = object : OnClickInterface {
        override fun onClick() {
            onClickSendInfoReport()
        }
    }

    /**
     * The field is stored before setData because setData and the later click handlers all read it.
     */
    override fun onFactSheetDetailSuccess(factSheetDetailModel: FactSheetDetailModel) {
        this.factSheetDetailModel = factSheetDetailModel
        setData()
    }

    /**
     * Returns both report forms to their starting state: flags, checkboxes, field visibility and
     * texts, the pending image and reportId. It then clears isChecked and desc on every model
     * image, so photo selections do not carry over to the next report.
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

        // Needs the detail response to be loaded; before that the property access throws.
        val basicDetail = factSheetDetailModel.data!!
        arrReportPhoto = basicDetail.images ?: arrReportPhoto
        if (arrReportPhoto.size > 0) {
            for (singleImage in arrReportPhoto) {
                singleImage.isChecked = false
                singleImage.desc = ""
            }
        }
    }

    /**
     * Copies the loaded model into the views. Nested sections such as basicDetails,
     * productionData, performance, dimensions and engine are dereferenced with !!, so each must be
     * present in the response.
     */
    private fun setData() {

        val basicDetail = factSheetDetailModel.data!!

        if (checkItExistInDatabase(modelId)) {
            Picasso.get()
                .load(R.mipmap.ic_star_inactive)
                .into(imgViewFvrtStar)
        } else {
            Picasso.get()
                .load(R.mipmap.ic_star_active)
                .into(imgViewFvrtStar)
        }

        // The image pager is built from basicDetail.images, empty when the response has none.
        viewPagerCarImage.setAdapter(
            SlidingImageAdapter(
                this@FactSheetDetailActivity, basicDetail.images ?: ArrayList()

            )
        )

        // The report photo list is replaced only when the response has at least one image;
        // otherwise it keeps its earlier list.
        if (basicDetail.images != null) {
            if (basicDetail.images!!.size > 0) {
                arrReportPhoto = basicDetail.images!!
                adapterReportPhoto.updateData(arrReportPhoto, false)
            }
        }

        txtViewTitle.setText(basicDetail.basicDetails!!.title!!)
        txtViewItemName.setText(basicDetail.basicDetails!!.title!!)
        txtViewDescription.setText(basicDetail.basicDetails!!.description!!)
        txtViewYear.setText(basicDetail.basicDetails!!.year!!)
        txtViewYearInReportAddInfo.setText(basicDetail.basicDetails!!.year!!)
        if (!Utils.isEmptyOrNull(basicDetail.basicDetails!!.brandLogo!!)) {
            Picasso.get()
                .load(basicDetail.basicDetails!!.brandLogo)
                .into(imgViewCarLogo)
        }
        txtViewBrandName.setText(basicDetail.basicDetails!!.brand)
        txtViewBrand.setText(basicDetail.basicDetails!!.brand)
        txtViewModel.setText(basicDetail.basicDetails!!.model)
        txtViewModelName.setText(basicDetail.basicDetails!!.model)
        txtViewTypeName.setText(basicDetail.basicDetails!!.type)
        txtViewType.setText(basicDetail.basicDetails!!.type)
        txtViewProducedName.setText(basicDetail.productionData!!.produced)
        txtViewUnitsProducedName.setText(basicDetail.productionData!!.unitsProduced)

        //-----------perforamnce-------------
        txtViewStandardEngine.setText(basicDetail.performance!!.engineSize)
        txtViewPowerName.setText(basicDetail.performance!!.power)
        txtViewTopSpeedName.setText(basicDetail.performance!!.topSpeed)
        txtViewAccelerationName.setText(basicDetail.performance!!.acceleration)

        //---------Dimensions-----
        txtViewWheelbaseName.setText(basicDetail.dimensions!!.wheelbase)
        txtViewlengthName.setText(basicDetail.dimensions!!.length)
        txtViewWidthName.setText(basicDetail.dimensions!!.width)
        txtViewHeightName.setText(basicDetail.dimensions!!.height)
        txtViewWeightName.setText(basicDetail.dimensions!!.weight)

        //----------Engine----------
        txtViewEngineType.setText(basicDetail.engine!!.type)
        txtViewEngineDisplacement.setText(basicDetail.engine!!.displacement)
        txtViewEngineCylinders.setText(basicDetail.engine!!.cylinders)
        txtViewEngineBoreAndStroke.setText(basicDetail.engine!!.boreStroke)

        //------------Videos----------
        if (basicDetail.youtubeVideos != null) {
            if (basicDetail.youtubeVideos!!.size > 0) {
                relLayVideos.visibility = View.VISIBLE
                recyclerViewVideos.visibility = View.VISIBLE
                arrFactSheetYoutubeVideos = basicDetail.youtubeVideos!!
                adapter.updateData(arrFactSheetYoutubeVideos)
            } else {
                relLayVideos.visibility = View.GONE
                recyclerViewVideos.visibility = View.GONE
            }
        } else {
            relLayVideos.visibility = View.GONE
            recyclerViewVideos.visibility = View.GONE
        }
    }



    /**
     * Any failure to load the fact sheet shows the message and closes the screen, because nothing
     * here can be shown without data.
     */
    override fun onFactSheetDetailUnSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onFactSheetDetailInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryFactSheetDetail)
    }

    /**
     * Reporting takes two steps when an image is pending: the report id from the response is kept
     * and the attachment upload starts, and the forms stay open until that upload succeeds. With
     * no image, the panels close, the forms reset and the server message is shown.
     */
    override fun onFSReportSuccess(factSheetReportInfoModel: FactSheetReportInfoModel) {
        if (!Utils.isEmptyOrNull(image_uri)) {
            reportId = factSheetReportInfoModel.data!!.reportId!!
            callAttachmentApi()
        } else {
            relLayBottomReportAddInformation.visibility = View.GONE
            relLayReportAddPhoto.visibility = View.GONE
            setDataAsEmptyIn()
            Toast.makeText(
                this,
                factSheetReportInfoModel.message!!,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The panels and their contents stay as they are, so the user can resend without typing
     * everything again.
     */
    override fun onFSReportUnSuccess(message: String) {
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onFSReportInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryReportApi)
    }

    /**
     * The attachment upload was the last step, so the pending image and report id are cleared and
     * both panels close.
     */
    override fun onAttachmentSuccess(attachmentModel: AttachmentModel) {
        reportId = "0"
        image_uri = ""
        relLayBottomReportAddInformation.visibility = View.GONE
        relLayReportAddPhoto.visibility = View.GONE
        setDataAsEmptyIn()
        Toast.makeText(
            this,
            attachmentModel.message!!,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onAttachmentUnSuccess(message: String) {
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onAttachmentInternetError() {
        AlertDialogHelper.alertInternetError(this, onRetryAttachment)
    }

    /**
     * The same two codes are used for the permission requests and for the activity results, and
     * they separate the camera flow from the gallery flow.
     */
    companion object {
        private var REQUEST_TAKE_PHOTO = 321

        private var REQUEST_SELECT_IMAGE_IN_ALBUM = 123
    }

    /**
     * Gets the activity-scoped FavouriteModelListViewModel that all the database helpers below
     * use.
     */
    fun setDatabase() {
        viewModelData =
            ViewModelProviders.of(this).get(FavouriteModelListViewModel::class.java)
    }

    /**
     * Stores the model id as a new FavouriteListTable row through the view model.
     */
    fun addModelIntoDatabase(modelId: String) {
        viewModelData!!.addFavouriteModel(FavouriteListTable(modelId))
    }

    /**
     * Removes the favourite through the view model's deleteFavouriteModel, keyed by model id.
     */
    fun deleteModelIdFromDatabase(modelId: String) {
        viewModelData!!.deleteFavouriteModel(modelId)
    }

    fun deleteAllDataFromDatabase() {
        viewModelData!!.deleteAllFavouriteModelList()
    }

    /**
     * Returns whatever getIfListExist reports for this model id.
     */
    fun checkItExistInDatabase(modelId: String): Boolean {
        return viewModelData!!.getIfListExist(modelId)
    }

}
