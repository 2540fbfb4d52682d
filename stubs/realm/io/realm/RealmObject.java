/*
 * Stand-in for Realm Java's RealmObject, the base class of the app's models. An object is managed
 * while the in-memory RealmStore holds it; its change listeners hear of each commit that changes it.
 */
package io.realm;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class RealmObject implements RealmModel {

    /** Results of findFirstAsync whose first listener is still to hear that the query has run. */
    private static final Map<Object, Boolean> ASYNC = new IdentityHashMap<>();

    static void markAsyncResult(Object object) {
        synchronized (ASYNC) {
            ASYNC.put(object, Boolean.TRUE);
        }
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.storeOf(object) != null;
    }

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null && !RealmStore.isDeleted(object);
    }

    /** Realm's frozen objects aren't part of this stand-in. */
    public static <E extends RealmModel> boolean isFrozen(E object) {
        return false;
    }

    /**
     * True even for a findFirstAsync result whose query is still pending, where Realm returns
     * false until it has loaded.
     */
    public final boolean isLoaded() {
        return true;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        store.delete(object);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> void addChangeListener(E object, RealmObjectChangeListener<E> listener) {
        listen(object, listener, (store, deleted) -> listener.onChange(object, new ObjectChangeSet(deleted)), () -> listener.onChange(object, null));
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        listen(object, listener, (store, deleted) -> {
            if (!deleted) listener.onChange(object);
        }, () -> listener.onChange(object));
    }

    private interface Delivery {
        void deliver(RealmStore store, boolean deleted);
    }

    private static void listen(Object object, Object listener, Delivery onChange, Runnable onLoaded) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            if (RealmStore.isDeleted(object)) return;
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        boolean async;
        synchronized (ASYNC) {
            async = ASYNC.remove(object) != null;
        }
        final RealmStore.Registration[] registration = new RealmStore.Registration[1];
        registration[0] = store.listen(object, listener, () -> {
            boolean deleted = RealmStore.isDeleted(object);
            if (deleted) store.unlisten(object, listener);
            onChange.deliver(store, deleted);
        }, false);
        if (async) registration[0].post(() -> {
            if (store.isRegistered(registration[0])) onLoaded.run();
        });
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        // An unmanaged object or a null listener is not refused here, while Realm throws
        // IllegalArgumentException for either.
        RealmStore store = RealmStore.storeOf(object);
        if (store != null) store.unlisten(object, listener);
    }

    public final void removeAllChangeListeners() {
        // An unmanaged object is passed over here, while Realm throws IllegalArgumentException for
        // it.
        RealmStore store = RealmStore.storeOf(this);
        if (store != null) store.unlisten(this, null);
    }
}
