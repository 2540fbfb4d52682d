package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyItems
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.Log
import io.realm.Realm
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.util.Calendar
import kotlin.jvm.JvmStatic
import org.joda.time.LocalDate

class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {

    private var clinicCode: String? = null
    private var codeType: String? = null
    private var originalJSON: String? = null
    private var dob: String? = null
    private var isLogin: Boolean = false

    // Transaction body: writes one journey node, as NewUserJourney when the flag is set,
    // otherwise as NewUserJourneyFollower
    private fun addNodeInDatabaseTransaction(successfullyResetJourney: Boolean, journeyId: String, userJourney: UserJourneyItems, dbRealm: Realm, realmInstance: Realm) {
        if (successfullyResetJourney) {
            var userJourneyNode = realmInstance.where(NewUserJourney::class.java).equalTo("id", journeyId + userJourney.nodeId).findFirst()
            Log.i("Check user journey from unique entry ${userJourneyNode}")
            if (userJourneyNode == null) {
                Log.i("Check user journey from unique entry ${userJourneyNode}")
                try {
                    // When the flag is set, the object is created through dbRealm but looked up
                    // and saved through realmInstance. Both must be in an open write transaction
                    // for createObject to succeed.
                    userJourneyNode = dbRealm.createObject(NewUserJourney::class.java, journeyId + userJourney.nodeId)
                    try {
                        userJourneyNode!!.timeStamp = userJourney.timeStamp
                    } catch (ignore: RealmPrimaryKeyConstraintException) {
                    }
                } catch (ignore: RealmPrimaryKeyConstraintException) {
                }
            }
            // If lookup and creation both left the node null, the !! throws, the exception is
            // swallowed and the node is skipped without any write.
            try {
                userJourneyNode!!.nodeId = userJourney.nodeId
                userJourneyNode!!.answerId = userJourney.answerId
                userJourneyNode!!.resetCounter = userJourney.resetCounter
                userJourneyNode!!.currentJourney = journeyId
                realmInstance.copyToRealmOrUpdate(userJourneyNode!!)
            } catch (ignore: KotlinNullPointerException) {
            }
        } else {
            var userJourneyNodeFollower = realmInstance.where(NewUserJourneyFollower::class.java).equalTo("id", journeyId + userJourney.nodeId).findFirst()

            Log.i("Check user journey from unique entry ${userJourneyNodeFollower}")
            if (userJourneyNodeFollower == null) {
                Log.i("Check user journey from unique entry ${userJourneyNodeFollower}")
                try {
                    userJourneyNodeFollower = realmInstance.createObject(NewUserJourneyFollower::class.java, journeyId + userJourney.nodeId)
                    try {
                        userJourneyNodeFollower!!.timeStamp = userJourney.timeStamp
                    } catch (ignore: RealmPrimaryKeyConstraintException) {
                    }
                } catch (ignore: RealmPrimaryKeyConstraintException) {
                }
            }
            try {
                userJourneyNodeFollower!!.nodeId = userJourney.nodeId
                userJourneyNodeFollower.answerId = userJourney.answerId
                userJourneyNodeFollower.resetCounter = userJourney.resetCounter
                userJourneyNodeFollower.currentJourney = journeyId
                // Every write of a follower node resets this flag to false, whether the row is new
                // or existing.
                userJourneyNodeFollower.isLocallyTraversedByFollower = false
                realmInstance.copyToRealmOrUpdate(userJourneyNodeFollower)
            } catch (ignore: KotlinNullPointerException) {
            }
        }
    }

