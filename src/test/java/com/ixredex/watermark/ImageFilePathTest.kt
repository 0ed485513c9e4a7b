package com.ixredex.watermark

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class ImageFilePathTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A gallery that knows one picture, stored at /sdcard/DCIM/one.jpg. */
    private class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
                MatrixCursor(projection).apply { if (uri.lastPathSegment == "1") addRow(arrayOf("/sdcard/DCIM/one.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun findsTheFileBehindAFileUri() {
        assertEquals("/sdcard/DCIM/two.jpg", ImageFilePath.getPath(app, Uri.parse("file:///sdcard/DCIM/two.jpg")))
    }

    @Test
    fun readsTheDataColumnOfAContentUri() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Gallery())
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        assertEquals("/sdcard/DCIM/one.jpg", ImageFilePath.getPath(app, Uri.withAppendedPath(images, "1")))
        assertNull(ImageFilePath.getPath(app, Uri.withAppendedPath(images, "2")))
    }

    @Test
    fun givesNullWhereThereIsNoFile() {
        assertNull(ImageFilePath.getPath(app, Uri.parse("content://nobody.here/images/1")))
        assertNull(ImageFilePath.getPath(app, Uri.parse("https://example.com/one.jpg")))
    }
}
