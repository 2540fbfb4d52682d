/*
 * Lets Gson read a Medication given either as a bare numeric id, which is looked up in Realm, or
 * as a full JSON object.
 */
package com.mellatro.ivf.ui.utils

import com.mellatro.ivf.ui.model.Medication
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import io.realm.Realm

import java.lang.reflect.Type

class MedicineDeserializer: JsonDeserializer<Medication> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Medication {
        // A null element throws before either branch is tried.
        if(json!!.isJsonPrimitive && json.asJsonPrimitive.isNumber){
            val id = json.asInt
            val realm = Realm.getDefaultInstance()
            try {
                val dbMedicine = realm.where(Medication::class.java)
                    .equalTo("id", id).findFirst()
                // copyFromRealm detaches the object so it stays usable after the finally block
                // closes the realm; an id with no row throws NullPointerException.
                return realm.copyFromRealm(dbMedicine!!)
            } finally {
                realm.close()
            }

        }
        else{
            Log.i("deserializer: deserializig medicnd")
            // A fresh Gson has no custom adapters, so this deserializer is not applied again to
            // the object.
            return Gson().fromJson(json.asJsonObject, Medication::class.java)
        }
    }

}
