/* Part of the Realm stand-in: models a native class schema. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

import io.realm.RealmFieldType;

public class OsObjectSchemaInfo {

    public native String getClassName();

    public static class Builder {
        /**
         * Unlike Realm's Builder, which allocates its native schema with these capacities, these
         * constructors keep nothing, including the class name.
         */
        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
        }

        public Builder(String publicClassName, String internalClassName, boolean embedded, int persistedPropertyCapacity,
                       int computedPropertyCapacity) {
        }

        /**
         * Realm builds these add methods in Java over its own native calls; here they are bare
         * native declarations.
         */
        public native Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed,
                                                   boolean isRequired);

        public native Builder addPersistedProperty(String publicName, String internalName, RealmFieldType type, boolean isPrimaryKey,
                                                   boolean isIndexed, boolean isRequired);

        public native Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName);

        public native Builder addPersistedLinkProperty(String publicName, String internalName, RealmFieldType type, String linkedClassName);

        public native Builder addPersistedValueListProperty(String name, RealmFieldType type, boolean required);

        public native Builder addPersistedValueListProperty(String publicName, String internalName, RealmFieldType type, boolean required);

        public native OsObjectSchemaInfo build();
    }
}
