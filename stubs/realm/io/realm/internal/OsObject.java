/* Part of the Realm stand-in: models a native object. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

public final class OsObject {
    public static native long createRow(Table table);

    public static native long createRowWithPrimaryKey(Table table, long primaryKeyColumnKey, Object primaryKeyValue);
}
