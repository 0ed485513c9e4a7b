package com.ixredex.watermark

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun validatesEmailsAndNames() {
        assertTrue(Utility.isValidEmail("someone@example.com"))
        assertFalse(Utility.isValidEmail(""))
        assertFalse(Utility.isValidEmail("someone.example.com"))
        assertTrue(Utility.isValidName("Zoë O'Neil-Smith Jr."))
        assertFalse(Utility.isValidName(""))
        assertFalse(Utility.isValidName("R2D2"))
    }

    @Test
    fun tellsWhetherTheInternetIsConnected() {
        assertTrue(Utility.isInternetConnected(app))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(Utility.isInternetConnected(app))
    }

    private fun openPlayStore(answering: String): Intent {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(answering + app.packageName)), ResolveInfo())
        Utility.openPlayStore(activity)
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun opensTheStoreAppOrElseTheStorePage() {
        val page = "https://play.google.com/store/apps/details?id="
        assertEquals(Uri.parse(page + app.packageName), openPlayStore(page).data)
        val store = "market://details?id="
        assertEquals(Uri.parse(store + app.packageName), openPlayStore(store).data)
    }

    @Test
    fun readsTheDeviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        assertEquals("0123456789abcdef", Utility.getDeviceId(app))
    }

    @Test
    fun permissionHelpers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(Utility.checkPermissionGranted(Manifest.permission.CAMERA, app))
        assertFalse(Utility.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, app))

        assertFalse(Utility.checkRational(Manifest.permission.CAMERA, activity))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        assertTrue(Utility.checkRational(Manifest.permission.CAMERA, activity))

        Utility.openSettings(activity)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + app.packageName, Intent.FLAG_ACTIVITY_NEW_TASK),
                listOf(settings.action, settings.dataString, settings.flags and Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun scaled(width: Int, height: Int, orientation: Int? = null): Bitmap {
        val source = File(app.filesDir, "source.jpg")
        source.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (orientation != null) {
            val exif = ExifInterface(source.absolutePath)
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            exif.saveAttributes()
        }
        val result = File(Utility.scaleImageFromFile(app, source.absolutePath))
        assertEquals(app.cacheDir, result.parentFile)
        return BitmapFactory.decodeFile(result.absolutePath)
    }

    @Test
    fun scalesAnImageToFitTheWatermarkBox() {
        val large = scaled(3000, 1500)
        assertEquals(listOf(800, 400), listOf(large.width, large.height))
        val small = scaled(100, 50)
        assertEquals(listOf(800, 400), listOf(small.width, small.height))
        val rotated = scaled(1000, 500, ExifInterface.ORIENTATION_ROTATE_90)
        assertEquals(listOf(400, 800), listOf(rotated.width, rotated.height))
    }

    @Test
    fun showsAToastUnlessThereIsNoContext() {
        Utility.showToast(null, "ignored")
        assertEquals(0, ShadowToast.shownToastCount())
        Utility.showToast(app, "Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }
}
