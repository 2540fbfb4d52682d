/*
 * Shows one upcoming feature, looked up by id in the local Realm store, and lets the user upvote
 * it. The id comes in through the arguments bundle set by newInstance and is read in onCreate.
 * onCreateView maps the app locale to the tag used by feature translations, and onViewCreated
 * observes the feature to fill the image, title and description. Pressing the upvote button logs
 * an analytics event and posts the vote to the remote API. On success it marks the Realm object as
 * voted inside a transaction, then switches the view to its voted state.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.repository.ComingSoonRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.viewmodel.ComingSoonViewModel

import io.realm.Realm

import kotlinx.android.synthetic.main.fragment_coming_soon_detail.*

import org.json.JSONObject

import zendesk.support.CustomField

/**
 * Bundle key shared by newInstance, which writes the feature id, and onCreate, which reads it
 * back.
 */
private const val ARG_ID = "id"

class FeatureDetailFragment : Fragment() {

    /**
     * Id of the feature to show; it stays 0 when the fragment has no arguments.
     */
    var itemId: Int = 0
    /**
     * Tag compared with each translation's locale; it is set in onCreateView before onViewCreated
     * observes the feature.
     */
    var locale: String = "en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            itemId = it.getInt(ARG_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppUtil.changeStatusBarColor(requireActivity(),false,R.color.colorBluish)
        locale = AppUtil.getAppLocale(requireActivity())
        // Maps the app locale to the tags stored with translations: "sv" becomes "sv_SE", "zh"
        // becomes "zh_cn", and any other value, such as "de", becomes "en".
        if (locale.equals("sv",ignoreCase = false)){
            locale = "sv_SE"
        }else if (locale.equals("zh",ignoreCase = true)){
            locale = "zh_cn"
        }else{
            locale = "en"
        }
        return inflater.inflate(R.layout.fragment_coming_soon_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        imageViewFeatureBack.setOnClickListener {
            AppUtil.pushInAnimation(it,requireContext())
            parentFragmentManager.popBackStack()
        }
        val realm = Realm.getDefaultInstance()
        val featureByID =
            ComingSoonViewModel(ComingSoonRepository(realm)).getFeature(itemId)
        // Runs when the feature result arrives; a null responseFeature leaves the views unfilled
        // and the button without a click handler.
        featureByID.observe(viewLifecycleOwner, {
            val feature: ComingSoon? = it.responseFeature
            feature?.let {
                AppUtil.loadImageIntoView(
                    requireContext(),
                    imageViewFeatureImage,
                    feature.image,
                    R.color.color_transparent,
                    R.color.color_transparent
                )
                // Use the translation for the current locale, otherwise fall back to the default text
                textViewFeatureTitle.text = try {
                    // Takes the first translation whose locale and field both match. For example,
                    // with locale "sv_SE" and only a "zh_cn" title present, the filtered list is
                    // empty, indexing it throws, and the plain title is shown.
                    feature.translations!!.filter {
                        it.locale.equals(locale,ignoreCase = true) && it.field == "title"
                    }[0].content
                }catch (e:IndexOutOfBoundsException){
                    feature.title
                }
                textViewFeatureDesc.text = try {
                    feature.translations!!.filter {
                        it.locale.equals(locale,ignoreCase = true) && it.field == "description"
                    }[0].content
                }catch (e:IndexOutOfBoundsException){
                    feature.description
                }
                // A feature already voted on opens with the button disabled, so no second vote can
                // be sent from this screen.
                if (feature.voted) {
                    voted()
                }
                textViewUpVoteFeature.setOnClickListener {
                    Log.i("title ${feature.title}")
                    // The host activity must be MainActivity, because the context is cast to it to
                    // reach its analytics tracker.
                    val featureProperty = JSONObject()
                    featureProperty.put("feature_name",feature.title)
                    (context as MainActivity).mixpanel.track(requireContext().resources.getString(R.string.more_featue_upvote_click),featureProperty)

                    AppUtil.pushInAnimation(it,requireContext())
                    val repository = IvfRemoteDataService().apiService
                    // Sends the vote with the stored API key, and the returned live data moves
                    // through loading, success and error states that drive the loading dialog.
                    val voteAFeature = ComingSoonViewModel(ComingSoonRepository(repository)).voteAFeature(PreferenceHelper.getAPIKey(requireContext()),feature.id.toString())
                    voteAFeature.observe(viewLifecycleOwner,{ singleLiveEvent ->
                        if (singleLiveEvent.isLoading) {
                            AppUtil.showLoadingDialog(requireActivity())
                        } else if(singleLiveEvent.isSuccess){
                            AppUtil.closeLoadingDialog(requireActivity())
                            // A separate Realm instance is opened for the write and closed
                            // straight after; setting voted inside executeTransaction stores it,
                            // so the next visit opens in the voted state.
                            val defaultInstance = Realm.getDefaultInstance()
                            defaultInstance.executeTransaction{
                                feature.voted = true
                            }
                            defaultInstance.close()
                            voted()
                        }else{
                            // On failure the dialog closes and the error is shown in a toast; the
                            // button stays enabled, so the user can try again.
                            AppUtil.closeLoadingDialog(requireActivity())
                            Toast.makeText(requireContext(),"${singleLiveEvent.error}", Toast.LENGTH_LONG).show()
                        }
                    })
                }


            }
        })
    }

    /**
     * Switches the upvote button and the texts around it to their voted wording and icon, then
     * disables the button.
     */
    private fun voted(){
        textViewUpVoteFeature.text = getString(R.string.more_newfeature_featureUpvoted)
        textViewUpVoteFeature.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.icon_feature_upvoted,0,0)
        textViewUpVoteFeature.compoundDrawablePadding = AppUtil.dp2px(10f)
        textViewWantToSeeFeature.text = getString(R.string.more_newfeature_upvoted_title)
        textViewPressTheButton.text = getString(R.string.more_newfeature_upvoted_subtext)
        textViewUpVoteFeature.isEnabled = false
    }
    /**
     * Builds four support-ticket custom fields with ids 1 to 4, holding the app version string,
     * Build.VERSION.BASE_OS, the given number and the feature name.
     */
    private fun zendeskCustomFields(i: Int, featureName: String): MutableList<CustomField> {
        val iosVersion = Build.VERSION.BASE_OS
        val appVersion = "3.9.5"
        val customFields = mutableListOf<CustomField>()
        customFields.add(CustomField(1L, appVersion))
        customFields.add(CustomField(2L, iosVersion))
        customFields.add(CustomField(3L, i))
        customFields.add(CustomField(4L, featureName))
        return customFields
    }

    companion object {

        /**
         * Stores the feature id in the arguments bundle under ARG_ID, so the id survives when the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(param1: Int) =
            FeatureDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ID, param1)
                }
            }
    }
}
