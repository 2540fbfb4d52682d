/* Stand-in for Realm Java's RealmModel: the marker of model classes. */
package io.realm;

public interface RealmModel {
}
