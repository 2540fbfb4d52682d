/* Stand-in for Realm Java's RealmObjectChangeListener; the change set is null when an async query has just run. */
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, ObjectChangeSet changeSet);
}
