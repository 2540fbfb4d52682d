/* Stand-in for Realm Java's RealmMigrationNeededException, which the generated layer names. */
package io.realm.exceptions;

public final class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        super(message);
    }
}
