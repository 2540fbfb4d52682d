/*
 * Shows a comment's attached image as a full-width, 120 dp tall, center-cropped picture that Coil
 * loads from reply.image with a crossfade, using the image loader provided by the composition.
 * Tapping it runs OpenImageClick, which plays long-press haptics and passes the image string to
 * onImageClicked.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest

import com.mellatro.ivf.ui.forum.models.ForumComment

class CommentImage(private val reply: ForumComment,
                   private val haptic: HapticFeedback,
                   private val onImageClicked: (String) -> Unit) {
    @Composable
    fun Content() {
        // The painter is remembered by Compose across recompositions, so Content must be called
        // from a composable scope.
        Image(painter = rememberImagePainter(
                request = ImageRequest.Builder(LocalContext.current).data(reply.image).crossfade(true).build(),
                imageLoader = LocalImageLoader.current
        ), contentDescription = "Comment's Attachment", modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clickable(
                onClick = OpenImageClick(haptic, onImageClicked, reply)
            ), contentScale = ContentScale.Crop)
    }
}
