package app.dialog

/**
 * Broadcast actions and analytics event names shared by the screens and the float button service.
 * Every "saved", "deleted" and "data changed" broadcast is the refresh action, so the gallery list
 * (local receiver) and the gallery pager (global receiver) reload after each of them.
 */
object StringTable {
    val refreshAction = "com.hysdmwlkj.kmfjpapp.action.REFRESH"
    val dataChangedAction = refreshAction
    val deleteBroadcastAction = refreshAction
    val deleteLocalBroadcastAction = refreshAction
    val screenshotSavedAction = refreshAction
    val localScreenshotSavedAction = refreshAction
    val refreshImageAction = "com.hysdmwlkj.kmfjpapp.action.REFRESH_IMAGE"
    val floatButtonControlAction = "com.hysdmwlkj.kmfjpapp.action.FLOAT_BUTTON_CONTROL"

    val galleryClickEvent = "gallery_click"
    val popupShowEvent = "popup_show"
    val shareClickEvent = "share_click"
    val editClickEvent = "edit_click"
    val deleteClickEvent = "delete_click"
    val deleteConfirmEvent = "delete_confirm"
    val deleteCancelEvent = "delete_cancel"
    val broadcastShotEvent = "broadcast_shot"
    val floatButtonTapEvent = "float_button_tap"

    fun savedBroadcastAction() = refreshAction
    fun savedLocalBroadcastAction() = refreshAction
    fun savedPathBroadcastAction() = refreshImageAction

    fun saveDialogConfirmEvent() = "save_dialog_confirm"
    fun saveDialogCancelEvent() = "save_dialog_cancel"
    fun saveClickEvent() = "save_click"
    fun paintModeEvent() = "paint_mode"
    fun mosaicModeEvent() = "mosaic_mode"
    fun cutModeEvent() = "cut_mode"
    fun rotateModeEvent() = "rotate_mode"
    fun rotateErrorEvent() = "rotate_error"
    fun flipLeftRightEvent() = "flip_left_right"
    fun flipTopBottomEvent() = "flip_top_bottom"
    fun rotateLeftEvent() = "rotate_left"
    fun rotateRightEvent() = "rotate_right"
    fun groundGlassEvent() = "ground_glass"
    fun mosaicRevokeEvent() = "mosaic_revoke"
    fun mosaicBaseEvent() = "mosaic_base"
    fun paintRevokeEvent() = "paint_revoke"
    fun colorWhiteEvent() = "color_white"
    fun colorBlackEvent() = "color_black"
    fun colorYellowEvent() = "color_yellow"
    fun colorGreenEvent() = "color_green"
    fun colorRedEvent() = "color_red"
}
