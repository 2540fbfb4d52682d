/*
 * Declares Realm accessor pairs for a stored protocol record: a boxed Integer id, three String
 * fields and two Date timestamps.
 */
package io.realm;

import java.util.Date;

public interface com_mellatro_ivf_ui_model_ProtocolStorageRealmProxyInterface {
    /**
     * Boxed Integer, so this id may be null, unlike the primitive int id on the user interface.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$version();
    public void realmSet$version(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    public Date realmGet$updated();
    public void realmSet$updated(Date value);
}
