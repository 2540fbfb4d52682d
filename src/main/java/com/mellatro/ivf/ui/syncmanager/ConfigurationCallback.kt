/*
 * Saves a successful, non-empty configuration list to preferences, then replaces every stored
 * Configuration row in the default Realm with it.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.Context
import com.mellatro.ivf.ui.model.Configuration
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigurationCallback(private val context: Context) : Callback<ArrayList<Configuration>> {
    override fun onResponse(call: Call<ArrayList<Configuration>>, response: Response<ArrayList<Configuration>>) {
        if (response.isSuccessful) {
            val list = response.body()
            Log.i("CONFIGURATION", list.toString())
            // A null or empty body leaves both the preferences and the Realm untouched, so the
            // previously stored configuration survives.
            if (list != null && list.size > 0) {
                PreferenceHelper.saveConfiguration(list, context)
                try {
                    val realm = Realm.getDefaultInstance()
                    // Deleting and inserting inside one transaction means readers see either the
                    // old set or the new set, never an empty table in between.
                    realm.executeTransaction { r ->
                        val configurations = r.where(Configuration::class.java)
                                .findAll()
                        configurations.deleteAllFromRealm()
                        r.insertOrUpdate(list)
                    }
                    realm.close()
                } catch (e: IllegalStateException) {

                }

            }
        }
    }

    override fun onFailure(call: Call<ArrayList<Configuration>>, t: Throwable) {

    }
}
