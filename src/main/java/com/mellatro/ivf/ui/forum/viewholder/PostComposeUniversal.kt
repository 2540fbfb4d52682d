/*
 * Renders one forum post as a Compose card, choosing a tall image-topped layout or a compact
 * text-with-thumbnail layout from the post type it is given. Bind reads the haptic handle from the
 * composition once and passes it, with the post, its list position and the optional interaction
 * callback, to the layout it picks. Both layouts only report taps through that callback and leave
 * navigation and option menus to the caller. Both force-unwrap the post's creation time, so a post
 * without one throws while it is being composed.
 */
package com.mellatro.ivf.ui.forum.viewholder

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.enums.ForumDataType
import com.mellatro.ivf.ui.forum.enums.ForumPostType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

/**
 * Holds no state of its own; each composable builds its output from its arguments alone.
 */
class PostComposeUniversal {


    /**
     * Post types other than SMALL and MINI compose nothing, leaving an empty slot in the list. The
     * position is passed through unchanged so the callback can tell which item was tapped.
     */
    @Composable
    fun Bind(
        forumPosts: ForumPosts, pii: ForumInterfaces.PostInteractionInterface?, forumType: ForumType, forumPostType: ForumPostType, position: Int, type: ForumDataType? = ForumDataType.REALTIME
    ) {
        // The haptic handle can only be read during composition, so it is read here and captured
        // as a plain value by click lambdas that run later, outside composition.
        val haptic = LocalHapticFeedback.current
        when (forumPostType) {
            ForumPostType.SMALL -> PostSmall(
                forumPosts,
                forumType,
                position,
                haptic,
                pii
            )

            ForumPostType.MINI -> PostMini(forumPosts, forumType, position, haptic, pii)
            else -> {}
        }
    }


    /**
     * Composes an image strip over a user info row. It has start padding but no end padding, so
     * the card is inset only on its leading side.
     */
    @Composable
    fun PostSmall(
        forumPosts: ForumPosts,
        forumType: ForumType,
        position: Int,
        haptic: HapticFeedback,
        pii: ForumInterfaces.PostInteractionInterface?
    ) {
        val cardShapeRadius = 30
        val cardShape = RoundedCornerShape(cardShapeRadius.dp)
        Card(
            modifier = Modifier.padding(
                start = 25.dp,
                top = 5.dp,
                bottom = 15.dp
            ), shape = cardShape, backgroundColor = Color.White, elevation = 5.dp
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An image tap reports the post as opened with no vibration, unlike the options
                // action below.
                TopImage(height = 132, url = forumPosts.image) {
                    pii?.onPostClicked(null, forumPosts, forumType, position)
                }
                ForumUtils.TopUserInfoDesign(
                    userName = forumPosts.userName,
                    userImageUrl = forumPosts.userImage,
                    dateCreated = forumPosts.created!!,
                    textSize = 14
                ) {
                    // Vibrates before forwarding, so the user feels feedback even when no callback
                    // is attached.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    pii?.onOptionClicked(forumPosts, null, ForumAccess.List)
                }

            }
        }
    }

    /**
     * Stretches the image to full width at the given height in dp, so height 132 gives a 132dp
     * strip. The whole strip is one click target.
     */
    @Composable
    fun TopImage(height: Int, url: String?, onImageClick: () -> Unit) {

        val painter = rememberImagePainter(data = url) {
            crossfade(true)
        }
        Image(
            painter = painter, contentDescription = "Post Image", modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .clickable { onImageClick() }
        )
    }

    /**
     * Makes the whole card one click target: a tap anywhere vibrates and reports the post as
     * opened, using the same callback as the small layout's image.
     */
    @Composable
    fun PostMini(
        forumPosts: ForumPosts,
        forumType: ForumType,
        position: Int,
        haptic: HapticFeedback,
        pii: ForumInterfaces.PostInteractionInterface?
    ) {
        val cardShappeRadius = 20
        val cardShape = RoundedCornerShape(cardShappeRadius.dp)
        Card(
            modifier = Modifier.padding(
                start = 23.dp, top = 5.dp, end = 23.dp, bottom = 10.dp
            ), shape = cardShape, backgroundColor = Color.White, elevation = 5.dp
        ) {
            Box(modifier = Modifier
                .fillMaxSize()
                .clickable {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    pii?.onPostClicked(null, forumPosts, forumType, position)
                }) {
                Row(
                    modifier = Modifier
                        .padding(start = 15.dp, end = 10.dp)
                        .fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text column claims 70% of the row's width, leaving the remainder for the
                    // optional thumbnail on the right.
                    Column(
                        modifier = Modifier.fillMaxWidth(0.7f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ) {

                        // A missing title shows as empty text rather than failing.
                        Text(
                            text = forumPosts.title ?: "", modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 10.dp, top = 16.dp, end = 18.dp), style = CustomJetpackView.customTextBold.copy(fontSize = 16.sp)
                        )

                        // Content is cut to two lines with an ellipsis, so long posts do not
                        // stretch the card.
                        Text(
                            text = forumPosts.content ?: "", modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 10.dp, top = 5.dp),
                            overflow = TextOverflow.Ellipsis, maxLines = 2,
                            style = CustomJetpackView.customTextRegular.copy(fontSize = 14.sp)
                        )
                        // Options are hidden here so the row adds no second tap action inside the
                        // card's own click area.
                        ForumUtils.TopUserInfoDesign(
                            userName = forumPosts.userName,
                            userImageUrl = forumPosts.userImage,
                            dateCreated = forumPosts.created!!,
                            textSize = 14,
                            hideOptions = true,
                            modifier = Modifier.padding(top = 8.dp, bottom = 12.dp),
                            profileImageSize = 28
                        )
                    }
                    // A bare upload folder path means the post carries no image
                    if (!forumPosts.image.isNullOrEmpty() && forumPosts.image != "https://forum-media.example/uploads/forum/") {
                        // The thumbnail card is composed only when the image check above passes;
                        // otherwise the text column stands alone in the row.
                        Card(
                            Modifier
                                .padding(top = 11.dp, end = 10.dp, bottom = 16.dp)
                                .fillMaxWidth(0.7f), shape = RoundedCornerShape(10.dp)
                        ) {
                            // The painter is remembered for this image, and crossfade fades the
                            // loaded picture in.
                            val painter = rememberImagePainter(data = forumPosts.image) {
                                crossfade(true)
                            }
                            // The image is fixed at 68 by 57 dp and cropped to fill it. Because
                            // size comes first, the later fillMaxSize cannot grow it beyond that
                            // box.
                            Image(
                                painter = painter, contentDescription = "Post Image", modifier = Modifier
                                    .size(width = 68.dp, height = 57.dp)
                                    .fillMaxSize(), contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
            }
        }
    }
}
