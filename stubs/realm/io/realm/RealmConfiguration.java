/*
 * Stand-in for Realm Java's RealmConfiguration: the Realm file's name and place (which picks the
 * in-memory store), the schema version, the migration and the initial data.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File file;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Realm.Transaction initialData;

    RealmConfiguration(File file, long schemaVersion, RealmMigration migration, Realm.Transaction initialData) {
        this.file = file;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
        this.initialData = initialData;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    Realm.Transaction getInitialDataTransaction() {
        return initialData;
    }

    public static class Builder {
        private File directory;
        private String name = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private Realm.Transaction initialData;

        public Builder() {
            if (Realm.applicationContext == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            directory = Realm.applicationContext.getFilesDir();
        }

        /**
         * Any name is kept here, null or empty included, while Realm throws
         * IllegalArgumentException for those.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * A negative version is kept here, while Realm throws IllegalArgumentException for it.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /** Runs once, when the Realm file is first created. */
        public Builder initialData(Realm.Transaction transaction) {
            this.initialData = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name), schemaVersion, migration, initialData);
        }
    }
}
