package com.mellatro.ivf.ui.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The server wraps each response in an envelope, {"data": …}. This reads the value inside the
 * envelope as the requested type; JSON without the envelope, or a type that has a data field of
 * its own (such as ViewDefinition), is read as it is.
 */
class ResponseTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val delegate = gson.getDelegateAdapter(this, type)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        val ownsData = generateSequence<Class<*>>(type.rawType) { it.superclass }
            .any { owner -> owner.declaredFields.any { it.name == "data" } }
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T {
                var element = elementAdapter.read(reader)
                if (element.isJsonObject) {
                    val obj = element.asJsonObject
                    if (!ownsData && obj.size() == 1 && obj.has("data")) element = obj.get("data")
                }
                return delegate.fromJsonTree(element)
            }
        }
    }
}
