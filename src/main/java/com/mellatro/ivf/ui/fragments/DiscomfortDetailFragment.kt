/*
 * Shows one common discomfort article in full. newInstance serializes a CommonDiscomfort to JSON
 * with Gson into the arguments, and onCreate deserializes it. onViewCreated fills the title and
 * four body sections, logs two analytics events on the DiscomfortDetailActivity host and wires the
 * close and back icons. Both icons finish the whole activity rather than popping a fragment.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.DiscomfortDetailActivity
import com.mellatro.ivf.ui.adapter.DiscomfortAdapter
import com.mellatro.ivf.ui.model.CommonDiscomfort
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Arguments key shared by newInstance and onCreate for the JSON-encoded discomfort.
 */
private const val ARG_DISCOMFORTS = "common_discomforts"

class DiscomfortDetailFragment : Fragment(), DiscomfortAdapter.OnDiscomfortDetailClick {

    /**
     * Null until onCreate reads the arguments; onViewCreated asserts it non-null, so the fragment
     * must be created through newInstance.
     */
    var commonDiscomfort: CommonDiscomfort? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val d = it.getString(ARG_DISCOMFORTS)
            val gson = Gson()
            // Gson rebuilds a new CommonDiscomfort from the JSON written by newInstance, so this
            // is a separate object from the one passed to newInstance.
            val type = object : TypeToken<CommonDiscomfort>() {}.type
            commonDiscomfort = gson.fromJson(d, type)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discomfort_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).textSize = 20f
        requireView().findViewById<CustomTextview>(R.id.textViewConsult).letterSpacing = 0.08f

        // Each section passes through AppUtil.getLocale with the current context before it is
        // displayed.
        val label = AppUtil.getLocale(context, commonDiscomfort!!.label)
        val about = AppUtil.getLocale(context, commonDiscomfort!!.aboutDiscomfort)
        val can = AppUtil.getLocale(context, commonDiscomfort!!.canIDoSomething)
        val common = AppUtil.getLocale(context, commonDiscomfort!!.commonWhen)
        val should = AppUtil.getLocale(context, commonDiscomfort!!.shouldBeConcerned)

        // This value, asserted non-null, feeds both analytics events: as a property value of the
        // article event, and formatted into the name of the home click event.
        val articleNameInEnglish = AppUtil.getEnLocale(commonDiscomfort!!.label)!!


        (activity as DiscomfortDetailActivity).mixpanel.track(getString(R.string.cd_article_name_event_property),
            JSONObject().put(getString(R.string.cd_article_name_event_property_name),articleNameInEnglish))
        val cdClickMixpanelEv = resources.getString(R.string.home_cd_click,articleNameInEnglish)
            (activity as DiscomfortDetailActivity).mixpanel.track(cdClickMixpanelEv)

        requireView().findViewById<CustomTextview>(R.id.textViewDiscomforTitle).text = label
        requireView().findViewById<CustomTextview>(R.id.textviewDiscomfortAbout).text = about
        requireView().findViewById<CustomTextview>(R.id.textviewDiscomfortCanDoSomething).text = can
        // Only the common-when section is parsed as HTML; the other sections are set as plain
        // text, so any markup in them shows literally.
        requireView().findViewById<CustomTextview>(R.id.textviewDiscomfortCommonWhen).text = Html.fromHtml(common)
        requireView().findViewById<CustomTextview>(R.id.textviewDiscomfortConcern).text = should
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text = getString(R.string.common_discomfort)

        // Close and back do the same three steps in order: haptic feedback, AppUtil.inAppReview
        // with 0, then finishing the host activity.
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).setOnClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.imagebuttonClose), requireContext())
            AppUtil.inAppReview(requireActivity(), 0)
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.imagebuttonBack), requireContext())
            AppUtil.inAppReview(requireActivity(), 0)
            activity?.finish()

        }
    }

    override fun clickDiscomfort(discomfort: CommonDiscomfort) {
    }

    companion object {

        @JvmStatic
        fun newInstance(commonDiscomforts: CommonDiscomfort) =
            DiscomfortDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DISCOMFORTS, Gson().toJson(commonDiscomforts))
                }
            }
    }
}
