/*
 * Seeds the local Realm from three bundled JSON files (protocol, FAQ and medicines) kept under the
 * assets seeds folder. The files are read into strings when the object is built, and the parsing
 * and writing happen later, in execute, which Realm calls inside the write transaction the caller
 * opens. execute loads protocols, then FAQs, then medicines. FAQs and medicines are upserted as
 * whole lists, while each protocol is copied into a ProtocolStorage row keyed by its id, with its
 * content kept as a JSON string. Every instance is equal to every other and shares one hash code.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.Context

import com.mellatro.ivf.ui.api.ResponseTypeAdapterFactory
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.Protocol
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

class PreloadManager(var context: Context):Realm.Transaction {

    /**
     * All three strings are read during construction, on whichever thread builds the object; a
     * missing asset leaves the field null.
     */
    val protocolJSONString: String? = assetJSONFile("protocol.json")
    val faqJSONString: String? = assetJSONFile("faq.json")
    val medicinesJSONString: String? = assetJSONFile("medicines.json")

    /**
     * The Realm passed here is already inside a write transaction, which createObject and
     * insertOrUpdate require.
     */
    override fun execute(realm: Realm) {
        preLoadProtocols(realm)
        preLoadFAQ(realm)
        preLoadMedicines(realm)
    }

    private fun preLoadMedicines(realm: Realm){
        // The date pattern expects an RFC 822 offset such as +0000 after the seconds.
        val gsonBuilder = GsonBuilder().registerTypeAdapterFactory(ResponseTypeAdapterFactory())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        val gson = gsonBuilder.create()
        // A null or empty asset skips medicines entirely, without an error.
        if (!medicinesJSONString.isNullOrEmpty()){
            val medicinesList: ArrayList<Medication> = gson.fromMedicinesJSON<Medication>(medicinesJSONString!!)
            // Writes only if the array had at least one element; rows with matching primary keys
            // are overwritten.
            if (medicinesList.size>0){
                realm.insertOrUpdate(medicinesList)
            }
        }
    }

    private fun preLoadFAQ(realm: Realm){
        val gsonBuilder = GsonBuilder().registerTypeAdapterFactory(ResponseTypeAdapterFactory())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        val gson = gsonBuilder.create()
        // As with medicines, a null or empty FAQ asset is skipped silently.
        if (!faqJSONString.isNullOrEmpty()){
            val faqList: ArrayList<Faq> = gson.fromFAQJSON<Faq>(faqJSONString!!)
            if (faqList.size>0){
                realm.insertOrUpdate(faqList)
            }
        }
    }

    private fun preLoadProtocols(realm: Realm){
        // Only protocols register NodeDeserializer, because protocol content is built from Node
        // values.
        val gsonBuilder = GsonBuilder().registerTypeAdapterFactory(ResponseTypeAdapterFactory())
                .registerTypeAdapter(Node::class.java, NodeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        val gson = gsonBuilder.create()

        // protocolJSONString is a val, so the null check smart-casts it and no !! is needed below.
        if (!protocolJSONString.isNullOrEmpty()){
            var protocolList:ArrayList<Protocol> = gson.fromProtocolJson<Protocol>(protocolJSONString)
            if (protocolList.size>0){
                for(protocol in protocolList){
                    Log.i("Protocol id ::"+protocol.id)

                    /*If ID already exists update the entry*/
                    var realmProtocol = realm.where(ProtocolStorage::class.java)
                            .equalTo("id", protocol.id).findFirst()
                    if(realmProtocol != null){
                        // The content is serialized with a plain Gson, without the custom
                        // adapters, and stored as a JSON string in the row.
                        realmProtocol.content = Gson().toJson(protocol.content)
                        realmProtocol.type = protocol.type
                        realmProtocol.version = protocol.version
                        realmProtocol.updated = protocol.updated
                        realmProtocol.created = protocol.created
                    }else{
                        // createObject sets the primary key when the row is created; the fields
                        // are then filled in the same way as the update branch.
                        realmProtocol = realm.createObject(ProtocolStorage::class.java, protocol.id)
                        realmProtocol!!.content = Gson().toJson(protocol.content)
                        realmProtocol.type = protocol.type
                        realmProtocol.version = protocol.version
                        realmProtocol.updated = protocol.updated
                        realmProtocol.created = protocol.created
                    }

                    // realmProtocol is already a managed object, so this call writes to the row
                    // that was just found or created.
                    realm.insertOrUpdate(realmProtocol)
                }
            }
        }
    }

    /**
     * A constant hash, paired with equals below, makes every PreloadManager compare equal and land
     * in the same bucket.
     */
    override fun hashCode(): Int {
        return PreloadManager::class.java.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // True for any non-null PreloadManager, whatever its context.
        return other != null && other is PreloadManager
    }

    /**
     * The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson builds
     * Protocol objects instead of generic maps.
     */
    private inline fun <reified T>Gson.fromProtocolJson(json: String): ArrayList<Protocol> = fromJson(json, object: TypeToken<ArrayList<Protocol>>() {}.type)
    private inline fun <reified T> Gson.fromFAQJSON(json: String): ArrayList<Faq> = fromJson(json, object : TypeToken<ArrayList<Faq>>() {}.type)
    private inline fun <reified T> Gson.fromMedicinesJSON(json: String): ArrayList<Medication> = fromJson(json, object : TypeToken<ArrayList<Medication>>() {}.type)

    /**
     * Reads one byte at a time until read returns -1. Only FileNotFoundException is caught and
     * turned into null; any other IOException reaches the caller, which here is the constructor.
     */
    private fun assetJSONFile(filename: String) = try {
        val inputStream = context.assets.open("seeds/$filename")
        val byteArrayOutputStream = ByteArrayOutputStream()

        var read: Int = inputStream.read()
        while (read != -1) {
            byteArrayOutputStream.write(read)

            read = inputStream.read()
        }

        inputStream.close()

        // The bytes are decoded with the platform default charset.
        byteArrayOutputStream.toString()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()

        null
    }
}
