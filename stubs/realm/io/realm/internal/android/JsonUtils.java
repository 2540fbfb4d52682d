/* Part of the Realm stand-in: models Realm's JSON date parsing. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal.android;

import java.util.Date;

public class JsonUtils {
    public static native Date stringToDate(String date);
}
