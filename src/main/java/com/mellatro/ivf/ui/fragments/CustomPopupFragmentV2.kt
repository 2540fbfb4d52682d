/*
 * Keeps an older popup API. The class can't be instantiated, and both factories forward their
 * arguments to CustomPopupFragmentV3.newInstance and return what it builds. Callers pass the
 * CustomPopupAdapterV2 declared here as the callback.
 */
package com.mellatro.ivf.ui.fragments

import androidx.annotation.ColorRes

/**
 * The earlier form of the popup: both factories build a CustomPopupFragmentV3 with filled
 * buttons.
 */
class CustomPopupFragmentV2 private constructor() {

    /**
     * Extends V3's adapter of the same name, so it can be given as V3's callback. onCancel is an
     * open hook that does nothing by default.
     */
    abstract class CustomPopupAdapterV2 : CustomPopupFragmentV3.CustomPopupAdapterV2() {
        open fun onCancel() {}
    }

    companion object {
        /**
         * Short form: title, body, two button labels and whether the popup can be closed.
         * imageOnTop and isDeleteBoardPopup are fixed to false, and the other V3 parameters keep
         * their defaults.
         */
        fun newInstance(custom_title: String, content: String, yes: String, no: String, enableClose: Boolean,
                        customPopupListener: CustomPopupAdapterV2) =
            CustomPopupFragmentV3.newInstance(header = custom_title, body1 = content, exitPopup = enableClose,
                buttonFooterPositive = yes, buttonFooterNegative = no, imageOnTop = false,
                isDeleteBoardPopup = false, callback = customPopupListener)

        /**
         * Full form: passes every argument through in the same order; only the last three are
         * named.
         */
        fun newInstance(imageResourceId: Int, header: String, body1: String, body2: String?, body3: String?,
                        isPopupWithoutCurve: Boolean, exitPopup: Boolean, buttonFooterPositive: String,
                        buttonFooterNegative: String?, @ColorRes buttonFooterBackgroundColor: Int,
                        @ColorRes buttonFooterTextColor: Int, imageOnTop: Boolean, isDeleteBoardPopup: Boolean,
                        callback: CustomPopupAdapterV2) =
            CustomPopupFragmentV3.newInstance(imageResourceId, header, body1, body2, body3, isPopupWithoutCurve,
                exitPopup, buttonFooterPositive, buttonFooterNegative, buttonFooterBackgroundColor,
                buttonFooterTextColor, imageOnTop = imageOnTop, isDeleteBoardPopup = isDeleteBoardPopup,
                callback = callback)
    }
}
