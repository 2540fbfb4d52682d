/*
 * Stand-in for Realm Java's BaseRealm: the part that Realm and DynamicRealm share (configuration,
 * reference-counted instances, transactions), over the in-memory RealmStore.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm implements java.io.Closeable {

    /** What the generated proxies read while one is being built; this stand-in never builds them. */
    public static final ThreadLocalRealmObjectContext objectContext = new ThreadLocalRealmObjectContext();

    /** Generated-layer members: model the native Realm behind an instance. */
    final long threadId = Thread.currentThread().getId();
    public io.realm.internal.OsSharedRealm sharedRealm;

    final RealmConfiguration configuration;
    final RealmStore store;
    private int references = 1;
    private boolean inTransaction;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.forPath(configuration.getPath());
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    void retain() {
        references++;
    }

    public boolean isClosed() {
        return references <= 0;
    }

    @Override
    public void close() {
        if (references <= 0) return;
        if (--references == 0) {
            if (inTransaction) cancelTransaction();
            Realm.forget(this);
        }
    }

    void checkIfValid() {
        if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    void checkIfInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction || store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        inTransaction = true;
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
        try {
            store.commit();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
        store.notifyListeners();
    }

    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) throw new IllegalStateException("Cannot cancel a transaction that is not in progress.");
        try {
            store.cancel();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    /** Changes made on other threads are in the shared store at once, so there is nothing to catch up on. */
    public void refresh() {
        checkIfValid();
    }

    public void deleteAll() {
        checkIfValid();
        checkIfInTransaction();
        store.deleteEverything();
    }

    public abstract RealmSchema getSchema();

    /** Generated-layer member: Realm's frozen instances aren't part of this stand-in. */
    public boolean isFrozen() {
        return false;
    }

    /** Generated-layer member: models reading a linked object from a native row. */
    <E extends RealmModel> E get(Class<E> clazz, long rowKey, boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException("Realm's native rows aren't part of this stand-in");
    }

    /** Generated-layer member: models the native context that a proxy is built from. */
    public static final class RealmObjectContext {
        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        }

        public BaseRealm getRealm() {
            return null;
        }

        public Row getRow() {
            return null;
        }

        public ColumnInfo getColumnInfo() {
            return null;
        }

        public boolean getAcceptDefaultValue() {
            return false;
        }

        public List<String> getExcludeFields() {
            return null;
        }

        public void clear() {
        }
    }

    public static final class ThreadLocalRealmObjectContext extends ThreadLocal<RealmObjectContext> {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    }
}
