// Stand-in for the colour-picker dialog library (not served by any registry here): a plain dialog
// that keeps the colour it is opened with.
package com.pes.androidmaterialcolorpickerdialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color

class ColorPicker(activity: Activity, red: Int, green: Int, blue: Int) : Dialog(activity) {
    val color: Int = Color.rgb(red, green, blue)
}
