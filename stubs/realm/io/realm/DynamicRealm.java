/*
 * Stand-in for Realm Java's DynamicRealm as a RealmMigration sees it: a schema edited by class
 * name. The in-memory stores start at the current schema, so Realm runs no migration on them.
 */
package io.realm;

public class DynamicRealm extends BaseRealm {

    private final RealmSchema schema = new RealmSchema(this);

    DynamicRealm(RealmConfiguration configuration) {
        super(configuration);
    }

    @Override
    public RealmSchema getSchema() {
        return schema;
    }
}
