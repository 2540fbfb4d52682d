/*
 * Builds a Jetpack Compose profile journey screen inside a host ComposeView and supplies the
 * composable pieces it is made of. init ties the composition's lifetime to a lifecycle owner and
 * hands the journey nodes, stage positions, the view's Context and the start-trial callback to
 * ProfileJourneyContent, along with this instance so the member composables here can be called.
 * Text for each node is resolved through AppUtil.getLocale with that Context, and node bodies are
 * laid out by ConstraintLayout scope helpers such as currentContentLayout and promoContent. Every
 * promo button first plays a haptic tick and then calls the same onStartFreeTrial callback passed
 * to init.
 */
package com.mellatro.ivf.ui.profilejourney

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile

class ProfileMockJourneyCompose {

    /**
     * Sets the disposal strategy before setContent, so the composition is disposed when
     * viewLifecycleOwner is destroyed rather than under the view's default strategy; a Fragment
     * would pass its view lifecycle owner here so the composition does not outlive the view.
     */
    fun init(viewLifecycleOwner: LifecycleOwner, composeViewProfileJourney: ComposeView,
             traversedNodes: List<MockUserJourneyProfile>,
             stagePosition: List<Int>, onStartFreeTrial: () -> Unit) {
        // Read once from the view and captured by the content lambda; this Context is later used
        // for localized text lookups and for finding drawables by name.
        val context = composeViewProfileJourney.context
        composeViewProfileJourney.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        composeViewProfileJourney.setContent {
            // Passing this lets the content call the member composables of this instance, and the
            // ComposeView itself is forwarded as well.
            ProfileJourneyContent(traversedNodes, this, context, onStartFreeTrial, stagePosition, composeViewProfileJourney)
        }
    }

