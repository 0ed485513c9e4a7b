// Stand-in for the photo-editor library's ViewType (not served by any registry here).
package ja.burhanrashid52.photoeditor

enum class ViewType {
    TEXT,
    IMAGE
}
