/* Part of the Realm stand-in: models a native list. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

public class OsList {
    public OsList(UncheckedRow row, long columnKey) {
    }

    public native long size();

    public native void addRow(long objectKey);

    public native void setRow(long pos, long objectKey);

    public native void addNull();

    public native void addString(String value);

    public native void addLong(long value);

    public native void removeAll();
}
