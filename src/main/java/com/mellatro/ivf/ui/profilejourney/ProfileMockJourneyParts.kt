/*
 * Compose pieces of a mock treatment journey on the profile screen. The whole list is handed to
 * ProfileMockJourneyComposeContent; the header, footer and step layouts are thin wrappers that
 * build a content class and compose it in the caller's scope. Promo blocks stack an optional
 * picture, a title, a text and a pill button that runs PromoStartFreeTrialAction with the haptic
 * and the onStartFreeTrial callback, and every promo label goes through PromoButtonContent. The
 * journey ends with a DynamicCurve view that DynamicCurveFactory makes and endOfJourneyUpdate
 * colours.
 */
package com.mellatro.ivf.ui.profilejourney

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.core.content.ContextCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.faq.fragment.DynamicCurveFactory
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.DynamicCurve
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile

/** The whole mock journey. */
@Composable
internal fun ProfileJourneyContent(
    traversedNodes: List<MockUserJourneyProfile>,
    compose: ProfileMockJourneyCompose,
    context: Context,
    onStartFreeTrial: () -> Unit,
    stagePosition: List<Int>,
    composeView: ComposeView
) = ProfileMockJourneyComposeContent(traversedNodes, compose, context, onStartFreeTrial, stagePosition, composeView).Content()

/** The first item of the journey list: the banner that offers the trial. */
@Composable
internal fun LazyItemScope.ProfileMockJourneyComposeHeader(compose: ProfileMockJourneyCompose, context: Context, onStartFreeTrial: () -> Unit) =
    with(InitStartTrialItemContent(compose, context, onStartFreeTrial)) { invoke() }

/** The last item of the journey list. */
@Composable
internal fun LazyItemScope.ProfileMockJourneyComposeFooter(compose: ProfileMockJourneyCompose, onStartFreeTrial: () -> Unit) =
    with(InitDemoBannerItemContent(compose, onStartFreeTrial)) { invoke() }

/**
 * The label of the demo journey button: the text of the string resource NOSUB_profile_demoJourney
 * drawn by PromoButtonContent inside the button's RowScope.
 */
@Composable
internal fun RowScope.DemoTreatmentButtonLabel() =
    with(PromoButtonContent(stringResource(R.string.NOSUB_profile_demoJourney))) { Content() }

/**
 * The label of the purchase block button, drawn by PromoButtonContent like the demo label, so the
 * two buttons share one text style.
 */
@Composable
internal fun RowScope.EndPromoButtonLabel() =
    with(PromoButtonContent(stringResource(R.string.NOSUB_profile_purchaseBlock3_Btn))) { Content() }

/** The step the journey is at. */
@Composable
internal fun ConstraintLayoutScope.currentContentLayout(context: Context, profile: MockUserJourneyProfile) =
    ProfileHeaderContent(context, profile)()

/** A step, with extra space below it before a promo. */
@Composable
internal fun ConstraintLayoutScope.normalContentLayout(extraSpacing: Int, context: Context, profile: MockUserJourneyProfile) {
    // The Column puts the spacer under the step, so extraSpacing only adds empty height below it;
    // 0 leaves no gap, and 24 leaves 24 dp before the promo.
    Column {
        // The step itself is drawn by NormalContentLambda5 from the context and the profile.
        NormalContentLambda5(context, profile).Content()
        Spacer(Modifier.height(extraSpacing.dp))
    }
}

/** A question of the journey and its answer. */
@Composable
internal fun ConstraintLayoutScope.questionAnswerLayout(title: String, answer: String) =
    QuestionAnswerConstraintLayoutContent(this, {}, title, answer)()

/** The protocol that was chosen, under the step's title. */
@Composable
internal fun ConstraintLayoutScope.chosenProtocolLayout(userJourneyProfile: MockUserJourneyProfile, protocol: String) {
    // Indented 30 dp from the start, with 16 dp above and below, so the block sits apart from the
    // step rows around it.
    Column(modifier = Modifier.padding(start = 30.dp, top = 16.dp, bottom = 16.dp)) {
        // The step title goes through AppUtil.getLocale with null as its first argument; the text
        // it returns is shown small (12 sp) above the protocol name.
        Text(AppUtil.getLocale(null, userJourneyProfile.title), style = CustomJetpackView.customTextRegular.copy(fontSize = 12.sp))
        // The protocol string is shown as given, in bold at 16 sp.
        Text(protocol, style = CustomJetpackView.customTextBold.copy(fontSize = 16.sp))
    }
}

/** A promo of the full app: its picture, title, text and the free trial button. */
@Composable
internal fun promoContent(
    imageResId: Int,
    title: String,
    description: String,
    buttonText: String,
    haptic: HapticFeedback,
    onStartFreeTrial: () -> Unit
) {
    // Top-aligned and centred horizontally, with 16 dp above and below, so the picture, texts and
    // button line up on one axis.
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 0 is never a valid Android resource id, so a promo passes 0 when it has no picture, and
        // only the texts and the button are drawn.
        if (imageResId != 0) Image(painterResource(imageResId), title)
        // The title also serves as the picture's content description above.
        Text(title, style = CustomJetpackView.customTextBold.copy(fontSize = 16.sp))
        Text(description, style = CustomJetpackView.customTextRegular.copy(fontSize = 12.sp))
        // A 40 dp rounded pill in colorSea; the tap goes through PromoStartFreeTrialAction, which
        // gets the haptic and the trial callback.
        Button(
            onClick = PromoStartFreeTrialAction(haptic, onStartFreeTrial),
            shape = RoundedCornerShape(40.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorSea))
        ) {
            // Labelled through PromoButtonContent, as the two label functions above are.
            with(PromoButtonContent(buttonText)) { Content() }
        }
    }
}

/** The curve that closes the journey. */
internal val endOfJourneyFactory: (Context) -> DynamicCurve = DynamicCurveFactory

/** Colours the closing curve like the footer below it, over the list's background. */
internal fun endOfJourneyUpdate(view: DynamicCurve, context: Context, colorResId: Int, backgroundColorResId: Int) {
    // The curve colour is a resource id resolved against the context, so it follows the context's
    // configuration.
    view.changeCurveColor(ContextCompat.getColor(context, colorResId))
    // The view's own background fills the area around the curve, so passing the list's background
    // colour makes the curve seem to rise out of the list.
    view.setBackgroundColor(ContextCompat.getColor(context, backgroundColorResId))
}
