/* Part of the Realm stand-in: models Realm's native object builder. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Date;
import java.util.Set;

public class OsObjectBuilder implements java.io.Closeable {

    public OsObjectBuilder(Table table, Set<ImportFlag> flags) {
    }

    public native void addInteger(long columnKey, Integer val);

    public native void addInteger(long columnKey, Long val);

    public native void addBoolean(long columnKey, Boolean val);

    public native void addFloat(long columnKey, Float val);

    public native void addDouble(long columnKey, Double val);

    public native void addString(long columnKey, String val);

    public native void addDate(long columnKey, Date val);

    public native void addNull(long columnKey);

    public native void addObject(long columnKey, RealmModel val);

    public native <T extends RealmModel> void addObjectList(long columnKey, RealmList<T> list);

    public native void addStringList(long columnKey, RealmList<String> list);

    public native UncheckedRow createNewObject();

    public native void updateExistingTopLevelObject();

    public native void updateExistingObject();

    @Override
    public native void close();
}