    private fun getAge(year: Int, month: Int, day: Int): String {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        dob.set(year, month, day)
        val age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

        // This steps back one year when today's day-of-year is earlier than the birth day-of-year.
        // Month is zero-based, as Calendar expects. For example, born day 200 with today on day
        // 150 gives the year difference minus one.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            return (age - 1).toString()
        }
        return age.toString()
    }



    private fun addUserJourneyInDatabase(realmInstance: Realm, userJourney: UserJourneyModel) {
        // This opens its own transaction, so it must not be called while another transaction is
        // open on this Realm.
        realmInstance.beginTransaction()
        var userJourneyFoundInDb = realmInstance.where(UserJourneyModel::class.java).equalTo("id", userJourney.id.toString()).findFirst()
        Log.i("Check user journey from unique entry ${userJourneyFoundInDb}")
        if (userJourneyFoundInDb == null) {
            Log.i("Check user journey from unique entry ${userJourneyFoundInDb}")
            try {
                userJourneyFoundInDb = realmInstance.createObject(UserJourneyModel::class.java, userJourney.id.toString())
            } catch (ignore: RealmPrimaryKeyConstraintException) {
            }
        }

        try {
            userJourneyFoundInDb!!.jsonDesignVersion = userJourney.jsonDesignVersion
            userJourneyFoundInDb.rev = userJourney.rev
            userJourneyFoundInDb.lastNode = userJourney.lastNode
            userJourneyFoundInDb.action = userJourney.action
            userJourneyFoundInDb.protocolType = userJourney.protocolType
            userJourneyFoundInDb.startDate = userJourney.startDate
            // An existing createdDate that is null or "nil" is replaced by the start date just
            // copied in, so it is never left empty. Otherwise the incoming createdDate overwrites
            // it.
            if (userJourneyFoundInDb.createdDate == null || userJourneyFoundInDb.createdDate.equals("nil")) {
                userJourneyFoundInDb.createdDate = userJourneyFoundInDb.startDate
            } else {
                userJourneyFoundInDb.createdDate = userJourney.createdDate
            }
            userJourneyFoundInDb.howItWorksDate = userJourney.howItWorksDate
            userJourneyFoundInDb.state = userJourney.state
        } catch (e: KotlinNullPointerException) {

        }
        realmInstance.copyToRealmOrUpdate(userJourneyFoundInDb)
        realmInstance.commitTransaction()
    }

    // Age in years from the year part (third "/"-separated field) of the dob string
    private fun calculateAgeFromDob(): Int {
        // The year is assumed to be the third "/"-separated field, for example "dd/MM/yyyy". Fewer
        // fields throws IndexOutOfBounds, and a non-numeric year throws NumberFormatException.
        // Only years are subtracted, so the result can be one too high before the birthday this
        // year. For example, "15/12/1990" checked in mid-2024 gives 34.
        val dobSplit = dob!!.split("/")
        val currentDate = LocalDate()
        Log.i("now ${currentDate.year}")
        val age = currentDate.year - dobSplit[2].toInt()
        Log.i("age $age")
        return age
    }



    private fun getRealActivity(): FragmentActivity? {
        // This returns null while the fragment is detached, so callers must handle null and must
        // not use requireActivity.
        return if (isAdded) {
            activity
        } else null
    }

    interface OnFragmentInteractionListener {
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun onCodeSent()
        fun onVerified(fromPatch: Boolean)
        fun welcomeScreen(user: User)
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User)
        fun redirectToSignIn()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AuthenticationFragment {
            return AuthenticationFragment()
        }

        @JvmStatic
        fun newLoginInstance(isLogin: Boolean): AuthenticationFragment {
            val authenticationFragment = AuthenticationFragment()
            val bundle = Bundle()
            // This factory sets only the "LOGIN" argument. No promo code or user fields are
            // passed.
            bundle.putBoolean("LOGIN", isLogin)
            authenticationFragment.arguments = bundle
            return authenticationFragment
        }

        @JvmStatic
        fun newInstance(clinicCode: String): AuthenticationFragment {
            val authenticationFragment = AuthenticationFragment()
            val bundle = Bundle()
            bundle.putString("PROMO_CODE", clinicCode)
            authenticationFragment.arguments = bundle
            return authenticationFragment
        }

        @JvmStatic
        fun newInstance(usersName: String, dob: String, originalJSON: String?, promoCode: String, codeType: String): AuthenticationFragment {
            return AuthenticationFragment().apply {
                var bundle = Bundle()
                bundle.putString("PROMO_CODE", promoCode)
                bundle.putString("CODE_TYPE", codeType)
                bundle.putString("ORIGINAL_JSON", originalJSON)
                bundle.putString("USERS_NAME", usersName)
                bundle.putString("DOB", dob)
                arguments = bundle
            }

        }
    }
}
