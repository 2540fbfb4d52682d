/*
 * Stand-in for Realm Java's storage engine: Realm's core is an Android-only native library, so this
 * keeps each Realm file's objects in memory, for as long as the process lives. The model objects
 * themselves are stored (no proxies): an object in a store is managed, and queries return it.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Every managed object and the store that holds it. */
    private static final Map<Object, RealmStore> MANAGED = new IdentityHashMap<>();
    /** Objects that were managed and have been deleted. */
    private static final Map<Object, Boolean> DELETED = new IdentityHashMap<>();
    private static final Map<Class<?>, ModelInfo> MODELS = new HashMap<>();

    static synchronized RealmStore forPath(String path) {
        return STORES.computeIfAbsent(path, p -> new RealmStore());
    }

    private boolean created;

    /** True once: the first time the store is opened, when Realm creates its file. */
    synchronized boolean create() {
        boolean first = !created;
        created = true;
        return first;
    }

    static RealmStore storeOf(Object object) {
        synchronized (MANAGED) {
            return MANAGED.get(object);
        }
    }

    static boolean isDeleted(Object object) {
        synchronized (MANAGED) {
            return DELETED.containsKey(object);
        }
    }

    static void markInvalid(Object object) {
        synchronized (MANAGED) {
            DELETED.put(object, Boolean.TRUE);
        }
    }

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final List<Registration> listeners = new ArrayList<>();
    /** Bumped by every change made through the API and at every commit; results re-run their query when it moves. */
    volatile long version;
    private Map<Class<?>, List<RealmModel>> savedTables;
    private Map<RealmModel, Object[]> savedFields;

    // ---- model classes ----

    static final class ModelInfo {
        final Class<?> type;
        final Map<String, Field> fields = new LinkedHashMap<>();
        Field primaryKey;

        ModelInfo(Class<?> type) {
            this.type = type;
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class) || f.isAnnotationPresent(LinkingObjects.class)) continue;
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
                }
            }
        }

        Object get(Object object, String field) {
            try {
                return fields.get(field).get(object);
            } catch (IllegalAccessException e) {
                throw new RealmException(e.getMessage());
            }
        }

        void set(Object object, Field field, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new RealmException(e.getMessage());
            }
        }

        Object primaryKeyOf(Object object) {
            return primaryKey == null ? null : get(object, primaryKey.getName());
        }

        @SuppressWarnings("unchecked")
        <E> E newInstance() {
            try {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                return (E) c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not create an instance of " + type.getSimpleName() + ": " + e);
            }
        }
    }

    static ModelInfo model(Class<?> type) {
        synchronized (MODELS) {
            // Any class that implements RealmModel is accepted, where Realm also throws for a
            // model class outside the modules its configuration names.
            if (!RealmModel.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " is not part of the schema for this Realm");
            return MODELS.computeIfAbsent(type, ModelInfo::new);
        }
    }

    static Class<?> modelClass(Object object) {
        return object.getClass();
    }

    // ---- reading ----

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> type) {
        List<E> out = new ArrayList<>();
        for (Map.Entry<Class<?>, List<RealmModel>> t : tables.entrySet()) {
            if (type.isAssignableFrom(t.getKey())) out.addAll((List<E>) t.getValue());
        }
        return out;
    }

    synchronized RealmModel findByPrimaryKey(Class<?> type, Object key) {
        ModelInfo info = model(type);
        for (RealmModel o : tables.getOrDefault(type, List.of())) {
            if (Objects.equals(info.primaryKeyOf(o), key)) return o;
        }
        return null;
    }

    // ---- writing (callers hold the write lock) ----

    /** Copies an unmanaged object graph into the store; with update, objects with an existing primary key are updated in place. */
    @SuppressWarnings("unchecked")
    <E> E copyIn(E object, boolean update, Map<Object, Object> done) {
        if (object == null) return null;
        if (storeOf(object) == this) return object;
        Object already = done.get(object);
        if (already != null) return (E) already;
        ModelInfo info = model(modelClass(object));
        Object target;
        RealmModel existing = info.primaryKey == null ? null : findByPrimaryKey(info.type, info.primaryKeyOf(object));
        if (existing != null) {
            if (!update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + info.primaryKeyOf(object)
                        + " in " + info.type.getSimpleName());
            }
            target = existing;
        } else {
            target = info.newInstance();
        }
        done.put(object, target);
        // As in Realm, the owner's row is created before the objects that it links to.
        if (existing == null) add((RealmModel) target);
        for (Field f : info.fields.values()) {
            Object value = info.get(object, f.getName());
            // A null list field becomes an empty managed list.
            if (value == null && RealmList.class.isAssignableFrom(f.getType())) value = new RealmList<>();
            info.set(target, f, copyValue(value, update, done));
        }
        version++;
        return (E) target;
    }

    private Object copyValue(Object value, boolean update, Map<Object, Object> done) {
        if (value instanceof RealmModel) return copyIn(value, update, done);
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object item : (RealmList<?>) value) copy.addUnmanaged(item instanceof RealmModel ? copyIn(item, update, done) : copyPlain(item));
            copy.store = this;
            return copy;
        }
        return copyPlain(value);
    }

    static Object copyPlain(Object value) {
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }

    /** A new object with the given primary key (createObject). */
    <E> E create(Class<E> type, Object primaryKey, boolean withKey) {
        ModelInfo info = model(type);
        if (withKey && info.primaryKey == null) throw new IllegalStateException(type.getSimpleName() + " has no primary key defined");
        if (!withKey && info.primaryKey != null) {
            throw new RealmException("'" + type.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        if (withKey && findByPrimaryKey(type, primaryKey) != null) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKey + " in " + type.getSimpleName());
        }
        E object = info.newInstance();
        for (Field f : info.fields.values()) {
            if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = new RealmList<>();
                list.store = this;
                info.set(object, f, list);
            }
        }
        if (withKey) info.set(object, info.primaryKey, primaryKey);
        add((RealmModel) object);
        version++;
        return object;
    }

    private synchronized void add(RealmModel object) {
        tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        synchronized (MANAGED) {
            MANAGED.put(object, this);
        }
    }

    /** Removes the object, and every link and list entry that points at it. */
    synchronized void delete(Object object) {
        List<RealmModel> table = tables.get(object.getClass());
        if (table == null || !removeIdentity(table, object)) return;
        synchronized (MANAGED) {
            MANAGED.remove(object);
            DELETED.put(object, Boolean.TRUE);
        }
        for (List<RealmModel> t : tables.values()) {
            for (RealmModel other : t) {
                ModelInfo info = model(other.getClass());
                for (Field f : info.fields.values()) {
                    Object value = info.get(other, f.getName());
                    if (value == object) info.set(other, f, null);
                    else if (value instanceof RealmList) ((RealmList<?>) value).removeAllIdentical(object);
                }
            }
        }
        version++;
    }

    synchronized void deleteAll(Class<?> type) {
        for (Object o : all(type)) delete(o);
    }

    synchronized void deleteEverything() {
        for (Class<?> type : new ArrayList<>(tables.keySet())) deleteAll(type);
    }

    private static boolean removeIdentity(List<?> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- transactions ----

    synchronized void begin() {
        savedTables = new LinkedHashMap<>();
        savedFields = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> t : tables.entrySet()) {
            savedTables.put(t.getKey(), new ArrayList<>(t.getValue()));
            ModelInfo info = model(t.getKey());
            for (RealmModel o : t.getValue()) {
                Object[] values = new Object[info.fields.size()];
                int i = 0;
                for (Field f : info.fields.values()) {
                    Object v = info.get(o, f.getName());
                    values[i++] = v instanceof RealmList ? new ArrayList<>((RealmList<?>) v) : v;
                }
                savedFields.put(o, values);
            }
        }
    }

    /** Links that the app set on managed objects to unmanaged ones are copied in, as Realm's setters do. */
    synchronized void commit() {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (List<RealmModel> t : new ArrayList<>(tables.values())) {
            for (RealmModel o : new ArrayList<>(t)) {
                ModelInfo info = model(o.getClass());
                for (Field f : info.fields.values()) {
                    Object value = info.get(o, f.getName());
                    // A link to an unmanaged object is copied in only here at commit, where
                    // Realm's setters copy it at once, so until commit, reads and queries see the
                    // app's own unmanaged object.
                    if (value instanceof RealmModel && storeOf(value) != this) {
                        info.set(o, f, copyIn(value, true, done));
                    } else if (value instanceof RealmList && ((RealmList<?>) value).store != this) {
                        info.set(o, f, copyValue(value, true, done));
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).adoptItems(this, done);
                    }
                }
            }
        }
        savedTables = null;
        savedFields = null;
        version++;
    }

    synchronized void cancel() {
        if (savedTables == null) return;
        for (List<RealmModel> t : tables.values()) {
            for (RealmModel o : t) {
                synchronized (MANAGED) {
                    MANAGED.remove(o);
                }
            }
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<Class<?>, List<RealmModel>> t : tables.entrySet()) {
            ModelInfo info = model(t.getKey());
            for (RealmModel o : t.getValue()) {
                synchronized (MANAGED) {
                    MANAGED.put(o, this);
                    DELETED.remove(o);
                }
                Object[] values = savedFields.get(o);
                int i = 0;
                for (Field f : info.fields.values()) {
                    Object v = values[i++];
                    if (v instanceof ArrayList && info.get(o, f.getName()) instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) info.get(o, f.getName());
                        list.restore((List<?>) v);
                    } else {
                        info.set(o, f, v);
                    }
                }
            }
        }
        savedTables = null;
        savedFields = null;
        version++;
    }

    // ---- change listeners ----

    /** A listener and the state of what it watches when it last heard of it. */
    static final class Registration {
        final Object watched;
        final Object listener;
        final Runnable deliver;
        final Handler handler;
        Object state;

        Registration(Object watched, Object listener, Runnable deliver) {
            this.watched = watched;
            this.listener = listener;
            this.deliver = deliver;
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }

        void post(Runnable r) {
            // With no Looper, the delivery runs at once on the calling thread, where Realm instead
            // throws IllegalStateException when a listener is added on a thread without a Looper.
            if (handler == null) r.run();
            else handler.post(r);
        }
    }

    synchronized Registration listen(Object watched, Object listener, Runnable deliver, boolean initialDelivery) {
        Registration r = new Registration(watched, listener, deliver);
        r.state = stateOf(watched);
        listeners.add(r);
        if (initialDelivery) r.post(() -> {
            if (isRegistered(r)) deliver.run();
        });
        return r;
    }

    synchronized boolean isRegistered(Registration r) {
        return listeners.contains(r);
    }

    synchronized void unlisten(Object watched, Object listener) {
        listeners.removeIf(r -> r.watched == watched && (listener == null || r.listener == listener));
    }

    /** Runs after a commit: each listener whose results or object changed hears of it. */
    void notifyListeners() {
        List<Registration> changed = new ArrayList<>();
        synchronized (this) {
            for (Registration r : new ArrayList<>(listeners)) {
                Object now = stateOf(r.watched);
                if (!Objects.equals(now, r.state)) {
                    r.state = now;
                    changed.add(r);
                }
            }
        }
        for (Registration r : changed) r.post(() -> {
            if (isRegistered(r)) r.deliver.run();
        });
    }

    private Object stateOf(Object watched) {
        if (watched instanceof RealmResults) {
            List<Object> state = new ArrayList<>();
            for (Object o : ((RealmResults<?>) watched).snapshot()) state.add(List.of(System.identityHashCode(o), contentOf(o, 2)));
            return state;
        }
        if (isDeleted(watched)) return "deleted";
        return contentOf(watched, 2);
    }

    private static Object contentOf(Object o, int depth) {
        if (o instanceof RealmModel) {
            if (depth == 0) return System.identityHashCode(o);
            ModelInfo info = model(o.getClass());
            List<Object> values = new ArrayList<>();
            for (String f : info.fields.keySet()) values.add(contentOf(info.get(o, f), depth - 1));
            return values;
        }
        if (o instanceof Collection) {
            List<Object> values = new ArrayList<>();
            for (Object item : (Collection<?>) o) values.add(contentOf(item, depth));
            return values;
        }
        if (o instanceof byte[]) return Arrays.hashCode((byte[]) o);
        if (o instanceof Date) return ((Date) o).getTime();
        return o;
    }
}
