/*
 * Declares getter and setter pairs for seven paging fields, all primitive ints or booleans, so
 * none can be null.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxyInterface {
    public int realmGet$currentPage();
    /**
     * hasNextPage and hasPreviousPage are stored through their own setters beside currentPage and
     * totalPages rather than being computed from them here.
     */
    public boolean realmGet$hasNextPage();
    public boolean realmGet$hasPreviousPage();
    public int realmGet$perPage();
    public int realmGet$primaryId();
    public int realmGet$totalItems();
    public int realmGet$totalPages();
    public void realmSet$currentPage(int value);
    public void realmSet$hasNextPage(boolean value);
    public void realmSet$hasPreviousPage(boolean value);
    public void realmSet$perPage(int value);
    public void realmSet$primaryId(int value);
    public void realmSet$totalItems(int value);
    public void realmSet$totalPages(int value);
}
