/*
 * Maps the UserJourneyItems model onto a Realm table with four nullable string columns and one
 * required integer column, and turns each field read or write into a read or write on the bound
 * database row. The nested column-info class looks up each column key once from the schema, and
 * the accessors, JSON importers and insert methods all address cells through those keys. Objects
 * enter the database in three ways: JSON import (from an object or a stream), a copy through an
 * OsObjectBuilder, or direct native row writes in the insert methods. createDetachedCopy goes the
 * other way and fills a plain object from a managed one. A proxy can only be used after
 * realm$injectObjectContext has taken the realm, row and column info from the thread-local object
 * context, which newProxyInstance fills and clears around construction.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.model.UserJourneyItems;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so that code holding a UserJourneyItems reference gets accessors backed by
 * the row held in proxyState, not by plain fields.
 */
@SuppressWarnings("all")
public class com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy extends UserJourneyItems
    implements RealmObjectProxy, com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface {

    /**
     * Holds the column keys of the five persisted fields, looked up by name in the schema. The
     * accessors and insert methods read these keys on every get and set.
     */
    static final class UserJourneyItemsColumnInfo extends ColumnInfo {
        long nodeIdColKey;
        long answerIdColKey;
        long timeStampColKey;
        long currentJourneyColKey;
        long resetCounterColKey;

        UserJourneyItemsColumnInfo(OsSchemaInfo schemaInfo) {
            // 5 is the number of columns registered by the addColumnDetails calls below.
            super(5);
            // Uses the same table name as createExpectedObjectSchemaInfo, getSimpleClassName and
            // ClassNameHelper.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserJourneyItems");
            // Each call passes the Java field name and the stored column name, which are identical
            // here, and returns the key of that column.
            this.nodeIdColKey = addColumnDetails("nodeId", "nodeId", objectSchemaInfo);
            this.answerIdColKey = addColumnDetails("answerId", "answerId", objectSchemaInfo);
            this.timeStampColKey = addColumnDetails("timeStamp", "timeStamp", objectSchemaInfo);
            this.currentJourneyColKey = addColumnDetails("currentJourney", "currentJourney", objectSchemaInfo);
            this.resetCounterColKey = addColumnDetails("resetCounter", "resetCounter", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean). The base constructor copies the shared state with the requested
         * mutability, then copy(src, this) carries over the five key fields, which the base class
         * does not hold.
         */
        UserJourneyItemsColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Makes a new instance with the same keys and passes the mutable flag to the base
         * constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserJourneyItemsColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be of this class, because the casts throw ClassCastException for any
         * other ColumnInfo. Keys are copied one by one, so a new column also needs a line here.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserJourneyItemsColumnInfo src = (UserJourneyItemsColumnInfo) rawSrc;
            final UserJourneyItemsColumnInfo dst = (UserJourneyItemsColumnInfo) rawDst;
            dst.nodeIdColKey = src.nodeIdColKey;
            dst.answerIdColKey = src.answerIdColKey;
            dst.timeStampColKey = src.timeStampColKey;
            dst.currentJourneyColKey = src.currentJourneyColKey;
            dst.resetCounterColKey = src.resetCounterColKey;
        }
    }

    /**
     * Built once when the class loads. It describes the table this proxy expects (names, types,
     * nullability) and getExpectedObjectSchemaInfo returns it unchanged.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs. Every accessor dereferences
     * them, so using the proxy before injection throws NullPointerException.
     */
    private UserJourneyItemsColumnInfo columnInfo;
    private ProxyState<UserJourneyItems> proxyState;

    /**
     * proxyState is assigned only in realm$injectObjectContext, so that method must have run
     * before this line. newProxyInstance fills the thread-local context that it reads before
     * calling this constructor. Marking construction as finished moves the setters from the
     * default-value path to normal checked writes.
     */
    com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call keeps the existing binding instead of rebinding to whatever the
        // thread-local context holds now.
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread and is filled just before construction. Reading it here ties
        // the proxy to that realm, row, column info, default-value policy and exclude list.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (UserJourneyItemsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<UserJourneyItems>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$nodeId() {
        // checkIfValid guards the read against a realm that can no longer be used. The string
        // comes straight from the row and is null when the cell is null.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nodeIdColKey);
    }

    @Override
    public void realmSet$nodeId(String value) {
        // While the proxy is still being built, writes come from the model's field initializers
        // rather than from callers.
        if (proxyState.isUnderConstruction()) {
            // default value of the field was used on object creation.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // When the context does not accept default values, as newProxyInstance sets it,
                // the initializer's value is dropped so it cannot overwrite data already in the
                // row.
                return;
            }
            // Writes through the table with the object key, and the trailing true flags the write
            // as a default value instead of going through the row's own setters.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nodeIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.nodeIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        // Normal path: check the realm first, then write. A null becomes an explicit null cell,
        // which the nullable column allows.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nodeIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nodeIdColKey, value);
        }
    }

    @Override
    public String realmGet$answerId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.answerIdColKey);
    }

    @Override
    public void realmSet$answerId(String value) {
        // Same construction-time and normal handling as realmSet$nodeId, applied to the answerId
        // column.
        if (proxyState.isUnderConstruction()) {
            // default value of the field was used on object creation.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.answerIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.answerIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.answerIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.answerIdColKey, value);
        }
    }

    @Override
    public String realmGet$timeStamp() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.timeStampColKey);
    }

    @Override
    public void realmSet$timeStamp(String value) {
        // Same two paths as the other string setters. timeStamp is stored as a plain string, so no
        // date parsing or checking happens here.
        if (proxyState.isUnderConstruction()) {
            // default value of the field was used on object creation.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.timeStampColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.timeStampColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.timeStampColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.timeStampColKey, value);
        }
    }

    @Override
    public String realmGet$currentJourney() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.currentJourneyColKey);
    }

    @Override
    public void realmSet$currentJourney(String value) {
        // Same two paths as realmSet$nodeId, applied to the currentJourney column.
        if (proxyState.isUnderConstruction()) {
            // default value of the field was used on object creation.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @Override
    public int realmGet$resetCounter() {
        proxyState.getRealm$realm().checkIfValid();
        // The value is stored as a 64-bit integer and narrowed to int, so a stored 4294967303
        // (2^32 + 7) would come back as 7. Values written by this class always fit, because the
        // setter takes an int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.resetCounterColKey);
    }

    @Override
    public void realmSet$resetCounter(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field was used on object creation.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // There is no null branch because the column is required and the parameter is a
            // primitive int.
            row.getTable().setLong(columnInfo.resetCounterColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.resetCounterColKey, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder arguments are the table name, 5 persisted properties and 0 computed
        // properties.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserJourneyItems", 5, 0);
        // The three flags are primary key, indexed and required. All are false here, so the string
        // columns accept null and have no index or key.
        builder.addPersistedProperty("nodeId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("answerId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("timeStamp", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("currentJourney", RealmFieldType.STRING, false, false, false);
        // Setting required to true makes resetCounter non-nullable, which is why both JSON
        // importers reject a null for it.
        builder.addPersistedProperty("resetCounter", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column keys against a specific schema. The insert methods cast back to this
     * class when they fetch column info from the realm schema.
     */
    public static UserJourneyItemsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserJourneyItemsColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "UserJourneyItems";
    }

    /**
     * Holds the table name as a compile-time constant equal to getSimpleClassName.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "UserJourneyItems";
    }

    /**
     * Creates a new managed object first, with default values accepted, then applies only the keys
     * present in the JSON. Keys that are absent keep what was written when the object was created.
     */
    @SuppressWarnings("cast")
    public static UserJourneyItems createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
        boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        // Adds the row immediately, so the realm must be in a write transaction before this call.
        UserJourneyItems obj = realm.createObjectInternal(UserJourneyItems.class, true, excludeFields);
        final com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) obj;
        // has() and isNull() tell a missing key apart from a key set to JSON null. A missing key
        // leaves the field alone, while a null clears it.
        if (json.has("nodeId")) {
            if (json.isNull("nodeId")) {
                objProxy.realmSet$nodeId(null);
            } else {
                objProxy.realmSet$nodeId((String) json.getString("nodeId"));
            }
        }
        if (json.has("answerId")) {
            if (json.isNull("answerId")) {
                objProxy.realmSet$answerId(null);
            } else {
                objProxy.realmSet$answerId((String) json.getString("answerId"));
            }
        }
        if (json.has("timeStamp")) {
            if (json.isNull("timeStamp")) {
                objProxy.realmSet$timeStamp(null);
            } else {
                objProxy.realmSet$timeStamp((String) json.getString("timeStamp"));
            }
        }
        if (json.has("currentJourney")) {
            if (json.isNull("currentJourney")) {
                objProxy.realmSet$currentJourney(null);
            } else {
                objProxy.realmSet$currentJourney((String) json.getString("currentJourney"));
            }
        }
        // A JSON null for resetCounter throws IllegalArgumentException, but by then the object has
        // already been created in the realm.
        if (json.has("resetCounter")) {
            if (json.isNull("resetCounter")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'resetCounter' to null.");
            } else {
                // getInt coerces numeric strings and doubles, so "7" and 7.9 both give 7.
                objProxy.realmSet$resetCounter((int) json.getInt("resetCounter"));
            }
        }
        return obj;
    }

    /**
     * Reads into a plain unmanaged object and touches the realm only at the end, through
     * copyToRealm. A parse failure partway through therefore adds no row.
     */
    @SuppressWarnings("cast")
    public static UserJourneyItems createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        UserJourneyItems obj = new UserJourneyItems();
        final com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) obj;
        // The reader must be positioned at the start of a JSON object, because beginObject throws
        // otherwise.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nodeId")) {
                // peek tells a JSON null apart from a value. The null must be consumed with
                // skipValue, or the next nextName call would land on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$nodeId(null);
                } else {
                    objProxy.realmSet$nodeId((String) reader.nextString());
                }
            } else if (name.equals("answerId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$answerId(null);
                } else {
                    objProxy.realmSet$answerId((String) reader.nextString());
                }
            } else if (name.equals("timeStamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$timeStamp(null);
                } else {
                    objProxy.realmSet$timeStamp((String) reader.nextString());
                }
            } else if (name.equals("currentJourney")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$currentJourney(null);
                } else {
                    objProxy.realmSet$currentJourney((String) reader.nextString());
                }
            } else if (name.equals("resetCounter")) {
                // The null token is consumed before throwing, which leaves the reader past that
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'resetCounter' to null.");
                } else {
                    objProxy.realmSet$resetCounter((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped together with their values, so extra JSON fields are
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm returns the managed proxy. The unmanaged obj built above is not attached
        // itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Creates a proxy bound to the given row of the given realm.
     */
    private static com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy newProxyInstance(BaseRealm realm,
        Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The constructor's call to realm$injectObjectContext reads the realm, row, column info,
        // the false default-value policy and the empty exclude list from here.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(UserJourneyItems.class), false, Collections.<String> emptyList());
        com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy obj = new com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy();
        // Clearing the context right after construction stops a later proxy on this thread from
        // picking up this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the argument itself if it is already a live proxy of a realm at the same path.
     * Otherwise it returns the copy cached earlier in this pass, or makes a new copy. Frozen
     * proxies skip the ownership checks and are copied.
     */
    public static UserJourneyItems copyOrUpdate(Realm realm, UserJourneyItemsColumnInfo columnInfo,
        UserJourneyItems object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
        Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // A proxy tied to another thread's realm is rejected outright rather than read
                // across threads.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
                }
                // The same path means the same database, so no copy is needed. A different path
                // falls through and copies the values into this realm.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to copies already made, so an object reached twice in one
        // pass yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (UserJourneyItems) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Reads the five values through the accessor interface and writes them into an
     * OsObjectBuilder. It then creates the row in one step, wraps it in a new proxy and records
     * the source-to-proxy pair in the cache.
     */
    public static UserJourneyItems copy(Realm realm, UserJourneyItemsColumnInfo columnInfo,
        UserJourneyItems newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache,
        Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserJourneyItems) cachedRealmObject;
        } else {
            com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) newObject;
            Table table = realm.getTable(UserJourneyItems.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);

            // Add all non-"object reference" fields
            builder.addString(columnInfo.nodeIdColKey, realmObjectSource.realmGet$nodeId());
            builder.addString(columnInfo.answerIdColKey, realmObjectSource.realmGet$answerId());
            builder.addString(columnInfo.timeStampColKey, realmObjectSource.realmGet$timeStamp());
            builder.addString(columnInfo.currentJourneyColKey, realmObjectSource.realmGet$currentJourney());
            // resetCounter is an int, widened to the integer column.
            builder.addInteger(columnInfo.resetCounterColKey, realmObjectSource.realmGet$resetCounter());

            // Create the underlying object and cache it before setting any object/objectlist references
            // This will allow us to break any circular dependencies by using the object cache.
            Row row = builder.createNewObject();
            com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy realmObjectCopy = newProxyInstance(realm, row);
            // Caching before returning lets later lookups for the same source in this pass, here
            // or in copyOrUpdate, get this proxy.
            cache.put(newObject, realmObjectCopy);

            return realmObjectCopy;
        }
    }

    /**
     * Writes the object directly into a new row with native setters and returns its object key,
     * without creating a proxy. An object already managed by a realm at the same path returns its
     * existing key and writes nothing.
     */
    public static long insert(Realm realm, UserJourneyItems object,
        Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(UserJourneyItems.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyItemsColumnInfo columnInfo = (UserJourneyItemsColumnInfo) realm.getSchema().getColumnInfo(UserJourneyItems.class);
        // The source object is mapped to its new row key before the fields are written.
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$nodeId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$nodeId();
        // Null strings are skipped, because the nullable cells of the freshly created row already
        // hold null.
        if (realmGet$nodeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, objKey, realmGet$nodeId, false);
        }
        String realmGet$answerId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$answerId();
        if (realmGet$answerId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, objKey, realmGet$answerId, false);
        }
        String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$timeStamp();
        if (realmGet$timeStamp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, objKey, realmGet$timeStamp, false);
        }
        String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$currentJourney();
        if (realmGet$currentJourney != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, objKey, realmGet$currentJourney, false);
        }
        // The final false on these native setters marks the writes as ordinary values, not
        // defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, objKey, ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$resetCounter(), false);
        return objKey;
    }

    /**
     * Bulk form of insert. The table, native pointer and column info are resolved once for the
     * whole iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects,
        Map<RealmModel, Long> cache) {
        Table table = realm.getTable(UserJourneyItems.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyItemsColumnInfo columnInfo = (UserJourneyItemsColumnInfo) realm.getSchema().getColumnInfo(UserJourneyItems.class);
        UserJourneyItems object = null;
        while (objects.hasNext()) {
            // The cast assumes every element is a UserJourneyItems, so any other model type throws
            // ClassCastException here.
            object = (UserJourneyItems) objects.next();
            // An object already in the cache, for example one listed twice, is written only once
            // and keeps its first key.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // Managed objects of this realm are recorded with their existing key
                        // rather than written again.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                String realmGet$nodeId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$nodeId();
                if (realmGet$nodeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, objKey, realmGet$nodeId, false);
                }
                String realmGet$answerId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$answerId();
                if (realmGet$answerId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, objKey, realmGet$answerId, false);
                }
                String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$timeStamp();
                if (realmGet$timeStamp != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, objKey, realmGet$timeStamp, false);
                }
                String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$currentJourney();
                if (realmGet$currentJourney != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, objKey, realmGet$currentJourney, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, objKey, ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$resetCounter(), false);
            }
        }
    }

    /**
     * Follows the same flow as the single insert, but writes every string column, with an explicit
     * null where the value is null, and returns the new row's key. Managed objects of a realm at
     * the same path still return their existing key.
     */
    public static long insertOrUpdate(Realm realm, UserJourneyItems object,
        Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(UserJourneyItems.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyItemsColumnInfo columnInfo = (UserJourneyItemsColumnInfo) realm.getSchema().getColumnInfo(UserJourneyItems.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$nodeId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$nodeId();
        if (realmGet$nodeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, objKey, realmGet$nodeId, false);
        } else {
            // Writes null explicitly instead of skipping the cell as insert does.
            Table.nativeSetNull(tableNativePtr, columnInfo.nodeIdColKey, objKey, false);
        }
        String realmGet$answerId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$answerId();
        if (realmGet$answerId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, objKey, realmGet$answerId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.answerIdColKey, objKey, false);
        }
        String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$timeStamp();
        if (realmGet$timeStamp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, objKey, realmGet$timeStamp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.timeStampColKey, objKey, false);
        }
        String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$currentJourney();
        if (realmGet$currentJourney != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, objKey, realmGet$currentJourney, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currentJourneyColKey, objKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, objKey, ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$resetCounter(), false);
        return objKey;
    }

    /**
     * Bulk form of insertOrUpdate, with the same duplicate and managed-object handling as the bulk
     * insert and explicit nulls for null strings.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
        Map<RealmModel, Long> cache) {
        Table table = realm.getTable(UserJourneyItems.class);
        long tableNativePtr = table.getNativePtr();
        UserJourneyItemsColumnInfo columnInfo = (UserJourneyItemsColumnInfo) realm.getSchema().getColumnInfo(UserJourneyItems.class);
        UserJourneyItems object = null;
        while (objects.hasNext()) {
            object = (UserJourneyItems) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                String realmGet$nodeId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$nodeId();
                if (realmGet$nodeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, objKey, realmGet$nodeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nodeIdColKey, objKey, false);
                }
                String realmGet$answerId = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$answerId();
                if (realmGet$answerId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, objKey, realmGet$answerId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.answerIdColKey, objKey, false);
                }
                String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$timeStamp();
                if (realmGet$timeStamp != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, objKey, realmGet$timeStamp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.timeStampColKey, objKey, false);
                }
                String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$currentJourney();
                if (realmGet$currentJourney != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, objKey, realmGet$currentJourney, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.currentJourneyColKey, objKey, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, objKey, ((com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) object).realmGet$resetCounter(), false);
            }
        }
    }

    /**
     * Builds an unmanaged copy whose values are read from the managed object. It returns null when
     * currentDepth exceeds maxDepth or the input is null.
     */
    public static UserJourneyItems createDetachedCopy(UserJourneyItems realmObject,
        int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by source object and records the shallowest depth at which its copy
        // was made.
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        UserJourneyItems unmanagedObject;
        // Example: an object cached at minDepth 3 and reached again at depth 4 returns its cached
        // copy unchanged. Reached at depth 1, the same copy object is refilled below and minDepth
        // becomes 1.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserJourneyItems)cachedObject.object;
            }
            unmanagedObject = (UserJourneyItems)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new copy is cached before its fields are filled, so a later encounter of the same
            // source finds it.
            unmanagedObject = new UserJourneyItems();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface) realmObject;
        // Each getter reads from the source's row and passes the value to the copy's setter.
        unmanagedCopy.realmSet$nodeId(realmSource.realmGet$nodeId());
        unmanagedCopy.realmSet$answerId(realmSource.realmGet$answerId());
        unmanagedCopy.realmSet$timeStamp(realmSource.realmGet$timeStamp());
        unmanagedCopy.realmSet$currentJourney(realmSource.realmGet$currentJourney());
        unmanagedCopy.realmSet$resetCounter(realmSource.realmGet$resetCounter());

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that is no longer valid cannot be read, so fixed text is returned instead of
        // letting the getters throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: UserJourneyItems =
        // proxy[{nodeId:n1},{answerId:null},{timeStamp:t1},{currentJourney:j1},{resetCounter:2}].
        StringBuilder stringBuilder = new StringBuilder("UserJourneyItems = proxy[");
        stringBuilder.append("{nodeId:");
        stringBuilder.append(realmGet$nodeId() != null ? realmGet$nodeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{answerId:");
        stringBuilder.append(realmGet$answerId() != null ? realmGet$answerId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeStamp:");
        stringBuilder.append(realmGet$timeStamp() != null ? realmGet$timeStamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentJourney:");
        stringBuilder.append(realmGet$currentJourney() != null ? realmGet$currentJourney() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{resetCounter:");
        stringBuilder.append(realmGet$resetCounter());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding that copyOrUpdate, insert and insertOrUpdate read to find an object's
     * realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash combines realm path, table name and object key with the usual 17/31 scheme, so
        // two proxies of the same row hash alike whatever their field values.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. A key of 5 contributes 5, while a key of 4294967297
        // (2^32 + 1) gives 4294967296 after the XOR, which narrows to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality means the same row seen through the same realm state, not equal field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The classes must match exactly, so a proxy never equals a plain unmanaged
        // UserJourneyItems, even with identical fields.
        if (getClass() != o.getClass()) return false;
        com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy aUserJourneyItems = (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aUserJourneyItems.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // A frozen object and a live object of the same row are unequal, and so are two objects
        // pinned to different versions.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUserJourneyItems.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // The same file, table and version with a different object key means a different row.
        if (proxyState.getRow$realm().getObjectKey() != aUserJourneyItems.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
