/* Part of the Realm stand-in: Realm's import flags, which the generated layer passes along. */
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
