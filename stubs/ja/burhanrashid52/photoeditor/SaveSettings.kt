// Stand-in for the photo-editor library's SaveSettings (not served by any registry here). This
// replacement draws no editing helpers, so clearing them changes nothing and the flag is only kept;
// without transparency the drawing gets a white background.
package ja.burhanrashid52.photoeditor

class SaveSettings private constructor(val isTransparencyEnabled: Boolean) {

    class Builder {
        var isClearViewsEnabled = true
            private set
        private var isTransparencyEnabled = true

        fun setClearViewsEnabled(clearViewsEnabled: Boolean): Builder {
            isClearViewsEnabled = clearViewsEnabled
            return this
        }

        fun setTransparencyEnabled(transparencyEnabled: Boolean): Builder {
            isTransparencyEnabled = transparencyEnabled
            return this
        }

        fun build(): SaveSettings = SaveSettings(isTransparencyEnabled)
    }
}
