package util

/** Analytics event names of the main tabs. */
object EventKeys {
    fun galleryTabSelected(): String = "gallery_tab_selected"

    fun settingTabSelected(): String = "setting_tab_selected"
}
