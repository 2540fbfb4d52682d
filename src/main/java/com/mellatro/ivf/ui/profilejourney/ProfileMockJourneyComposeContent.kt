/*
 * Renders the profile mock journey as one lazy list on an ice-blue background. The header is the
 * first item, then one item per traversed node, then the footer. Because reverseLayout is on, the
 * header sits at the bottom and the footer at the top. Each node is drawn by a
 * ProfileMockJourneyCompose method chosen by the node's tag.
 */
package com.mellatro.ivf.ui.profilejourney

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile

/**
 * stagePosition holds indices into traversedNodes whose node gets stage indicators drawn before
 * its content.
 */
class ProfileMockJourneyComposeContent(
    private val traversedNodes: List<MockUserJourneyProfile>,
    private val compose: ProfileMockJourneyCompose,
    private val context: Context,
    private val onStartFreeTrial: () -> Unit,
    private val stagePosition: List<Int>,
    private val thisApply: ComposeView
) {

    @Composable
    fun Content()
    {
        LazyColumn(
            Modifier
                .background(
                    colorResource(id =
                    R.color.colorIceBlue
                ))
        , reverseLayout = true)
        {
            item {
                ProfileMockJourneyComposeHeader(compose, context, onStartFreeTrial)
            }
            // Items are built by index so that each node can look at the node after it.
            items(traversedNodes.size) { i ->
                val content = traversedNodes[i]
                // A node whose tag matches none of these strings adds nothing to its item.
                when (content.tag) {
                    "CurrentContent" -> {
                        // At an index listed in stagePosition, the node's stages must be non-null,
                        // or the !! throws.
                        if(stagePosition.contains(i))
                        {
                            compose.StageIndicators(thisApply.context, content.stages!!, content.stage)
                            Spacer(modifier = Modifier.padding(10.dp))
                        }
                        compose.CurrentContent(context, content)
                    }
                    "Content" -> {
                        if(stagePosition.contains(i))
                            compose.StageIndicators(thisApply.context, content.stages!!, content.stage)

                        // The extra argument is 40 when the next node is a Promo and 0 otherwise.
                        // For the last node, i+1 < size is false, so it gets 0.
                        compose.NormalContent(context, content, if(i+1 < traversedNodes.size && traversedNodes[i+1].tag == "Promo") 40 else 0)
                    }
                    "ChosenProtocol" ->
                    {
                        compose.ChosenProtocol(context, content)
                    }
                    "QuestionAnswer" ->
                    {
                        compose.QuestionAnswer(context, content)
                    }
                    "Promo" ->
                    {
                        compose.Promo(context, content, onStartFreeTrial)
                    }
                    "First Visit" ->
                    {
                        if(stagePosition.contains(i))
                            compose.StageIndicators(thisApply.context, content.stages!!, content.stage)

                        // This passes no third argument, so NormalContent uses its own default
                        // here.
                        compose.NormalContent(context, content)
                    }
                }
            }
            item {
                ProfileMockJourneyComposeFooter(compose, onStartFreeTrial)
            }
        }
    }
}
