/*
 * Lets the user pick the app language from Swedish, English and Chinese, marking the chosen row
 * with a check icon and the other two with a chevron. On view creation it marks the language
 * stored in PreferenceHelper, or, when none is stored, the device locale's language, with English
 * as the fallback. Tapping a row always logs an analytics event; when that language is not already
 * stored, it also updates the icons, stores the new code and reports it through onLanguageSwitch.
 * The host must be a MainActivity, for its mixpanel tracker, and must implement
 * OnFragmentInteractionListener, which onAttach enforces and onDetach clears.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview

class LanguageFragment : Fragment() {
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Holds the code last chosen in this fragment, one of "sv", "en" or "zh"; it stays empty until
     * a row is tapped, so the log at view creation prints it empty.
     */
    private var selectedLanguageState:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_language_settings, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text = resources.getString(R.string.language)


        //set selected language
        Log.i("language $selectedLanguageState")
        // TextUtils.isEmpty treats a null and an empty stored value alike, so in both cases the
        // device locale decides which row is marked; nothing is stored on this path.
        if(TextUtils.isEmpty(PreferenceHelper.getLanguage(requireContext()))){
            // The locale's language is a two-letter code, for example "sv" on a Swedish device;
            // "de" matches neither branch and shows English.
            val current = resources.configuration.locale.language
            if(current.equals("zh", ignoreCase = true)){
                setChinese()
            }else  if(current.equals("sv", ignoreCase = true)){
                setSwedish()
            }
            else{
                setEnglish()
            }
        }else{
            // Stored values are compared exactly, so only "zh" and "sv" mark those rows; any other
            // value, including "en", marks English.
            if(PreferenceHelper.getLanguage(requireContext()) == "zh"){
                setChinese()
            }else if(PreferenceHelper.getLanguage(requireContext()) == "sv"){
                setSwedish()
            }
            else{
                setEnglish()
            }
        }



        requireView().findViewById<ConstraintLayout>(R.id.clSwedish).setOnClickListener {
            (activity as MainActivity).mixpanel
                    .track(resources.getString(R.string.setting_language_swedish_click))
            // The guard compares against the stored preference, not selectedLanguageState, so
            // tapping the language already stored does nothing beyond the analytics event; any
            // other stored value, or none, lets the switch go ahead.
            if(!PreferenceHelper.getLanguage(requireContext()).equals("sv")){
                // The same visibility changes as setSwedish: check on for Swedish, chevron on for
                // English and Chinese.
                requireView().findViewById<ImageView>(R.id.imageViewSelectedSvenska).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageViewChevronSvenska).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.imageViewChevronEnglish).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageViewSelectedEnglish).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.imageViewChevronChinese).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageViewSelectedChinese).visibility = View.GONE
                selectedLanguageState = "sv"
                // The preference is written before the listener call, so it already holds the new
                // code while the host handles the switch.
                PreferenceHelper.setLanguage(requireContext(), selectedLanguageState)
                // After onDetach has cleared the listener, the choice is still stored but not
                // reported.
                if (listener != null) {
                    listener!!.onLanguageSwitch(selectedLanguageState)
                }
            }

        }

        requireView().findViewById<ConstraintLayout>(R.id.clEnglish).setOnClickListener {
            (activity as MainActivity).mixpanel
                    .track(resources.getString(R.string.setting_language_english_click))
            // Same flow as the Swedish row, with the code "en".
            if(!PreferenceHelper.getLanguage(requireContext()).equals("en")){
                requireView().findViewById<ImageView>(R.id.imageViewSelectedSvenska).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageViewChevronSvenska).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.imageViewChevronEnglish).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageViewSelectedEnglish).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.imageViewSelectedChinese).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageViewChevronChinese).visibility = View.VISIBLE
                selectedLanguageState = "en"
                PreferenceHelper.setLanguage(requireContext(), selectedLanguageState)
                if (listener != null) {
                    listener!!.onLanguageSwitch(selectedLanguageState)
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.clChinese).setOnClickListener {
            (activity as MainActivity).mixpanel
                    .track(resources.getString(R.string.setting_language_chinese_click))
            // Same flow as the Swedish row, with the code "zh".
            if(!PreferenceHelper.getLanguage(requireContext()).equals("zh")){
                requireView().findViewById<ImageView>(R.id.imageViewSelectedChinese).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageViewChevronChinese).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.imageViewSelectedSvenska).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageViewChevronSvenska).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.imageViewChevronEnglish).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageViewSelectedEnglish).visibility = View.GONE
                selectedLanguageState = "zh"
                PreferenceHelper.setLanguage(requireContext(), selectedLanguageState)
                if (listener != null) {
                    listener!!.onLanguageSwitch(selectedLanguageState)
                }
            }
        }


        //Back button
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            (activity as MainActivity).mixpanel
                    .track(resources.getString(R.string.setting_language_go_back_click))
            // Returns to the previous settings screen by popping the top back-stack entry.
            fragmentManager!!.popBackStack()
        }
        // INVISIBLE hides the close icon but keeps its space in the layout, so the title bar keeps
        // its shape with only the back button active.
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).visibility = View.INVISIBLE
    }

    /**
     * Each of the three set methods shows the check on one row and the chevron on the other two,
     * so exactly one row looks selected; all of them need the view to exist, since requireView
     * throws otherwise.
     */
    private fun setChinese() {
        requireView().findViewById<ImageView>(R.id.imageViewChevronChinese).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewSelectedChinese).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.imageViewSelectedSvenska).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewChevronSvenska).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageViewSelectedEnglish).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewChevronEnglish).visibility = View.VISIBLE
    }

    private fun setEnglish() {
        requireView().findViewById<ImageView>(R.id.imageViewSelectedSvenska).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewChevronSvenska).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.imageViewChevronEnglish).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewSelectedEnglish).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageViewSelectedChinese).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewChevronChinese).visibility = View.VISIBLE
    }

    private fun setSwedish() {
        requireView().findViewById<ImageView>(R.id.imageViewSelectedSvenska).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageViewChevronSvenska).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewChevronEnglish).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageViewSelectedEnglish).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewChevronChinese).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageViewSelectedChinese).visibility = View.GONE
    }


    /**
     * Reads the user from preferences on each access; requireContext makes it throw when read
     * while the fragment is detached.
     */
    private val currentUser: User
        private get() = PreferenceHelper.getUser(requireContext())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                    context.toString()
                            + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onLanguageSwitch(languageCode: String)
    }

    companion object {
        @JvmStatic
        fun newInstance(): LanguageFragment {
            val fragment = LanguageFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
