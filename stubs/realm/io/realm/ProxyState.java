/* Part of the Realm stand-in: models the state of a native proxy object. The in-memory store doesn't use it; it is here for the generated Realm layer to compile. */
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public final class ProxyState<E extends RealmModel> {

    public ProxyState(E model) {
    }

    public native BaseRealm getRealm$realm();

    public native void setRealm$realm(BaseRealm realm);

    public native Row getRow$realm();

    public native void setRow$realm(Row row);

    public native boolean getAcceptDefaultValue$realm();

    public native void setAcceptDefaultValue$realm(boolean acceptDefaultValue);

    public native List<String> getExcludeFields$realm();

    public native void setExcludeFields$realm(List<String> excludeFields);

    public native void setConstructionFinished();

    public native boolean isUnderConstruction();

    public native void checkValidObject(RealmModel value);
}
