/*
 * Walks a user through onboarding inside one container view. The stored name and date of birth
 * decide the first screen: the name screen, the date-of-birth screen or the welcome screen. The
 * welcome screen hands control to a GenericNodeViewEngine built from the nodes that
 * GenericOnboardNodeFlowViewModel loads. Each answer callback writes its value into the
 * PreferenceHelper onboarding answers, so values survive between screens until
 * patchAnswersToServer sends them as one "user" body and sets serverSyncComplete. onComplete waits
 * on that flag, then agreements are fetched and posted, and onVerified opens SplashScreenActivity
 * once, guarded by isVerified.
 */
package com.mellatro.ivf.ui.genericonboard.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.activity.SplashScreenActivity
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.fragments.DOBFragment
import com.mellatro.ivf.ui.fragments.NameFragment
import com.mellatro.ivf.ui.genericonboard.GenericNodeViewEngine
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.dto.JourneyPointItem
import com.mellatro.ivf.ui.genericonboard.dto.OnboardNode
import com.mellatro.ivf.ui.genericonboard.ui.fragments.AbstractGenericNodeFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.JourneyPointFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.OnboardingTreatmentDateFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.SelectTreatmentFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.StartFertilityTreatmentFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.WelcomeScreenFragment
import com.mellatro.ivf.ui.genericonboard.viewmodel.GenericOnboardNodeFlowViewModel
import com.mellatro.ivf.ui.genericonboard.viewmodel.GenericOnboardViewModel
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourney
import com.mellatro.ivf.ui.model.UserJourneyHistory
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.ErrorDialogCallback
import com.mellatro.ivf.ui.utils.AppUtil.closeLoadingDialog
import com.mellatro.ivf.ui.utils.AppUtil.hideKeyboard
import com.mellatro.ivf.ui.utils.AppUtil.setUserProperty
import com.mellatro.ivf.ui.utils.AppUtil.showErrorMessageWithRespectToErrorCode
import com.mellatro.ivf.ui.utils.AppUtil.showLoadingDialog
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implements the listener interfaces of the name, date, welcome, treatment and journey-point
 * fragments and of the node engine, so those screens report their answers back through the
 * overrides below.
 */
