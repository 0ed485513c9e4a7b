// Stand-in for the photo-editor library's OnPhotoEditorListener (not served by any registry here).
package ja.burhanrashid52.photoeditor

import android.view.View

interface OnPhotoEditorListener {
    fun onEditTextChangeListener(rootView: View?, text: String?, colorCode: Int)
    fun onAddViewListener(viewType: ViewType?, numberOfAddedViews: Int)
    fun onRemoveViewListener(numberOfAddedViews: Int)
    fun onRemoveViewListener(viewType: ViewType?, numberOfAddedViews: Int)
    fun onStartViewChangeListener(viewType: ViewType?)
    fun onStopViewChangeListener(viewType: ViewType?)
}
