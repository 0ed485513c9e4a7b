/*
 * Hosts a photo editor that loads an image file passed in the launching intent, lets the user
 * stamp text or a second picture onto it, and then saves or shares the flattened result. The
 * PhotoEditor built in onCreate holds the overlays. Text comes back from TextEditorDialogFragment,
 * while picture stamps go through the camera or gallery, Utility.scaleImageFromFile and
 * ImageEditorDialog, whose returned bytes and opacity are added in onActivityResult. The file
 * field carries the camera target path across that round trip. Rewarded and interstitial ads load
 * only while AppPreference.IS_AD_PERIOD_COMPLETE is false, and the rewarded ad follows the
 * activity's pause, resume and destroy.
 */
package com.ixredex.watermark

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.chibatching.kotpref.Kotpref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.ixredex.watermark.helper.AppPreference
import com.pes.androidmaterialcolorpickerdialog.ColorPicker

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.ViewType

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import kotlin.random.Random

class EditorActivity : AppCompatActivity(), OnPhotoEditorListener {

    val TAG = "Sample"

    private var ivSharewatermark: ImageView? = null
    private var ivWatermarkdwl: ImageView?= null
    private var ivBack: ImageView? = null
    private var mRadioGroup: RadioGroup? = null
    private var mAlphaSeekBar: SeekBar? = null
    private var mBaseBitmap: Bitmap? = null
    /**
     * Shared by captureImage and onActivityResult: it first holds the camera's output path, then
     * the path of the scaled copy handed to ImageEditorDialog.
     */
    private var file: File? = null
    private var tvDone:TextView?= null

    private var mProgressDialog: ProgressDialog? = null
    private var mColorPicker: ColorPicker? = null

