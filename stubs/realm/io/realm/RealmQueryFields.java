/*
 * Part of the Realm stand-in: reads model fields by name for RealmQuery, following dotted paths
 * through links and lists, and compares their values as Realm does.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Date;
import java.util.function.Predicate;

final class RealmQueryFields {

    private RealmQueryFields() {
    }

    /** The type of the (last) field of a path; throws for a name the model doesn't have. */
    static Class<?> fieldType(Class<?> clazz, String path) {
        Class<?> type = clazz;
        for (String name : path.split("\\.")) {
            Field f = RealmStore.model(type).fields.get(name);
            if (f == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            type = f.getType();
            if (RealmList.class.isAssignableFrom(type)) type = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        }
        return type;
    }

    static void checkValueType(Class<?> clazz, String path, Object value) {
        Class<?> type = box(fieldType(clazz, path));
        boolean ok = type.isInstance(value)
                || (value instanceof Number && Number.class.isAssignableFrom(type) && isIntegral(type) == isIntegral(value.getClass()));
        if (!ok) {
            throw new IllegalArgumentException("Invalid query: field '" + path + "' in class '" + clazz.getSimpleName() + "' is of type "
                    + type.getSimpleName() + ", not " + value.getClass().getSimpleName() + ".");
        }
    }

    static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return type;
    }

    static boolean isIntegral(Class<?> type) {
        type = box(type);
        return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
    }

    /** The value at a path without lists (sorting, aggregates). */
    static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) return null;
            o = RealmStore.model(o.getClass()).get(o, name);
        }
        return o;
    }

    /** Whether any value reached through the path passes the test. */
    static boolean anyValue(Object o, String path, Predicate<Object> test) {
        int dot = path.indexOf('.');
        String name = dot < 0 ? path : path.substring(0, dot);
        Object v = o == null ? null : RealmStore.model(o.getClass()).get(o, name);
        if (dot < 0) return test.test(v);
        if (v instanceof Collection) {
            for (Object item : (Collection<?>) v) if (anyValue(item, path.substring(dot + 1), test)) return true;
            return false;
        }
        return v != null && anyValue(v, path.substring(dot + 1), test);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a.getClass()) && isIntegral(b.getClass())) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        return ((Comparable) a).compareTo(b);
    }

    static int compareNullsFirst(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        return compare(a, b);
    }

    static boolean isEmptyValue(Object v) {
        if (v instanceof String) return ((String) v).isEmpty();
        if (v instanceof Collection) return ((Collection<?>) v).isEmpty();
        if (v instanceof byte[]) return ((byte[]) v).length == 0;
        return false;
    }
}
