/* Stand-in for Realm Java's ObjectChangeSet. */
package io.realm;

/**
 * Holds only the deleted flag, while Realm's change set also reports which fields changed.
 */
public class ObjectChangeSet {
    private final boolean deleted;

    ObjectChangeSet(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
