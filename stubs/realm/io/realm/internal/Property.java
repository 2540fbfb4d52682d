/* Part of the Realm stand-in: models a native schema property's flags. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

public class Property {
    public static final boolean PRIMARY_KEY = true;
    public static final boolean REQUIRED = true;
    public static final boolean INDEXED = true;
}
