/*
 * Builds user avatars and forum post headers, in both classic Android views and Jetpack Compose.
 * An avatar shows the user's remote image when there is a usable URL. Otherwise it shows the
 * user's initials on a colour picked from the name length. The header composable puts an avatar
 * beside the user name, a dot and a relative posting time parsed from a timestamp string. The file
 * also has helpers that drop banned posts, clear post ids from the view model's liked and unliked
 * lists, and switch between a content view and a loader view.
 */
package com.mellatro.ivf.ui.forum.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.LoaderState
import com.mellatro.ivf.ui.forum.fragments.toDp
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.view.CustomTextview
import com.squareup.picasso.Callback
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object ForumUtils {
    /**
     * Picks image or initials for a view-based avatar. A null or empty URL, or one equal to the
     * fixed base URL with no file name, goes straight to initials.
     */
    fun getInitialProfilePicture(context: Context, username: String?, userImageUrl: String?, imageView: ImageView,
                                 textView: CustomTextview, overridingColor:Int ? = null, outline:Boolean = false){
        if(userImageUrl == "https://portal.example/uploads/user/" || userImageUrl.isNullOrEmpty()) {
            if(!username.isNullOrEmpty()) {
                getInitials(context, username, imageView, textView, overridingColor, outline)
            }
        }else {
            //Set Image, falling back to the initials if loading fails
            AppUtil.loadImageIntoView(context, imageView, userImageUrl, R.color.color_grey_border, R.color.color_white, false, object : Callback {
                // Clears any initials left from earlier so they don't overlay the loaded picture.
                override fun onSuccess() {
                    textView.text = ""
                }

                // A failed load falls back to the same initials path used when there is no URL.
                override fun onError(e: Exception?) {
                    getInitials(context, username, imageView, textView, overridingColor, outline)
                }
            })
        }
    }

    /**
     * Tints the circle and writes the initials into the text view. With overridingColor set, every
     * branch gives that colour, so the name length no longer matters.
     */
    fun getInitials(context: Context, username: String?, imageView: ImageView, textView: CustomTextview, overridingColor:Int ?= null, outline:Boolean = false){
        if(!username.isNullOrEmpty()) {
            val randomColor =
                when(username.length % divisibleNumber){
                    // The colour comes from name length modulo divisibleNumber. For "Jane Doe",
                    // length 8 gives 0 and orange; length 5 gives 1 and dark purple; "Ann Lee",
                    // length 7, gives 3 and the sea colour.
                    0 -> context.run { ContextCompat.getColorStateList(this, overridingColor ?: R.color.color_orange) }
                    1 -> context.run { ContextCompat.getColorStateList(this, overridingColor ?: R.color.color_purple_dark) }
                    else -> context.run { ContextCompat.getColorStateList(this, overridingColor ?: R.color.colorSea) }
                }


            // In outline mode the background tint is left as it is, but the initials are still set
            // to white.
            if(!outline)
                imageView.backgroundTintList = randomColor
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_white))

            // Takes the first character of each space-separated part and joins them, so "Jane Doe"
            // becomes "JD"; runs of spaces make empty parts, which mapNotNull skips.
            val finalDisplayString = username.split(" ").mapNotNull { it.firstOrNull()?.toString() }.reduce{ acc, s -> acc + s}
            textView.text = finalDisplayString
        }
    }

    /**
     * Shared by both initials builders, so a name gets the same colour in the view and Compose
     * versions.
     */
    const val divisibleNumber = 4

    //Jetpack Compose Implementation
    @Composable
    fun InitialProfilePicture(username: String?, userImageUrl: String?, imageSize: Int = 38, overridingColor: Int ? = null){
            // Uses the same URL test as the view version to choose between initials and a loaded
            // image.
            if(userImageUrl == "https://portal.example/uploads/user/" || userImageUrl.isNullOrEmpty()){
                if(!username.isNullOrEmpty()) {
                    GetInitials(username, imageSize, overridingColor)
                }
            }else{
                val context = LocalContext.current
                // Coil crops the picture into a circle and crossfades it in once it arrives.
                val request = ImageRequest.Builder(context)
                    .data(userImageUrl)
                    .crossfade(true)
                    .transformations(CircleCropTransformation())
                    .build()
                // The painter is remembered across recompositions and loads through the image
                // loader provided by the composition.
                val painter = rememberImagePainter(
                    request = request,
                    imageLoader = LocalImageLoader.current
                )

                //Display Image
                Image(painter = painter, contentDescription = "User's Profile Image",
                    modifier = Modifier
                        .size(imageSize.dp)
                )
            }

    }

    /**
     * Draws the initials as a Text sized like an avatar, centred in a ConstraintLayout. It builds
     * its string and colour the same way as getInitials.
     */
    @Composable
    private fun GetInitials(username: String?, imageSize: Int = 38, overridingColor: Int? = null) {
        if(!username.isNullOrEmpty()) {
            val finalDisplayString = username.split(" ")
                .mapNotNull { s -> s.firstOrNull()?.toString() }   //first letter of each part, skipping empty parts
                .reduce{ acc, s -> acc + s}                         //join the letters
            ConstraintLayout(modifier = Modifier){
                    val randomColor = when(username.length % divisibleNumber){
                        0 -> colorResource(id = overridingColor ?: R.color.color_orange)
                        1 -> colorResource(id = overridingColor ?: R.color.color_purple_dark)
                        else -> colorResource(id = overridingColor ?: R.color.colorSea)
                    }
                    // The single reference is what lets constrainAs centre the text inside the
                    // parent.
                    val (name) = createRefs()
                    Text(
                        text = finalDisplayString.toString(),
                        style = TextStyle(fontSize = TextUnit(12f, TextUnitType.Sp), fontFamily = FontFamily(
                            Font(
                                R.font.qumpellka_bold
                            )
                        ),
                            background = randomColor,
                            color = Color.White,
                            ),
                        modifier = Modifier
                            .constrainAs(name) {
                                // Linking both edge pairs to the parent centres the text on each
                                // axis.
                                linkTo(start = parent.start, end = parent.end)
                                linkTo(top = parent.top, bottom = parent.bottom)
                            }
                            .padding(5.dp)
                            .size(imageSize.dp, (imageSize + 16.toDp(LocalContext.current)).dp)
                            .clip(CircleShape)
                            .background(randomColor)
                    )
            }
        }
    }

    /**
     * Lays out one header row: avatar box, then a column of name and date, then an optional
     * options icon that calls onOptionsClicked when tapped.
     */
    @Composable
    fun TopUserInfoDesign(userName: String?, userImageUrl: String?,
                          dateCreated: String, textSize:Int, hideOptions:Boolean = false,
                          modifier: Modifier = Modifier, profileImageSize : Int =38, onOptionsClicked: (() -> Unit)? = null) {
        val optionsModifier = Modifier.fillMaxWidth(0.9f)
        // Each fillMaxWidth fraction applies to the width still free when the Row measures that
        // child. In a 400dp row the avatar box gets 60, the column 272 of the remaining 340, and
        // the icon 61.2 of the last 68.
        Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically){
            //Display User Image
            Box(modifier = Modifier.fillMaxWidth(.15f), contentAlignment = Alignment.TopStart){
                InitialProfilePicture(userName, userImageUrl, profileImageSize)
            }

            //Column
            Column(modifier = Modifier.fillMaxWidth(0.80f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                Text(text = userName ?: "", style = CustomJetpackView.customTextBold
                    .copy(color = colorResource(id = R.color.colorBrownishGrey), fontSize = textSize.sp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start){
                    // The small sea-coloured dot drawn before the posting time.
                    CircularBackground(color = R.color.colorSea, 8.dp)
                    dateExtractorHandler(dateCreated){ dateDesign ->
                        Text(
                            text = dateDesign,
                            modifier = Modifier.padding(start = 5.dp),
                            style = CustomJetpackView.customTextRegular
                                .copy(color = colorResource(id = R.color.colorBrownishGrey), fontSize = textSize.sp)
                        )
                    }
                }
            }
            if(!hideOptions){
                // The padding comes after clickable, so the 10dp margin is part of the touch area.
                Image(painter = painterResource(id = R.drawable.ic_forum_options), contentDescription = "Comment Options", modifier = optionsModifier.clickable {
                    onOptionsClicked?.invoke()
                }.padding(10.dp))
            }

        }
    }

    /**
     * Draws a filled circle of the given size; color is a colour resource id, resolved with
     * colorResource.
     */
    @Composable
    fun CircularBackground(color : Int, size: Dp){
        // The clip on the outer Column makes the square coloured Box inside it show as a circle.
        Column(modifier = Modifier
            .clip(CircleShape), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
            Box(modifier = Modifier
                .size(size)
                .background(colorResource(id = color)))
        }
    }


    /**
     * Because the function is inline, the lambda body is inlined where it is called, so the caller
     * can emit composables such as Text from inside it.
     */
    private inline fun dateExtractorHandler(dateString : String, work : (String) -> Unit){
        // Expects text like yyyy-MM-ddTHH:mm:ss followed by a numeric offset, for example +0000.
        // Joda's parseDateTime throws IllegalArgumentException when the string doesn't match.
        val dateTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
        val postCreatedDate = dateTimeFormatter.parseDateTime(dateString)
        val date : String = DateUtil.formatPostedTime(postCreatedDate)
        work.invoke(date)
    }

    /**
     * Returns a new list of the non-banned posts and keeps the input order; a null input gives an
     * empty list.
     */
    fun separateUnBannedPostsOnly(forumPosts: List<ForumPosts>?, forumViewModel: ForumViewModel? = null): ArrayList<ForumPosts>{
        //Keep only unbanned posts
        val finalForumPosts = ArrayList<ForumPosts>()
        forumPosts?.forEach { post ->
            if(!post.banned){
                finalForumPosts.add(post)
            }
            //Remove each post from the liked and unliked posts lists
            forumViewModel?.likedPostsList?.remove(post.id)
            forumViewModel?.unlikedPostsList?.remove(post.id)
        }
        return finalForumPosts
    }

    /**
     * Toggles the two views together.
     */
    fun controlLoader(loaderState: LoaderState, actualView: View, loaderView: View){
        // INVISIBLE keeps the content's layout space while loading, so nothing around it moves.
        // The loader uses GONE when hidden, so it takes no space.
        actualView.visibility = if(loaderState == LoaderState.LOADING) View.INVISIBLE else View.VISIBLE
        loaderView.visibility = if(loaderState == LoaderState.LOADING) View.VISIBLE else View.GONE
    }
}
