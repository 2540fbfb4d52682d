/*
 * Binds the NewUserJourneyFollower model to a Realm table of seven columns. Each proxy reads and
 * writes its fields directly on a native row. Static helpers build the expected schema, resolve
 * column keys, and move data between JSON, unmanaged objects and managed rows. Column keys are
 * held in NewUserJourneyFollowerColumnInfo and shared by every accessor and helper. A proxy gets
 * its realm, row and column info only from the thread-local object context, so each construction
 * site here sets that context first and clears it afterwards. Writes are keyed by the string
 * primary key id: copy and insert create a row, while update and insertOrUpdate reuse the row
 * found by id.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.model.NewUserJourneyFollower;

import io.realm.exceptions.RealmException;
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
 * Managed view of one row. Every getter and setter goes to the row held in proxyState, not to
 * fields of the superclass, so values are only readable while the owning realm is open and used on
 * its thread.
 */
public class com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy extends NewUserJourneyFollower
    implements RealmObjectProxy,com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface {

    /**
     * Holds the native column key for each of the seven persisted properties. One instance is
     * shared by all proxies of this class in a realm, and the accessors never look columns up by
     * name.
     */
    static final class NewUserJourneyFollowerColumnInfo extends ColumnInfo {
        /**
         * the number of columns is 7
         */
        long idColKey;
        /**
         * Each key is resolved by column name in the schema constructor below. An accessor passes
         * one of these keys to the row, so a key copied from the wrong column would silently read
         * or write another field.
         */
        long nodeIdColKey;
        long answerIdColKey;
        long timeStampColKey;
        long currentJourneyColKey;
        long resetCounterColKey;
        long isLocallyTraversedByFollowerColKey;


        /**
         * Resolves all seven keys from the schema of the opened file. The argument 7 to super must
         * match the number of addColumnDetails calls that follow.
         */
        NewUserJourneyFollowerColumnInfo(OsSchemaInfo schemaInfo) {
            super(7);
            /**
             * schema of 'NewUserJourneyFollower' in this Realm
             */
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("NewUserJourneyFollower");
            // The property name and the column name are passed as the same string, so the Java
            // field name and the stored column name are identical for every property.
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.nodeIdColKey = addColumnDetails("nodeId", "nodeId", objectSchemaInfo);
            this.answerIdColKey = addColumnDetails("answerId", "answerId", objectSchemaInfo);
            this.timeStampColKey = addColumnDetails("timeStamp", "timeStamp", objectSchemaInfo);

            this.currentJourneyColKey = addColumnDetails("currentJourney", "currentJourney", objectSchemaInfo);
            this.resetCounterColKey = addColumnDetails("resetCounter", "resetCounter", objectSchemaInfo);
            this.isLocallyTraversedByFollowerColKey = addColumnDetails("isLocallyTraversedByFollower", "isLocallyTraversedByFollower", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean). The base class copies its own state and the
         * mutability flag, then copy(src, this) copies the seven keys, which the base class does
         * not know about.
         */
        NewUserJourneyFollowerColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // Without this call the new instance would keep every key at zero and point all
            // accessors at the same column.
            copy(src, this);
        }

        /**
         * Produces a copy whose mutability is set by the caller while its column keys are
         * identical to this instance.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new NewUserJourneyFollowerColumnInfo(this, mutable);
        }

        /**
         * Field-by-field transfer of the keys. Both arguments are cast to this class, so passing a
         * ColumnInfo of another model throws ClassCastException. A new column needs a line here as
         * well as in the constructor.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final NewUserJourneyFollowerColumnInfo src = (NewUserJourneyFollowerColumnInfo) rawSrc;
            final NewUserJourneyFollowerColumnInfo dst = (NewUserJourneyFollowerColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.nodeIdColKey = src.nodeIdColKey;
            dst.answerIdColKey = src.answerIdColKey;
            dst.timeStampColKey = src.timeStampColKey;
            dst.currentJourneyColKey = src.currentJourneyColKey;
            dst.resetCounterColKey = src.resetCounterColKey;
            dst.isLocallyTraversedByFollowerColKey = src.isLocallyTraversedByFollowerColKey;
        }
    }

    /**
     * Built once when the class loads. It describes the schema this proxy expects, for comparison
     * with the actual file.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext. Until then it is null and every accessor would fail
     * with NullPointerException.
     */
    private NewUserJourneyFollowerColumnInfo columnInfo;
    /**
     * Holds the realm, the row, the default-value flag and the excluded fields for this proxy. A
     * non-null value also marks that the context has already been injected.
     */
    private ProxyState<NewUserJourneyFollower> proxyState;

    /**
     * Only valid after realm$injectObjectContext has run for this instance, because proxyState
     * must be non-null here. The construction sites in this class set the thread-local context
     * immediately before calling new.
     */
    com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy() {
        // Ends the construction phase. From here on, setters write to the row directly and the
        // primary key setter throws instead of ignoring the value.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info and flags from the thread-local context into this proxy.
     * Callers must have filled the context with set(...) beforehand.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes the method idempotent, so a second call cannot replace the row or column info of a
        // proxy that is already bound.
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, so this only sees values set on the same thread that is
        // constructing the proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with this class's column info, as the set(...)
        // calls in this class do.
        this.columnInfo = (NewUserJourneyFollowerColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<NewUserJourneyFollower>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Controls whether setter calls made during construction are written to the row as default
        // values or dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid makes a read on a closed realm or from the wrong thread fail before the row is
     * touched. A null column value comes back as null.
     */
    public String realmGet$id() {

        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idColKey);
    }

    /**
     * The primary key is fixed when the row is created, either through createObjectInternal or
     * through OsObjectBuilder, so this setter never writes it.
     */
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they are initially set.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Same validity check and direct row read as the other string getters. Returns null when the
     * column holds null.
     */
    public String realmGet$nodeId() {

        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nodeIdColKey);
    }

    /**
     * Setter pattern shared by every non-key field. During construction, it writes a default only
     * if the context accepts defaults. Afterwards, it checks validity and then writes null or the
     * string through the row.
     */
    public void realmSet$nodeId(String value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, assignments made while the object is being
            // constructed leave the row untouched.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the table with the last argument true,
            // which marks the value as a default rather than an explicit assignment.
            final Row row = proxyState.getRow$realm();

            if (value == null) {
                row.getTable().setNull(columnInfo.nodeIdColKey, row.getObjectKey(), true);
                return;
            }
            // Setter values during construction arrive before setConstructionFinished, so they are
            // the only path by which a default can reach the row.
            row.getTable().setString(columnInfo.nodeIdColKey, row.getObjectKey(), value, true);
            return;
        }

        // After construction, writes require an open realm on the right thread. The row API itself
        // enforces that a write transaction is active.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Null is stored as a column null, which the schema allows because nodeId is not
            // marked required.
            proxyState.getRow$realm().setNull(columnInfo.nodeIdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nodeIdColKey, value);
    }

    /**
     * Reads answerId straight from the row. Returns null when the column holds null.
     */
    public String realmGet$answerId() {

        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.answerIdColKey);
    }

    /**
     * Follows the same construction-phase and post-construction pattern as realmSet$nodeId,
     * applied to the answerId column.
     */
    public void realmSet$answerId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();

            if (value == null) {
                row.getTable().setNull(columnInfo.answerIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.answerIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.answerIdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.answerIdColKey, value);
    }

    /**
     * timeStamp is stored and returned as a string column, not as a date type, so no parsing
     * happens here.
     */
    public String realmGet$timeStamp() {

        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.timeStampColKey);
    }

    /**
     * Follows the same construction-phase and post-construction pattern as realmSet$nodeId,
     * applied to the timeStamp column.
     */
    public void realmSet$timeStamp(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();

            if (value == null) {
                row.getTable().setNull(columnInfo.timeStampColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.timeStampColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.timeStampColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.timeStampColKey, value);
    }

    /**
     * Reads currentJourney straight from the row. Returns null when the column holds null.
     */
    public String realmGet$currentJourney() {

        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.currentJourneyColKey);
    }

    /**
     * Follows the same construction-phase and post-construction pattern as realmSet$nodeId,
     * applied to the currentJourney column.
     */
    public void realmSet$currentJourney(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();

            if (value == null) {
                row.getTable().setNull(columnInfo.currentJourneyColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.currentJourneyColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.currentJourneyColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.currentJourneyColKey, value);
    }

    /**
     * The column is an integer column read as a long and narrowed to the int the model exposes.
     */
    public int realmGet$resetCounter() {

        proxyState.getRealm$realm().checkIfValid();
        // The cast keeps only the low 32 bits. A stored value of 4294967297 (2^32 + 1), written by
        // other code, would read back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.resetCounterColKey);
    }

    /**
     * Has no null branch, because the column is required and an int cannot be null. The int widens
     * to long for the row.
     */
    public void realmSet$resetCounter(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The construction-phase write is again flagged as a default through the final true
            // argument.
            row.getTable().setLong(columnInfo.resetCounterColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.resetCounterColKey, value);
    }

    /**
     * Reads a required boolean column. The schema forbids null, so there is no null case.
     */
    public boolean realmGet$isLocallyTraversedByFollower() {

        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isLocallyTraversedByFollowerColKey);
    }

    /**
     * Uses the same two-phase write as the other setters, without a null branch since the column
     * is required.
     */
    public void realmSet$isLocallyTraversedByFollower(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isLocallyTraversedByFollowerColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isLocallyTraversedByFollowerColKey, value);
    }

    /**
     * The flags passed to addPersistedProperty are isPrimaryKey, isIndexed and isRequired, in that
     * order. Only id is the primary key, and only resetCounter and isLocallyTraversedByFollower
     * are required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The arguments are the class name, 7 persisted properties and 0 computed properties. The
        // 7 must agree with the calls below and with NewUserJourneyFollowerColumnInfo.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("NewUserJourneyFollower", 7, 0);
        // id is the primary key but not required, so a null id is a legal key value. Every primary
        // key lookup in this class therefore has a findFirstNull branch.
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("nodeId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("answerId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("timeStamp", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("currentJourney", RealmFieldType.STRING, false, false, false);
        // Because this column is required, the JSON readers below throw on an explicit null for it
        // instead of storing null.
        builder.addPersistedProperty("resetCounter", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isLocallyTraversedByFollower", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the single instance built when the class loaded. No new schema object is created per
     * call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column info for each call, resolving keys against the given schema rather than
     * caching them.
     */
    public static NewUserJourneyFollowerColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new NewUserJourneyFollowerColumnInfo(schemaInfo);
    }

    /**
     * Creates a managed object from a JSON object. When update is set, an existing row with the
     * same primary key is reused; otherwise a new row is created.
     *
     * @param realm
     * @param json
     * @param update
     * @return
     * @throws JSONException
     */
    public static NewUserJourneyFollower createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when the object is created from JSON.
        final List<String> excludeFields = Collections.<String>emptyList();
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy obj = null;
        // With update set, an existing row whose id matches is wrapped rather than creating a new
        // one. Otherwise a new row is always created below.
        if (update) {
            Table table = realm.getTable(NewUserJourneyFollower.class);
            NewUserJourneyFollowerColumnInfo columnInfo = (NewUserJourneyFollowerColumnInfo) realm.getSchema().getColumnInfo(NewUserJourneyFollower.class);
            long pkColumnKey = columnInfo.idColKey;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent. So with update set and no id
            // key, this searches for a row whose id is null.
            if (json.isNull("id")) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, json.getString("id"));
            }
            // Table.NO_MATCH means no row has that key. In that case obj stays null and the
            // creation branch below runs.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Default values are not accepted, so only the fields present in the JSON
                    // below change the found row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(NewUserJourneyFollower.class), false, Collections.<String>emptyList());
                    obj = new com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy();
                } finally {
                    // The finally block clears the thread-local context even if construction
                    // throws, so no later proxy on this thread picks up this row.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no row matched. For example, update=true with
        // {"id":"a1"} and no row "a1" falls through to create "a1" here.
        if (obj == null) {
            // Uses has rather than isNull, so an explicit {"id":null} passes this check and
            // creates a row with a null key, while an object without an id key is rejected.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            // Passing true lets createObjectInternal apply the model's default field values to the
            // new row before the JSON fields overwrite them.
            if (json.isNull("id")) {
                obj = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy) realm.createObjectInternal(NewUserJourneyFollower.class, null, true, excludeFields);
            } else {
                obj = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy) realm.createObjectInternal(NewUserJourneyFollower.class, json.getString("id"), true, excludeFields);
            }
        }

        // Each field is written only when its key is present. A missing key leaves the row's
        // current or default value, while an explicit null stores null.
        if (json.has("nodeId")) {
            if (json.isNull("nodeId")) {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$nodeId(null);
            } else {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$nodeId((String) json.getString("nodeId"));
            }
        }
        if (json.has("answerId")) {
            if (json.isNull("answerId")) {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$answerId(null);
            } else {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$answerId((String) json.getString("answerId"));
            }
        }
        if (json.has("timeStamp")) {
            if (json.isNull("timeStamp")) {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$timeStamp(null);
            } else {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$timeStamp((String) json.getString("timeStamp"));
            }
        }
        if (json.has("currentJourney")) {
            if (json.isNull("currentJourney")) {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$currentJourney(null);
            } else {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$currentJourney((String) json.getString("currentJourney"));
            }
        }
        // A JSON null for this required int is rejected with an exception. An absent key simply
        // leaves the current value.
        if (json.has("resetCounter")) {
            if (json.isNull("resetCounter")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'resetCounter' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$resetCounter((int) json.getInt("resetCounter"));
            }
        }
        if (json.has("isLocallyTraversedByFollower")) {
            if (json.isNull("isLocallyTraversedByFollower")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isLocallyTraversedByFollower' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj).realmSet$isLocallyTraversedByFollower((boolean) json.getBoolean("isLocallyTraversedByFollower"));
            }
        }
        // Returns the managed proxy, either the found row or the new one, with the JSON values
        // written into it.
        return obj;
    }

    /**
     * Reads the whole object into an unmanaged instance first, then copies it into the realm with
     * a single copyToRealm call at the end.
     */
    @SuppressWarnings("cast")
    public static NewUserJourneyFollower createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Tracks whether the stream named an id at all. A null id still counts as present.
        boolean jsonHasPrimaryKey = false;
        // An unmanaged object, so the setters below are the model's own field setters and do not
        // touch any row.
        final NewUserJourneyFollower obj = new NewUserJourneyFollower();
        final com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek lets the null case be consumed with skipValue. Calling nextString on a JSON
                // null would throw.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    // Consumes the null token so the reader stays aligned on the next name before
                    // the field is set to null.
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                // Set in both branches, so {"id":null} satisfies the check after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("nodeId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$nodeId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$nodeId(null);
                }
            } else if (name.equals("answerId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$answerId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$answerId(null);
                }
            } else if (name.equals("timeStamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$timeStamp((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$timeStamp(null);
                }
            } else if (name.equals("currentJourney")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$currentJourney((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$currentJourney(null);
                }
            } else if (name.equals("resetCounter")) {
                // The null token is skipped before throwing, but the exception still stops reading
                // of the rest of the object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'resetCounter' to null.");
                } else {
                    objProxy.realmSet$resetCounter((int) reader.nextInt());
                }
            } else if (name.equals("isLocallyTraversedByFollower")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isLocallyTraversedByFollower' to null.");
                } else {
                    objProxy.realmSet$isLocallyTraversedByFollower((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped along with their values, including nested objects or
                // arrays, so extra JSON keys do not fail the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, because the id key may appear at any
        // position in the stream.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Duplicate or missing-row handling for the id is left to copyToRealm.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy through the thread-local context.
     */
    private static com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Default values are not accepted for the new proxy
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The false argument means setter calls during construction are not written as defaults,
        // so building the proxy cannot change the row.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(NewUserJourneyFollower.class), false, Collections.<String>emptyList());
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy obj = new com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy();
        // Clears the context so that the next proxy constructed on this thread cannot bind to this
        // row.
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for copying an object into the realm, used for both copy and copy-or-update. It
     * first short-circuits objects that are already managed here, then uses the cache, then looks
     * up the id.
     */
    public static NewUserJourneyFollower copyOrUpdate(Realm realm, NewUserJourneyFollowerColumnInfo columnInfo, NewUserJourneyFollower object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this block and are always copied as data, even when they come from
        // the same file.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // A live proxy is bound to the thread of its realm, so reading its fields here for
                // a copy is refused.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
                }
                // An object already managed by a realm at the same path is returned as is, without
                // copying.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already produced during this operation. A
        // source seen twice yields the same managed object and only one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (NewUserJourneyFollower) cachedRealmObject;
        }

        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy realmObject = null;
        boolean canUpdate = update;
        // Only an update looks for an existing row. A plain copy always creates a new one through
        // copy().
        if (canUpdate) {
            Table table = realm.getTable(NewUserJourneyFollower.class);
            long pkColumnKey = columnInfo.idColKey;
            long rowIndex = Table.NO_MATCH;
            // The key is read from the source, which may itself be a managed proxy from another
            // realm.
            String value = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$id();
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, value);
            }
            // Without a matching row the update turns into a copy. For example, id "x" absent from
            // the table causes copy() to create row "x".
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy();
                    // The proxy is cached before update() runs, so repeated sources within the
                    // same operation resolve to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update overwrites the found row, while copy inserts a new one.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from the source's values and returns a proxy for it. The cache check makes
     * a repeated source yield the same proxy.
     */
    public static NewUserJourneyFollower copy(Realm realm, NewUserJourneyFollowerColumnInfo columnInfo, NewUserJourneyFollower newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // When this source is already in the cache, no second row is built for it.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (NewUserJourneyFollower) cachedRealmObject;
        }

        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface unmanagedSource = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) newObject;

        Table table = realm.getTable(NewUserJourneyFollower.class);
        // All values, the primary key included, are collected first and then written in one
        // createNewObject call. The flags are handed to the builder unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all fields
        builder.addString(columnInfo.idColKey, unmanagedSource.realmGet$id());
        builder.addString(columnInfo.nodeIdColKey, unmanagedSource.realmGet$nodeId());
        builder.addString(columnInfo.answerIdColKey, unmanagedSource.realmGet$answerId());
        builder.addString(columnInfo.timeStampColKey, unmanagedSource.realmGet$timeStamp());
        builder.addString(columnInfo.currentJourneyColKey, unmanagedSource.realmGet$currentJourney());
        builder.addInteger(columnInfo.resetCounterColKey, unmanagedSource.realmGet$resetCounter());
        builder.addBoolean(columnInfo.isLocallyTraversedByFollowerColKey, unmanagedSource.realmGet$isLocallyTraversedByFollower());

        // Create the underlying object and cache it
        Row row = builder.createNewObject();
        // The row is wrapped without accepting defaults, so constructing the proxy leaves the
        // values just written untouched.
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // The source is cached to the new proxy, which is what the check at the start of copy and
        // copyOrUpdate relies on.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes one object with native table calls and returns its object key without creating a
     * proxy. An id that already exists is an error rather than an update.
     */
    public static long insert(Realm realm, NewUserJourneyFollower object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // An object already managed by this file is not inserted again; its existing key is
            // returned.
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(NewUserJourneyFollower.class);
        long tableNativePtr = table.getNativePtr();
        NewUserJourneyFollowerColumnInfo columnInfo = (NewUserJourneyFollowerColumnInfo) realm.getSchema().getColumnInfo(NewUserJourneyFollower.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        // The key is read first so that duplicates are detected before any column is written.
        String primaryKeyValue = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // A new row is created with the id set on creation, since the id setter on a proxy refuses
        // later changes.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            // A matching row means the id is already taken. This call raises the duplicate primary
            // key error, so the field writes below never happen.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the mapping from the source to its row key for the caller, for example to
        // resolve the same object again within a batch.
        cache.put(object, rowIndex);
        String realmGet$nodeId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$nodeId();
        // Null strings are not written, leaving the new row's column at its initial value. The
        // update path below writes an explicit null instead.
        if (realmGet$nodeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, rowIndex, realmGet$nodeId, false);
        }
        String realmGet$answerId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$answerId();
        if (realmGet$answerId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, rowIndex, realmGet$answerId, false);
        }
        String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$timeStamp();
        if (realmGet$timeStamp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, rowIndex, realmGet$timeStamp, false);
        }
        String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$currentJourney();
        if (realmGet$currentJourney != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, rowIndex, realmGet$currentJourney, false);
        }
        // The required int and boolean columns are always written, since they have no null state
        // to skip.
        Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$resetCounter(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocallyTraversedByFollowerColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$isLocallyTraversedByFollower(), false);
        // The returned value is the object key of the created row, despite the variable name.
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, pointer and column info are resolved once before the loop
     * and reused for every object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(NewUserJourneyFollower.class);
        long tableNativePtr = table.getNativePtr();
        NewUserJourneyFollowerColumnInfo columnInfo = (NewUserJourneyFollowerColumnInfo) realm.getSchema().getColumnInfo(NewUserJourneyFollower.class);
        long pkColumnKey = columnInfo.idColKey;
        NewUserJourneyFollower object;
        while (objects.hasNext()) {
            object = (NewUserJourneyFollower) objects.next();
            // A source already in the cache was handled earlier in this batch, so it is skipped
            // rather than inserted twice.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                // Managed objects of this file are only recorded in the cache with their existing
                // key, and no row is written for them.
                if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$nodeId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$nodeId();
            if (realmGet$nodeId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, rowIndex, realmGet$nodeId, false);
            }
            String realmGet$answerId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$answerId();
            if (realmGet$answerId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, rowIndex, realmGet$answerId, false);
            }
            String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$timeStamp();
            if (realmGet$timeStamp != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, rowIndex, realmGet$timeStamp, false);
            }
            String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$currentJourney();
            if (realmGet$currentJourney != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, rowIndex, realmGet$currentJourney, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$resetCounter(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocallyTraversedByFollowerColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$isLocallyTraversedByFollower(), false);
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of causing an
     * error.
     */
    public static long insertOrUpdate(Realm realm, NewUserJourneyFollower object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(NewUserJourneyFollower.class);
        long tableNativePtr = table.getNativePtr();
        NewUserJourneyFollowerColumnInfo columnInfo = (NewUserJourneyFollowerColumnInfo) realm.getSchema().getColumnInfo(NewUserJourneyFollower.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // Only a missing id creates a row. A match is reused with no duplicate error, which is the
        // difference from insert.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        // The cache entry is added before the fields are written, matching insert.
        cache.put(object, rowIndex);
        String realmGet$nodeId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$nodeId();
        if (realmGet$nodeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, rowIndex, realmGet$nodeId, false);
        } else {
            // An explicit null is needed here because a reused row may hold an older value that
            // must be cleared to match the source.
            Table.nativeSetNull(tableNativePtr, columnInfo.nodeIdColKey, rowIndex, false);
        }
        String realmGet$answerId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$answerId();
        if (realmGet$answerId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, rowIndex, realmGet$answerId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.answerIdColKey, rowIndex, false);
        }
        String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$timeStamp();
        if (realmGet$timeStamp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, rowIndex, realmGet$timeStamp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.timeStampColKey, rowIndex, false);
        }
        String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$currentJourney();
        if (realmGet$currentJourney != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, rowIndex, realmGet$currentJourney, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currentJourneyColKey, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$resetCounter(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocallyTraversedByFollowerColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$isLocallyTraversedByFollower(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache and managed-object skipping as the batch
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(NewUserJourneyFollower.class);
        long tableNativePtr = table.getNativePtr();
        NewUserJourneyFollowerColumnInfo columnInfo = (NewUserJourneyFollowerColumnInfo) realm.getSchema().getColumnInfo(NewUserJourneyFollower.class);
        long pkColumnKey = columnInfo.idColKey;
        NewUserJourneyFollower object;
        while (objects.hasNext()) {
            object = (NewUserJourneyFollower) objects.next();
            // Skipping cached objects means a source that appears twice in the iterator is written
            // only once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$nodeId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$nodeId();
            if (realmGet$nodeId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nodeIdColKey, rowIndex, realmGet$nodeId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nodeIdColKey, rowIndex, false);
            }
            String realmGet$answerId = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$answerId();
            if (realmGet$answerId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.answerIdColKey, rowIndex, realmGet$answerId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.answerIdColKey, rowIndex, false);
            }
            String realmGet$timeStamp = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$timeStamp();
            if (realmGet$timeStamp != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.timeStampColKey, rowIndex, realmGet$timeStamp, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.timeStampColKey, rowIndex, false);
            }
            String realmGet$currentJourney = ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$currentJourney();
            if (realmGet$currentJourney != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.currentJourneyColKey, rowIndex, realmGet$currentJourney, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.currentJourneyColKey, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.resetCounterColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$resetCounter(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocallyTraversedByFollowerColKey, rowIndex, ((com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) object).realmGet$isLocallyTraversedByFollower(), false);
        }
    }

    /**
     * Builds an unmanaged copy of a managed object. Depth and cache exist for the shared detach
     * protocol; this class has no links, so only the top-level cutoff and deduplication apply.
     */
    public static NewUserJourneyFollower createDetachedCopy(NewUserJourneyFollower realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, currentDepth 3 with maxDepth 2 returns null, as does a null input.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Each cache entry stores the unmanaged copy and the smallest depth at which it has been
        // filled.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        NewUserJourneyFollower unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new NewUserJourneyFollower();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy already filled at the same or a shallower depth is reused. For example, a
            // copy made at depth 1 is returned unchanged when the object is met again at depth 2.
            if (currentDepth >= cachedObject.minDepth) {
                return (NewUserJourneyFollower) cachedObject.object;
            }
            unmanagedObject = (NewUserJourneyFollower) cachedObject.object;
            // Met at a shallower depth than before, for example 1 after 2, so the depth is lowered
            // and the fields are copied again below.
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$nodeId(realmSource.realmGet$nodeId());
        unmanagedCopy.realmSet$answerId(realmSource.realmGet$answerId());
        unmanagedCopy.realmSet$timeStamp(realmSource.realmGet$timeStamp());
        unmanagedCopy.realmSet$currentJourney(realmSource.realmGet$currentJourney());
        unmanagedCopy.realmSet$resetCounter(realmSource.realmGet$resetCounter());
        unmanagedCopy.realmSet$isLocallyTraversedByFollower(realmSource.realmGet$isLocallyTraversedByFollower());
        return unmanagedObject;
    }

    /**
     * Writes every field of newObject onto the existing row behind realmObject and returns that
     * same proxy.
     */
    static NewUserJourneyFollower update(Realm realm, NewUserJourneyFollowerColumnInfo columnInfo, NewUserJourneyFollower realmObject, NewUserJourneyFollower newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) realmObject;
        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface) newObject;
        Table table = realm.getTable(NewUserJourneyFollower.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The id is passed along as well. It is the value used to find this row, so it matches the
        // row's current key.
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.nodeIdColKey, realmObjectSource.realmGet$nodeId());
        builder.addString(columnInfo.answerIdColKey, realmObjectSource.realmGet$answerId());
        builder.addString(columnInfo.timeStampColKey, realmObjectSource.realmGet$timeStamp());
        builder.addString(columnInfo.currentJourneyColKey, realmObjectSource.realmGet$currentJourney());
        builder.addInteger(columnInfo.resetCounterColKey, realmObjectSource.realmGet$resetCounter());
        builder.addBoolean(columnInfo.isLocallyTraversedByFollowerColKey, realmObjectSource.realmGet$isLocallyTraversedByFollower());
        // Applies all collected values to the existing row in one call, instead of creating a new
        // row.
        builder.updateExistingObject();
        // No new proxy is created; the caller's managed object now reflects the new values.
        return realmObject;
    }

    /**
     * Lists all seven fields in schema order, each wrapped in braces. For example:
     * NewUserJourneyFollower =
     * proxy[{id:a1},{nodeId:null},...,{resetCounter:0},{isLocallyTraversedByFollower:false}].
     */
    @Override
    public String toString() {
        // Checked first, because the getters below would throw on a deleted object or a closed
        // realm.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("NewUserJourneyFollower = proxy[");
        stringBuilder.append("{id:");
        // Null strings are printed as the text null instead of passing null to the builder.
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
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
        // The int and boolean fields cannot be null, so they are appended directly.
        stringBuilder.append(realmGet$resetCounter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isLocallyTraversedByFollower:");
        stringBuilder.append(realmGet$isLocallyTraversedByFollower());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is built from the realm path, table name and object key, not from field values. Two
     * proxies for the same row hash the same even if their fields change.
     */
    @Override
    public int hashCode() {
        // A closed realm is not checked here; the values are read from the proxy state as they
        // are.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. A key of 5 contributes 5, and a key of 4294967296
        // (2^32) contributes 1 because its high word is XORed into the low word.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they refer to the same row, in the same file, at the same
     * version and frozen state. Field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact proxy class, so a proxy never equals an unmanaged
        // NewUserJourneyFollower with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy aNewUserJourneyFollower = (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aNewUserJourneyFollower.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen proxy and a live proxy of the same row are unequal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Proxies taken from different versions of the file are unequal even when they point at
        // the same row.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aNewUserJourneyFollower.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The object key is the last check. Together with path and table, it identifies the row.
        if (proxyState.getRow$realm().getObjectKey() != aNewUserJourneyFollower.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Returns the model's bare name, which is also the table name used in the schema.
     */
    public static String getSimpleClassName() {
        return "NewUserJourneyFollower";
    }

    /**
     * Exposes the internal class name as a constant, identical to the name passed to the schema
     * builder and to getObjectSchemaInfo.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "NewUserJourneyFollower";
    }
}
