/*
 * Stand-in for Realm Java's RealmSchema: the classes of a Realm by name, for migrations, plus the
 * members that the generated layer names.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final BaseRealm realm;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema schema = new RealmObjectSchema(this, className);
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    void rename(String from, String to) {
        if (classes.containsKey(to)) throw new IllegalArgumentException("Class already exists: " + to);
        classes.put(to, classes.remove(from));
    }

    /** Generated-layer member: models the native column keys of a model class. */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("Realm's native tables aren't part of this stand-in");
    }

    /** Generated-layer member: models the native table of a model class. */
    Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("Realm's native tables aren't part of this stand-in");
    }
}
