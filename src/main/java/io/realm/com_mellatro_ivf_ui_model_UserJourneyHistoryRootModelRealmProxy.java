/*
 * Maps the UserJourneyHistoryRootModel type onto a Realm table with four columns: the boolean
 * protocolSelectionLock, the journeys list of UserJourneyModel links, the nullable string
 * currentJourney and the required string journeyIdForProductionCycleReset. Instances of the class
 * are managed views of one row, and each getter and setter reads or writes that row through the
 * shared ProxyState and the column keys in UserJourneyHistoryRootModelColumnInfo. Static helpers
 * build rows from JSON, copy or insert unmanaged objects into a Realm, and turn managed rows back
 * into unmanaged objects. Each path that follows the journeys list hands every element to the
 * matching UserJourneyModel proxy, passing along one identity cache so that shared or cyclic
 * references are handled once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.model.UserJourneyHistoryRootModel;
import com.mellatro.ivf.ui.model.UserJourneyModel;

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

public class com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy extends UserJourneyHistoryRootModel
    implements RealmObjectProxy, com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface {

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * each caller sees the same schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the Realm this proxy belongs to; set only in realm$injectObjectContext and
     * read by every accessor.
     */
    private UserJourneyHistoryRootModelColumnInfo columnInfo;
    /**
     * Holds the owning Realm, the backing row and the construction flags; it stays null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<UserJourneyHistoryRootModel> proxyState;
    /**
     * Lazily built wrapper around the live native list, kept so repeated realmGet$journeys calls
     * return the same RealmList instance.
     */
    private RealmList<UserJourneyModel> journeysRealmList;

    /**
     * Requires proxyState to be filled by realm$injectObjectContext before this body runs, because
     * setConstructionFinished is called on it. Until this call the setters take their
     * under-construction branch.
     */
    com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info, default-value flag and excluded field names from the
     * thread's object context into this proxy. The early return keeps the first injection, so a
     * second call cannot rebind the proxy to another row. newProxyInstance fills that context just
     * before it constructs the proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (UserJourneyHistoryRootModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<UserJourneyHistoryRootModel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Throws through checkIfValid when the Realm is closed or on the wrong thread, before the row
     * is touched.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$protocolSelectionLock() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.protocolSelectionLockColKey);
    }

    /**
     * During construction the write happens only when default values are accepted;
     * newProxyInstance passes false, so values assigned while the proxy is being built never
     * overwrite the stored row.
     */
    public void realmSet$protocolSelectionLock(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes straight to the table and flags the value as a default, bypassing the
            // validity check that ordinary writes go through.
            row.getTable().setBoolean(columnInfo.protocolSelectionLockColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.protocolSelectionLockColKey, value);
    }

    /**
     * The returned list is live: it wraps the native list, so later changes to the row show
     * through the cached wrapper without rebuilding it.
     */
    @SuppressWarnings("cast")
    public RealmList<UserJourneyModel> realmGet$journeys() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (journeysRealmList != null) {
            return journeysRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.journeysColKey);
            journeysRealmList = new RealmList<UserJourneyModel>(UserJourneyModel.class, osList, proxyState.getRealm$realm());
            return journeysRealmList;
        }
    }

    /**
     * Replaces the stored links with the given items in order. A null value does not null the
     * column; with objects at 0 it takes the else branch and leaves an empty list.
     */
    public void realmSet$journeys(RealmList<UserJourneyModel> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields named in excludeFields are left alone during construction;
            // createOrUpdateUsingJsonObject lists "journeys" here when the JSON carries that key,
            // so it can fill the list itself afterwards.
            if (proxyState.getExcludeFields$realm().contains("journeys")) {
                return;
            }
            // Only while under construction are unmanaged items copied into the Realm first;
            // managed items and null entries are kept as they are. Outside construction every item
            // must already be a managed object of this Realm, since each one is cast to
            // RealmObjectProxy below.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<UserJourneyModel> original = value;
                value = new RealmList<UserJourneyModel>();
                for (UserJourneyModel item : original) {

                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.journeysColKey);
        final int objects = (value == null) ? 0 : value.size();
        // When the sizes match, links are overwritten slot by slot instead of clearing; for
        // example a stored list of 3 and a new list of 3 gives three setRow calls, while a new
        // list of 2 clears the stored list and adds 2 rows.
        if (value != null && value.size() == osList.size()) {
            for (int i = 0; i < objects; i++) {
                UserJourneyModel linkedObject = value.get(i);
                // Checks each item against this proxy's Realm before its object key is read and
                // linked.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value != null) {
                for (int i = 0; i < objects; i++) {
                    final UserJourneyModel linkedObject = value.get(i);
                    proxyState.checkValidObject(linkedObject);
                    osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
                }
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$currentJourney() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.currentJourneyColKey);
    }

    /**
     * currentJourney is nullable, so null is stored as a real null instead of being rejected.
     */
    public void realmSet$currentJourney(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.currentJourneyColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.currentJourneyColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.currentJourneyColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.currentJourneyColKey, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$journeyIdForProductionCycleReset() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.journeyIdForProductionCycleResetColKey);
    }

    /**
     * journeyIdForProductionCycleReset is required; null is rejected in both branches, and in the
     * construction branch the check comes only after the default-value test, so a skipped default
     * never throws.
     */
    public void realmSet$journeyIdForProductionCycleReset(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'journeyIdForProductionCycleReset' to null.");
            }
            row.getTable().setString(columnInfo.journeyIdForProductionCycleResetColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'journeyIdForProductionCycleReset' to null.");
        } else {
            proxyState.getRow$realm().setString(columnInfo.journeyIdForProductionCycleResetColKey, value);
        }
    }

    /**
     * Declares four persisted properties and no computed ones; the last flag on each scalar
     * property marks it as required, which matches the null handling in the setters above.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserJourneyHistoryRootModel", 4, 0);
        builder.addPersistedProperty("protocolSelectionLock", RealmFieldType.BOOLEAN, false, false, true);
        // The list links to rows of the UserJourneyModel table by its internal name.
        builder.addPersistedLinkProperty("journeys", RealmFieldType.LIST, "UserJourneyModel");
        builder.addPersistedProperty("currentJourney", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("journeyIdForProductionCycleReset", RealmFieldType.STRING, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column keys for this table from the schema of an opened Realm.
     */
    public static UserJourneyHistoryRootModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserJourneyHistoryRootModelColumnInfo(schemaInfo);
    }

    /**
     * Creates a new row and then sets only the keys present in the JSON; absent keys keep the
     * values written during creation. Nested journey objects go through the UserJourneyModel proxy
     * with the same update flag, and each result is appended in array order.
     */
    public static UserJourneyHistoryRootModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
        boolean update) throws JSONException {
        // When "journeys" is present it is excluded from creation, so realmSet$journeys does not
        // run during construction and the list is filled only from the JSON array below.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("journeys")) {
            excludeFields.add("journeys");
        }
        UserJourneyHistoryRootModel obj = realm.createObjectInternal(UserJourneyHistoryRootModel.class, true, excludeFields);

        final com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) obj;
        if (json.has("protocolSelectionLock")) {
            // A JSON null for the required boolean throws instead of storing false.
            if (json.isNull("protocolSelectionLock")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'protocolSelectionLock' to null.");
            } else {
                objProxy.realmSet$protocolSelectionLock((boolean) json.getBoolean("protocolSelectionLock"));
            }
        }
        if (json.has("journeys")) {
            if (json.isNull("journeys")) {
                // A null array empties the stored list; it is not stored as a null column.
                objProxy.realmSet$journeys(null);
            } else {
                // Clears any links left from creation so the list ends up holding exactly the
                // array's elements.
                objProxy.realmGet$journeys().clear();
                JSONArray array = json.getJSONArray("journeys");
                for (int i = 0; i < array.length(); i++) {
                    UserJourneyModel item = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$journeys().add(item);
                }
            }
        }
        if (json.has("currentJourney")) {
            if (json.isNull("currentJourney")) {
                objProxy.realmSet$currentJourney(null);
            } else {
                objProxy.realmSet$currentJourney((String) json.getString("currentJourney"));
            }
        }
        if (json.has("journeyIdForProductionCycleReset")) {
            if (json.isNull("journeyIdForProductionCycleReset")) {
                // A null here reaches the setter, which throws because the field is required.
                objProxy.realmSet$journeyIdForProductionCycleReset(null);
            } else {
                objProxy.realmSet$journeyIdForProductionCycleReset((String) json.getString("journeyIdForProductionCycleReset"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain unmanaged instance, skipping unknown
     * keys, and writes nothing to the Realm until copyToRealm at the end. The last value of a
     * repeated key wins because each key simply calls the setter again.
     */
    public static UserJourneyHistoryRootModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final UserJourneyHistoryRootModel obj = new UserJourneyHistoryRootModel();
        final com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("protocolSelectionLock")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is past the value
                    // when the exception propagates.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'protocolSelectionLock' to null.");
                } else {
                    objProxy.realmSet$protocolSelectionLock((boolean) reader.nextBoolean());
                }
            } else if (name.equals("journeys")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$journeys(null);
                } else {
                    // A fresh list is installed before the array is read so that each parsed
                    // element can be appended to it.
                    objProxy.realmSet$journeys(new RealmList<UserJourneyModel>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserJourneyModel item = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$journeys().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("currentJourney")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$currentJourney((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$currentJourney(null);
                }
            } else if (name.equals("journeyIdForProductionCycleReset")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$journeyIdForProductionCycleReset((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$journeyIdForProductionCycleReset(null);
                }
            } else {
                // Unknown keys have their whole value skipped, nested objects and arrays included,
                // so parsing continues at the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Creates a managed proxy for an existing row. The thread-local context is filled first
     * because construction reads it through realm$injectObjectContext, and it is cleared
     * afterwards so a later construction on this thread cannot pick up this row.
     */
    private static com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Passes false for accepting default values and an empty exclude list, so no setter writes
        // to the row during construction.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class), false, Collections.<String> emptyList());
        com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy obj = new com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the object itself when it is a live, unfrozen proxy already stored in a Realm file
     * with the same path. Such an object from another thread is rejected. Frozen objects and
     * objects from a different file fall through and are copied.
     */
    public static UserJourneyHistoryRootModel copyOrUpdate(Realm realm, UserJourneyHistoryRootModelColumnInfo columnInfo, UserJourneyHistoryRootModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already copied during this operation is returned from the cache, so one source
        // object maps to one row even when it is reached several times.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (UserJourneyHistoryRootModel) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Writes every scalar column in one builder call, creates the row, then links the journeys
     * list. The cache check is repeated because callers may reach copy directly instead of through
     * copyOrUpdate.
     */
    public static UserJourneyHistoryRootModel copy(Realm realm, UserJourneyHistoryRootModelColumnInfo columnInfo, UserJourneyHistoryRootModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserJourneyHistoryRootModel) cachedRealmObject;
        }

        final com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) newObject;

        Table table = realm.getTable(UserJourneyHistoryRootModel.class);
        final OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addBoolean(columnInfo.protocolSelectionLockColKey, realmObjectSource.realmGet$protocolSelectionLock());
        builder.addString(columnInfo.currentJourneyColKey, realmObjectSource.realmGet$currentJourney());
        // The builder receives the required string even when it is null; the null handling is left
        // to the builder.
        builder.addString(columnInfo.journeyIdForProductionCycleResetColKey, realmObjectSource.realmGet$journeyIdForProductionCycleReset());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // Wraps the new row in a proxy at once, so the list below can be filled through the same
        // accessors as any managed object.
        com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<UserJourneyModel> journeysList = realmObjectSource.realmGet$journeys();
        // A null source list leaves the new row's list empty.
        if (journeysList != null) {
            RealmList<UserJourneyModel> journeysRealmList = realmObjectCopy.realmGet$journeys();
            // Clears the live list before appending so it ends up holding exactly the source
            // elements in their original order.
            journeysRealmList.clear();
            for (int i = 0; i < journeysList.size(); i++) {
                UserJourneyModel journeysItem = journeysList.get(i);
                // Items already copied in this operation, including ones reached through a cycle,
                // are linked by their existing copy instead of being copied again.
                UserJourneyModel cacheuserJourneyModel = (UserJourneyModel) cache.get(journeysItem);
                if (cacheuserJourneyModel != null) {
                    journeysRealmList.add(cacheuserJourneyModel);
                } else {
                    journeysRealmList.add(com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.UserJourneyModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyModel.class), journeysItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one object as a new row through native table calls, without creating proxies, and
     * returns its object key. A live unfrozen object already in a Realm with this path is not
     * rewritten; its existing key is returned.
     */
    public static long insert(Realm realm, UserJourneyHistoryRootModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(UserJourneyHistoryRootModel.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyHistoryRootModelColumnInfo columnInfo = (UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class);
        long key = OsObject.createRow(table);
        // The key is cached before the links are written, so a journey that leads back to this
        // object resolves to this row instead of inserting it again.
        cache.put(object, key);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.protocolSelectionLockColKey, key, ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$protocolSelectionLock(), false);

        RealmList<UserJourneyModel> journeysList = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeys();
        // Each journey is linked by the key from the cache or, when absent, by inserting it
        // through the UserJourneyModel proxy first; a null list leaves the stored list empty.
        if (journeysList != null) {
            OsList journeysOsList = new OsList(table.getUncheckedRow(key), columnInfo.journeysColKey);
            for (UserJourneyModel journeysItem : journeysList) {
                Long cacheItemIndexjourneys = cache.get(journeysItem);
                if (cacheItemIndexjourneys == null) {
                    cacheItemIndexjourneys = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insert(realm, journeysItem, cache);
                }
                journeysOsList.addRow(cacheItemIndexjourneys);
            }
        }

        String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$currentJourney();
        // Null strings are simply not written, leaving the column at the new row's initial value.
        if (realmGet$currentJourney != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, key, realmGet$currentJourney, false);
        }
        String realmGet$journeyIdForProductionCycleReset = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeyIdForProductionCycleReset();
        if (realmGet$journeyIdForProductionCycleReset != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyIdForProductionCycleResetColKey, key, realmGet$journeyIdForProductionCycleReset, false);
        }
        return key;
    }

    /**
     * Bulk form of insert: every object not yet in the cache is handled as in the single-object
     * version, and objects repeated in the iterator are written only once because the cache is
     * checked first. The table, its pointer and the column info are looked up once for the whole
     * batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(UserJourneyHistoryRootModel.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyHistoryRootModelColumnInfo columnInfo = (UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class);
        UserJourneyHistoryRootModel object = null;
        while (objects.hasNext()) {
            object = (UserJourneyHistoryRootModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    // Managed objects from this Realm are only recorded with their existing key so
                    // later links can point at them; no row is created for them.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long key = OsObject.createRow(table);
                cache.put(object, key);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.protocolSelectionLockColKey, key, ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$protocolSelectionLock(), false);

                RealmList<UserJourneyModel> journeysList = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeys();
                if (journeysList != null) {
                    OsList journeysOsList = new OsList(table.getUncheckedRow(key), columnInfo.journeysColKey);
                    for (UserJourneyModel journeysItem : journeysList) {
                        Long cacheItemIndexjourneys = cache.get(journeysItem);
                        if (cacheItemIndexjourneys == null) {
                            cacheItemIndexjourneys = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insert(realm, journeysItem, cache);
                        }
                        journeysOsList.addRow(cacheItemIndexjourneys);
                    }
                }

                String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$currentJourney();
                if (realmGet$currentJourney != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, key, realmGet$currentJourney, false);
                }
                String realmGet$journeyIdForProductionCycleReset = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeyIdForProductionCycleReset();
                if (realmGet$journeyIdForProductionCycleReset != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.journeyIdForProductionCycleResetColKey, key, realmGet$journeyIdForProductionCycleReset, false);
                }
            }
        }
    }

    /**
     * Same as insert but hands journey elements to the UserJourneyModel proxy's insertOrUpdate and
     * writes null strings explicitly instead of skipping them. A new row is always created here;
     * nothing looks up an existing row for this type.
     */
    public static long insertOrUpdate(Realm realm, UserJourneyHistoryRootModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
            && !RealmObject.isFrozen(object)
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(UserJourneyHistoryRootModel.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyHistoryRootModelColumnInfo columnInfo = (UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class);
        long key = OsObject.createRow(table);
        cache.put(object, key);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.protocolSelectionLockColKey, key, ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$protocolSelectionLock(), false);

        // The native list belongs to the row just created, so its size is 0: an empty source takes
        // the first branch and does nothing, while a source of 2 items takes the else branch,
        // clears, and adds both keys.
        OsList journeysOsList = new OsList(table.getUncheckedRow(key), columnInfo.journeysColKey);
        RealmList<UserJourneyModel> journeysList = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeys();
        if (journeysList != null && journeysList.size() == journeysOsList.size()) {
            int objectsCount = journeysList.size();
            for (int i = 0; i < objectsCount; i++) {
                UserJourneyModel journeysItem = journeysList.get(i);
                Long cacheItemIndexjourneys = cache.get(journeysItem);
                if (cacheItemIndexjourneys == null) {
                    cacheItemIndexjourneys = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, journeysItem, cache);
                }
                // setRow replaces the link at position i, keeping the list length unchanged.
                journeysOsList.setRow(i, cacheItemIndexjourneys);
            }
        } else {
            journeysOsList.removeAll();
            if (journeysList != null) {
                for (UserJourneyModel journeysItem : journeysList) {
                    Long cacheItemIndexjourneys = cache.get(journeysItem);
                    if (cacheItemIndexjourneys == null) {
                        cacheItemIndexjourneys = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, journeysItem, cache);
                    }
                    journeysOsList.addRow(cacheItemIndexjourneys);
                }
            }
        }

        String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$currentJourney();
        if (realmGet$currentJourney != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, key, realmGet$currentJourney, false);
        } else {
            // When the object holds no currentJourney, the column is explicitly set to null.
            Table.nativeSetNull(tableNativePtr, columnInfo.currentJourneyColKey, key, false);
        }
        String realmGet$journeyIdForProductionCycleReset = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeyIdForProductionCycleReset();
        if (realmGet$journeyIdForProductionCycleReset != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyIdForProductionCycleResetColKey, key, realmGet$journeyIdForProductionCycleReset, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.journeyIdForProductionCycleResetColKey, key, false);
        }
        return key;
    }

    /**
     * Bulk form of insertOrUpdate with the same per-object steps; objects already in the cache,
     * whether written earlier in this batch or earlier in the same operation, are skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(UserJourneyHistoryRootModel.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyHistoryRootModelColumnInfo columnInfo = (UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class);
        UserJourneyHistoryRootModel object = null;
        while (objects.hasNext()) {
            object = (UserJourneyHistoryRootModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object of this Realm is mapped to its current key and skipped,
                        // so its row is neither duplicated nor rewritten.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long key = OsObject.createRow(table);
                cache.put(object, key);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.protocolSelectionLockColKey, key, ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$protocolSelectionLock(), false);

                OsList journeysOsList = new OsList(table.getUncheckedRow(key), columnInfo.journeysColKey);
                RealmList<UserJourneyModel> journeysList = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeys();
                if (journeysList != null && journeysList.size() == journeysOsList.size()) {
                    int objectsCount = journeysList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        UserJourneyModel journeysItem = journeysList.get(i);
                        Long cacheItemIndexjourneys = cache.get(journeysItem);
                        if (cacheItemIndexjourneys == null) {
                            cacheItemIndexjourneys = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, journeysItem, cache);
                        }
                        journeysOsList.setRow(i, cacheItemIndexjourneys);
                    }
                } else {
                    journeysOsList.removeAll();
                    if (journeysList != null) {
                        for (UserJourneyModel journeysItem : journeysList) {
                            Long cacheItemIndexjourneys = cache.get(journeysItem);
                            if (cacheItemIndexjourneys == null) {
                                cacheItemIndexjourneys = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, journeysItem, cache);
                            }
                            journeysOsList.addRow(cacheItemIndexjourneys);
                        }
                    }
                }

                String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$currentJourney();
                if (realmGet$currentJourney != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, key, realmGet$currentJourney, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.currentJourneyColKey, key, false);
                }
                String realmGet$journeyIdForProductionCycleReset = ((com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) object).realmGet$journeyIdForProductionCycleReset();
                if (realmGet$journeyIdForProductionCycleReset != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.journeyIdForProductionCycleResetColKey, key, realmGet$journeyIdForProductionCycleReset, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.journeyIdForProductionCycleResetColKey, key, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy, following the journeys list down to maxDepth. With maxDepth 0 the
     * root's scalars are copied and journeys is set to null; with maxDepth 1 each journey is
     * copied at depth 1 and its own links are cut there. Returns null past maxDepth or for a null
     * input.
     */
    public static UserJourneyHistoryRootModel createDetachedCopy(UserJourneyHistoryRootModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed object to its copy and the smallest depth it was reached at,
        // so an object shared by several paths yields one unmanaged instance.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        UserJourneyHistoryRootModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new UserJourneyHistoryRootModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An object already copied at this depth or shallower is reused as it is. If it was
            // first reached deeper, for example at depth 2 and now at depth 1, the same instance
            // is refilled from here so its links can go one level further, and minDepth is
            // lowered.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserJourneyHistoryRootModel)cachedObject.object;
            }
            unmanagedObject = (UserJourneyHistoryRootModel) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$protocolSelectionLock(realmSource.realmGet$protocolSelectionLock());

        // Deep copy of journeys
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$journeys(null);
        } else {
            RealmList<UserJourneyModel> managedjourneysList = realmSource.realmGet$journeys();
            RealmList<UserJourneyModel> unmanagedjourneysList = new RealmList<UserJourneyModel>();
            // The list is attached before it is filled, so the copy already points at it while
            // nested copies are being made.
            unmanagedCopy.realmSet$journeys(unmanagedjourneysList);
            int nextDepth = currentDepth + 1;
            int size = managedjourneysList.size();
            for (int i = 0; i < size; i++) {
                UserJourneyModel item = com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createDetachedCopy(managedjourneysList.get(i), nextDepth, maxDepth, cache);
                unmanagedjourneysList.add(item);
            }
        }

        unmanagedCopy.realmSet$currentJourney(realmSource.realmGet$currentJourney());
        unmanagedCopy.realmSet$journeyIdForProductionCycleReset(realmSource.realmGet$journeyIdForProductionCycleReset());

        return unmanagedObject;
    }

    /**
     * Shows the list only by its size and prints null strings as "null", for example
     * UserJourneyHistoryRootModel =
     * proxy[{protocolSelectionLock:true},{journeys:RealmList<UserJourneyModel>[2]},{currentJourney:null},…].
     * A deleted or closed-Realm object gives "Invalid object" instead of throwing.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserJourneyHistoryRootModel = proxy[");
        stringBuilder.append("{protocolSelectionLock:");
        stringBuilder.append(realmGet$protocolSelectionLock());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{journeys:");
        stringBuilder.append("RealmList<UserJourneyModel>[").append(realmGet$journeys().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentJourney:");
        stringBuilder.append(realmGet$currentJourney() != null ? realmGet$currentJourney() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{journeyIdForProductionCycleReset:");
        stringBuilder.append(realmGet$journeyIdForProductionCycleReset());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Derives the hash from the Realm path, table name and object key, not from field values, so
     * it stays the same when the row's fields change. The 64-bit key is folded to an int by XORing
     * its high and low halves. Objects equal under equals share all three inputs and therefore the
     * hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same row key in the same table of the same
     * Realm file, at the same version and with the same frozen state. Proxies of one row taken
     * from different versions, such as two frozen snapshots, are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy aUserJourneyHistoryRootModel = (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy)o;

        BaseRealm otherRealm = aUserJourneyHistoryRootModel.proxyState.getRealm$realm();
        BaseRealm thisRealm = proxyState.getRealm$realm();
        String path1 = thisRealm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (thisRealm.isFrozen() != otherRealm.isFrozen()) return false;
        // Comparing version IDs keeps a frozen snapshot from matching a live view of the same row.
        if (!thisRealm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName1 = proxyState.getRow$realm().getTable().getName();
        String tableName2 = aUserJourneyHistoryRootModel.proxyState.getRow$realm().getTable().getName();
        if (tableName1 == null ? tableName2 != null : !tableName1.equals(tableName2)) return false;

        if (proxyState.getRow$realm().getObjectKey() != aUserJourneyHistoryRootModel.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Returns the internal table name, which is the same string as the one passed to the schema
     * builder and to ClassNameHelper.
     */
    public static String getSimpleClassName() {
        return "UserJourneyHistoryRootModel";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "UserJourneyHistoryRootModel";
    }

    /**
     * Holds the native column key for each of the four persisted fields of one opened schema.
     * Accessors read these keys instead of looking up columns by name on every call.
     */
    static final class UserJourneyHistoryRootModelColumnInfo extends ColumnInfo {
        long protocolSelectionLockColKey;
        long journeysColKey;
        long currentJourneyColKey;
        long journeyIdForProductionCycleResetColKey;

        UserJourneyHistoryRootModelColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for exactly four columns, one per persisted field.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserJourneyHistoryRootModel");
            // Each call maps the field name to its internal column name, which is the same string
            // here, and returns the column key recorded for it.
            this.protocolSelectionLockColKey = addColumnDetails("protocolSelectionLock", "protocolSelectionLock", objectSchemaInfo);
            this.journeysColKey = addColumnDetails("journeys", "journeys", objectSchemaInfo);
            this.currentJourneyColKey = addColumnDetails("currentJourney", "currentJourney", objectSchemaInfo);
            this.journeyIdForProductionCycleResetColKey = addColumnDetails("journeyIdForProductionCycleReset", "journeyIdForProductionCycleReset", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean); the mutable flag is passed on to the base class
         * and the keys are then copied field by field.
         */
        UserJourneyHistoryRootModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserJourneyHistoryRootModelColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be instances of this class, because they are cast without a check;
         * any other ColumnInfo throws ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserJourneyHistoryRootModelColumnInfo src = (UserJourneyHistoryRootModelColumnInfo) rawSrc;
            final UserJourneyHistoryRootModelColumnInfo dst = (UserJourneyHistoryRootModelColumnInfo) rawDst;
            dst.protocolSelectionLockColKey = src.protocolSelectionLockColKey;
            dst.journeysColKey = src.journeysColKey;
            dst.currentJourneyColKey = src.currentJourneyColKey;
            dst.journeyIdForProductionCycleResetColKey = src.journeyIdForProductionCycleResetColKey;
        }
    }
}
