/*
 * Stores custom medication units from the server in the default Realm by insert-or-update, merging
 * them with the rows already stored rather than replacing the table.
 */
package com.mellatro.ivf.ui.syncmanager

import com.mellatro.ivf.ui.model.CustomMedicationUnit
import com.mellatro.ivf.ui.utils.Log
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomMedicationUnitCallback : Callback<ArrayList<CustomMedicationUnit>> {
    override fun onFailure(call: Call<ArrayList<CustomMedicationUnit>>, t: Throwable) {
        t.printStackTrace()
        Log.i("sync: Failure ${t.printStackTrace()}")
    }

    override fun onResponse(call: Call<ArrayList<CustomMedicationUnit>>, response: Response<ArrayList<CustomMedicationUnit>>) {
        if (response.isSuccessful) {
            val list = response.body()
            // Only a successful, non-empty body opens a Realm, and units that are absent from the
            // response stay stored.
            if (list != null && list.size > 0) {
                val realm = Realm.getDefaultInstance()
                realm.executeTransaction { r ->
                    r.insertOrUpdate(list)
                }
                realm.close()
            }
        }
    }
}
