/*
 * Shows a modal popup as a DialogFragment whose content is drawn with Jetpack Compose inside a
 * ComposeView from an inflated layout. newInstance packs the texts, image, button styles and flags
 * into the arguments Bundle and sets the listener directly on the instance. onCreate unpacks the
 * Bundle into fields, onCreateView and onStart make the window transparent and wrap-content sized,
 * and onViewCreated sets the Compose content. Dialog lays out an optional exit button, the image
 * and title in a chosen order, the first body text and a row of buttons. Each text button gives
 * haptic feedback, dismisses and then calls the listener, while onDismiss reports every dismissal.
 */
package com.mellatro.ivf.ui.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

/**
 * Must be given arguments, as newInstance does, before onCreate runs: the lateinit strings are
 * assigned only inside arguments?.let, so with no arguments Title would read an uninitialized
 * header and throw.
 */
class CustomPopupFragmentV3 : DialogFragment() {
    /**
     * Kept only in this field, not in the arguments Bundle, so a fragment that the framework
     * recreates from its arguments starts with a null listener until
     * setFragmentInteractionListener is called; every call site uses ?. and becomes a no-op
     * meanwhile.
     */
    var listener: OnFragmentInteractionListener? = null
    /**
     * Zero means no image; HeaderImage draws nothing in that case.
     */
    private var imageResourceId: Int = 0
    private lateinit var header: String
    private lateinit var body1: String
    private lateinit var body2: String
    private lateinit var body3: String
    private lateinit var footerPositive: String
    /**
     * Stays null unless the arguments carry a negative label, and null means only the positive
     * button is shown.
     */
    private var footerNegative: String? = null
    private var enableNeedHelp: Boolean = false
    private var exitPopup: Boolean = false
    private var isPopupWithoutBottomCurveAndImage: Boolean = false
    private var imageOnTop: Boolean = false
    /**
     * Overwritten in onCreate by getBoolean(IS_DISMISSABLE), which yields false when the key is
     * absent.
     */
    private var isDismissable: Boolean = true
    /**
     * These two defaults apply only when the Bundle has no style entry; newInstance always stores
     * both, with FILLED as its own default.
     */
    private var positiveButtonStyle: ButtonStyle = ButtonStyle.OUTLINED
    private var negativeButtonStyle: ButtonStyle = ButtonStyle.FILLED
    private var buttonFooterBackgroundColor: Int = 0
    private var buttonFooterTextColor: Int = 0
    private var htmlInstance: Boolean = false
    private var isDeletePopup = false
    private var isDeleteBoardPopup = false