    internal var mPhotoEditor: PhotoEditor? = null
    internal var mPhotoEditorView: PhotoEditorView? = null
    private var imageopacity: Float = 0.99f
    /**
     * Assigned on each showAlert call, so the button listeners there dismiss the dialog just
     * built; reading it before the first showAlert throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watermarkeditor)

        // Runs before init(), whose loadRewardAd reads AppPreference.
        Kotpref.init(applicationContext)
        // Must come before PhotoEditor.Builder below, because init() is what assigns
        // mPhotoEditorView; otherwise the builder would receive null.
        init()
        // The launcher must put a java.io.File under "filepath"; a missing extra or a value of
        // another type makes this line throw and the activity fails to start.
        val photoPath:File = intent.extras.get("filepath") as File
        // decodeFile returns null for an unreadable or non-image file, in which case the editor
        // view shows no source image.
        val bitmap = BitmapFactory.decodeFile(photoPath.absolutePath)
        mPhotoEditorView?.source?.setImageBitmap(bitmap)
        mBaseBitmap = bitmap
        mPhotoEditor = PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build()
        mPhotoEditor?.setOnPhotoEditorListener(this)

        ivSharewatermark?.setOnClickListener {
            shareImage()
        }
        ivWatermarkdwl?.setOnClickListener {
            saveImage()
        }

        ivBack?.setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.textRubberStamp).setOnClickListener {
           // Removes every overlay, image stamps included, so after this tap only the newly
           // entered text stamp remains.
           mPhotoEditor?.clearAllViews()
            TextEditorDialogFragment.show(this@EditorActivity)
                    .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                        override fun onDone(inputText: String?, colorCode: Int, opacity: Float) {
                            mPhotoEditor?.addText(inputText, colorCode, opacity)
                        }
                    })
        }
        findViewById<LinearLayout>(R.id.bitmapRubberStamp).setOnClickListener {
            selectImage()
        }
    }

    /**
     * Renders the source plus overlays to a bitmap, publishes it through getImageUri and opens a
     * share chooser for it. Failures in either the render or the share are only printed, so the
     * user gets no message.
     */
    private fun shareImage() {
        val saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(true)
                .setTransparencyEnabled(true)
                .build()

        mPhotoEditor?.saveAsBitmap(saveSettings, object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap?) {
                try {
                    val uri = getImageUri(saveBitmap)
                    val shareIntent = Intent(android.content.Intent.ACTION_SEND)
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri)
                    shareIntent.setType("image/*")
                    startActivity(Intent.createChooser(shareIntent, "Share image via"))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(e: Exception?) {
                e?.printStackTrace()

            }
        })

    }

    /**
     * MediaStore.Images.Media.insertImage writes the bitmap into the shared Images collection with
     * the title "Title" and returns its content URI as a string, or null on failure; Uri.parse
     * then throws, which the catch in shareImage absorbs.
     */
    fun getImageUri(inImage: Bitmap?): Uri {
        val bytes = ByteArrayOutputStream()
        inImage?.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(contentResolver,
                inImage, "Title", null)
        return Uri.parse(path)
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in that layout.
     */
    fun init() {
        rewardInstance = MobileAds.getRewardedVideoAdInstance(this@EditorActivity)
        loadRewardAd()
        mAlphaSeekBar = findViewById(R.id.alphaSeekBar)
        // Starts the picker at red: red component 0xFF, green 0, blue 0.
        mColorPicker = ColorPicker(this, 0xFF, 0, 0)
        mPhotoEditorView = findViewById(R.id.ivEditorphoto)
        ivSharewatermark = findViewById(R.id.ivSharewatermark)
        ivWatermarkdwl = findViewById(R.id.ivWatermarkdwl)
        ivBack = findViewById(R.id.toolbar_back)


    }


    /**
     * Routes each tap by comparing the tapped label with the literals below, so renaming an entry
     * in options without changing its comparison leaves that item doing nothing.
     */
    private fun selectImage() {
        val options: Array<CharSequence> = arrayOf("Take Photo", "Choose from Gallery", "Cancel")

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Add Photo!")
        builder.setItems(options, DialogInterface.OnClickListener { dialog, item ->

            if (options[item] == "Take Photo") {
                captureImage()
            } else if (options[item] == "Choose from Gallery") {
                pickImage()
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }

        })
        builder.show()


    }

    private fun captureImage() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Kept in a field because onActivityResult reads the captured photo from it. If this
        // instance is recreated while the camera is open, the field is null, and the !! there
        // throws into its catch, which shows a toast.
        file = File(Environment.getExternalStorageDirectory(), "img" + System.currentTimeMillis() + ".jpg")
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    packageName + ".provider", file!!))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        startActivityForResult(intent, PICK_IMAGE_CAMERA)

    }


    private fun pickImage() {
        val intent: Intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, PICK_IMAGE_GALLERY)
    }

    /**
     * Request codes that onActivityResult uses to tell the four results apart; they must stay
     * distinct.
     */
    companion object {
        private const val PICK_IMAGE_CAMERA = 101
        private const val PICK_IMAGE_GALLERY = 102
        private const val WATERMARK_IMAGE = 104
        private const val WATERMARK_GALLERY_IMAGE = 105

        private const val PERMISSIONS_MULTIPLE_REQUEST = 103
    }

    /**
     * Two stages per stamp: a camera or gallery result is scaled and sent to ImageEditorDialog,
     * and that dialog's result (WATERMARK_IMAGE or WATERMARK_GALLERY_IMAGE) brings back encoded
     * bytes under "bitmap" and a Float under "opacity", which become an image overlay. Any result
     * other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_IMAGE_CAMERA && resultCode == RESULT_OK) {

            try {
                // scaleImageFromFile returns the path of a scaled copy; file is replaced so the
                // dialog opens that copy rather than the full-size camera photo.
                val filePath = Utility.scaleImageFromFile(this@EditorActivity, file!!.absolutePath)
                file = File(filePath)
                val intent = Intent(this@EditorActivity, ImageEditorDialog::class.java)
                intent.putExtra("filepath", file)
                startActivityForResult(intent, WATERMARK_IMAGE)
            } catch (e: Exception) {
                Utility.showToast(this@EditorActivity, "Could not open the photo")
            }
        }


        if (requestCode == PICK_IMAGE_GALLERY && resultCode == RESULT_OK) {


            // Ends up as the scaled copy, or null when the result carries no data URI or scaling
            // throws.
            file = if (data?.data != null) {
                val path: String? = ImageFilePath.getPath(this@EditorActivity, data.data)
                if (path.isNullOrEmpty()) {
                    // When the picked URI cannot be resolved to a path, the method returns without
                    // opening ImageEditorDialog.
                    return
                }
                try {
                    val filePath = Utility.scaleImageFromFile(this@EditorActivity, path)
                    File(filePath)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            val intent = Intent(this@EditorActivity, ImageEditorDialog::class.java)
            intent.putExtra("filepath", file)
            startActivityForResult(intent, WATERMARK_GALLERY_IMAGE)
            Log.e("image opacity", "$imageopacity")
        }
        if (requestCode == WATERMARK_IMAGE && resultCode == RESULT_OK) {
            var byteArray = data?.getByteArrayExtra("bitmap")
            // The result must carry the "bitmap" extra; without it the !! throws.
            var bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray!!.size)
            if (mPhotoEditor != null) {
                // The "opacity" extra must be a Float; any other type makes the cast throw.
                mPhotoEditor?.addImage(bitmap, data?.extras?.get("opacity") as Float)
            }
        }
        if (requestCode == WATERMARK_GALLERY_IMAGE && resultCode == RESULT_OK) {
            var byteArray = data?.getByteArrayExtra("bitmap")
            var bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray!!.size)
            if (mPhotoEditor != null) {
                mPhotoEditor?.addImage(bitmap, data?.extras?.get("opacity") as Float)
            }
        }
    }

    /**
     * Writes a PNG named by the current time in milliseconds to the root of external storage, then
     * offers it through a share chooser. The progress dialog stays up until the save succeeds,
     * fails or throws IOException, and each of those paths hides it.
     */
    @SuppressLint("MissingPermission")
    private fun saveImage() {

        showLoading("Saving...")
        val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + System.currentTimeMillis() + ".png")
        try {
            // Throws IOException when the file cannot be created; the catch below hides the
            // loading dialog.
            file.createNewFile()

            val saveSettings = SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build()

            // The callback captures the local file declared above, not the activity's file field.
            mPhotoEditor?.saveAsFile(file.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    hideLoading()
                    val intent = Intent(Intent.ACTION_SEND)
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@EditorActivity,
                                packageName + ".provider", file))
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                    }
                    intent.setType("image/*")
                    startActivity(Intent.createChooser(intent, getString(R.string.share)))
                }

                override fun onFailure(exception: Exception) {
                    hideLoading()
                }

            })
        } catch (e: IOException) {
            e.printStackTrace()
            hideLoading()
        }

    }


    /**
     * Back never finishes the activity directly; it always asks for confirmation through
     * showAlert.
     */
    override fun onBackPressed() {
       showAlert(this)
    }

    /**
     * Builds a fresh discard-changes dialog on every call. Cancel only dismisses it, while OK
     * dismisses it, finishes the activity and starts loading an interstitial.
     */
    fun showAlert(context: Context) {

        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_discard_changes)
        dialog.setCancelable(true) // sets whether the dialog is cancelable or not
        val yesbtn: Button = dialog.findViewById(R.id.buttonOk)
        val nobtn: Button = dialog.findViewById(R.id.buttonCancel)
        nobtn.setOnClickListener {
            dialog.dismiss()
        }
        yesbtn.setOnClickListener {
            dialog.dismiss()
            finish()
            loadInterestial()
        }
        // Copies the window's current attributes and widens them to full width, since a plain
        // Dialog is otherwise sized to its content; height still wraps.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = layoutParams
        dialog.show()
    }


    /**
     * The overlay lifecycle callbacks below are empty; the activity does not react to views being
     * added, removed or dragged.
     */
    override  fun onStartViewChangeListener(viewType: ViewType?) {

    }

    override fun onStopViewChangeListener(viewType: ViewType?) {

    }

    override fun onAddViewListener(viewType: ViewType?, numberOfAddedViews: Int) {

    }

    override fun onRemoveViewListener(viewType: ViewType?, numberOfAddedViews: Int) {

    }

    override fun onRemoveViewListener(numberOfAddedViews: Int) {

    }

    /**
     * Tapping an existing text overlay reopens the text dialog; only the new text and colour are
     * applied to that same view, and the opacity the dialog returns is not used.
     */
    override fun onEditTextChangeListener(rootView: View?, text: String?, colorCode: Int) {
        TextEditorDialogFragment.show(this)
                .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                    override fun onDone(inputText: String?, colorCode: Int, opacity: Float) {
                        mPhotoEditor?.editText(rootView, inputText, colorCode)
                    }
                })

    }

    /**
     * Creates a new ProgressDialog on every call and keeps only the latest in mProgressDialog, so
     * hideLoading dismisses only that one; setCancelable(false) blocks back presses while it is
     * showing.
     */
    protected fun showLoading(message: String) {
        mProgressDialog = ProgressDialog(this@EditorActivity)
        mProgressDialog?.setMessage(message)
        mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.show()
    }

    protected fun hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog?.dismiss()
        }
    }


    /**
     * Set in init from the Mobile Ads SDK's rewarded-video instance for this activity.
     */
    internal var rewardInstance: RewardedVideoAd? = null

    /**
     * Does nothing once the ad period is complete. Otherwise it attaches the listener and requests
     * a video; when a video is closed the listener calls this method again so that another one is
     * loading.
     */
    private fun loadRewardAd() {
        if (AppPreference.IS_AD_PERIOD_COMPLETE) return
        val mAdMobListener = object : RewardedVideoAdListener {
            override fun onRewardedVideoAdClosed() {
                loadRewardAd()
            }

            override fun onRewardedVideoAdLeftApplication() {
                Log.i("MainActivity", "onRewardedVideoAdLeftApplication")
            }

            override fun onRewardedVideoCompleted() {
                //Called when the user completes the rewarded video playback.
            }

            override fun onRewardedVideoAdLoaded() {
                Log.i("MainActivity", "onRewardedVideoAdLoaded")
            }

            override fun onRewardedVideoAdOpened() {
                Log.i("MainActivity", "onRewardedVideoAdOpened")
            }

            override fun onRewarded(reward: RewardItem?) {
                Log.i("MainActivity", "onRewarded")
                // Once this flag is set, loadRewardAd and loadInterestial return at once, so no
                // further ads load from this activity.
                AppPreference.IS_AD_PERIOD_COMPLETE = true
                AppPreference.LAST_AD_REWARD_TIME = System.currentTimeMillis()

            }

            override fun onRewardedVideoStarted() {
                 Log.i("MainActivity", "onRewardedVideoStarted")
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                Log.i("MainActivity", "onRewardedVideoAdFailedToLoad")
            }

        }
        rewardInstance?.setRewardedVideoAdListener(mAdMobListener)
        val adRequestBuilder = AdRequest.Builder()
        rewardInstance?.loadAd(resources.getString(R.string.admob_video), adRequestBuilder.build())
    }

    /**
     * The rewarded ad instance is tied to this activity, so pause, resume and destroy are passed
     * on to it.
     */
    override fun onPause() {
        super.onPause()
        rewardInstance?.pause(this@EditorActivity)
    }

    override fun onResume() {
        super.onResume()
        rewardInstance?.resume(this@EditorActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardInstance?.destroy(this@EditorActivity)
    }

    /**
     * Builds a new interstitial on the application context, and its listener requests another ad
     * after it is closed, after the user leaves the app and after a failed load.
     */
    private fun loadInterestial() {
        if (AppPreference.IS_AD_PERIOD_COMPLETE) return
        val mInterstitialAd: InterstitialAd = InterstitialAd(applicationContext)
        mInterstitialAd.adUnitId = resources.getString(R.string.admob_interstitial)
        mInterstitialAd.adListener = (object : AdListener() {
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }

            override fun onAdLeftApplication() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }

            override fun onAdFailedToLoad(i: Int) {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }

            override fun onAdLoaded() {
                if (Random.nextLong() + 1 == 1L)
                    mInterstitialAd.show()
            }
        })
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
}
