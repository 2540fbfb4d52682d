/* Stand-in for Realm Java's DynamicRealmObject: one row of a class in a migration, read and written by field name. */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealmObject {

    final Map<String, Object> values = new LinkedHashMap<>();

    private Object value(String fieldName) {
        if (!values.containsKey(fieldName)) throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        return values.get(fieldName);
    }

    public int getInt(String fieldName) {
        return ((Number) value(fieldName)).intValue();
    }

    public String getString(String fieldName) {
        return (String) value(fieldName);
    }

    /**
     * Writes any existing field, a primary key field included, where Realm's setString throws for
     * a primary key field.
     */
    public void setString(String fieldName, String value) {
        value(fieldName);
        values.put(fieldName, value);
    }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        return (RealmList<DynamicRealmObject>) value(fieldName);
    }

    public <E> void setList(String fieldName, RealmList<E> list) {
        value(fieldName);
        values.put(fieldName, list);
    }
}
