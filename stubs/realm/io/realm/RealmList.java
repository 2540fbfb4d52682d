/*
 * Stand-in for Realm Java's RealmList: a plain list while unmanaged; in a managed object it belongs
 * to the store, and an unmanaged object added to it is copied into the Realm as Realm does.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final List<E> items = new ArrayList<>();
    /** The store of the object that holds this list; null while unmanaged. */
    RealmStore store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) throw new IllegalArgumentException("The objects argument cannot be null");
        for (E o : objects) items.add(o);
    }

    /** Generated-layer member: a managed list over a native list. */
    RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        throw new UnsupportedOperationException("Realm's native lists aren't part of this stand-in");
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, managed(object));
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, managed(object));
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }

    private E managed(E object) {
        if (store == null || !(object instanceof RealmModel) || RealmStore.storeOf(object) == store) return object;
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    void addUnmanaged(E object) {
        items.add(object);
    }

    void removeAllIdentical(Object object) {
        items.removeIf(o -> o == object);
    }

    @SuppressWarnings("unchecked")
    void restore(List<?> saved) {
        items.clear();
        items.addAll((List<E>) saved);
    }

    /** At commit: the items that were put in while it was managed by a plain add are copied in. */
    @SuppressWarnings("unchecked")
    void adoptItems(RealmStore owner, Map<Object, Object> done) {
        for (int i = 0; i < items.size(); i++) {
            E o = items.get(i);
            if (o instanceof RealmModel && RealmStore.storeOf(o) != owner) items.set(i, owner.copyIn(o, true, done));
        }
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }
}
