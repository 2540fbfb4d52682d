/*
 * Stand-in for Realm Java's Realm (10.x API as the app calls it), over the in-memory RealmStore:
 * instances are per thread and configuration and counted like Realm's, writes need a transaction,
 * primary keys are unique, and managed objects are the stored objects themselves.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);

    private final RealmSchema schema = new RealmSchema(this);

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Every call may reset the default here: one whose path lies outside the files directory
        // is rebuilt, while Realm sets the default only on its first init.
        if (defaultConfiguration == null || !defaultConfiguration.getPath().startsWith(applicationContext.getFilesDir().getAbsolutePath())) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        // A null configuration is accepted here and only shows up later as getDefaultInstance's
        // IllegalStateException, while Realm throws IllegalArgumentException at once.
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(configuration.getPath());
        if (realm != null && !realm.isClosed()) {
            realm.retain();
            return realm;
        }
        realm = new Realm(configuration);
        instances.put(configuration.getPath(), realm);
        if (configuration.getInitialDataTransaction() != null && realm.store.create()) {
            realm.executeTransaction(configuration.getInitialDataTransaction());
        }
        return realm;
    }

    static void forget(BaseRealm realm) {
        INSTANCES.get().remove(realm.getPath(), realm);
    }

    @Override
    public RealmSchema getSchema() {
        return schema;
    }

    // ---- queries ----

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        RealmStore.model(clazz);
        return new RealmQuery<>(this, clazz, null);
    }

    // ---- writes ----

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        checkIfInTransaction();
        return store.create(clazz, null, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        checkIfInTransaction();
        return store.create(clazz, primaryKeyValue, true);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) out.add(copy(o, false));
        return out;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) {
            checkHasPrimaryKey(o);
            out.add(copy(o, true));
        }
        return out;
    }

    public void insert(RealmModel object) {
        copy(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel o : objects) copy(o, false);
    }

    public void insertOrUpdate(RealmModel object) {
        copy(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel o : objects) copy(o, true);
    }

    private <E extends RealmModel> E copy(E object, boolean update) {
        checkIfValid();
        checkIfInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return store.copyIn(object, update, new IdentityHashMap<>());
    }

    private static void checkHasPrimaryKey(RealmModel object) {
        if (object != null && RealmStore.model(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkIfInTransaction();
        store.deleteAll(clazz);
    }

    // ---- detached copies ----

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        // A negative maxDepth is not refused here and acts like zero, leaving links null and lists
        // empty, while Realm throws IllegalArgumentException for it.
        checkIfValid();
        checkValidObjectForDetach(realmObject);
        return detach(realmObject, maxDepth, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        ArrayList<E> out = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E o : realmObjects) {
            checkValidObjectForDetach(o);
            out.add(detach(o, Integer.MAX_VALUE, done));
        }
        return out;
    }

    private static void checkValidObjectForDetach(RealmModel object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        if (!RealmObject.isValid(object)) throw new IllegalArgumentException("RealmObject is not valid, so it cannot be copied.");
        if (!RealmObject.isManaged(object)) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
    }

    @SuppressWarnings("unchecked")
    private static <E> E detach(E object, int depth, Map<Object, Object> done) {
        Object already = done.get(object);
        if (already != null) return (E) already;
        RealmStore.ModelInfo info = RealmStore.model(object.getClass());
        E copy = info.newInstance();
        done.put(object, copy);
        for (java.lang.reflect.Field f : info.fields.values()) {
            Object value = info.get(object, f.getName());
            if (value instanceof RealmModel) {
                value = depth > 0 ? detach(value, depth - 1, done) : null;
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                if (depth > 0) {
                    for (Object item : (RealmList<?>) value) list.add(item instanceof RealmModel ? detach(item, depth - 1, done) : RealmStore.copyPlain(item));
                }
                value = list;
            } else {
                value = RealmStore.copyPlain(value);
            }
            info.set(copy, f, value);
        }
        return copy;
    }

    // ---- transactions ----

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        if (isInTransaction()) commitTransaction();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs the transaction after the caller's current work, on a Realm instance of its own, as
     * Realm's background writer does; the callbacks come on the caller's looper.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        final RealmConfiguration configuration = getConfiguration();
        final boolean[] cancelled = new boolean[1];
        Runnable work = () -> {
            if (cancelled[0]) return;
            // The work runs on the caller's own thread, so while the caller's instance is open
            // getInstance returns that same instance with one more reference, and close drops only
            // that reference; Realm uses a separate instance on a worker thread.
            Realm background = Realm.getInstance(configuration);
            Throwable failure = null;
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                background.close();
            }
            if (failure == null && onSuccess != null) onSuccess.onSuccess();
            else if (failure != null && onError != null) onError.onError(failure);
            else if (failure != null) throw new RuntimeException(failure);
        };
        Looper looper = Looper.myLooper();
        // With no looper the transaction and its callbacks run at once, before this method
        // returns, while Realm throws IllegalStateException when callbacks are given on a thread
        // without a looper.
        if (looper == null) work.run();
        else new Handler(looper).post(work);
        return new RealmAsyncTask() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled[0];
            }
        };
    }

    /** Generated-layer members: model creating an object in a native table. */
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        return createObject(clazz, primaryKeyValue);
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        return createObject(clazz);
    }

    /** Generated-layer member: models the native table of a model class. */
    Table getTable(Class<? extends RealmModel> clazz) {
        return schema.getTable(clazz);
    }
}
