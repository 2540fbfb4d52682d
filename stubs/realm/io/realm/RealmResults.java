/*
 * Stand-in for Realm Java's RealmResults: a live list of a query's matches. It re-runs the query
 * when the store has changed since it last looked, so it reflects the store whenever it is read.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private boolean async;
    private List<E> rows;
    private long rowsVersion = -1;

    RealmResults(BaseRealm realm, Class<E> clazz, RealmQuery<E> query, boolean async) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        this.async = async;
    }

    /** The matches now; RealmStore's listeners compare these. */
    List<E> snapshot() {
        long version = realm.store.version;
        if (rows == null || version != rowsVersion) {
            rows = query.evaluate();
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return snapshot().get(location);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    /** Iterates over the matches as they were when iteration began, like Realm's snapshot iterators. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(snapshot()).iterator();
    }

    public E first() {
        List<E> all = snapshot();
        if (all.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return all.get(0);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, where().sort(fieldName, sortOrder), false);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this);
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkIfInTransaction();
        List<E> all = new ArrayList<>(snapshot());
        for (E o : all) realm.store.delete(o);
        return !all.isEmpty();
    }

    @Override
    public boolean isLoaded() {
        // This is always true here, even for findAllAsync results, where Realm reports false until
        // the background query has finished.
        return true;
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        checkListener(listener);
        realm.store.listen(this, listener, () -> listener.onChange(this), takeAsync());
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        checkListener(listener);
        // The change set is always null here, where Realm passes one listing inserted, deleted and
        // changed indexes after the first result.
        realm.store.listen(this, listener, () -> listener.onChange(this, null), takeAsync());
    }

    /** An async query's first listener hears when the query has run. */
    private boolean takeAsync() {
        boolean initial = async;
        async = false;
        return initial;
    }

    private void checkListener(Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.checkIfValid();
    }

    public void removeAllChangeListeners() {
        realm.store.unlisten(this, null);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener removes every listener of these results here, where Realm throws
        // IllegalArgumentException.
        realm.store.unlisten(this, listener);
    }
}
