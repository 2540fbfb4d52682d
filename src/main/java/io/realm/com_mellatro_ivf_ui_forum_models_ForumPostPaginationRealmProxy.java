/*
 * Backs the ForumPostPagination model with a database row: a managed proxy reads and writes the
 * nullable integer key forumType, a list of links to ForumPosts named items, and a single link to
 * ForumPagination, all through column keys held in ForumPostPaginationColumnInfo. Static helpers
 * move data in by several routes: JSON objects and streams, copyOrUpdate with copy or update, and
 * insert and insertOrUpdate, which return row keys instead of proxies. createDetachedCopy goes the
 * other way and builds unmanaged objects up to a depth limit. Nested ForumPosts and
 * ForumPagination values are handed to their own proxy helpers, and an identity cache shared by
 * the whole call writes each source object once and stops cycles. A proxy is only constructed
 * while a thread-local object context holds its realm, row and column info, and callers clear that
 * context right after construction.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.forum.models.ForumPagination;
import com.mellatro.ivf.ui.forum.models.ForumPostPagination;
import com.mellatro.ivf.ui.forum.models.ForumPosts;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one ForumPostPagination row. Values are not held in Java fields: every getter
 * and setter goes through proxyState's row, using the column keys in columnInfo.
 */
@SuppressWarnings("all")
public class com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy extends ForumPostPagination
    implements RealmObjectProxy, com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface {

    /**
     * Maps each persisted field to the column key that the table layout assigned to it. The keys
     * are looked up by property name, so the names here must match those in
     * createExpectedObjectSchemaInfo.
     */
    static final class ForumPostPaginationColumnInfo extends ColumnInfo {
        long forumTypeColKey;
        long itemsColKey;
        long paginationColKey;

        ForumPostPaginationColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for exactly three columns. A new persisted field needs a larger count here, a
            // lookup in this constructor and a line in copy(ColumnInfo, ColumnInfo).
            super(3);
            // The class name "ForumPostPagination" must match the name used by the schema builder
            // and ClassNameHelper, or this lookup fails to find the object schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ForumPostPagination");
            this.forumTypeColKey = this.addColumnDetails("forumType", "forumType", objectSchemaInfo);
            this.itemsColKey = this.addColumnDetails("items", "items", objectSchemaInfo);
            this.paginationColKey = this.addColumnDetails("pagination", "pagination", objectSchemaInfo);
        }

        /**
         * Copy constructor: the base class takes the mutable flag, and copy(src, this) then
         * transfers the three keys so both instances address the same columns.
         */
        ForumPostPaginationColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ForumPostPaginationColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume the arguments are of this type; any other ColumnInfo here throws
            // ClassCastException.
            final ForumPostPaginationColumnInfo src = (ForumPostPaginationColumnInfo) rawSrc;
            final ForumPostPaginationColumnInfo dst = (ForumPostPaginationColumnInfo) rawDst;
            dst.forumTypeColKey = src.forumTypeColKey;
            dst.itemsColKey = src.itemsColKey;
            dst.paginationColKey = src.paginationColKey;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the realm this proxy is bound to; set once in realm$injectObjectContext.
     */
    private ForumPostPaginationColumnInfo columnInfo;
    /**
     * Holds the realm, row, default-value flag and excluded fields. It is null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<ForumPostPagination> proxyState;
    /**
     * Lazily built wrapper around the row's items list. After the first realmGet$items call the
     * same RealmList is returned, so callers see one shared list object.
     */
    private RealmList<ForumPosts> itemsRealmList;

    /**
     * Callers such as newProxyInstance fill the thread-local object context before constructing;
     * realm$injectObjectContext reads that context into proxyState. Marking construction finished
     * switches the setters from their construction rules to their normal checked behaviour.
     */
    com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returning early keeps the first binding. A second call cannot rebind the proxy to
        // another row even if the thread context has since changed.
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, so it only holds the right row if the caller set it on this
        // same thread immediately before construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ForumPostPaginationColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ForumPostPagination>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The default-value flag and excluded fields only matter while the object is under
        // construction; the setters consult them to decide whether to write anything.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public Integer realmGet$forumType() {
        // The realm is checked before every row access, so reads fail early instead of touching a
        // row that can no longer be used.
        proxyState.getRealm$realm().checkIfValid();
        // The column allows null, so null is tested first. Otherwise the stored long is narrowed
        // to int, for example a stored 7 comes back as Integer 7.
        if (proxyState.getRow$realm().isNull(columnInfo.forumTypeColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.forumTypeColKey);
    }

    /**
     * forumType is the primary key and is written only when the row is created, by
     * createObjectInternal or the object builder. During construction any value passed here is
     * dropped silently; afterwards every call throws.
     */
    public void realmSet$forumType(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field if defined should be set locally.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Reached for every call after construction, whether or not the value differs from the
        // stored one.
        throw new io.realm.exceptions.RealmException("Primary key field 'forumType' cannot be changed after object was created.");
    }

    public RealmList<ForumPosts> realmGet$items() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (itemsRealmList != null) {
            return itemsRealmList;
        } else {
            // The OsList is a live view of the row's link list, so changes made through the
            // returned RealmList write straight to the database.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.itemsColKey);
            itemsRealmList = new RealmList<ForumPosts>(ForumPosts.class, osList, proxyState.getRealm$realm());
            return itemsRealmList;
        }
    }

    /**
     * Replaces the contents of the items link list. A null value leaves the list empty, not null,
     * because a list column cannot hold null.
     */
    public void realmSet$items(RealmList<ForumPosts> value) {
        if (proxyState.isUnderConstruction()) {
            // Proxies built for existing rows pass false for this flag, so assignments during
            // construction cannot overwrite stored links.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields listed as excluded are filled later by the caller, as
            // createOrUpdateUsingJsonObject does when the JSON has an items key, so no default is
            // written here.
            if (!(proxyState.getExcludeFields$realm().contains("items"))) {
                // An unmanaged list can hold unmanaged posts; each is copied into the realm first
                // so that every element has a row key to link to. Null entries and already managed
                // posts are kept as they are.
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<ForumPosts> original = value;
                    value = new RealmList<ForumPosts>();
                    for (ForumPosts item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }

        // From here on the code runs both for accepted default values and for normal assignments.
        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.itemsColKey);
        // Sizes decide the write strategy. Example: with 2 stored links and a 3-element value, the
        // list is cleared and 3 rows are appended; with 3 stored and 3 given, each of indexes 0 to
        // 2 is overwritten in place.
        if (value == null || value.size() != links.size()) {
            // Remove all objects in the link list and add them back.
            links.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (int i = 0; i < size; i++) {
                ForumPosts linkedObject = value.get(i);
                // Each element must be a valid managed object of this realm before its row key is
                // read; elements that are not are rejected before the link is written.
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Update link list entries individually.
            int size = value.size();
            // Equal sizes allow setRow per index, so the list is never emptied and rebuilt.
            for (int i = 0; i < size; i++) {
                ForumPosts linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Unlike items, the result is not cached: each call that finds a link builds a fresh proxy for
     * the linked row.
     */
    public ForumPagination realmGet$pagination() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.paginationColKey)) {
            return null;
        }
        // The target is loaded by object key with default values off and no excluded fields, so
        // reading the link never writes to the linked row.
        return proxyState.getRealm$realm().get(ForumPagination.class, proxyState.getRow$realm().getLink(columnInfo.paginationColKey), false, Collections.<String>emptyList());
    }

    /**
     * Points the pagination link at value's row, or clears it when value is null.
     */
    public void realmSet$pagination(ForumPagination value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!((proxyState.getExcludeFields$realm().contains("pagination")))) {
                // An unmanaged value is copied into the realm first, because a link can only point
                // at an existing row.
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.paginationColKey);
                    return;
                }
                proxyState.checkValidObject(value);
                // During construction the link is written through the table; the final true marks
                // it as a default-value write.
                row.getTable().setLink(columnInfo.paginationColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
                return;
            } else {
                return;
            }
        }

        // Normal path after construction: check the realm, then clear or set the link.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.paginationColKey);
            return;
        }
        // Rejects a value that is not a valid managed object of this realm before its row key is
        // used as the link target.
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.paginationColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    /**
     * Describes the table layout this proxy expects: three persisted properties and no computed
     * ones.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ForumPostPagination", 3, 0);
        // forumType is an indexed primary key and not required, which is why every lookup in this
        // class also handles a null key.
        builder.addPersistedProperty("forumType", RealmFieldType.INTEGER, true, true, false);
        // A list of links to the ForumPosts table.
        builder.addPersistedLinkProperty("items", RealmFieldType.LIST, "ForumPosts");
        // A single link to the ForumPagination table.
        builder.addPersistedLinkProperty("pagination", RealmFieldType.OBJECT, "ForumPagination");
        return builder.build();
    }

    /**
     * Returns the instance built once at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the three column keys against the given schema; see ForumPostPaginationColumnInfo.
     */
    public static ForumPostPaginationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ForumPostPaginationColumnInfo(schemaInfo);
    }

    /**
     * Builds or updates a managed ForumPostPagination from a JSON object. With update on, an
     * existing row with the same forumType is reused; otherwise a new row is created, and a JSON
     * object without forumType is rejected. Nested items and pagination go through their own proxy
     * helpers with the same update flag.
     */
    public static ForumPostPagination createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Room for the two link fields, which are the only ones that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(2);
        ForumPostPagination obj = null;
        if (update) {
            Table table = realm.getTable(ForumPostPagination.class);
            ForumPostPaginationColumnInfo columnInfo = (ForumPostPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPostPagination.class);
            long pkColumnKey = columnInfo.forumTypeColKey;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent, so a JSON object without
            // forumType looks for the row whose key is null.
            if (json.isNull("forumType")) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstLong(pkColumnKey, json.getLong("forumType"));
            }
            // A match is wrapped in a proxy with default values off, so building it cannot change
            // the stored row.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ForumPostPagination.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy();
                } finally {
                    // The context is cleared in finally, so a failed construction cannot leave a
                    // stale row for the next proxy made on this thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is off or no row matched. A new row is then created with the JSON
        // key.
        if (obj == null) {
            // Links present in the JSON are excluded from default-value writes because they are
            // set just below.
            if (json.has("items")) {
                excludeFields.add("items");
            }
            if (json.has("pagination")) {
                excludeFields.add("pagination");
            }
            if (json.has("forumType")) {
                // A JSON null key creates the row with a null primary key.
                if (json.isNull("forumType")) {
                    obj = (io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy) realm.createObjectInternal(ForumPostPagination.class, null, true, excludeFields);
                } else {
                    // The lookup above read the key with getLong but the row is created with
                    // getInt; for example "forumType": 3 searches for 3L and creates key 3.
                    obj = (io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy) realm.createObjectInternal(ForumPostPagination.class, json.getInt("forumType"), true, excludeFields);
                }
            } else {
                // Only reached when the JSON has no forumType and no existing row was reused for
                // the null key.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'forumType'.");
            }
        }
        final com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface objProxy = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) obj;
        // A key that is missing leaves items as stored; a JSON null empties the list through
        // realmSet$items.
        if (json.has("items")) {
            if (json.isNull("items")) {
                objProxy.realmSet$items(null);
            } else {
                // Clearing removes the links, not the ForumPosts rows, and the array is then
                // appended in order. Each element is created or updated by the ForumPosts helper,
                // so JSON posts that share a key end up as one row.
                objProxy.realmGet$items().clear();
                JSONArray array = json.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    ForumPosts item = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$items().add(item);
                }
            }
        }
        // Same rule as items: a missing key keeps the stored link and a JSON null clears it.
        if (json.has("pagination")) {
            if (json.isNull("pagination")) {
                objProxy.realmSet$pagination(null);
            } else {
                // The nested object becomes its own row, created or updated by the ForumPagination
                // helper, and is then linked.
                ForumPagination paginationObj = com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("pagination"), update);
                objProxy.realmSet$pagination(paginationObj);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain ForumPostPagination and copies it into
     * the realm at the end. Unknown names are skipped, and a missing forumType throws only after
     * the whole object has been read.
     */
    public static ForumPostPagination createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain model instance, not a proxy, so the setters below only set Java fields and
        // nothing is written until copyToRealm.
        final ForumPostPagination obj = new ForumPostPagination();
        final com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface objProxy = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("forumType")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The value is read as an int, so forumType must be a JSON number that fits in
                    // an int.
                    objProxy.realmSet$forumType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$forumType(null);
                }
                // Set for a JSON null as well, so an explicit null key counts as present.
                jsonHasPrimaryKey = true;
            } else if (name.equals("items")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$items(null);
                } else {
                    // The list is replaced before reading, so an empty JSON array gives an empty
                    // list. Each ForumPosts call consumes exactly one array element from the same
                    // reader.
                    objProxy.realmSet$items(new RealmList<ForumPosts>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ForumPosts item = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$items().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("pagination")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$pagination(null);
                } else {
                    // The nested object is read from the same reader, leaving it positioned on the
                    // next name of this object.
                    ForumPagination paginationObj = com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$pagination(paginationObj);
                }
            } else {
                // Unknown names are skipped with their whole value, including nested objects or
                // arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check waits until the end so forumType may appear anywhere in the object.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'forumType'.");
        }
        // The copy runs without update, so linked posts and pagination are inserted along with
        // this object.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy. The context must hold this row only for the duration of
     * the constructor, so it is set just before and cleared just after.
     */
    private static com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Default values off and no excluded fields, so construction never writes to the row.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ForumPostPagination.class), false, Collections.<String>emptyList());
        io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy obj = new io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy();
        objectContext.clear();
        return obj;
    }


    /**
     * Returns a managed ForumPostPagination equal to object. A managed object already in this
     * realm is returned unchanged; otherwise, with update on and a matching forumType row, that
     * row is overwritten by update, and in every other case copy inserts a new row.
     */
    public static ForumPostPagination copyOrUpdate(Realm realm, ForumPostPaginationColumnInfo columnInfo, ForumPostPagination object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen proxies skip this shortcut and are copied like unmanaged objects.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Objects owned by a realm on another thread are rejected, even when the path
                // matches.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file path means the object already lives in this realm, so nothing is
                // copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed copies made earlier in this call tree; a hit
        // stops repeated work and cycles.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ForumPostPagination) cachedRealmObject;
        }

        com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy realmObject = null;
        // canUpdate falls back to false when no row has this key, and the call then goes to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ForumPostPagination.class);
            long pkColumnKey = columnInfo.forumTypeColKey;
            long rowIndex = Table.NO_MATCH;
            Number value = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType();
            // A null key is matched against the row whose key is null.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstLong(pkColumnKey, value.longValue());
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy();
                    // The match is cached before update runs, so nested objects that point back
                    // here reuse this proxy instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // copy still receives the caller's update flag, so nested posts and pagination can be
        // updated even when this row is new.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Inserts newObject as a new row and returns its proxy. Callers reach this when no row with
     * the same forumType is to be updated; a cache hit for newObject returns the earlier copy
     * instead.
     */
    public static ForumPostPagination copy(Realm realm, ForumPostPaginationColumnInfo columnInfo, ForumPostPagination newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ForumPostPagination) cachedRealmObject;
        }

        final com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface unmanagedSource = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) newObject;

        Table table = realm.getTable(ForumPostPagination.class);
        // Scalar values are collected in the builder and written in one step when the row is
        // created.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.forumTypeColKey, unmanagedSource.realmGet$forumType());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The proxy is built over the new row before any links are set, since links need a managed
        // target.
        io.realm.com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Cached before the links are followed, so a ForumPosts or ForumPagination that leads back
        // to newObject resolves to this copy.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<ForumPosts> itemsList = unmanagedSource.realmGet$items();
        // A null source list leaves the new row's list empty.
        if (itemsList != null) {
            RealmList<ForumPosts> itemsManagedCopy = realmObjectCopy.realmGet$items();
            // The new row's list is cleared before appending the copies in source order.
            itemsManagedCopy.clear();
            for (int i = 0; i < itemsList.size(); i++) {
                ForumPosts itemsItem = itemsList.get(i);
                // Posts already copied in this call tree are linked again instead of copied twice.
                ForumPosts cacheitems = (ForumPosts) cache.get(itemsItem);
                if (cacheitems != null) {
                    itemsManagedCopy.add(cacheitems);
                } else {
                    // Other posts are copied or updated by the ForumPosts helper with the same
                    // flags and cache.
                    itemsManagedCopy.add(com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.ForumPostsColumnInfo) realm.getSchema().getColumnInfo(ForumPosts.class), itemsItem, update, cache, flags));
                }
            }
        }

        ForumPagination paginationObj = unmanagedSource.realmGet$pagination();
        if (paginationObj == null) {
            // A null source link is written as a null link.
            realmObjectCopy.realmSet$pagination(null);
        } else {
            ForumPagination cachepagination = (ForumPagination) cache.get(paginationObj);
            if (cachepagination != null) {
                realmObjectCopy.realmSet$pagination(cachepagination);
            } else {
                // An uncached pagination is copied or updated by its own helper with the same
                // update flag, then linked.
                realmObjectCopy.realmSet$pagination(com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.ForumPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPagination.class), paginationObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes object into the realm without building proxies and returns the row key. An existing
     * row with the same forumType makes it throw; managed objects already in this realm are not
     * written and just return their key.
     */
    public static long insert(Realm realm, ForumPostPagination object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    // Nothing is written for an object that already belongs to this realm.
                    return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
                }
            }
        }
        Table table = realm.getTable(ForumPostPagination.class);
        // The native table pointer is used for the direct lookup and link calls below.
        long tableNativePtr = table.getNativePtr();
        ForumPostPaginationColumnInfo columnInfo = (ForumPostPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPostPagination.class);
        long pkColumnKey = columnInfo.forumTypeColKey;
        long rowIndex = Table.NO_MATCH;
        // The key is read once as an Object, so it can be tested for null and passed to the
        // duplicate-key error.
        Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType());
        }
        if (rowIndex == Table.NO_MATCH) {
            // The row is created with only its key set; the links are filled in below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface)object).realmGet$forumType());
        } else {
            // Unlike insertOrUpdate, a key already in the table is an error here.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the links, so nested objects that point back here find this row key
        // instead of inserting again.
        cache.put(object, rowIndex);
        RealmList<ForumPosts> itemsList = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$items();
        if (itemsList != null) {
            // The new row's list starts empty, so elements are only appended.
            OsList itemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.itemsColKey);
            for (ForumPosts itemsItem : itemsList) {
                Long cacheItemIndexitems = cache.get(itemsItem);
                if (cacheItemIndexitems == null) {
                    // Posts not yet written in this call are inserted recursively with the same
                    // cache.
                    cacheItemIndexitems = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insert(realm, itemsItem, cache);
                }
                itemsOsList.addRow(cacheItemIndexitems);
            }
        }

        ForumPagination paginationObj = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$pagination();
        // A null pagination leaves the new row's link unset.
        if (paginationObj != null) {
            Long cachepagination = cache.get(paginationObj);
            if (cachepagination == null) {
                cachepagination = com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insert(realm, paginationObj, cache);
            }
            // The final false means this is an ordinary link write, not a default value.
            Table.nativeSetLink(tableNativePtr, columnInfo.paginationColKey, rowIndex, cachepagination, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert using one table lookup and one column info for every object. Each object
     * follows the same steps, including throwing on an existing key.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ForumPostPagination.class);
        long tableNativePtr = table.getNativePtr();
        ForumPostPaginationColumnInfo columnInfo = (ForumPostPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPostPagination.class);
        long pkColumnKey = columnInfo.forumTypeColKey;
        ForumPostPagination object = null;
        while (objects.hasNext()) {
            object = (ForumPostPagination) objects.next();
            // Objects already in the cache, such as repeats in the iterator or ones written as
            // nested values, are skipped.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                        if (otherRealm.getPath().equals(realm.getPath())) {
                            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                            // A managed object from this realm is cached with its own key and
                            // nothing is written for it.
                            continue;
                        }
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface)object).realmGet$forumType());
                } else {
                    // A key already in the table stops the whole batch at this object; objects
                    // before it stay written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                RealmList<ForumPosts> itemsList = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$items();
                if (itemsList != null) {
                    OsList itemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.itemsColKey);
                    for (ForumPosts itemsItem : itemsList) {
                        Long cacheItemIndexitems = cache.get(itemsItem);
                        if (cacheItemIndexitems == null) {
                            cacheItemIndexitems = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insert(realm, itemsItem, cache);
                        }
                        itemsOsList.addRow(cacheItemIndexitems);
                    }
                }

                ForumPagination paginationObj = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$pagination();
                if (paginationObj != null) {
                    Long cachepagination = cache.get(paginationObj);
                    if (cachepagination == null) {
                        cachepagination = com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insert(realm, paginationObj, cache);
                    }
                    table.setLink(columnInfo.paginationColKey, rowIndex, cachepagination, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same forumType is reused and overwritten instead of causing
     * an error. Every link is rewritten from object, so a null list or null pagination clears what
     * was stored.
     */
    public static long insertOrUpdate(Realm realm, ForumPostPagination object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
                }
            }
        }
        Table table = realm.getTable(ForumPostPagination.class);
        long tableNativePtr = table.getNativePtr();
        ForumPostPaginationColumnInfo columnInfo = (ForumPostPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPostPagination.class);
        long pkColumnKey = columnInfo.forumTypeColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType());
        }
        // Only a missing key creates a row; an existing one is kept and its links rewritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType());
        }
        // Cached before the links, so cycles back to this object resolve to this row key.
        cache.put(object, rowIndex);
        OsList itemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.itemsColKey);
        RealmList<ForumPosts> itemsList = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$items();
        // Equal sizes overwrite in place: 2 given and 2 stored means setRow at 0 and 1. With 3
        // given and 2 stored, or a null list, the list is emptied and rebuilt.
        if (itemsList != null && itemsList.size() == itemsOsList.size()) {
            // For lists of equal lengths, set each element directly.
            int objects = itemsList.size();
            for (int i = 0; i < objects; i++) {
                ForumPosts itemsItem = itemsList.get(i);
                Long cacheItemIndexitems = cache.get(itemsItem);
                if (cacheItemIndexitems == null) {
                    // Nested posts are also inserted or updated, so their own stored values follow
                    // the source too.
                    cacheItemIndexitems = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, itemsItem, cache);
                }
                itemsOsList.setRow(i, cacheItemIndexitems);
            }
        } else {
            // Otherwise, delete the existing list and recreate it.
            itemsOsList.removeAll();
            // A null source list leaves the stored list empty after removeAll.
            if (itemsList != null) {
                for (ForumPosts itemsItem : itemsList) {
                    Long cacheItemIndexitems = cache.get(itemsItem);
                    if (cacheItemIndexitems == null) {
                        cacheItemIndexitems = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, itemsItem, cache);
                    }
                    itemsOsList.addRow(cacheItemIndexitems);
                }
            }
        }

        ForumPagination paginationObj = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$pagination();
        // Pagination is inserted or updated by its helper unless this call tree already wrote it.
        if (paginationObj != null) {
            Long cachepagination = cache.get(paginationObj);
            if (cachepagination == null) {
                cachepagination = com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insertOrUpdate(realm, paginationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.paginationColKey, rowIndex, cachepagination, false);
        } else {
            // Unlike insert, a null pagination clears any link already stored on a reused row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.paginationColKey, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, sharing one table lookup and one column info across every
     * object.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ForumPostPagination.class);
        long tableNativePtr = table.getNativePtr();
        ForumPostPaginationColumnInfo columnInfo = (ForumPostPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPostPagination.class);
        long pkColumnKey = columnInfo.forumTypeColKey;
        ForumPostPagination object = null;
        while (objects.hasNext()) {
            object = (ForumPostPagination) objects.next();
            // Already cached objects are skipped, so repeats in the iterator are written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                        if (otherRealm.getPath().equals(realm.getPath())) {
                            // A managed object from this realm is cached with its own key and
                            // nothing is written for it.
                            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                            continue;
                        }
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$forumType());
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Existing rows are reused here, so a repeated key never throws.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface)object).realmGet$forumType());
                }
                cache.put(object, rowIndex);
                OsList itemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.itemsColKey);
                RealmList<ForumPosts> itemsList = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$items();
                // Same list rule as the single-object form: equal sizes are set per index, other
                // sizes are cleared and rebuilt.
                if (itemsList != null && itemsList.size() == itemsOsList.size()) {
                    int objectsCount = itemsList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        ForumPosts itemsItem = itemsList.get(i);
                        Long cacheItemIndexitems = cache.get(itemsItem);
                        if (cacheItemIndexitems == null) {
                            cacheItemIndexitems = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, itemsItem, cache);
                        }
                        itemsOsList.setRow(i, cacheItemIndexitems);
                    }
                } else {
                    itemsOsList.removeAll();
                    if (itemsList != null) {
                        for (ForumPosts itemsItem : itemsList) {
                            Long cacheItemIndexitems = cache.get(itemsItem);
                            if (cacheItemIndexitems == null) {
                                cacheItemIndexitems = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, itemsItem, cache);
                            }
                            itemsOsList.addRow(cacheItemIndexitems);
                        }
                    }
                }

                ForumPagination paginationObj = ((com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) object).realmGet$pagination();
                // A null pagination clears a stored link; any other value is written through its
                // helper and linked.
                if (paginationObj != null) {
                    Long cachepagination = cache.get(paginationObj);
                    if (cachepagination == null) {
                        cachepagination = com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insertOrUpdate(realm, paginationObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.paginationColKey, rowIndex, cachepagination, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.paginationColKey, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, copying links until maxDepth. The cache records,
     * for each source object, its copy and the shallowest depth it was reached at, so shared
     * objects map to one copy and cycles end.
     */
    public static ForumPostPagination createDetachedCopy(ForumPostPagination realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, the caller gets null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ForumPostPagination unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ForumPostPagination();
            // A new copy is cached with the depth it was first seen at.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Reached again at the same or a deeper level, the earlier copy already holds at
                // least as much, so it is reused as it is.
                return (ForumPostPagination) cachedObject.object;
            }
            // Reached at a shallower level: the same copy is filled again from this depth so more
            // levels are included. For example, an object first seen at depth 2 and then at depth
            // 1 gets its links copied one level further.
            unmanagedObject = (ForumPostPagination) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface realmSource = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) realmObject;

        // Deep copy of forumType
        unmanagedCopy.realmSet$forumType(realmSource.realmGet$forumType());

        // Deep copy of items
        if (currentDepth == maxDepth) {
            // At the depth limit items is set to null, not an empty list, so a null list in the
            // copy means links were cut off here.
            unmanagedCopy.realmSet$items(null);
        } else {
            RealmList<ForumPosts> manageditemsList = realmSource.realmGet$items();
            RealmList<ForumPosts> unmanageditemsList = new RealmList<ForumPosts>();
            unmanagedCopy.realmSet$items(unmanageditemsList);
            int nextDepth = currentDepth + 1;
            // Each post is copied one level deeper with the same cache and limit.
            int size = manageditemsList.size();
            for (int i = 0; i < size; i++) {
                ForumPosts item = com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createDetachedCopy(manageditemsList.get(i), nextDepth, maxDepth, cache);
                unmanageditemsList.add(item);
            }
        }

        // Deep copy of pagination
        unmanagedCopy.realmSet$pagination(com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createDetachedCopy(realmSource.realmGet$pagination(), currentDepth + 1, maxDepth, cache));

        // The caller receives the copy that is stored in the cache.
        return unmanagedObject;
    }

    /**
     * Overwrites the existing row behind realmObject with every field of newObject, with links
     * handled through the cache. Nested posts and pagination are always copied or updated with
     * update on, whatever flag the caller used.
     */
    static ForumPostPagination update(Realm realm, ForumPostPaginationColumnInfo columnInfo, ForumPostPagination realmObject, ForumPostPagination newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) realmObject;
        com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface) newObject;
        Table table = realm.getTable(ForumPostPagination.class);
        // The builder gathers every column value, and they are all written in one step by
        // updateExistingObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.forumTypeColKey, realmObjectSource.realmGet$forumType());

        // Add all "object reference" fields
        RealmList<ForumPosts> itemsList = realmObjectSource.realmGet$items();
        // The list is rebuilt from managed copies. Posts already copied in this call tree are
        // taken from the cache; other posts are copied or updated.
        if (itemsList != null) {
            RealmList<ForumPosts> itemsManagedCopy = new RealmList<ForumPosts>();
            for (int i = 0; i < itemsList.size(); i++) {
                ForumPosts itemsItem = itemsList.get(i);
                ForumPosts cacheitems = (ForumPosts) cache.get(itemsItem);
                if (cacheitems != null) {
                    itemsManagedCopy.add(cacheitems);
                } else {
                    itemsManagedCopy.add(com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.ForumPostsColumnInfo) realm.getSchema().getColumnInfo(ForumPosts.class), itemsItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.itemsColKey, itemsManagedCopy);
        } else {
            // A null source list writes an empty list, removing any links the row had.
            builder.addObjectList(columnInfo.itemsColKey, new RealmList<ForumPosts>());
        }

        ForumPagination paginationObj = realmObjectSource.realmGet$pagination();
        if (paginationObj == null) {
            // A null source pagination clears the stored link.
            builder.addNull(columnInfo.paginationColKey);
        } else {
            ForumPagination cachepagination = (ForumPagination) cache.get(paginationObj);
            if (cachepagination != null) {
                builder.addObject(columnInfo.paginationColKey, cachepagination);
            } else {
                builder.addObject(columnInfo.paginationColKey, com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.ForumPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPagination.class), paginationObj, true, cache, flags));
            }
        }

        // The builder is never given realmObject's row; the forumType value added above is what
        // ties this write to that row.
        builder.updateExistingObject();
        // The same proxy that was passed in is returned, and it now reads the updated values.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ForumPostPagination = proxy[");
        stringBuilder.append("{forumType:");
        stringBuilder.append(realmGet$forumType() != null ? realmGet$forumType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{items:");
        stringBuilder.append("RealmList<ForumPosts>[").append(realmGet$items().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pagination:");
        stringBuilder.append(realmGet$pagination() != null ? "ForumPagination" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The high half of the 64-bit key is XOR-ed into the low half before the int cast, so keys
        // that differ only above bit 31 still tend to hash differently.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy aForumPostPagination = (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy)o;

        final BaseRealm realm = proxyState.getRealm$realm();
        final BaseRealm otherRealm = aForumPostPagination.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen and a live view of one row are never equal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Version IDs must match too, so the same row seen at different versions is not equal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aForumPostPagination.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Finally the object keys must match.
        if (proxyState.getRow$realm().getObjectKey() != aForumPostPagination.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * The name under which this model's table and schema are registered.
     */
    public static String getSimpleClassName() {
        return "ForumPostPagination";
    }

    /**
     * Exposes the same internal name as a constant for code that needs it at compile time.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ForumPostPagination";
    }
}
