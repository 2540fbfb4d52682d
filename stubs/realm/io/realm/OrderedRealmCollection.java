/* Stand-in for Realm Java's OrderedRealmCollection: the list type that RealmResults and RealmList share. */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isLoaded();

    boolean load();

    boolean isValid();

    boolean isManaged();
}
