/* Part of the Realm stand-in: models a native object row. The in-memory store doesn't use it; it is here for the generated Realm layer (src/main/java/io/realm and kapt's proxies) to compile. */
package io.realm.internal;

public abstract class UncheckedRow implements Row {
}
