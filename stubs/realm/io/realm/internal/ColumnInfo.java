/* Part of the Realm stand-in: models the native column keys of a class. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

public abstract class ColumnInfo {

    protected ColumnInfo(int mapSize) {
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    protected final native long addColumnDetails(String javaName, String columnName, OsObjectSchemaInfo objectSchemaInfo);

    protected final native void addBacklinkDetails(OsSchemaInfo schemaInfo, String javaName, String sourceClass, String sourceField);

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
