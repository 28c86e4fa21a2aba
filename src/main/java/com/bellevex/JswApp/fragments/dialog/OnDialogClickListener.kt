package com.bellevex.JswApp.fragments.dialog

/**
 * Buttons of the two-button dialogs (BaseSureAndCancelFragment, BaseSureAndCancelTimerFragment...).
 * The dialogs report the left and right buttons; a listener may instead answer the sure/cancel
 * pair: the left button is the cancel side, the right one the sure side.
 */
interface OnDialogClickListener {
    fun onLeftClickListener() {
        onCancelClick()
    }

    fun onRightClickListener() {
        onSureClick()
    }

    /** Right button, for listeners that don't override onRightClickListener. Optional. */
    fun onSureClick() {}

    /** Left button, for listeners that don't override onLeftClickListener. Optional. */
    fun onCancelClick() {}

    /** A countdown dialog ran out. Optional. */
    fun onTimeEndClick() {}
}