    /**
     * Full-width banner: a centered title over a row that holds body text and a call-to-action
     * button with rounded start corners only.
     */
    @Composable
    internal fun DemoTreatmentTopBanner(onStartFreeTrial: () -> Unit) {
        // Read during composition because LocalHapticFeedback can only be accessed from composable
        // code, while the onClick lambda below is not composable.
        val haptic = LocalHapticFeedback.current
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.colorIce)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(stringResource(id = R.string.NOSUB_profile_topTitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, bottom = 16.dp),
                textAlign = TextAlign.Center, style = CustomJetpackView.customTextBold.copy(fontSize = 10.sp,
                    letterSpacing = 0.75f.sp, lineHeight = 12.sp),
            )
            // The row has start padding but no end padding, so the button reaches the right edge
            // and its rounded start corners make it look like a tab.
            Row(modifier = Modifier
                .padding(start = 29.dp, bottom = 22.dp)
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically) {
                // fillMaxWidth(0.5f) takes half of the row's width, and the button's
                // fillMaxWidth(1f) then fills whatever width the text leaves, so SpaceEvenly has
                // no spare space to share out.
                Text(stringResource(id = R.string.NOSUB_profile_topBody),
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .fillMaxWidth(0.5f),
                    textAlign = TextAlign.Start, style = CustomJetpackView.customTextRegular.copy(
                        fontSize = 14.sp, lineHeight = 18.sp
                    ))
                Button(
                    modifier = Modifier
                        .fillMaxWidth(1f),
                    shape = RoundedCornerShape(topStart = 80.dp, bottomStart = 80.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorSea)),
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onStartFreeTrial()
                    }
                ) {
                    DemoTreatmentButtonLabel()
                }
            }
        }
    }

    /**
     * Wraps the current node in a full-width ConstraintLayout with 36 dp end padding, and
     * currentContentLayout places the node's parts inside that scope.
     */
    @Composable
    internal fun CurrentContent(context: Context, profile: MockUserJourneyProfile) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 36.dp)
        )
        {
            currentContentLayout(context, profile)
        }
    }

    /**
     * Same frame as CurrentContent; extraSpacing defaults to 0 and is passed unchanged to
     * normalContentLayout.
     */
    @Composable
    internal fun NormalContent(context: Context, profile: MockUserJourneyProfile, extraSpacing: Int = 0) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 36.dp)
        )
        {
            normalContentLayout(extraSpacing, context, profile)
        }
    }

    /**
     * Resolves the node's title and answer to localized strings first, so questionAnswerLayout
     * receives plain text and does not need the Context.
     */
    @Composable
    fun QuestionAnswer(context: Context, userJourneyProfile: MockUserJourneyProfile) {
        val title = AppUtil.getLocale(context, userJourneyProfile.title)
        val answer = AppUtil.getLocale(context, userJourneyProfile.answer)

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 36.dp)
        )
        {
            questionAnswerLayout(title, answer)
        }
    }

    /**
     * Draws five equal-width bars, one for each stage; the bar whose number matches currentStage
     * is dark teal and shows its label below it, while the others are sea-colored and have no
     * label.
     */
    @Composable
    fun StageIndicators(context: Context, stages: ArrayList<HashMap<String, String>>, currentStage: Int) {
        // remember has no key, so the value from the first composition is kept; a different
        // currentStage passed in a later recomposition at the same position does not replace it.
        val selectedStage = remember { mutableStateOf(currentStage) }
        Row(
            modifier = Modifier
                .padding(start = 22.dp, top = 17.dp, end = 37.dp, bottom = 21.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only the first bar rounds its start corners and only the fifth rounds its end
                // corners, so the five bars together read as one rounded track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(7.dp)
                        .background(
                            color = colorResource(id = if (selectedStage.value == 1)
                                R.color.colorDarkTeal else R.color.colorSea),
                            shape = RoundedCornerShape(topStart = 50.dp, bottomStart = 50.dp)
                        )
                )
                if (selectedStage.value == 1) {
                    // Stage numbers start at 1 while stages starts at 0: currentStage 1 reads
                    // stages[0] and currentStage 5 reads stages[4]. A value outside 1 to 5
                    // highlights no bar and reads no entry. The label is uppercased using the
                    // current Compose locale.
                    Text(AppUtil.getLocale(context, stages[0]).toUpperCase(Locale.current), modifier = Modifier.padding(top = 8.dp),
                        color = colorResource(id = R.color.colorDarkTeal),
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 10.sp, lineHeight = 12.sp
                        )
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 2.4 dp start padding comes before background, so the colored area is inset
                // and a gap shows between this bar and the previous one.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 2.4f.dp)
                        .height(7.dp)
                        .background(
                            color = colorResource(id = if (selectedStage.value == 2)
                                R.color.colorDarkTeal else R.color.colorSea),
                            shape = RectangleShape
                        )
                )
                if (selectedStage.value == 2) {
                    Text(AppUtil.getLocale(context, stages[1]).toUpperCase(Locale.current), modifier = Modifier.padding(top = 8.dp),
                        color = colorResource(id = R.color.colorDarkTeal),
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 10.sp, lineHeight = 12.sp
                        )
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 2.4f.dp)
                        .height(7.dp)
                        .background(
                            color = colorResource(id = if (selectedStage.value == 3)
                                R.color.colorDarkTeal else R.color.colorSea),
                            shape = RectangleShape
                        )
                )
                if (selectedStage.value == 3) {
                    Text(AppUtil.getLocale(context, stages[2]).toUpperCase(Locale.current), modifier = Modifier.padding(top = 8.dp),
                        color = colorResource(id = R.color.colorDarkTeal),
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 10.sp, lineHeight = 12.sp
                        )
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 2.4f.dp)
                        .height(7.dp)
                        .background(
                            color = colorResource(id = if (selectedStage.value == 4)
                                R.color.colorDarkTeal else R.color.colorSea),
                            shape = RectangleShape
                        )
                )
                if (selectedStage.value == 4) {
                    Text(AppUtil.getLocale(context, stages[3]).toUpperCase(Locale.current), modifier = Modifier.padding(top = 8.dp),
                        color = colorResource(id = R.color.colorDarkTeal),
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 10.sp, lineHeight = 12.sp
                        )
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 2.4f.dp)
                        .height(7.dp)
                        .background(
                            color = colorResource(id = if (selectedStage.value == 5)
                                R.color.colorDarkTeal else R.color.colorSea),
                            shape = RoundedCornerShape(topEnd = 50.dp, bottomEnd = 50.dp)
                        )
                )
                if (selectedStage.value == 5) {
                    Text(AppUtil.getLocale(context, stages[4]).toUpperCase(Locale.current), modifier = Modifier.padding(top = 8.dp),
                        color = colorResource(id = R.color.colorDarkTeal),
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 10.sp, lineHeight = 12.sp
                        )
                    )
                }
            }
        }
    }

    /**
     * A card with 5 dp elevation for a promo node: the localized title, description and button
     * text plus an image looked up by name are handed to promoContent.
     */
    @Composable
    fun Promo(context: Context, userJourneyProfile: MockUserJourneyProfile, onStartFreeTrial: () -> Unit) {
        val haptic = LocalHapticFeedback.current
        val title = AppUtil.getLocale(context, userJourneyProfile.title)
        // description and buttonText stay empty strings when the node has no value for them, so
        // promoContent always gets non-null text.
        var description = ""
        if (userJourneyProfile.description != null) {
            description = AppUtil.getLocale(context, userJourneyProfile.description)
        }
        var buttonText = ""
        if (userJourneyProfile.buttonText != null) {
            buttonText = AppUtil.getLocale(context, userJourneyProfile.buttonText)
        }
        // Resources.getIdentifier turns the node's image name into a drawable id in this app's
        // package and returns 0 when no drawable has that name; the id is passed on unchanged.
        val imageResId = context.resources.getIdentifier(
            userJourneyProfile.image, "drawable", context.packageName
        )
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = colorResource(id = R.color.colorIce),
            elevation = 5.dp,
        ) {
            // haptic and onStartFreeTrial are passed down so the promo button can fire the same
            // haptic tick and callback as the other promo buttons.
            promoContent(imageResId, title, description, buttonText, haptic, onStartFreeTrial)
        }
    }

    /**
     * The node's answer is used as the protocol text, and the whole node is also passed so
     * chosenProtocolLayout can read its other fields.
     */
    @Composable
    fun ChosenProtocol(context: Context, userJourneyProfile: MockUserJourneyProfile) {
        val protocol = AppUtil.getLocale(context, userJourneyProfile.answer)
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            ConstraintLayout(
                modifier = Modifier.fillMaxWidth()
            )
            {
                chosenProtocolLayout(userJourneyProfile, protocol)
            }
        }
    }

    /**
     * Closing promo block: a full-width illustration, a title, centered body text and a
     * pill-shaped button, all centered horizontally on the ice background.
     */
    @Composable
    fun EndPromo(onStartFreeTrial: () -> Unit) {
        val haptic = LocalHapticFeedback.current
        Column(
            modifier = Modifier
                .background(colorResource(id = R.color.colorIce)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(R.drawable.dude_meditation_pose_landscape),
                "Dude in end promo", modifier = Modifier.fillMaxWidth()
            )
            Text(
                stringResource(id = R.string.NOSUB_profile_purchaseBlock3_Title),
                modifier = Modifier
                    .padding(top = 7.dp, bottom = 8.dp),
                style = CustomJetpackView.customTextBold.copy(
                    fontSize = 16.sp
                )
            )
            Text(
                stringResource(id = R.string.NOSUB_profile_purchaseBlock3_Txt),
                modifier = Modifier
                    .padding(start = 27.dp, end = 27.dp),
                style = CustomJetpackView.customTextRegular.copy(
                    fontSize = 12.sp
                ),
                textAlign = TextAlign.Center
            )
            // Like the top banner button, this one plays the haptic tick and then calls
            // onStartFreeTrial.
            Button(
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 10.dp),
                shape = RoundedCornerShape(40.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorSea)),
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onStartFreeTrial()
                }
            ) {
                EndPromoButtonLabel()
            }
        }
    }

    /**
     * Footer: an 80 dp Android View on top, then a row in colorResId color with an embryo icon,
     * the caught-up message and a decorative image.
     */
    @Composable
    fun EndOfJourney(context: Context, colorResId: Int, backgroundColorResId: Int) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // factory only creates the view; the Context and both color ids reach it through
            // update, which is where they must be applied, because factory is not run again when
            // these arguments change.
            AndroidView(
                factory = endOfJourneyFactory,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp),
                update = {
                    endOfJourneyUpdate(it, context, colorResId, backgroundColorResId)
                }
            )

            Row(
                modifier = Modifier.background(colorResource(id = colorResId)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Row weights are relative, so 0.5 and 0.22 split the width about 69% and 31%; for
                // example, 360 dp gives this group 250 dp and the image 110 dp. Arrangement.End
                // pushes the icon and text toward the image.
                Row(
                    modifier = Modifier.weight(0.5f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painterResource(R.drawable.embryo),
                        "Embryo", modifier = Modifier.size(36.dp)
                    )
                    // The 40 sp line height makes the text block taller than the 36 dp icon, and
                    // that height sets the height of this group.
                    Text(
                        stringResource(id = R.string.profile_myJourney_caughtUp),
                        color = colorResource(id = R.color.colorLightPeach),
                        modifier = Modifier.padding(start = 11.dp),
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 16.sp,
                            lineHeight = 40.sp
                        ),
                    )
                }
                // The 32 dp bottom padding keeps the image off the bottom of the colored row.
                Image(
                    painterResource(R.drawable.ic_profile_footer_journey),
                    "Acme Coral shape",
                    modifier = Modifier
                        .weight(0.22f)
                        .padding(bottom = 32.dp)
                )
            }
        }
    }
}
