/*
 * Declares Realm accessor pairs for one cycle result entry: String id, title and tempTitle, a
 * nullable Integer count and a nullable Boolean isVisible.
 */
package io.realm;

public interface com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public Integer realmGet$count();
    public void realmSet$count(Integer value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$tempTitle();
    public void realmSet$tempTitle(String value);
    public Boolean realmGet$isVisible();
    public void realmSet$isVisible(Boolean value);
}
