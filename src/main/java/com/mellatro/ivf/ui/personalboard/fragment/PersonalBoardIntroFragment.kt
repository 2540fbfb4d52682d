/*
 * Shows a full-screen dialog that welcomes the user to the personal board and, when its button is
 * tapped, records that the welcome has been seen. The fragment inflates a layout holding a
 * ComposeView and fills it with a Compose column of image, title, body text and button. The
 * FullScreenDialog style is set in onCreate and returned from getTheme, and onStart stretches the
 * window to its parent's size. The button gives haptic feedback, closes the dialog and writes the
 * viewed flag through PreferenceHelper.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.mellatro.ivf.ui.utils.PreferenceHelper

class PersonalBoardIntroFragment : DialogFragment() {

    companion object {
        /**
         * Builds the dialog with an empty argument bundle; onCreate reads nothing from it, so
         * callers pass nothing.
         */
        @JvmStatic
        fun newInstance() = PersonalBoardIntroFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the dialog frame and title, and the theme matches the one
        // getTheme returns.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal_board_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the layout has no view with this id or it is not a ComposeView.
        val composeView = this.view?.findViewById<View>(R.id.composeViewPersonalBoardIntro) as ComposeView
        composeView.apply {
            // Dispose of the Composition when the view's LifecycleOwner
            // is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            // In Compose world
            setContent {
                PersonalBoardIntroScreen()
            }
        }
    }

    /**
     * Stacks content from the top and centres it horizontally, 50 dp below the top edge; getString
     * reads the fragment's resources, so this runs only while the fragment is attached.
     */
    @Composable
    private fun PersonalBoardIntroScreen() {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(top = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.image_personal_board_welcome),
                contentDescription = "")

            Text(
                text = getString(R.string.board_welcome_title),
                modifier = Modifier.padding(top = 24.dp, start = 24.dp, end = 24.dp),
                color = colorResource(id = R.color.colorDarkTeal),
                textAlign = TextAlign.Center,
                style = CustomJetpackView.customTextBold.copy(
                    fontSize = 32.sp
                )
            )

            Text(
                text = getString(R.string.board_welcome_txt),
                modifier = Modifier.padding(top = 24.dp, start = 18.dp, end = 18.dp),
                color = colorResource(id = R.color.colorBlack),
                textAlign = TextAlign.Center,
                style = CustomJetpackView.customTextRegular.copy(
                    fontSize = 20.sp,
                    lineHeight = 30.sp
                )
            )


            // LocalHapticFeedback can only be read during composition, so the handle is captured
            // here and used later inside the click lambda.
            val hapticFeedback = LocalHapticFeedback.current
            // On tap: long-press vibration, close the dialog, then store true as the
            // welcome-viewed flag through PreferenceHelper.
            Button(
                onClick = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    dismiss()
                    PreferenceHelper.isPersonalBoardWelcomeScreenViewed(requireContext(), true)
                },
                shape = RoundedCornerShape(40.dp),
                modifier = Modifier
                    .padding(top = 40.dp, start = 18.dp, end = 18.dp, bottom = 30.dp)
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.colorBluish),
                )
            ) {
                // Text colour is set in the style copy, overriding the button's default content
                // colour.
                Text(
                    text = getString(R.string.board_welcome_btn),
                    modifier = Modifier.padding(vertical = 16.dp),
                    style = CustomJetpackView.customTextBold.copy(
                        color = colorResource(id = R.color.colorWhite),
                        fontSize = 20.sp
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, and then the let skips the
        // resize; in onStart the window exists, and MATCH_PARENT on both axes makes it cover the
        // screen.
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Returns the same style used in onCreate, so the dialog DialogFragment creates uses the
     * full-screen theme.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }
}
