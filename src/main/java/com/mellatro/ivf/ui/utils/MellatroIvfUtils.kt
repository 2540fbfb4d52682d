/*
 * Stateless helpers that start the image picker for a result, test storage or camera permission,
 * and push the feedback fragment into nav_host_fragment. The feedback helper needs a Context that
 * is an AppCompatActivity.
 */
package com.mellatro.ivf.ui.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment

import java.util.ArrayList

object MellatroIvfUtils {

    fun openGallery(activity: Activity, resultLoadImage: Int) {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            photoPickerIntent.type = "image/*"
            // Several images may be chosen, so the result can carry clip data instead of a single
            // URI.
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true)
            // The picker's answer comes back to the activity's onActivityResult under
            // resultLoadImage.
            ActivityCompat.startActivityForResult(activity, photoPickerIntent, resultLoadImage, null)
    }

    // mode 0 checks storage read access, mode 1 checks camera access
    @Suppress("UNREACHABLE_CODE")
    private fun checkPermission(mode: Int, context: Context): Boolean {
        // result stays false unless the check passes, so a denied permission returns false.
        var result = false
        return when(mode) {
            0 -> {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                    result = true

                }
                result
            }
            1 -> {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                    result = true
                }
                result
            }
            else -> {
                false
            }
        }
    }
    fun openFeedbackForm(context: Context, header: String, tag: ArrayList<String>){
        val fragment = SendFeedBackFragment.newInstance(header, tag)
        // Throws ClassCastException if the context is not an AppCompatActivity, such as an
        // application context.
        var supportFragmentManager = (context as AppCompatActivity).supportFragmentManager
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The first pair animates forward entry and exit, and the second pair animates the
        // back-stack pop.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        transaction.replace(R.id.nav_host_fragment, fragment)
        // Back reverses the replace and restores the previous fragment.
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