    companion object {
        private const val ARG_HEADER = "header"
        private const val ARG_HEADER_IMAGE = "headerImage"
        private const val ARG_BODY_1 = "body1"
        private const val ARG_BODY_2 = "body2"
        private const val ARG_BODY_3 = "body3"
        private const val ARG_FOOTER_POSITIVE = "footer_positive"
        private const val ARG_FOOTER_NEGATIVE = "footer_negative"
        private const val IS_POPUP_WITHOUT_CURVE = "IS_POPUP_WITHOUT_CURVE"
        private const val ENABLE_NEED_HELP = "ENABLE_NEED_HELP"
        private const val ENABLE_EXIT_POPUP = "ENABLE_EXIT_POPUP"
        private const val IS_DISMISSABLE = "IS_DISMISSABLE"
        private const val POSITIVE_BUTTON_STYLE = "positiveButtonStyle"
        private const val NEGATIVE_BUTTON_STYLE = "negativeButtonStyle"
        private const val FOOTER_BACKGROUND_COLOR = "FOOTER_BACKGROUND_COLOR"
        private const val FOOTER_TEXT_COLOR = "FOOTER_TEXT_COLOR"
        private const val IS_DELETE_POPUP = "isDeletePopup"
        private const val IS_DELETE_BOARD_POPUP = "isDeleteBoardPopup"
        private const val IMAGE_ON_TOP = "imageOnTop"
        private const val IS_DELETE_FROM_MED_DETAIL = "isisDeleteFromMedDetail"

        fun newInstance(imageResourceId: Int? = R.drawable.ic_mellatro_launcher,
                        header: String,
                        body1: String,
                        body2: String? = null,
                        body3: String? = null,
                        isPopupWithoutCurve: Boolean = false,
                        exitPopup: Boolean = true,
                        buttonFooterPositive: String,
                        buttonFooterNegative: String? = null,
                        @ColorRes buttonFooterBackgroundColor: Int = R.color.color_white,
                        @ColorRes buttonFooterTextColor: Int = R.color.color_purple,
                        positiveButtonStyle: ButtonStyle = ButtonStyle.FILLED,
                        negativeButtonStyle: ButtonStyle = ButtonStyle.FILLED,
                        imageOnTop: Boolean,
                        isDeleteBoardPopup: Boolean,
                        callback: CustomPopupAdapterV2
        ) =
                CustomPopupFragmentV3()
                        .apply {
                            listener = callback
                            arguments = Bundle().apply {
                                putString(ARG_HEADER, header)
                                putString(ARG_BODY_1, body1)
                                putString(ARG_BODY_2, body2)
                                putString(ARG_BODY_3, body3)
                                putString(ARG_FOOTER_POSITIVE, buttonFooterPositive)
                                // An empty label is treated like null: with buttonFooterNegative =
                                // "" the key is never written, footerNegative stays null and
                                // Dialog shows a single button.
                                if (!buttonFooterNegative.isNullOrEmpty()) {
                                    putString(ARG_FOOTER_NEGATIVE, buttonFooterNegative)
                                }
                                putBoolean(IS_POPUP_WITHOUT_CURVE, isPopupWithoutCurve)
                                putBoolean(ENABLE_EXIT_POPUP, exitPopup)
                                // A null id is stored as 0, which HeaderImage reads as no image.
                                putInt(ARG_HEADER_IMAGE, imageResourceId ?: 0)
                                putInt(FOOTER_BACKGROUND_COLOR, buttonFooterBackgroundColor)
                                putInt(FOOTER_TEXT_COLOR, buttonFooterTextColor)
                                // ButtonStyle has to be Serializable for putSerializable; onCreate
                                // casts it back.
                                putSerializable(POSITIVE_BUTTON_STYLE, positiveButtonStyle)
                                putSerializable(NEGATIVE_BUTTON_STYLE, negativeButtonStyle)
                                putBoolean(IMAGE_ON_TOP, imageOnTop)
                                putBoolean(IS_DELETE_BOARD_POPUP, isDeleteBoardPopup)
                            }
                        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            header = it.getString(ARG_HEADER, "null")
            header = it.getString(ARG_HEADER, "null")
            body1 = it.getString(ARG_BODY_1, "null")
            // A missing string reads as the text "null", so these lateinit fields are
            // always initialized once arguments exist.
            body2 = it.getString(ARG_BODY_2, "null")
            body3 = it.getString(ARG_BODY_3, "null")
            footerPositive = it.getString(ARG_FOOTER_POSITIVE, "null")
            // The field is set only when the key is present, keeping the null that means no
            // negative button.
            if (it.getString(ARG_FOOTER_NEGATIVE) != null) {
                footerNegative = it.getString(ARG_FOOTER_NEGATIVE, "null")
            }
            enableNeedHelp = it.getBoolean(ENABLE_NEED_HELP, false)
            // The default here is false while newInstance defaults to true; the two matter only
            // for arguments not built by newInstance.
            exitPopup = it.getBoolean(ENABLE_EXIT_POPUP, false)
            isPopupWithoutBottomCurveAndImage = it.getBoolean(IS_POPUP_WITHOUT_CURVE, false)
            // newInstance never stores IS_DISMISSABLE, so a popup built by it reads false here and
            // onViewCreated makes it non-cancelable by back press or outside touch.
            isDismissable = it.getBoolean(IS_DISMISSABLE)
            // Zero when the key is missing, the same value newInstance stores for a null image.
            imageResourceId = it.getInt(ARG_HEADER_IMAGE, 0)
            buttonFooterBackgroundColor = it.getInt(FOOTER_BACKGROUND_COLOR)
            buttonFooterTextColor = it.getInt(FOOTER_TEXT_COLOR)
            isDeletePopup = it.getBoolean(IS_DELETE_POPUP, false)
            isDeleteBoardPopup = it.getBoolean(IS_DELETE_BOARD_POPUP, false)
            imageOnTop = it.getBoolean(IMAGE_ON_TOP)

            (it.getSerializable(POSITIVE_BUTTON_STYLE))?.let { buttonStyle ->
                positiveButtonStyle = buttonStyle as ButtonStyle
            }
            (it.getSerializable(NEGATIVE_BUTTON_STYLE))?.let { buttonStyle ->
                negativeButtonStyle = buttonStyle as ButtonStyle
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run with no dialog, for example when showsDialog is false; setLayout then is
        // skipped.
        if (dialog != null) {
            // Wrap-content on both axes lets the window shrink to the 343dp-wide Card drawn in
            // Dialog.
            val width = ViewGroup.LayoutParams.WRAP_CONTENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog!!.window!!.setLayout(width, height)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // A transparent window background makes only the rounded Card visible, not the default
        // dialog frame behind its corners.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(
                R.layout.fragment_custom_popup_v2,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called on each view creation, so a host can see it more than once if the view is
        // recreated.
        listener?.onDialogVisible()
        // Applies the flag read in onCreate to both back-press cancel and outside-touch cancel.
        dialog?.setCancelable(isDismissable)
        dialog?.setCanceledOnTouchOutside(isDismissable)

        requireView().findViewById<ComposeView>(R.id.composeViewDialog).apply {
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            // The Compose tree reads the fields filled in onCreate, which always runs before
            // onViewCreated.
            setContent {
                Dialog()
            }
        }
    }

    /**
     * Builds the whole card: exit button first, then image and title in the order imageOnTop
     * picks, then body1, then the button row. Every button click dismisses the fragment before
     * calling the listener.
     */
    @Composable
    private fun Dialog() {

        // Read once here and passed down so every button uses the same haptic source.
        val haptic = LocalHapticFeedback.current
        val defaultCornerRadius = 30.dp

        val shape = RoundedCornerShape(defaultCornerRadius)
        val modifier = Modifier.width(343.dp)

        Card(modifier = modifier, shape = shape) {
            Column(
                    modifier = Modifier.padding(bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ExitButton(haptic)
                // With imageOnTop true the image comes above the title, otherwise below it;
                // HeaderImage also changes its top padding to match.
                if (imageOnTop) {
                    HeaderImage()
                    Title()
                } else {
                    Title()
                    HeaderImage()
                }
                Body1()
                Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top,
                ) {
                    // A delete-board popup shows one full-width Button2 with the positive label
                    // and ignores footerNegative; otherwise Button1 shows the positive label and,
                    // when present, the negative one beside it.
                    if (!isDeleteBoardPopup) {
                        Button1(footerPositive, positiveButtonStyle, haptic) {
                            listener?.onPositiveButtonClicked()
                        }
                        footerNegative?.let {
                            Button1(it, negativeButtonStyle, haptic) {
                                listener?.onNegativeButtonClicked()
                            }
                        }
                    } else {
                        Button2(footerPositive, positiveButtonStyle, haptic) {
                            listener?.onPositiveButtonClicked()
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ExitButton(haptic: HapticFeedback) {
        // When exitPopup is false the row is left out entirely and no close button exists.
        if (exitPopup) {
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
            ) {
                // The dialog is dismissed before the callback runs, so the listener sees a
                // dismissed dialog. onDismiss below notifies the listener on every dismissal
                // path.
                Button(
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            dismiss()
                        },
                        modifier = Modifier.padding(top = 3.dp).padding(1.dp),
                        elevation = ButtonDefaults.elevation(
                                defaultElevation = 0.dp
                        ),
                        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.color_transparent))
                ) {
                }
            }
        }
    }

    @Composable
    private fun HeaderImage() {

        // 18dp when the image sits on top under the exit row, 20dp when it follows the title.
        val modifer = if (imageOnTop) {
            Modifier.padding(top = 18.dp)
        } else {
            Modifier.padding(top = 20.dp)
        }

        // painterResource would fail on id 0, so the image is drawn only for a non-zero id.
        if (imageResourceId != 0) {
            Image(
                    painter = painterResource(imageResourceId),
                    contentDescription = "Dialog Header Image",
                    modifier = modifer

            )
        }
    }

    @Composable
    private fun Title() {
        // Copies the shared bold style and only overrides its size to 26sp.
        val style = CustomJetpackView.customTextBold.copy(fontSize = 26.sp)
        Text(
                text = header,
                modifier = Modifier.padding(horizontal = 22.dp),
                style = style,
                textAlign = TextAlign.Center
        )
    }

    @Composable
    private fun Body1() {
        // Only body1 is drawn; the card has no slot for body2 or body3.
        val style = CustomJetpackView.customTextRegular.copy(fontSize = 18.sp)
        Text(
                text = body1,
                modifier = Modifier
                        .padding(horizontal = 22.dp)
                        .padding(top = 24.dp),
                style = style,
                textAlign = TextAlign.Center
        )
    }

    /**
     * Draws one pill-shaped button with a 3dp twilight border. On tap it gives long-press haptic
     * feedback, dismisses the fragment and then runs onButtonTap if one is given.
     */
    @Composable
    private fun Button1(text: String, buttonStyle: ButtonStyle, haptic: HapticFeedback, onButtonTap: (() -> Unit)?) {
        Row(
                modifier = Modifier.padding(vertical = 22.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
        ) {
            val shape = RoundedCornerShape(40.dp)
            val modifier = Modifier.padding(horizontal = 4.dp)
            val border = BorderStroke(3.dp, colorResource(id = R.color.colorTwilight))
            // FILLED gives a twilight background and white text; any other style gives a white
            // background with twilight text, so the label always contrasts with its fill.
            val colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = if (buttonStyle != ButtonStyle.FILLED) R.color.colorWhite else R.color.colorTwilight))
            Button(
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        dismiss()
                        onButtonTap?.invoke()
                    },
                    modifier = modifier,
                    shape = shape,
                    border = border,
                    colors = colors
            ) {
                val style = CustomJetpackView.customTextBold.copy(fontSize = 16.sp)
                val color = colorResource(if (buttonStyle == ButtonStyle.FILLED) R.color.color_white else R.color.colorTwilight)
                Text(
                        text = text,
                        modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                        color = color,
                        style = style
                )
            }
        }
    }

    /**
     * Draws the single full-width cherry button used for delete-board popups, with white text and
     * no border; the buttonStyle argument does not affect how it looks. Taps run in the same order
     * as in Button1.
     */
    @Composable
    private fun Button2(text: String, buttonStyle: ButtonStyle, haptic: HapticFeedback, onButtonTap: (() -> Unit)?) {
        Row(
                modifier = Modifier.padding(vertical = 22.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
        ) {
            val shape = RoundedCornerShape(40.dp)
            // Start and end padding differ by 2dp, with fillMaxWidth taking the rest of the row.
            val modifier = Modifier.padding(start = 24.dp, end = 22.dp).fillMaxWidth()
            val colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorCherry))
            Button(
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        dismiss()
                        onButtonTap?.invoke()
                    },
                    modifier = modifier,
                    shape = shape,
                    colors = colors
            ) {
                val style = CustomJetpackView.customTextBold.copy(fontSize = 20.sp)
                Text(
                        text = text,
                        modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                        color = colorResource(R.color.color_white),
                        style = style
                )
            }
        }
    }

    /**
     * Draws a white button with purple text using footerPositive and calls onPositiveButtonClicked
     * after dismissing.
     */
    @Composable
    private fun ButtonWithBorder(haptic: HapticFeedback) {
        val shape = RoundedCornerShape(40.dp)
        val colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.colorWhite))
        Button(
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    dismiss()
                    listener?.onPositiveButtonClicked()
                },
                shape = shape,
                colors = colors
        ) {
            val style = CustomJetpackView.customTextBold.copy(fontSize = 20.sp)
            val color = colorResource(R.color.color_purple)
            Text(
                    text = footerPositive,
                    modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                    color = color,
                    style = style
            )
        }
    }

    /**
     * Host callbacks. Only onNegativeButtonClicked has a default body, so direct implementers must
     * supply the other four.
     */
    interface OnFragmentInteractionListener {
        fun onDialogVisible()
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked() {}
        fun onHelpButtonClicked()
        fun onDismiss()
    }

    /**
     * Runs for every dismissal, whether from a button, the exit button or a cancel, and forwards
     * it as listener.onDismiss after the base class has handled it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialog.dismiss()
        listener?.onDismiss()
    }

    /**
     * Drops the host reference once the fragment detaches, so later callbacks find a null listener
     * and do nothing.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Gives empty bodies for all five callbacks so a caller overrides only the ones it needs;
     * newInstance requires this type, while setFragmentInteractionListener accepts any
     * implementation.
     */
    abstract class CustomPopupAdapterV2 : OnFragmentInteractionListener {
        override fun onDialogVisible() {}
        override fun onPositiveButtonClicked() {}
        override fun onNegativeButtonClicked() {}
        override fun onHelpButtonClicked() {}
        override fun onDismiss() {}
    }

    /**
     * Lets a host attach or replace the listener, for instance after the fragment is recreated
     * without the one newInstance set.
     */
    fun setFragmentInteractionListener(listener: OnFragmentInteractionListener) {
        this.listener = listener
    }
}
