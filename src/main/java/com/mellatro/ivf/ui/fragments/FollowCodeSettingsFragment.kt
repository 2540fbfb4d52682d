/*
 * Shows a settings screen where the user turns a follow code on or off. When it is on, the screen
 * shows the code, the user's name and a QR image of the code; when it is off, it shows an
 * explanation panel instead. The stored toggle state in shared preferences drives the whole layout
 * through toggleFollowCodeSwitch, which runs when the view is created and again after the server
 * replies. Flipping the switch goes through onCheckedChanged, which asks for confirmation before
 * turning off, plays the toggle animation and posts the new state through SettingsViewModel. On
 * success, the returned code and state are written to preferences and the screen is redrawn from
 * them.
 */
package com.mellatro.ivf.ui.fragments

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.content.SharedPreferences

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil.closeLoadingDialog
import com.mellatro.ivf.ui.utils.AppUtil.getTagsForZendesk
import com.mellatro.ivf.ui.utils.AppUtil.performHapticFeedback
import com.mellatro.ivf.ui.utils.AppUtil.showLoadingDialog
import com.mellatro.ivf.ui.utils.MellatroIvfUtils.openFeedbackForm
import com.mellatro.ivf.ui.utils.Log.i
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import com.mellatro.ivf.ui.utils.PreferenceHelper.getAPIKey
import com.mellatro.ivf.ui.utils.PreferenceHelper.getFollowCodeHelp
import com.mellatro.ivf.ui.utils.PreferenceHelper.getLanguage
import com.mellatro.ivf.ui.utils.PreferenceHelper.getUser
import com.mellatro.ivf.ui.utils.PreferenceHelper.setFollowCodeHelp
import com.mellatro.ivf.ui.viewmodel.SettingsViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import kotlinx.android.synthetic.main.fragment_follow_code_settings.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FollowCodeSettingsFragment : Fragment() , CompoundButton.OnCheckedChangeListener{

    /**
     * Assigned in onCreate and read with !! in toggleFollowCodeSwitch and loadUserData, so those
     * must only run after onCreate.
     */
    var prefs: SharedPreferences? = null
    /**
     * Holds the switch's current animated background. It is first assigned in
     * toggleFollowCodeSwitch before the listener is attached, so onCheckedChanged can always start
     * it. It is replaced each time an animation finishes.
     */
    private lateinit var animationDrawable: AnimationDrawable
    /**
     * Set when the user cancels turning the code off. Restoring isChecked to true fires
     * onCheckedChanged again, and this flag makes that one callback reset itself instead of
     * posting.
     */
    private var pressedCanceled: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = PreferenceHelper.defaultPrefs(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_follow_code_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_add_a_follower_view))
        i("c "+getLanguage(requireContext()))
        textViewFollowCodeNeedHelp.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Runs before the listener is attached, so setting isChecked from the stored state does
        // not post a toggle to the server.
        toggleFollowCodeSwitch()

        toggleFollow.setOnCheckedChangeListener(this)

        buttonFollowCodeShare.setOnClickListener {
            val shareCodeFragment = SettingsShareCodeFragment.newInstance()
            performHapticFeedback(buttonFollowCodeShare, requireContext())
            startFragment(shareCodeFragment)
        }

        textViewFollowCodeNeedHelp.setOnClickListener {
            performHapticFeedback(textViewFollowCodeNeedHelp, requireContext())
            openFeedbackForm(requireContext(), getString(R.string.need_help),getTagsForZendesk("needsomehelp", requireContext()))
        }

        imageViewFollowCodeBack.setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_add_a_follower_go_back_click))
            performHapticFeedback(imageViewFollowCodeBack, requireContext())
            requireActivity().supportFragmentManager.popBackStack()
        }

        // Overrides the panel layout that toggleFollowCodeSwitch just set. When the switch is off,
        // that call has already stored the help flag as true, so this branch expands the panel.
        if (getFollowCodeHelp(requireContext())) {
            curveBackgroundFollowCode.changeCurve(View.VISIBLE,getLanguage(requireContext()))
            changeVisibility(View.VISIBLE)
            changeScrollViewMargin(View.VISIBLE)
            layoutNeedHelp.visibility = View.GONE
        } else {
            curveBackgroundFollowCode.changeCurve(View.GONE,getLanguage(requireContext()))
            changeVisibility(View.GONE)
            changeScrollViewMargin(View.GONE)
            layoutNeedHelp.visibility = View.VISIBLE
        }

        // Expanding the help stores true, so the panel opens expanded the next time this screen is
        // created.
        layoutNeedHelp.setOnClickListener {
            performHapticFeedback(layoutNeedHelp, requireContext())
            curveBackgroundFollowCode.changeCurve(View.VISIBLE,getLanguage(requireContext()))
            changeVisibility(View.VISIBLE)
            changeScrollViewMargin(View.VISIBLE)
            layoutNeedHelp.visibility = View.GONE
            setFollowCodeHelp(requireContext(),true)
        }

        // Collapsing stores false, so the panel starts collapsed on later visits unless the switch
        // is off.
        imageViewFollowCodeClose.setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_share_journey_desc_close_click))
            performHapticFeedback(imageViewFollowCodeClose, requireContext())
            curveBackgroundFollowCode.changeCurve(View.GONE,getLanguage(requireContext()))
            changeVisibility(View.GONE)
            changeScrollViewMargin(View.GONE)
            layoutNeedHelp.visibility = View.VISIBLE
            setFollowCodeHelp(requireContext(),false)
        }


    }

    /**
     * Shows or hides the expanded help group and its close button together.
     */
    private fun changeVisibility(visibility: Int) {
        groupFollowCodeExpanded.visibility = visibility
        imageViewFollowCodeClose.visibility = visibility
    }

    private fun changeScrollViewMargin(visibility: Int){

        // The cast requires layoutForMargin to sit in a FrameLayout. Reassigning layoutParams
        // makes the view lay itself out again.
        if(visibility == View.VISIBLE){
            val params = (layoutForMargin.layoutParams as FrameLayout.LayoutParams)
            // The margin is 395dp when the panel is expanded and 120dp when it is collapsed. For
            // example, at density 2.0 this gives 790px or 240px.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,395.0f,requireContext().resources.displayMetrics).toInt()//convert dp to px float
            params.topMargin = px
            layoutForMargin.layoutParams = params
        }else{
            val params = (layoutForMargin.layoutParams as FrameLayout.LayoutParams)
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120.0f,requireContext().resources.displayMetrics).toInt()//convert dp to px float
            params.topMargin = px
            layoutForMargin.layoutParams = params
        }
    }

    // Syncs the switch with the stored toggle state. When it is on, the follow code, name and QR code are loaded and shown;
    // when it is off, the explanation is shown instead.
    private fun toggleFollowCodeSwitch(){
        // Treated as off when no state has been stored yet.
        val isFollowCodeToggleOn = prefs!![PreferenceHelper.KEY_FOLLOW_CODE_TOGGLE_STATE, false]!!
        toggleFollow.isChecked = isFollowCodeToggleOn
        // The background is chosen from the checked state, so the animation plays from the
        // matching side.
        toggleFollow.setBackgroundResource(if(toggleFollow.isChecked) R.drawable.toggleanimation_on else R.drawable.toggleanimation_off)
        animationDrawable = toggleFollow.background as AnimationDrawable

        if (toggleFollow.isChecked) {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_qr_code_show_click))
            performHapticFeedback(toggleFollow, requireContext())
            // The loading dialog opened here is closed by loadUserData once the code and QR image
            // are set.
            requireActivity().showLoadingDialog()
            curveBackgroundFollowCode.changeCurve(View.GONE,getLanguage(requireContext()))
            groupFollowCodeExpanded.visibility = View.GONE
            imageViewFollowCodeClose.visibility = View.GONE
            changeScrollViewMargin(View.GONE)
            layoutNeedHelp.visibility = View.VISIBLE

            layoutFollowCodeCode.visibility = View.VISIBLE
            textViewToggleFollowCode.visibility = View.GONE
            buttonFollowCodeShare.visibility = View.VISIBLE

            lifecycleScope.launch {
                loadUserData()
            }
        } else {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_qr_code_hide_click))
            performHapticFeedback(toggleFollow, requireContext())
            curveBackgroundFollowCode.changeCurve(View.VISIBLE,getLanguage(requireContext()))
            buttonFollowCodeShare.visibility = View.INVISIBLE
            imageViewFollowCodeClose.visibility = View.VISIBLE
            changeScrollViewMargin(View.VISIBLE)
            layoutNeedHelp.visibility = View.GONE

            textViewToggleFollowCode.visibility = View.VISIBLE
            groupFollowCodeExpanded.visibility = View.VISIBLE
            layoutFollowCodeCode.visibility = View.GONE
            // Forcing the help flag to true keeps the explanation expanded whenever the code is
            // off.
            setFollowCodeHelp(requireContext(),true)
        }
    }

    /**
     * Reads the stored user and follow code, which falls back to an empty string when none is
     * stored, then fills the views on the main dispatcher.
     */
    private suspend fun loadUserData() {
        val user = getUser(requireContext())
        val followCode = prefs!![PreferenceHelper.KEY_FOLLOW_CODE, ""]!!
        withContext(Dispatchers.Main) {
            textViewFollowCodeName.text = user.name
            textViewFollowCodeCode.text = followCode
            // The QR image is built from the stored code, not from a fresh server value.
            imageViewFollowCodeQRScanner.setImageBitmap(getQRCodeImage(followCode))
            requireActivity().closeLoadingDialog()
        }
    }

    /**
     * Runs on every change of the switch, including programmatic ones, because the listener stays
     * attached.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(!pressedCanceled) {
            if (!isChecked) {
                // The switch already shows unchecked while the popup is open. Nothing is posted
                // until the user confirms.
                CustomPopupFragment.newInstance(
                    getString(R.string.are_you_sure_custom_popup),
                    getString(R.string.turning_off_the_follow_code),
                    "",
                    getString(R.string.yest_turn_off),
                    getString(R.string.universal_cancel),
                    object : CustomPopupFragment.CustomPopupAdapter() {
                        override fun onPositiveButtonClicked() {
                            animationDrawable.start()
                            checkIfAnimationDone()
                            // Posts false here, because isChecked is captured from the callback
                            // that opened the popup.
                            postFollowToggle(isChecked)
                            super.onPositiveButtonClicked()
                        }

                        override fun onNegativeButtonClicked() {
                            // The flag must be set before isChecked, because that assignment
                            // re-enters this method synchronously.
                            pressedCanceled = true
                            toggleFollow.isChecked = true
                            super.onNegativeButtonClicked()
                        }
                    }
                ).show(childFragmentManager, "FollowCodePopup")
            }else{
                // Turning the code on posts immediately, with no confirmation.
                animationDrawable.start()
                checkIfAnimationDone()
                postFollowToggle(isChecked)
            }
        }else{
            pressedCanceled = false
        }
    }

    /**
     * Polls every 300 ms until the drawable shows its last frame, then swaps in the resting
     * background for the current checked state. The handler is not tied to the view lifecycle, so
     * it keeps polling until that frame is reached or the view is gone.
     */
    private fun checkIfAnimationDone(){
        // The local copy keeps the check on the drawable that was started, even if the field has
        // been replaced in the meantime.
        val drawable = animationDrawable
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            // The animation counts as done once its current frame is the last one. For example,
            // with 8 frames it waits for frame index 7.
            if (drawable.current == drawable.getFrame(drawable.numberOfFrames - 1)) {
                // Animation is complete
                toggleFollow.setBackgroundResource(if(toggleFollow.isChecked) R.drawable.toggleanimation_on else R.drawable.toggleanimation_off)
                animationDrawable = toggleFollow.background as AnimationDrawable
            } else {
                // Animation is still running
                checkIfAnimationDone()
            }
        },300)
    }

    /**
     * Sends the requested state and lets the server response decide what gets stored. A non-empty
     * code stores true, and anything else stores false.
     */
    private fun postFollowToggle(toggleState:Boolean){
        val followCodeSettingsViewModel =
            ViewModelProvider(this)[SettingsViewModel::class.java] as SettingsViewModel

        // Each call adds a new observation, tied to this fragment's lifecycle.
        followCodeSettingsViewModel.postToggleFollowCode(getAPIKey(requireContext()),toggleState).observe(this) {
            when {
                it.isLoading -> {
                    requireActivity().showLoadingDialog()
                }
                it.isSuccess -> {
                    requireActivity().closeLoadingDialog()
                    try {
                        val data = (it.serverResponseData)
                        i("FollowCodeTesting","UserName: ${data?.name} FollowCode: ${data?.followCode}")
                        if (data != null) {

                            // A null or empty code is treated as off, even if on was requested.
                            if(!data.followCode.isNullOrEmpty()){
                                val followCode = data.followCode!!

                                PreferenceHelper.set(
                                    PreferenceHelper.defaultPrefs(requireContext()),
                                    PreferenceHelper.KEY_FOLLOW_CODE,
                                    followCode
                                )
                                PreferenceHelper.set(
                                    PreferenceHelper.defaultPrefs(requireContext()),
                                    PreferenceHelper.KEY_FOLLOW_CODE_TOGGLE_STATE,
                                    true
                                )
                            }else{
                                PreferenceHelper.set(
                                    PreferenceHelper.defaultPrefs(requireContext()),
                                    PreferenceHelper.KEY_FOLLOW_CODE,
                                    ""
                                )
                                PreferenceHelper.set(
                                    PreferenceHelper.defaultPrefs(requireContext()),
                                    PreferenceHelper.KEY_FOLLOW_CODE_TOGGLE_STATE,
                                    false
                                )
                            }
                            // Redraws the screen from the stored values. Because the listener is
                            // still attached, changing isChecked here fires onCheckedChanged
                            // whenever the stored state differs from the switch.
                            toggleFollowCodeSwitch()
                        }
                    } catch (ex: ClassCastException) {
                        ex.printStackTrace()
                    }
                }
                else -> {
                    // Closes the loading dialog for any state that is neither loading nor success.
                    requireActivity().closeLoadingDialog()
                }

            }
        }
    }


    /**
     * Method to return a bitmap on filling it with the QR
     */
    private fun getQRCodeImage(codeString:String, width:Int=500, height:Int=500): Bitmap {
        // Encodes the string into a width × height matrix of dark and light modules. With the
        // defaults, that is 500 × 500, or 250,000 cells.
        val bitMatrix = QRCodeWriter().encode(codeString, BarcodeFormat.QR_CODE, width, height)
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)

        // Rows run over the requested height, and columns run over the matrix width.
        for (y in 0 until height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                // Set modules become the black color resource and unset ones the white color
                // resource, both looked up for each pixel.
                pixels[offset + x] = if (bitMatrix.get(x, y))
                    ContextCompat.getColor(requireContext(),R.color.color_black)
                else ContextCompat.getColor(requireContext(),R.color.color_white)
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Copies the pixels row by row, using width as the stride between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    /**
     * Adds the fragment on top of this one inside followCodeShareContainer, so this screen's views
     * stay underneath. The back stack entry lets back remove it.
     */
    fun startFragment(fragment: Fragment) {
        val fragmentManager = childFragmentManager
        // The four animations apply to enter, exit, pop enter and pop exit, in that order.
        fragmentManager.beginTransaction().setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        ).apply {
            val containerId = R.id.followCodeShareContainer
            add(containerId, fragment)
            addToBackStack(null)
            commit()
        }
    }

    companion object{

        @JvmStatic
        fun newInstance(): FollowCodeSettingsFragment {
            return FollowCodeSettingsFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }

    }
}
