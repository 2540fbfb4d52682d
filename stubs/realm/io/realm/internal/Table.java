/* Part of the Realm stand-in: models a native table. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

import java.util.Date;

public class Table {
    public static final long NO_MATCH = -1;

    /**
     * In Realm, the instance methods from here through setLink are Java wrappers over the static
     * native calls below; this stub declares each native itself.
     */
    public native String getName();

    public native String getClassName();

    public native long getNativePtr();

    public native long findFirstLong(long columnKey, long value);

    public native long findFirstString(long columnKey, String value);

    public native long findFirstNull(long columnKey);

    public native UncheckedRow getUncheckedRow(long objectKey);

    public native void setNull(long columnKey, long rowKey, boolean isDefault);

    public native void setString(long columnKey, long rowKey, String value, boolean isDefault);

    public native void setLong(long columnKey, long rowKey, long value, boolean isDefault);

    public native void setBoolean(long columnKey, long rowKey, boolean value, boolean isDefault);

    public native void setFloat(long columnKey, long rowKey, float value, boolean isDefault);

    public native void setDate(long columnKey, long rowKey, Date date, boolean isDefault);

    public native void setLink(long columnKey, long rowKey, long value, boolean isDefault);

    /**
     * Realm throws RealmPrimaryKeyConstraintException here from plain Java; this stub only
     * declares it native.
     */
    public static native void throwDuplicatePrimaryKeyException(Object value);

    public static native long nativeFindFirstInt(long nativeTablePtr, long columnKey, long value);

    public static native long nativeFindFirstString(long nativeTablePtr, long columnKey, String value);

    public static native long nativeFindFirstNull(long nativeTablePtr, long columnKey);

    public static native void nativeSetLong(long nativeTablePtr, long columnKey, long rowKey, long value, boolean isDefault);

    public static native void nativeSetBoolean(long nativeTablePtr, long columnKey, long rowKey, boolean value, boolean isDefault);

    public static native void nativeSetFloat(long nativeTablePtr, long columnKey, long rowKey, float value, boolean isDefault);

    public static native void nativeSetTimestamp(long nativeTablePtr, long columnKey, long rowKey, long dateTimeValue, boolean isDefault);

    public static native void nativeSetString(long nativeTablePtr, long columnKey, long rowKey, String value, boolean isDefault);

    public static native void nativeSetNull(long nativeTablePtr, long columnKey, long rowKey, boolean isDefault);

    public static native void nativeSetLink(long nativeTablePtr, long columnKey, long rowKey, long value, boolean isDefault);

    public static native void nativeNullifyLink(long nativeTablePtr, long columnKey, long rowKey);
}
