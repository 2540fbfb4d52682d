/* Part of the Realm stand-in: the column types that the generated layer declares. */
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, DATE, FLOAT, DOUBLE, OBJECT, LIST, STRING_LIST
}
