/*
 * Collects static helpers for an Android app: input validation, connectivity and permission
 * checks, launching the store listing or app settings, and preparing a watermark image. The image
 * path decodes a file at reduced resolution, reads its EXIF orientation, fits it inside an 800 by
 * 500 box, rotates it and writes the result as a PNG into a cache temp file whose path is
 * returned. The other helpers are independent and share no state beyond the compiled name pattern
 * and the size constants.
 */
package com.ixredex.watermark

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.Toast

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

class Utility {

    companion object {
        /**
         * Accepts one or more letters in any script, spaces, dots, apostrophes and hyphens, so
         * "Anne-Marie O'Neil" matches but digits or an empty string do not.
         */
        val namePattern = Pattern.compile("^[\\p{L} .'-]+$")

        // Largest source dimension kept before subsampling on decode
        private const val MAX_X = 1000
        private const val MAX_Y = 1000

        // Bounding box the watermark image is scaled to fit
        private const val WATERMARK_MAX_X = 800
        private const val WATERMARK_MAX_Y = 500

        /**
         * method is used for checking valid email id format.
         *
         * @param target
         * @return boolean true for valid false for invalid
         */
        fun isValidEmail(target: CharSequence): Boolean {
            // An empty input is rejected before the email pattern runs.
            return if (TextUtils.isEmpty(target)) {
                false
            } else {
                android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
            }
        }

        fun isValidName(target: CharSequence): Boolean {
            return namePattern.matcher(target).matches()
        }

        /**
         * Method to check whether INTERNET is connected or not
         *
         * @return true if Connected else false
         */
        fun isInternetConnected(context: Context): Boolean {

            // Any exception from the system service lookup is printed and reported as not
            // connected.
            try {
                val connectivity = context
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = connectivity.activeNetworkInfo
                if (info != null)
                    // A network that is still connecting also counts as connected.
                    if (info.isConnectedOrConnecting)
                        return true

                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Tries the store app's market URI first and falls back to the web listing if no activity
         * handles it; the calling activity is finished in both cases.
         */
        fun openPlayStore(ctx: Activity) {
            try {
                ctx.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + ctx.packageName)))
            } catch (e: ActivityNotFoundException) {
                ctx.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.packageName)))
            }
            ctx.finish()
        }

        /*Method for Get Device ID*/
        fun getDeviceId(ctx: Context?): String {
            return Settings.Secure.getString(ctx?.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun checkPermissionGranted(permission: String, mContext: Context?): Boolean {
            // The context must be non-null; a null one throws at the !! assertion.
            return ContextCompat.checkSelfPermission(
                    mContext!!, permission) == PackageManager.PERMISSION_GRANTED
        }

        fun checkRational(permission: String, activity: Activity?): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)
        }

        fun openSettings(context: Context?) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context?.packageName, null)
            // The new-task flag lets this start from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }


        /**
         * Decoding happens twice: a bounds-only pass reads the size, then a subsampled pass keeps
         * each side near or below 1000 pixels to limit memory before the fit and rotation steps.
         */
        @Throws(IOException::class)
        fun scaleImageFromFile(context: Context, filePath: String): String {

            val imageFile = File(filePath)
            var inputStream = FileInputStream(imageFile)
            var bmOptions = BitmapFactory.Options()

            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, bmOptions)
            inputStream.close()

            val imageHeight = bmOptions.outHeight
            val imageWidth = bmOptions.outWidth

            inputStream = FileInputStream(imageFile)
            bmOptions = BitmapFactory.Options()
            // Integer division picks the subsample factor, e.g. 4000x3000 gives max(4, 3) = 4;
            // images under 1000 on both sides give 0, which the decoder treats as no subsampling.
            bmOptions.inSampleSize = Math.max(imageWidth / MAX_X, imageHeight / MAX_Y)
            val roughBitmap = BitmapFactory.decodeStream(inputStream, null, bmOptions)
            inputStream.close()

            var finalMatrix = Matrix()
            try {
                val ei = ExifInterface(filePath)
                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED)
                // Only the three plain rotation tags add a rotation; flipped or undefined
                // orientations leave the matrix as identity.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> finalMatrix.postRotate(90f)

                    ExifInterface.ORIENTATION_ROTATE_180 -> finalMatrix.postRotate(180f)

                    ExifInterface.ORIENTATION_ROTATE_270 -> finalMatrix.postRotate(270f)
                }
            }
            catch (e: Exception)
            {
                // Missing or unreadable EXIF data leaves the image unrotated
            }

            val scaleMatrix = Matrix()
            val roughWidth = roughBitmap!!.width.toFloat()
            val roughHeight = roughBitmap.height.toFloat()
            // CENTER keeps the aspect ratio, so the scale is the smaller of 800/width and
            // 500/height; a 1000x750 bitmap scales by 2/3 to about 666x500, and smaller images are
            // enlarged the same way.
            scaleMatrix.setRectToRect(RectF(0f, 0f, roughWidth, roughHeight), RectF(0f, 0f,
                    WATERMARK_MAX_X.toFloat(), WATERMARK_MAX_Y.toFloat()),
                    Matrix.ScaleToFit.CENTER)

            val matrixValues = FloatArray(9)
            scaleMatrix.getValues(matrixValues)
            val scaledBitmap = Bitmap.createScaledBitmap(roughBitmap,
                    (roughBitmap.width * matrixValues[Matrix.MSCALE_X]).toInt(),
                    (roughBitmap.height * matrixValues[Matrix.MSCALE_Y]).toInt(), true)
            // Rotation is applied after scaling, so a 90 or 270 degree turn swaps the final width
            // and height.
            val rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, (roughBitmap.width *
                    matrixValues[Matrix.MSCALE_X]).toInt(),
                    (roughBitmap.height * matrixValues[Matrix.MSCALE_Y]).toInt(), finalMatrix, true)

            // The timestamp prefix plus createTempFile's own unique suffix keeps repeated calls
            // from overwriting each other.
            val tempFile = createTemporaryFile(context, "watermark_${System.currentTimeMillis()}", ".png")
            val stream = FileOutputStream(tempFile)
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
            return tempFile.absolutePath
        }


        @Throws(IOException::class)
        fun createTemporaryFile(context: Context, part: String, ext: String): File {

            val tempDirectory = context.cacheDir
            return File.createTempFile(part, ext, tempDirectory)
        }

        /*Method For Show Toast Message */
        fun showToast(context: Context?, str: String) {
            // A null context shows nothing instead of failing.
            if (context == null) return

            Toast.makeText(context, str, Toast.LENGTH_LONG).show()
        }
    }
}
