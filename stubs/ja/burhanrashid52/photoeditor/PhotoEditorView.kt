// Stand-in for the photo-editor library's PhotoEditorView (not served by any registry here):
// a frame that shows the photo in `source`, with the stamps that PhotoEditor adds laid over it.
package ja.burhanrashid52.photoeditor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class PhotoEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    val source: ImageView = ImageView(context)

    init {
        source.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(source, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
