package com.ixredex.watermark

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Dialog for an image stamp, started for a result with the image as a File extra under "filepath".
 * Done returns the image as PNG bytes under "bitmap" and the chosen opacity as a Float under
 * "opacity". Without a file it finishes with no result.
 */
class ImageEditorDialog : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val file = intent.getSerializableExtra("filepath") as File?
        if (file == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_image_editor)
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        val ivWatermarkImage = findViewById<ImageView>(R.id.ivWatermarkImage)
        ivWatermarkImage.setImageBitmap(bitmap)
        val opacitySeekBar = findViewById<SeekBar>(R.id.imageOpacitySeekBar)
        opacitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                ivWatermarkImage.alpha = progress / seekBar.max.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<View>(R.id.btnImageDone).setOnClickListener {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
            val result = Intent()
            result.putExtra("bitmap", bytes.toByteArray())
            result.putExtra("opacity", opacitySeekBar.progress / opacitySeekBar.max.toFloat())
            setResult(RESULT_OK, result)
            finish()
        }
    }
}
