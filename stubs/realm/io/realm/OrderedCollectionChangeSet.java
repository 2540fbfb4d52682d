/* Stand-in for Realm Java's OrderedCollectionChangeSet; the app reads none of its details. */
package io.realm;

public interface OrderedCollectionChangeSet {
}
