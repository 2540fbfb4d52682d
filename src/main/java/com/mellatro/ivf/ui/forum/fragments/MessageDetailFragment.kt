/*
 * Shows one stored message full-screen as a dialog fragment. onCreate reads the message id from
 * the arguments. onViewCreated then loads the matching MessageDetail from Realm, fills the sender
 * header, subject, HTML body and date, and wires the back button. The created date comes as
 * LiveData from the activity-scoped ForumViewModel. If no message with that id exists, the
 * inflated layout is left unfilled and the back button gets no listener.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.models.MessageDetail
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.transition.MaterialContainerTransform
import com.makeramen.roundedimageview.RoundedImageView
import io.realm.Realm

class MessageDetailFragment : DialogFragment() {

    val forumViewModel: ForumViewModel by activityViewModels()

    companion object {
        // Holds the same text as the argument key that newInstance writes and onCreate reads,
        // though both of those spell the key out as a literal.
        const val messageDetailId = "messageDetailId"

        // Stores the id under the messageDetailId key; a null id is stored as null, and onCreate
        // then copies that null into detailId.
        fun newInstance(messageDetailId: String?): MessageDetailFragment {
            val fragment = MessageDetailFragment()
            val bundle = Bundle()
            bundle.putString("messageDetailId", messageDetailId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Stays empty when the fragment has no arguments, and becomes null when arguments exist but
     * lack the key, since getString returns null then.
     */
    var detailId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        BottomNavAnimationUtils(requireActivity() as MainActivity).manuallyHideBottomNav()

        // Animates the shared element into this screen over 500 ms inside forumContainer, with a
        // transparent scrim and white container colors.
        sharedElementEnterTransition = MaterialContainerTransform().apply {
            drawingViewId = R.id.forumContainer
            duration = 500L
            scrimColor = Color.TRANSPARENT
            setAllContainerColors(ContextCompat.getColor(requireContext(), R.color.color_white))
        }
        super.onCreate(savedInstanceState)


        arguments?.let {
            detailId = it.getString("messageDetailId")
        }

        // setStyle only takes effect if it is called before the dialog is created, which onCreate
        // guarantees.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.message_detail_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.colorSea)


        // The found object is copied out of Realm before the instance is closed, so its fields
        // stay readable after close; the isValid check below guards every field access.
        val realm = Realm.getDefaultInstance()
        val messageDetail = realm.where(MessageDetail::class.java)
            .equalTo("id", detailId)
            .findFirst()?.let { realm.copyFromRealm(it) }


        realm.close()

        Log.i("Message Detail $messageDetail")
        if (messageDetail != null && messageDetail.isValid) {


            // The clinic wins over messageAdmin when both are set; with neither, the name and
            // avatar views keep their layout defaults.
            if (messageDetail.clinic != null) {
                view.findViewById<CustomTextview>(R.id.textViewDetailMessageUserName)
                    .setText(messageDetail.clinic?.name)
                // The name just set is read back from the view, so the avatar helper gets the same
                // text that is shown, along with the clinic image name.
                ForumUtils.getInitialProfilePicture(
                    requireContext(),
                    view.findViewById<CustomTextview>(R.id.textViewDetailMessageUserName).text.toString(),
                    messageDetail.clinic?.imageName,
                    view.findViewById(R.id.imageViewDetailMessageUser),
                    view.findViewById(R.id.textViewMessageUserInitials)
                )
            } else if (messageDetail.messageAdmin != null) {
                view.findViewById<CustomTextview>(R.id.textViewDetailMessageUserName)
                    .setText(getString(R.string.app_name))
                // Admin messages show the app name with a fixed icon; 100 on each corner rounds
                // the image, and the padding of 14 is in raw pixels, not dp.
                view.findViewById<RoundedImageView>(R.id.imageViewDetailMessageUser)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_notification))
                view.findViewById<RoundedImageView>(R.id.imageViewDetailMessageUser)
                    .setCornerRadius(100.0f, 100.0f, 100.0f, 100.0f)
                view.findViewById<View>(R.id.imageViewDetailMessageUser)
                    .setPadding(14, 14, 14, 14)
            }

            view.findViewById<CustomTextview>(R.id.messagePostTitle)
                .setText(messageDetail.subject)
            // The body is parsed as HTML, so tags in the stored message render as formatting
            // rather than as text.
            view.findViewById<CustomTextview>(R.id.messagePostContent)
                .setText(Html.fromHtml(messageDetail.message))


            // Observed with viewLifecycleOwner, so updates stop when the view is destroyed even if
            // the fragment itself lives on.
            forumViewModel.getMessageCreatedDate(messageDetail).observe(
                viewLifecycleOwner
            ) {
                view.findViewById<CustomTextview>(R.id.textViewTimeMessageDetail)
                    .setText(it)
            }


            view.findViewById<ImageView>(R.id.imageViewMessageDetailBack)
                .setOnClickListener {

                    AppUtil.performHapticFeedback(it, requireContext())
                    findNavController().navigateUp()
                }

            // The spacer height and the content's top margin both use 100 dp; at density 2.0 that
            // is 200 px each.
            view.findViewById<View>(R.id.dummyViewTop).layoutParams.height =
                100.toDp(requireContext())

            view.findViewById<ConstraintLayout>(R.id.clMessageDetailContent)
                .run {
                    // The existing params are cast, changed and then reassigned, and the
                    // reassignment makes the view lay itself out again with the new margin.
                    layoutParams =
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            topMargin = 100.toDp(requireContext())
                        }
                }

        }
    }

    /**
     * applyDimension multiplies by the display density and toInt truncates: 100 at density 2.625
     * gives 262.5, which is returned as 262.
     */
    private fun Int.toDp(context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(),
            context.resources.displayMetrics).toInt()

}
