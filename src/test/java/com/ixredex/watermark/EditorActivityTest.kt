package com.ixredex.watermark

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.ixredex.watermark.helper.AppPreference
import ja.burhanrashid52.photoeditor.PhotoEditorView
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun resetPreferences() = AppPreference.clear()

    /** Each test has its own external storage folder, but FileProvider keeps the first it sees. */
    @Before
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun photo(name: String, width: Int, height: Int, color: Int): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(app.filesDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun startEditor(): EditorActivity {
        val intent = Intent(app, EditorActivity::class.java).putExtra("filepath", photo("photo.png", 300, 200, Color.GREEN))
        return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    }

    private fun stamps(activity: EditorActivity): List<View> {
        val editorView = activity.findViewById<PhotoEditorView>(R.id.ivEditorphoto)!!
        return (1 until editorView.childCount).map { editorView.getChildAt(it) }
    }

    private fun fillTextDialog(activity: EditorActivity, text: String, colorButton: Int, opacity: Int) {
        idle()
        val view = activity.supportFragmentManager.findFragmentByTag(TextEditorDialogFragment.TAG)!!.view!!
        view.findViewById<EditText>(R.id.addTextEditText).setText(text)
        view.findViewById<RadioButton>(colorButton).isChecked = true
        view.findViewById<SeekBar>(R.id.textOpacitySeekBar).progress = opacity
        view.findViewById<View>(R.id.addTextDone).performClick()
        idle()
    }

    private fun addTextStamp(activity: EditorActivity, text: String, colorButton: Int, opacity: Int) {
        activity.findViewById<View>(R.id.textRubberStamp).performClick()
        fillTextDialog(activity, text, colorButton, opacity)
    }

    /** Picks an entry of the image stamp chooser and returns the activity it starts, if any. */
    private fun chooseImageSource(activity: EditorActivity, item: Int): ShadowActivity.IntentForResult? {
        activity.findViewById<View>(R.id.bitmapRubberStamp).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        return shadowOf(activity).nextStartedActivityForResult
    }

    /** Runs the ImageEditorDialog that the editor started at the given opacity; returns the dialog. */
    private fun runImageDialog(activity: EditorActivity, opacity: Int): ImageEditorDialog {
        val started = shadowOf(activity).nextStartedActivityForResult
        val dialog = Robolectric.buildActivity(ImageEditorDialog::class.java, started.intent).setup().get()
        if (!dialog.isFinishing) {
            dialog.findViewById<SeekBar>(R.id.imageOpacitySeekBar)!!.progress = opacity
            dialog.findViewById<View>(R.id.btnImageDone)!!.performClick()
            shadowOf(activity).receiveResult(started.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        }
        return dialog
    }

    private fun assertImageStamp(activity: EditorActivity, width: Int, height: Int, opacity: Float) {
        val stamp = stamps(activity).single() as ImageView
        val bitmap = (stamp.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(width, height, Color.RED), listOf(bitmap.width, bitmap.height, bitmap.getPixel(5, 5)))
        assertEquals(opacity, stamp.alpha, 0.001f)
    }

    @Test
    fun opensThePhotoGivenAsFilepath() {
        val editorView = startEditor().findViewById<PhotoEditorView>(R.id.ivEditorphoto)!!
        val shown = (editorView.source.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(300, 200, Color.GREEN), listOf(shown.width, shown.height, shown.getPixel(10, 10)))
    }

    @Test
    fun addsATextStampThatTheNextOneReplaces() {
        val activity = startEditor()
        addTextStamp(activity, "", R.id.colorRed, 100)
        assertTrue(stamps(activity).isEmpty())
        addTextStamp(activity, "First", R.id.colorRed, 50)
        val first = stamps(activity).single() as TextView
        assertEquals(listOf("First", Color.RED, 0.5f), listOf(first.text.toString(), first.currentTextColor, first.alpha))
        addTextStamp(activity, "Second", R.id.colorBlue, 100)
        assertEquals("Second", (stamps(activity).single() as TextView).text.toString())
    }

    @Test
    fun clickOnATextStampEditsIt() {
        val activity = startEditor()
        addTextStamp(activity, "Draft", R.id.colorRed, 100)
        val stamp = stamps(activity).single() as TextView
        stamp.performClick()
        fillTextDialog(activity, "Final", R.id.colorBlue, 100)
        assertEquals(listOf("Final", Color.BLUE), listOf(stamp.text.toString(), stamp.currentTextColor))
    }

    @Test
    fun addsAnImageStampFromTheCamera() {
        val activity = startEditor()
        val capture = chooseImageSource(activity, 0)!!
        assertEquals(listOf(MediaStore.ACTION_IMAGE_CAPTURE, 101), listOf(capture.intent.action, capture.requestCode))
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.ixredex.watermark.provider", output.authority)
        app.contentResolver.openOutputStream(output)!!.use { it.write(photo("taken.png", 1600, 1000, Color.RED).readBytes()) }
        shadowOf(activity).receiveResult(capture.intent, RESULT_OK, Intent())
        runImageDialog(activity, 40)
        assertImageStamp(activity, 800, 500, 0.4f)
    }

    @Test
    fun addsAnImageStampFromTheGallery() {
        val activity = startEditor()
        val pick = chooseImageSource(activity, 1)!!
        assertEquals(listOf(Intent.ACTION_PICK, 102), listOf(pick.intent.action, pick.requestCode))
        val picked = Uri.fromFile(photo("picked.png", 100, 100, Color.RED))
        shadowOf(activity).receiveResult(pick.intent, RESULT_OK, Intent().setData(picked))
        runImageDialog(activity, 70)
        assertImageStamp(activity, 500, 500, 0.7f)
    }

    @Test
    fun galleryWithoutAnItemOrCancelAddsNoStamp() {
        val activity = startEditor()
        val pick = chooseImageSource(activity, 1)!!
        shadowOf(activity).receiveResult(pick.intent, RESULT_OK, Intent())
        val dialog = runImageDialog(activity, 70)
        assertEquals(listOf(true, RESULT_CANCELED), listOf(dialog.isFinishing, shadowOf(dialog).resultCode))

        assertNull(chooseImageSource(activity, 2))
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(stamps(activity).isEmpty())
    }

    private fun sentUri(activity: EditorActivity): Uri {
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "image/*"), listOf(chooser.action, send.action, send.type))
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test
    fun sharesTheStampedImageThroughTheGallery() {
        val activity = startEditor()
        activity.findViewById<View>(R.id.ivSharewatermark).performClick()
        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        assertEquals(gallery, shadowOf(app.contentResolver).insertStatements.single().uri)
        assertEquals(gallery.toString(), sentUri(activity).toString().substringBeforeLast('/'))
    }

    @Test
    fun savesTheStampedImageAsPngAndSharesIt() {
        val activity = startEditor()
        addTextStamp(activity, "WATERMARK", R.id.colorRed, 100)
        activity.findViewById<View>(R.id.ivWatermarkdwl).performClick()

        val saved = Environment.getExternalStorageDirectory().listFiles { file -> file.name.endsWith(".png") }!!.single()
        val sent = sentUri(activity)
        assertEquals(listOf("content", "com.ixredex.watermark.provider"), listOf(sent.scheme, sent.authority))
        val bitmap = BitmapFactory.decodeStream(app.contentResolver.openInputStream(sent))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        assertTrue("the photo is drawn", pixels.any { it == Color.GREEN })
        assertTrue("the text stamp is drawn", pixels.any { Color.red(it) > 200 && Color.green(it) < 50 })
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing)
    }

    private fun leave(activity: EditorActivity) {
        activity.findViewById<View>(R.id.toolbar_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonOk).performClick()
    }

    @Test
    fun leavingAsksFirst() {
        val activity = startEditor()
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonCancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing || activity.isFinishing)
        leave(activity)
        assertTrue(activity.isFinishing)
    }

    private fun adRequests() = ShadowLog.getLogsForTag("Ads").map { it.msg.substringBefore(':') }

    @Test
    fun adsStopOnceARewardIsGranted() {
        val activity = startEditor()
        leave(activity)
        assertEquals(listOf("rewarded video ad requested", "interstitial ad requested"), adRequests())
        activity.rewardInstance!!.listener!!.onRewarded(null)
        assertTrue(AppPreference.preferences.getBoolean("IS_AD_PERIOD_COMPLETE", false))
        assertTrue(AppPreference.preferences.getLong("LAST_AD_REWARD_TIME", 0L) > 0L)

        ShadowLog.clear()
        leave(startEditor())
        assertTrue(adRequests().isEmpty())
    }
}
