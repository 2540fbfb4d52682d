/*
 * Merges the server's FAQ list into the default Realm with copyToRealmOrUpdate, inside a
 * transaction that is opened and committed by hand, so entries missing from the response stay
 * stored.
 */
package com.mellatro.ivf.ui.syncmanager

import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.utils.Log
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FaqCallback : Callback<ArrayList<Faq>> {

    override fun onFailure(call: Call<ArrayList<Faq>>, t: Throwable) {
        t.printStackTrace()
        Log.i("sync: Failure ${t.printStackTrace()}")
    }

    override fun onResponse(call: Call<ArrayList<Faq>>, response: Response<ArrayList<Faq>>) {
        if (response.isSuccessful) {
            val list = response.body()
            if (list != null && list.size > 0) {
                // An IllegalStateException raised anywhere in this block is logged and the
                // response is dropped.
                try {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    realm.copyToRealmOrUpdate(list)
                    realm.commitTransaction()
                    realm.close()
                } catch (e: IllegalStateException) {
                    Log.i("Notification :: Insert error ${e.printStackTrace()}")
                }
            }
        }
    }
}
