package com.ixredex.watermark

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream

/**
 * The start, left out of the test run: does the host's part for the editor, as the app's caller
 * would. It opens EditorActivity on the photo given as -Dphoto=PATH (a File extra under "filepath"),
 * draws its window into target/editor.png and prints that path.
 *
 *     mvn -q test -Dtest=EditorPreview -Dphoto=/path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner::class)
class EditorPreview {

    @Test
    fun showEditor() {
        val photo = File(System.getProperty("photo") ?: error("give the photo as -Dphoto=PATH"))
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
        intent.putExtra("filepath", photo)
        val activity = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val png = File("target/editor.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Editor screen: " + png.absolutePath)
    }
}
