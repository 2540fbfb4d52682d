/* Part of the Realm stand-in: models Realm's helpers for lists in JSON. The in-memory store doesn't use it; it is here for the generated Realm layer to compile. */
package io.realm;

import android.util.JsonReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ProxyUtils {
    static native <E> void setRealmListWithJsonObject(Realm realm, RealmList<E> realmList, JSONObject jsonObject, String fieldName,
                                                      boolean update) throws JSONException;

    static native <E> void setRealmListWithJsonObject(RealmList<E> realmList, JSONObject jsonObject, String fieldName) throws JSONException;

    static native <E> RealmList<E> createRealmListWithJsonStream(Class<E> elementClass, JsonReader jsonReader) throws IOException;
}