class GenericOnboardingActivity : AppCompatActivity(),
		NameFragment.OnFragmentInteractionListener,
		DOBFragment.OnFragmentInteractionListener,
		WelcomeScreenFragment.OnboardNodeFlowStart,
		StartFertilityTreatmentFragment.OnboardingStartFertilityTreatmentFragmentInteraction,
		OnboardingTreatmentDateFragment.OnboardingTreatmentDateFragmentInteraction,
		GenericNodeViewEngine.OnboardFlowInteractionListener,
		SelectTreatmentFragment.TreatmentSelectionFragmentInteraction,
		JourneyPointFragment.JourneyPointFragmentInteraction {

	/**
	 * Built directly instead of through ViewModelProvider, so a new instance is created with each
	 * activity instance and is not retained across configuration changes.
	 */
	private val viewModel: GenericOnboardViewModel by lazy {
		GenericOnboardViewModel(UserRepository.getInstance(IvfRemoteDataService().apiService))
	}

	/**
	 * Stays null until onStartOnboardFlow receives a non-loading event; getTreatmentInfoNode and
	 * loadTreatmentInfoScreen use !! and throw if called before that.
	 */
	var genericNodeViewEngine: GenericNodeViewEngine? = null
	/**
	 * Passed on to the welcome screen, and when true it makes onVerified close the whole task with
	 * finishAffinity instead of only this activity.
	 */
	var isStartNewTreatment = false

	private lateinit var genericOnboardNodeFlowViewModel: GenericOnboardNodeFlowViewModel
	/**
	 * Lets onVerified run its body only once, because agreement posts, their failures and
	 * clinic-code verification can each call it.
	 */
	private var isVerified = false
	/**
	 * patchAnswersToServer sets this to true on both success and failure; onComplete reads it, or
	 * observes it, before starting the agreement step.
	 */
	val serverSyncComplete = MutableLiveData<Boolean>()
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_generic_onboarding)
		val bundle: Bundle? = intent.extras
		bundle?.let {
			isStartNewTreatment = bundle.getBoolean("isStartNewTreatment", false)
		}

		// With a name and a date of birth stored, the user goes straight to the welcome screen;
		// with only a name, to DOBFragment; with no name, to NameFragment.
		if (!PreferenceHelper.getUser(this).name.isNullOrEmpty()) {
			if (!PreferenceHelper.getUser(this).dob.isNullOrEmpty()) {
				loadWelcomeScreen(isStartNewTreatment)
			} else {
				val userName = if (PreferenceHelper.getUser(this).name.isNullOrEmpty())
					PreferenceHelper.getOnboardAnswers(this).userName else PreferenceHelper.getUser(
						this
					).name
				// userName!! throws if both the stored user name and the onboarding answer name
				// are null.
				val fragment = DOBFragment.newInstance(userName!!, "", "", "")
				supportFragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
					.add(R.id.genericOnboardMainContainer, fragment)
					.commit()
			}
		} else {
			val fragment = NameFragment.newInstance(null)
			supportFragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
				.add(R.id.genericOnboardMainContainer, fragment)
				.commit()
		}
	}

	/**
	 * Throws a NullPointerException if the node engine has not been created yet.
	 */
	fun getTreatmentInfoNode(): AbstractGenericNodeFragment = genericNodeViewEngine!!.treatmentInfoNode

	fun loadWelcomeScreen(isStartNewTreatment: Boolean) {
		AppUtil.startFragment(
			WelcomeScreenFragment.newInstance(PreferenceHelper.getUser(this), isStartNewTreatment),
			supportFragmentManager, R.id.genericOnboardMainContainer,
			addToBackStack = false,
			isFade = true,
			"WelcomeScreen"
		)
	}

	/**
	 * Shows the engine's treatment-info node with the same tag and no back-stack entry, as the
	 * welcome screen uses.
	 */
	fun loadTreatmentInfoScreen() {
		AppUtil.startFragment(
			genericNodeViewEngine!!.treatmentInfoNode,
			supportFragmentManager, R.id.genericOnboardMainContainer,
			addToBackStack = false,
			isFade = true,
			"WelcomeScreen"
		)
	}

	/**
	 * On the welcome screen, back closes the whole task. On the start-treatment screen, the bar is
	 * hidden and showProgress(6, 0) resets it to 0 of a maximum of 60. Default back handling then
	 * runs.
	 */
	override fun onBackPressed() {
		val fragment =
			supportFragmentManager.findFragmentById(R.id.genericOnboardMainContainer)
		when (fragment) {
			is WelcomeScreenFragment -> {
				finishAffinity()
			}
			is StartFertilityTreatmentFragment -> {
				findViewById<ProgressBar>(R.id.startFertilityTreatmentProgress)?.visibility = View.INVISIBLE
				showProgress(6, 0)
			}
		}
		super.onBackPressed()
	}


	/**
	 * Fetches the agreements for the user's token and posts each current version, ending in
	 * onVerified. user!! throws if user is null. When neither isLogin nor isFollow is set, a
	 * clinic-code subscriber with a clinicCode is also verified in parallel; that path calls
	 * onVerified too, so whichever finishes first moves on.
	 */
	fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User?) {
		Log.i("UserAgreementToken", if (user!!.token.isNullOrEmpty()) "empty" else "present")
		viewModel.getAgreementPolicy(user.token).observe(this, { response ->
			if (!response.isLoading)
				when {
					response.isSuccess -> {
						if (!isLogin) {
							if (!isFollow) {
								if (PreferenceHelper.subscriptionType(this) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
									if (user.clinicCode != null) {
										verifyFirebaseWithCode(user.token)
									}
								}

							}
						}
						val agreementsData = response.serverResponseDataAgreement
						val getAgreements = agreementsData?.agreement
						Log.i("Agreement Data :: $agreementsData")
						Log.i("UserInformation", "PreAgreement: getAgreements= ${getAgreements?.size}")
						// getAgreements!! throws if a successful response carries no agreement
						// list.
						if (getAgreements!!.size > 0) {
							// counts finished posts; the last one completes verification
							var count = 1
							// One post, and one observer, per agreement. For example, with 3
							// agreements each success bumps count in callback order, and the
							// success that sees count == 3 calls onVerified.
							for (i in getAgreements.indices) {
								viewModel.postAgreement(
									user.token, getAgreements[i].currentVersion,
									getAgreements[i].pageId
								).observe(this, { r ->
									if (!r.isLoading) {
										when {
											r.isSuccess -> {
												Log.i("UserInformation", "PostAgreement $count")
												closeLoadingDialog(this)
												if (count == getAgreements.size) {
													onVerified(false)
												}
												count++
											}
											else -> {
												closeLoadingDialog(this)
												// A failed post goes straight to onVerified without
												// waiting for the others; later calls to onVerified
												// do nothing.
												onVerified(false)
											}
										}
									}
								})
							}
						} else {
							onVerified(false)
						}
					}
					else -> {
						if (!isLogin) {
							if (!isFollow) {
								if (PreferenceHelper.subscriptionType(this) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
									if (user.clinicCode != null) {
										verifyFirebaseWithCode(user.token)
									}
								}

							}
						}


						closeLoadingDialog(this)

						// On fetch failure, only the popup's positive "continue" button leads on
						// to onVerified.
						CustomPopupFragment.newInstance(resources.getString(R.string.error),
							resources.getString(R.string.response_failed_to_fetch_agreements),
							null, resources.getString(R.string.continue_word),
							resources.getString(R.string.universal_cancel),
							object : CustomPopupFragment.CustomPopupAdapter() {
								override fun onPositiveButtonClicked() {
									onVerified(false)
								}
							}).show(supportFragmentManager, "LoginPopup")
					}
				}
		})
	}

	/**
	 * Verifies the account with the stored pin code, which defaults to an empty string when none
	 * is saved. onVerified is called before the result is checked, so navigation goes ahead
	 * whatever the outcome. Only the activation flag and the error dialog depend on success.
	 */
	private fun verifyFirebaseWithCode(token: String) {
		val pinCode =
			PreferenceHelper.defaultPrefs(this)
				.getString(PreferenceHelper.KEY_PIN_CODE, "")!!
		viewModel.verifyAccountWithCode(token, pinCode).observe(this, { event ->
			if (!event.isLoading) {
				closeLoadingDialog(this)
				onVerified(false)
				if (event.isSuccess) {
					PreferenceHelper.setActivationPref(this, true)
				} else {
					PreferenceHelper.setActivationPref(this, false)
					showErrorMessageWithRespectToErrorCode(event.error, this,
						object : ErrorDialogCallback {
							override fun onPositiveButton() {

							}

							override fun onNegativeButton() {

							}
						})
				}
			}
		})
	}


	/**
	 * After the first call, it clears the interrupted flag and reports the user type to Mixpanel
	 * and to the analytics user property. It then opens SplashScreenActivity with "FromPatch" set
	 * to true. Only when fromPatch and isStartNewTreatment are both false does it finish just this
	 * activity; otherwise the whole task is finished.
	 */
	fun onVerified(fromPatch: Boolean) {
		if (isVerified) return
		isVerified = true
		PreferenceHelper.isOnboardingInterrupted(this, false)
		val realm = Realm.getDefaultInstance()
		val user = realm.where(User::class.java).findFirst()
		// The realm is closed right after the query, so the managed User must not be read later;
		// userType is read from it before close.
		val userType = user?.userType
		realm.close()
		mixpanel.people.set(resources.getString(R.string.track_user_type), userType)
		setUserProperty(this, resources.getString(R.string.user_type_ga), userType)
		closeLoadingDialog(this)
		val intent = Intent(this, SplashScreenActivity::class.java)
		intent.putExtra("FromPatch", true)
		if (!fromPatch && !isStartNewTreatment) {
			finish()
		} else {
			finishAffinity()
		}
		startActivity(intent)
	}

	/**
	 * With a null user, nothing is stored and onChoice is not called, so the flow does not
	 * advance. subUserTypeStatus!! throws if that status is null.
	 */
	override fun onStartFertilityTreatment(user: User?, onChoice: () -> Unit) {
		user?.let {
			val onboardingAnswer = PreferenceHelper.getOnboardAnswers(this)
			onboardingAnswer.subUserType = user.subUserTypeStatus!!
			PreferenceHelper.setOnboardAnswers(this, onboardingAnswer)
			onChoice()
		}
	}

	/**
	 * Stores the start date and reminder and advances only when the user has a fertilityStartDate.
	 */
	override fun onFertilityDateSet(user: User?, onChoice: () -> Unit) {
		user?.fertilityStartDate?.let {
			val onboardingAnswer = PreferenceHelper.getOnboardAnswers(this)
			onboardingAnswer.fertilityStartDate = user.fertilityStartDate!!
			onboardingAnswer.fertilityReminder = user.futureTreatmentReminder
			PreferenceHelper.setOnboardAnswers(this, onboardingAnswer)
			onChoice()
		}
	}

	/**
	 * The stage is stored as the text of current_stage, and patchAnswersToServer later prefixes
	 * it. For example, stage 3 is stored as "3" and sent as "STAGE_3".
	 */
	override fun onJourneyPointSelected(
		user: User?,
		journeyPointItem: JourneyPointItem,
		onChoice: () -> Unit
	) {
		user?.let {
			val onboardingAnswer = PreferenceHelper.getOnboardAnswers(this)
			onboardingAnswer.journeyPointLabel = journeyPointItem.label
			onboardingAnswer.journeyPointStage =
				"${journeyPointItem.node.design.header.stage_bar.current_stage}"
			PreferenceHelper.setOnboardAnswers(this, onboardingAnswer)
			onChoice()
		}
	}

	/**
	 * Unlike the other answer callbacks, this saves the whole user to preferences rather than a
	 * field of the onboarding answers.
	 */
	override fun onNotSure(user: User, onChoice: () -> Unit) {
		PreferenceHelper.setUser(this, user)
		onChoice()
	}

	private fun getCurrentUser(work: (User?) -> Unit) {
		val realm = Realm.getDefaultInstance()
		val user = realm.where(User::class.java).findFirst()
		realm.close()
		work(user)
	}

	/**
	 * Reads the Mixpanel instance held by IVFApplication on each access.
	 */
	val mixpanel: MixpanelAPI
		get() = (application as IVFApplication).mixpanel

	/**
	 * The name is written both to the stored user and to the onboarding answers before the
	 * date-of-birth screen replaces this one. The promo code and code type are not used.
	 */
	override fun onEditorActionNameInteraction(
		userName: String,
		originalJSON: String?,
		promoCode: String,
		codeType: String
	) {
		hideKeyboard(this)
		val answers = PreferenceHelper.getOnboardAnswers(this)
		val user = PreferenceHelper.getUser(this)
		user.name = userName
		PreferenceHelper.setUser(this, user)
		answers.userName = userName
		PreferenceHelper.setOnboardAnswers(this, answers)
		AppUtil.startFragment(
			DOBFragment.newInstance(userName, null, "", ""), supportFragmentManager,
			R.id.genericOnboardMainContainer, addToBackStack = false, isFade = true, "DobFragment"
		)
	}

	override fun onButtonDOBPressed(
		usersName: String,
		dob: String,
		originalJSON: String?,
		promoCode: String,
		codeType: String
	) {
		// Input is month first, as DOBFragment writes it, e.g. "3/7/1990", and is stored as
		// "1990-03-07"; parse throws if the text does not fit M/d/yyyy.
		val simpleDateFormat = SimpleDateFormat("M/d/yyyy")
		Log.i("Dob $simpleDateFormat")
		val date = simpleDateFormat.parse(dob)
		Log.i("Dob $simpleDateFormat $date ")
		val newDate = SimpleDateFormat("yyyy-MM-dd").format(date)
		Log.i("Dob $simpleDateFormat $date $newDate")
		// The formatted date goes to both the stored user and the onboarding answers, and the
		// welcome screen opens with isStartNewTreatment false.
		val dobUser = PreferenceHelper.getUser(this)
		dobUser.dob = newDate
		PreferenceHelper.setUser(this, dobUser)
		val answers = PreferenceHelper.getOnboardAnswers(this)
		answers.dateOfBirth = newDate
		PreferenceHelper.setOnboardAnswers(this, answers)
		loadWelcomeScreen(false)
	}

	override fun onIHaveACode() {

	}

	override fun onAlreadyHaveAnAccountInteraction() {

	}

	override fun continueWithRegistrationInteratction(originalJSON: String?) {

	}

	override fun onDestroy() {
		super.onDestroy()
	}

	/**
	 * The maximum is scaled by 10 but progressTo is not. For example, showProgress(6, 30) sets a
	 * maximum of 60 and fills half the bar. Visibility changes after 500 ms and progress after 600
	 * ms; progress is animated on API 24 and above.
	 */
	fun showProgress(maxProgress: Int, progressTo: Int) {
		findViewById<ProgressBar>(R.id.startFertilityTreatmentProgress).max = maxProgress * 10
		Handler(Looper.getMainLooper()).postDelayed({
			findViewById<ProgressBar>(R.id.startFertilityTreatmentProgress).visibility =
				if (progressTo == 0) View.INVISIBLE else View.VISIBLE
		}, 500)
		Handler(Looper.getMainLooper()).postDelayed({
			runOnUiThread {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					findViewById<ProgressBar>(R.id.startFertilityTreatmentProgress).setProgress(progressTo, true)
				} else {
					findViewById<ProgressBar>(R.id.startFertilityTreatmentProgress).progress = progressTo
				}
			}
		}, 600)
	}

	/**
	 * The answers map is only logged; the stored onboarding answers are what get sent. If the sync
	 * has already finished, agreements start at once; otherwise each later true value of
	 * serverSyncComplete starts them.
	 */
	override fun onComplete(
		onboardNodes: List<OnboardNode>?,
		answers: HashMap<String, Any?>,
		questionnaireId: String
	) {
		Log.i("Answers $answers")
		if (serverSyncComplete.value == true) {
			agreementPolicy(false, false, PreferenceHelper.getUser(this))
		} else {
			serverSyncComplete.observe(this) {
				if (it) {
					agreementPolicy(false, false, PreferenceHelper.getUser(this))
				} else {
					patchAnswersToServer()
				}
			}
		}
	}

	/**
	 * Builds the "user" body from the stored onboarding answers, skipping null or empty strings.
	 * futureTreatmentReminder is always included. Journey fields and extra Realm journey data are
	 * added only when both the journey label and stage are non-empty. If patchUserData returns
	 * null, nothing is observed and serverSyncComplete stays unset.
	 */
	override fun patchAnswersToServer() {
		val userData = PreferenceHelper.getOnboardAnswers(this)
		val userBody = hashMapOf<String, Any?>()

		userData.subUserType?.let {
			if (it.isNotEmpty()) {
				userBody["subUserType"] = it
			}
		}

		userData.fertilityStartDate?.let {
			if (it.isNotEmpty()) {
				userBody["fertilityStartDate"] = it
			}
		}

		userData.fertilityReminder.let {
			userBody["futureTreatmentReminder"] = it
		}

		userData.customProtocol?.let {
			if (it.isNotEmpty())
				userBody["customProtocolValue"] = it
		}

		userData.ivfType?.let {
			if (it.isNotEmpty())
				// ivfType is upper-cased with the default locale, matching how
				// onTreatmentTypeSelected stores it.
				userBody["ivfType"] = it.uppercase(Locale.getDefault())
		}

		userData.journeyPointLabel?.let {
			userData.journeyPointStage?.let { stage ->
				if (it.isNotEmpty() && stage.isNotEmpty()) {
					val data = extraDataToSyncInServer()
					Log.i("Extra data : $data")
					userBody["journey_point"] = it
					userBody["stage"] = "STAGE_${userData.journeyPointStage}"
					userBody["extraData"] = data
				}
			}
		}

		userData.userName?.let {
			if (it.isNotEmpty()) {
				userBody["name"] = it
			}
		}

		userData.dateOfBirth?.let {
			if (it.isNotEmpty()) {
				userBody["dob"] = it
			}
		}

		val userObj = HashMap<String, Any>()
		userObj["user"] = userBody


		viewModel.patchUserData(PreferenceHelper.getAPIKey(this), userObj)?.observe(this) {
			if (!it.isLoading) {
				// On success, the server's user replaces the local user in Realm and preferences.
				// On failure, the error is shown as a toast, but serverSyncComplete is still set,
				// so onComplete moves on to agreements either way.
				if (it.isSuccess) {
					val user = it.serverResponseData!!
					viewModel.createOrUpdateUser(user, Realm.getDefaultInstance())
					PreferenceHelper.setUser(this, user)
					PreferenceHelper.isOnboardingInterrupted(this, false)
					serverSyncComplete.value = true
				} else {
					serverSyncComplete.value = true
					Toast.makeText(this, "${it.error}", Toast.LENGTH_SHORT).show()
				}
			}
		}
	}

	override fun onCancelled() {
		Log.i("Complete")
	}

	/**
	 * The factory-built view model comes from ViewModelProvider, so it is retained across
	 * configuration changes. Every non-loading event builds a fresh engine with the currently
	 * stored user, gives it the nodes and this activity as listener, and starts the "ONBOARD"
	 * questionnaire.
	 */
	override fun onStartOnboardFlow(isStartTreatment: Boolean) {
		val factory = GenericOnboardNodeFlowViewModel.Factory(this, isStartTreatment)
		genericOnboardNodeFlowViewModel =
			ViewModelProvider(this, factory).get(GenericOnboardNodeFlowViewModel::class.java)

		genericOnboardNodeFlowViewModel.genericOnboardingFlow.observe(this) { genericEvent ->
			if (genericEvent.isLoading) showLoadingDialog(this)
			else {
				val onboardNodes = genericEvent.onboardNodes
				genericNodeViewEngine = GenericNodeViewEngine(
					supportFragmentManager,
					PreferenceHelper.getUser(this),
					isStartTreatment = genericEvent.isFromStart
				)
				genericNodeViewEngine!!.onboardNodes = onboardNodes
				genericNodeViewEngine!!.questionnaireInteractionListener = this
				genericNodeViewEngine!!.startQuestionnaire("ONBOARD")
			}
		}
	}

	/**
	 * Collects the answer of each node present in the answers map. The cast throws a
	 * ClassCastException if an answer is not a Choice.
	 */
	fun getAllNodeIds(onboardNodes: List<OnboardNode>?, answers: HashMap<String, Any?>) {
		val summary = arrayListOf<Choice>()
		onboardNodes?.forEach {
			if (answers[it.id] != null) {
				Log.i("QuestionAnswerHashMap", "Answer: ${answers.get(it.id)}")
				summary.add(answers.get(it.id) as Choice)
			}

		}
	}

	/**
	 * The custom protocol is stored only when it was chosen and has a value. ivfType is stored
	 * upper-cased when present. A null user stores nothing and does not advance the flow.
	 */
	override fun onTreatmentTypeSelected(
		user: User?,
		isCustomProtocol: Boolean,
		onChoice: () -> Unit
	) {
		user?.let {
			val onboardingAnswer = PreferenceHelper.getOnboardAnswers(this)
			if (isCustomProtocol && user.customProtocolValue != null)
				onboardingAnswer.customProtocol = user.customProtocolValue!!
			if (user.ivfType != null)
				onboardingAnswer.ivfType = user.ivfType!!.uppercase(Locale.getDefault())
			PreferenceHelper.setOnboardAnswers(this, onboardingAnswer)
			onChoice()
		}

	}

	/**
	 * Reads every UserJourneyModel sorted by startDate ascending, so currentJourney ends as the id
	 * of the latest-starting journey, or an empty string when there are none. Each journey is
	 * copied into a UserJourney, and protocolType!! throws if a journey has no protocol type. That
	 * id is also saved as the production cycle-reset journey id.
	 */
	private fun extraDataToSyncInServer(): UserJourneyHistory {
		var currentJourney: String? = ""

		val realm = Realm.getDefaultInstance()
		val results: RealmResults<UserJourneyModel> =
			realm.where(UserJourneyModel::class.java).sort("startDate", Sort.ASCENDING)
				.findAll()
		val journeyList = arrayListOf<UserJourney>()


		results.forEach { journey ->
			currentJourney = journey.id
			val userJourneyData = UserJourney()
			userJourneyData.action = journey.action
			userJourneyData.startDate = journey.startDate
			userJourneyData.createdDate = journey.createdDate
			userJourneyData.jsonDesignVersion = journey.jsonDesignVersion
			userJourneyData.ivfType = journey.protocolType!!.uppercase(Locale.getDefault())
			userJourneyData.journeyID = journey.id
			userJourneyData.rev = journey.rev
			userJourneyData.state = journey.state
			userJourneyData.lastNode = journey.lastNode
			val journeyItems = journey.items
			userJourneyData.items = arrayListOf()
			// every journey gets the items stored for newly added journeys
			val newlyAddedJourneys = realm.where(NewUserJourney::class.java).findAll()
			if (newlyAddedJourneys.isNullOrEmpty()) {
				userJourneyData.items = arrayListOf()
				journeyList.add(userJourneyData)
			} else {
				newlyAddedJourneys.forEach {
					val newJourneyNode = UserJourney.UserJourneyItems()
					newJourneyNode.nodeId = it.nodeId
					newJourneyNode.answerId = it.answerId
					newJourneyNode.timeStamp = it.timeStamp
					newJourneyNode.resetCounter = it.resetCounter
					// contains relies on UserJourneyItems equality to skip duplicate entries
					// within one journey's list.
					if (!userJourneyData.items!!.contains(newJourneyNode))
						userJourneyData.items!!.add(newJourneyNode)
				}
				journeyList.add(userJourneyData)
			}

		}
		val extraUserJourney = UserJourneyHistory()
		extraUserJourney.protocolSelectionLock = false
		extraUserJourney.journeys = journeyList
		extraUserJourney.currentJourney = currentJourney
		extraUserJourney.journeyIdForProductionCycleReset = currentJourney!!
		PreferenceHelper.setCycleResetJourneyIdForProduction(this, currentJourney!!)
		return extraUserJourney
	}
}
