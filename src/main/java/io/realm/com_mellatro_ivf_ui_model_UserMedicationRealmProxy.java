/*
 * Backs the UserMedication model with a row in a Realm table, so each field read or write goes
 * straight to that row through ProxyState and the column keys held in UserMedicationColumnInfo.
 * Static helpers describe the expected table schema, import from a JSONObject or a JsonReader
 * stream, copy plain objects into a Realm (copyOrUpdate picks between update and copy),
 * bulk-insert through native setters, and turn managed objects back into plain ones with
 * createDetachedCopy. The single Medication link is always handed to the Medication proxy's
 * matching static method, and identity caches passed along every path keep each source object
 * mapped to one row. Before a proxy is used, realm$injectObjectContext must have filled proxyState
 * and columnInfo from the thread's object context, which callers here set with objectContext.set
 * and clear right after.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.model.Medication;
import com.mellatro.ivf.ui.model.UserMedication;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so a managed instance can be passed wherever UserMedication is expected,
 * while every overridden realmGet$/realmSet$ accessor reads or writes the backing row instead of
 * Java fields.
 */
public class com_mellatro_ivf_ui_model_UserMedicationRealmProxy extends UserMedication
    implements RealmObjectProxy, com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface {

    /**
     * Caches the column keys for the 14 persisted properties so accessors can address columns by
     * key without looking names up on each call; one instance is shared by all proxies of this
     * class in a schema.
     */
    static final class UserMedicationColumnInfo extends io.realm.internal.ColumnInfo {
        long idColKey;
        long medicationColKey;
        long medicationIdColKey;
        long doseColKey;
        long createdColKey;
        long updatedColKey;
        long localUpdatedColKey;
        long timeToTakeColKey;
        long medTakenColKey;
        long notificationEnabledColKey;
        long journeyIdColKey;
        long isDirtyColKey;
        long deletedColKey;
        long prescriptionColKey;

        /**
         * Resolves each key by property name from the object schema of the "UserMedication" table;
         * super(14) sizes the detail map to the 14 columns registered below, so adding or removing
         * a model field means changing this count and these lines together.
         */
        UserMedicationColumnInfo(OsSchemaInfo schemaInfo) {
            super(14);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserMedication");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.medicationColKey = addColumnDetails("medication", "medication", objectSchemaInfo);
            this.medicationIdColKey = addColumnDetails("medicationId", "medicationId", objectSchemaInfo);
            this.doseColKey = addColumnDetails("dose", "dose", objectSchemaInfo);
            this.createdColKey = addColumnDetails("created", "created", objectSchemaInfo);
            this.updatedColKey = addColumnDetails("updated", "updated", objectSchemaInfo);
            this.localUpdatedColKey = addColumnDetails("localUpdated", "localUpdated", objectSchemaInfo);
            this.timeToTakeColKey = addColumnDetails("timeToTake", "timeToTake", objectSchemaInfo);
            this.medTakenColKey = addColumnDetails("medTaken", "medTaken", objectSchemaInfo);
            this.notificationEnabledColKey = addColumnDetails("notificationEnabled", "notificationEnabled", objectSchemaInfo);
            this.journeyIdColKey = addColumnDetails("journeyId", "journeyId", objectSchemaInfo);
            this.isDirtyColKey = addColumnDetails("isDirty", "isDirty", objectSchemaInfo);
            this.deletedColKey = addColumnDetails("deleted", "deleted", objectSchemaInfo);
            this.prescriptionColKey = addColumnDetails("prescription", "prescription", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean); the super call carries the mutable flag and the
         * name mapping, then copy(src, this) fills in the fourteen key fields that ColumnInfo
         * itself does not know about.
         */
        UserMedicationColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserMedicationColumnInfo(this, mutable);
        }

        /**
         * Casts both sides to this subclass, so passing the ColumnInfo of any other model class
         * fails with ClassCastException; every key field has to be listed here or a copied
         * instance would keep a stale or zero key.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserMedicationColumnInfo src = (UserMedicationColumnInfo) rawSrc;
            final UserMedicationColumnInfo dst = (UserMedicationColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.medicationColKey = src.medicationColKey;
            dst.medicationIdColKey = src.medicationIdColKey;
            dst.doseColKey = src.doseColKey;
            dst.createdColKey = src.createdColKey;
            dst.updatedColKey = src.updatedColKey;
            dst.localUpdatedColKey = src.localUpdatedColKey;
            dst.timeToTakeColKey = src.timeToTakeColKey;
            dst.medTakenColKey = src.medTakenColKey;
            dst.notificationEnabledColKey = src.notificationEnabledColKey;
            dst.journeyIdColKey = src.journeyIdColKey;
            dst.isDirtyColKey = src.isDirtyColKey;
            dst.deletedColKey = src.deletedColKey;
            dst.prescriptionColKey = src.prescriptionColKey;
        }
    }

    /**
     * Built once when the class loads and shared by all callers of getExpectedObjectSchemaInfo, so
     * the schema description is not rebuilt for each Realm that opens.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs; any accessor called before that
     * would throw NullPointerException on proxyState.
     */
    private UserMedicationColumnInfo columnInfo;
    private ProxyState<UserMedication> proxyState;

    /**
     * When this body runs proxyState must already be set by realm$injectObjectContext, otherwise
     * setConstructionFinished is called on null; after this call isUnderConstruction turns false
     * and setters stop taking the default-value branches.
     */
    com_mellatro_ivf_ui_model_UserMedicationRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Reads the realm, row, column info, default-value flag and excluded fields that the caller
     * placed in the thread-local object context; the early return makes a second call a no-op so
     * the first context wins.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context is thread-local, so the objectContext.set call and the proxy construction
        // must happen on the same thread, as they do in newProxyInstance, copyOrUpdate and
        // createOrUpdateUsingJsonObject.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (UserMedicationColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<UserMedication>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key string straight from the row; checkIfValid runs first on every
     * accessor so an unusable Realm fails before the row is touched.
     */
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idColKey);
    }

    /**
     * The primary key is fixed when the row is created (createObjectInternal or
     * createRowWithPrimaryKey receive it), so during construction the default value from the model
     * is silently dropped instead of being written.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'id'
            return;
        }

        // This is the primary key
        proxyState.getRealm$realm().checkIfValid();
        // Outside construction there is no way to change the key through this setter; it throws
        // even when the new value equals the stored one.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * A null link gives null; otherwise a fresh Medication proxy is built for the linked object
     * key each call, with default values off and nothing excluded, so two calls return distinct
     * but equal proxies.
     */
    @Override
    public Medication realmGet$medication() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.medicationColKey)) {
            return null;
        }
        // The false and empty list mean the Medication proxy is created without applying its own
        // default field values, which keeps reads from writing anything.
        return proxyState.getRealm$realm().get(Medication.class, proxyState.getRow$realm().getLink(columnInfo.medicationColKey), false, Collections.<String>emptyList());
    }

    /**
     * During construction a default Medication is only stored when the context allows default
     * values and "medication" is not in the excluded fields; after construction the value must
     * already be managed by this Realm, which checkValidObject enforces.
     */
    @Override
    public void realmSet$medication(Medication value) {
        if (proxyState.isUnderConstruction()) {
            // createOrUpdateUsingJsonObject, copyOrUpdate and newProxyInstance set the flag to
            // false, so in those paths the model's default medication never reaches the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes this field whenever the JSON carries
            // "medication", so a default value cannot create a Medication row that the JSON value
            // would replace at once.
            if (proxyState.getExcludeFields$realm().contains("medication")) {
                return;
            }
            // A link can only point at a row, so an unmanaged default Medication is first copied
            // into this Realm with copyToRealm, which adds a new Medication row.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.medicationColKey);
            } else {
                // checkValidObject rejects a Medication that is unmanaged or belongs to another
                // Realm before its object key is read.
                proxyState.checkValidObject(value);
                // Writes through the table with the default flag true, marking the value as a
                // default rather than an explicit set.
                row.getTable().setLink(columnInfo.medicationColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            return;
        }
        // Past construction, null clears the link and anything else must be a managed Medication
        // proxy whose row key is stored; an unmanaged Medication is not copied here, unlike in the
        // construction branch.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.medicationColKey);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.medicationColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    @Override
    public String realmGet$medicationId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.medicationIdColKey);
    }

    /**
     * The default written during construction uses the table-level setter with the default flag
     * true; once construction has finished the row-level setter is used and null clears the
     * nullable column instead of storing an empty string.
     */
    @Override
    public void realmSet$medicationId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'medicationId'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Row is taken once so both the null and non-null writes use the same object key.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.medicationIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.medicationIdColKey, row.getObjectKey(), value, true);
            return;
        }
        // From here on the column is written directly; null maps to setNull because medicationId
        // is declared nullable in the schema.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.medicationIdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.medicationIdColKey, value);
    }

    /**
     * dose is a required float column, so the getter has no null check and an unset value reads as
     * 0.0.
     */
    @Override
    public float realmGet$dose() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getFloat(columnInfo.doseColKey);
    }

    /**
     * A primitive float can never be null, so unlike the String setters there is no setNull branch
     * in either the construction or the normal path.
     */
    @Override
    public void realmSet$dose(float value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'dose'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.doseColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.doseColKey, value);
    }

    /**
     * The column is nullable, so isNull is checked before getDate to return null rather than a
     * Date for an empty cell.
     */
    @Override
    public Date realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createdColKey)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.createdColKey);
    }

    /**
     * Same two-phase pattern as the other nullable setters: construction writes a default through
     * the table with the default flag, later writes go through the row, and null clears the cell
     * in both phases.
     */
    @Override
    public void realmSet$created(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'created'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDate(columnInfo.createdColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdColKey);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.createdColKey, value);
    }

    /**
     * Returns null when the column holds no value, otherwise the stored timestamp as a
     * java.util.Date.
     */
    @Override
    public Date realmGet$updated() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.updatedColKey)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.updatedColKey);
    }

    /**
     * Writes the updated timestamp; a null Date clears the nullable column in both the
     * construction and the normal path.
     */
    @Override
    public void realmSet$updated(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'updated'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDate(columnInfo.updatedColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedColKey);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.updatedColKey, value);
    }

    /**
     * Reads the localUpdated timestamp, returning null for an empty cell because the column is
     * optional.
     */
    @Override
    public Date realmGet$localUpdated() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.localUpdatedColKey)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.localUpdatedColKey);
    }

    /**
     * Writes localUpdated; during construction nothing is stored unless the context allows default
     * values.
     */
    @Override
    public void realmSet$localUpdated(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'localUpdated'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.localUpdatedColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDate(columnInfo.localUpdatedColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.localUpdatedColKey);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.localUpdatedColKey, value);
    }

    /**
     * Reads timeToTake with the same null handling as the other three date columns.
     */
    @Override
    public Date realmGet$timeToTake() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.timeToTakeColKey)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.timeToTakeColKey);
    }

    /**
     * Writes timeToTake; a value set during construction carries the default flag, a later one
     * does not.
     */
    @Override
    public void realmSet$timeToTake(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'timeToTake'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.timeToTakeColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDate(columnInfo.timeToTakeColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.timeToTakeColKey);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.timeToTakeColKey, value);
    }

    /**
     * Required boolean column, so an unset cell reads as false and no null check is needed.
     */
    @Override
    public boolean realmGet$medTaken() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.medTakenColKey);
    }

    /**
     * Boolean setter with no null branch; the construction path only writes when default values
     * are accepted.
     */
    @Override
    public void realmSet$medTaken(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'medTaken'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.medTakenColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.medTakenColKey, value);
    }

    /**
     * Reads notificationEnabled directly from the row as a required boolean.
     */
    @Override
    public boolean realmGet$notificationEnabled() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.notificationEnabledColKey);
    }

    /**
     * Writes notificationEnabled; ignored during construction when the context turns default
     * values off.
     */
    @Override
    public void realmSet$notificationEnabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'notificationEnabled'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.notificationEnabledColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.notificationEnabledColKey, value);
    }

    /**
     * Returns the nullable journeyId string from the row, null when unset.
     */
    @Override
    public String realmGet$journeyId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.journeyIdColKey);
    }

    /**
     * Writes journeyId; null clears the cell, which the schema allows because the column is not
     * required.
     */
    @Override
    public void realmSet$journeyId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'journeyId'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.journeyIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.journeyIdColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.journeyIdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.journeyIdColKey, value);
    }

    /**
     * Reads isDirty as a required boolean from the row.
     */
    @Override
    public boolean realmGet$isDirty() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isDirtyColKey);
    }

    /**
     * Writes isDirty following the same construction and normal-write branches as the other
     * boolean setters.
     */
    @Override
    public void realmSet$isDirty(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'isDirty'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isDirtyColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isDirtyColKey, value);
    }

    /**
     * Reads deleted as a required boolean; the row itself stays in the table whatever this flag
     * holds.
     */
    @Override
    public boolean realmGet$deleted() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.deletedColKey);
    }

    /**
     * Writes deleted with the same two branches as the other boolean setters.
     */
    @Override
    public void realmSet$deleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'deleted'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.deletedColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.deletedColKey, value);
    }

    /**
     * Returns the nullable prescription string, null when unset.
     */
    @Override
    public String realmGet$prescription() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.prescriptionColKey);
    }

    /**
     * Writes prescription; null clears the cell in both branches.
     */
    @Override
    public void realmSet$prescription(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'prescription'
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.prescriptionColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.prescriptionColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.prescriptionColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.prescriptionColKey, value);
    }

    /**
     * Describes the table this class expects: 14 persisted properties and no computed ones,
     * matching the count passed to UserMedicationColumnInfo; the three flags mark primary key,
     * indexed and required, so id is a required primary key, the float and boolean columns are
     * required and the strings and dates are optional.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserMedication", 14, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, false, true);
        // medication is stored as an OBJECT link to the "Medication" table rather than as columns
        // of its own.
        builder.addPersistedLinkProperty("medication", RealmFieldType.OBJECT, "Medication");
        builder.addPersistedProperty("medicationId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("dose", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("created", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("updated", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("localUpdated", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("timeToTake", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("medTaken", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("notificationEnabled", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("journeyId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isDirty", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("deleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("prescription", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Hands out the single schema description built when the class loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column-key holder for the given schema; each call resolves the keys again.
     */
    public static UserMedicationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserMedicationColumnInfo(schemaInfo);
    }

    /**
     * Returns the model's simple name, the same string used as the table name in the schema
     * description.
     */
    public static String getSimpleClassName() {
        return "UserMedication";
    }

    /**
     * Holds the internal table name as a compile-time constant, equal to the name used when
     * building the schema.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "UserMedication";
    }

    /**
     * With update true, a row whose id matches the JSON id is reused; otherwise a new row is
     * created with the JSON id as primary key. Then each field present in the JSON is written,
     * absent fields are left untouched, and a JSON null in a required field throws. Must run
     * inside a write transaction of the given Realm.
     */
    @SuppressWarnings("cast")
    public static UserMedication createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity one because "medication" is the only name that can ever be excluded here.
        final List<String> excludeFields = new ArrayList<String>(1);
        UserMedication obj = null;
        if (update) {
            Table table = realm.getTable(UserMedication.class);
            final UserMedicationColumnInfo columnInfo = (UserMedicationColumnInfo) realm.getSchema().getColumnInfo(UserMedication.class);
            long pkColumnKey = columnInfo.idColKey;
            long objKey = Table.NO_MATCH;
            // A JSON null id skips the lookup, so objKey stays NO_MATCH and a new row is created
            // below with a null key.
            if (!json.isNull("id")) {
                objKey = table.findFirstString(pkColumnKey, json.getString("id"));
            }
            if (objKey != Table.NO_MATCH) {
                // The proxy for the existing row is built with default values off, so the model's
                // field initializers cannot overwrite stored values; clearing in finally keeps a
                // failing constructor from leaving a stale context on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(UserMedication.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_mellatro_ivf_ui_model_UserMedicationRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched; a missing "id" key throws, while "id":
        // null creates a row with a null primary key.
        if (obj == null) {
            // Excluding "medication" stops the construction-time setter from copying the model's
            // default Medication into the Realm when the JSON brings its own value.
            if (json.has("medication")) {
                excludeFields.add("medication");
            }
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.com_mellatro_ivf_ui_model_UserMedicationRealmProxy) realm.createObjectInternal(UserMedication.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_mellatro_ivf_ui_model_UserMedicationRealmProxy) realm.createObjectInternal(UserMedication.class, json.getString("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // A nested medication object is imported by the Medication proxy with the same update
        // flag, so an existing Medication row with a matching key can be reused instead of
        // duplicated.
        if (json.has("medication")) {
            if (json.isNull("medication")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$medication(null);
            } else {
                Medication medicationObj = com_mellatro_ivf_ui_model_MedicationRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("medication"), update);
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$medication(medicationObj);
            }
        }
        // An explicit JSON null clears medicationId; a missing key leaves the current or default
        // value.
        if (json.has("medicationId")) {
            if (json.isNull("medicationId")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$medicationId(null);
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$medicationId((String) json.getString("medicationId"));
            }
        }
        // The row already exists and earlier fields are set when this throws, so undoing them
        // falls to the caller's transaction handling.
        if (json.has("dose")) {
            if (json.isNull("dose")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dose' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$dose((float) json.getDouble("dose"));
            }
        }
        // A string value is parsed with JsonUtils.stringToDate; any other value is read as
        // milliseconds since the epoch, so 0 gives 1970-01-01T00:00:00Z and 86400000 one day
        // later.
        if (json.has("created")) {
            if (json.isNull("created")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$created(null);
            } else {
                Object timestamp = json.get("created");
                if (timestamp instanceof String) {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$created(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$created(new Date(json.getLong("created")));
                }
            }
        }
        // Same string-or-milliseconds rule as created.
        if (json.has("updated")) {
            if (json.isNull("updated")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$updated(null);
            } else {
                Object timestamp = json.get("updated");
                if (timestamp instanceof String) {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$updated(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$updated(new Date(json.getLong("updated")));
                }
            }
        }
        // Same string-or-milliseconds rule as created; null clears the column.
        if (json.has("localUpdated")) {
            if (json.isNull("localUpdated")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$localUpdated(null);
            } else {
                Object timestamp = json.get("localUpdated");
                if (timestamp instanceof String) {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$localUpdated(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$localUpdated(new Date(json.getLong("localUpdated")));
                }
            }
        }
        // Same string-or-milliseconds rule as created; a missing key leaves timeToTake as it was.
        if (json.has("timeToTake")) {
            if (json.isNull("timeToTake")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$timeToTake(null);
            } else {
                Object timestamp = json.get("timeToTake");
                if (timestamp instanceof String) {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$timeToTake(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$timeToTake(new Date(json.getLong("timeToTake")));
                }
            }
        }
        // medTaken is required, so a JSON null throws rather than clearing it; getBoolean fails
        // with JSONException if the value is not a boolean or a "true"/"false" string.
        if (json.has("medTaken")) {
            if (json.isNull("medTaken")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'medTaken' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$medTaken((boolean) json.getBoolean("medTaken"));
            }
        }
        // Required boolean: null throws, a missing key keeps the current value.
        if (json.has("notificationEnabled")) {
            if (json.isNull("notificationEnabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'notificationEnabled' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$notificationEnabled((boolean) json.getBoolean("notificationEnabled"));
            }
        }
        // Nullable string: JSON null clears journeyId.
        if (json.has("journeyId")) {
            if (json.isNull("journeyId")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$journeyId(null);
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$journeyId((String) json.getString("journeyId"));
            }
        }
        // Required boolean: a JSON null throws IllegalArgumentException.
        if (json.has("isDirty")) {
            if (json.isNull("isDirty")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDirty' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$isDirty((boolean) json.getBoolean("isDirty"));
            }
        }
        // Required boolean: a JSON null throws IllegalArgumentException.
        if (json.has("deleted")) {
            if (json.isNull("deleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deleted' to null.");
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$deleted((boolean) json.getBoolean("deleted"));
            }
        }
        // Nullable string: JSON null clears prescription.
        if (json.has("prescription")) {
            if (json.isNull("prescription")) {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$prescription(null);
            } else {
                ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj).realmSet$prescription((String) json.getString("prescription"));
            }
        }
        // When update matched an existing row, any column the JSON did not mention keeps its
        // stored value.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain UserMedication, then copies it into the
     * Realm in one step; because nothing is written until the end, a missing id or a bad value
     * throws before any row exists, except for Medication rows that a nested medication may
     * already have created.
     */
    @SuppressWarnings("cast")
    public static UserMedication createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final UserMedication obj = new UserMedication();
        com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) obj;
        // Set when the "id" name appears even with a null value, so "id": null passes the final
        // check while a missing id does not.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // On the plain object this setter just stores the value, so null is accepted here and
            // the key is only fixed by copyToRealm.
            if (name.equals("id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("medication")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The nested object is consumed whole by the Medication proxy and comes back
                    // already managed; copyToRealm later finds it managed in this Realm and links
                    // to it.
                    Medication medicationObj = com_mellatro_ivf_ui_model_MedicationRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$medication(medicationObj);
                } else {
                    reader.skipValue();
                    objProxy.realmSet$medication(null);
                }
            } else if (name.equals("medicationId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$medicationId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$medicationId(null);
                }
            } else if (name.equals("dose")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Read as double and narrowed to float, so 0.1 is stored as the nearest float,
                    // 0.100000001490116...
                    objProxy.realmSet$dose((float) reader.nextDouble());
                } else {
                    // The null token is consumed before throwing so the reader is not left on it,
                    // though parsing ends here anyway.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dose' to null.");
                }
            } else if (name.equals("created")) {
                // A null clears the date, a number is taken as epoch milliseconds, and anything
                // else is parsed as a string; a negative number such as -5 is read but dropped,
                // leaving the field unchanged, while 0 is kept.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$created(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$created(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$created(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("updated")) {
                // Same null, number or string handling as created, including silently dropping
                // negative numbers.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updated(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$updated(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$updated(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("localUpdated")) {
                // Same null, number or string handling as created.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$localUpdated(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$localUpdated(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$localUpdated(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("timeToTake")) {
                // Same null, number or string handling as created.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$timeToTake(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$timeToTake(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$timeToTake(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("medTaken")) {
                // Required boolean: a null token is consumed and then rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$medTaken((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'medTaken' to null.");
                }
            } else if (name.equals("notificationEnabled")) {
                // Required boolean: a null token is consumed and then rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$notificationEnabled((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'notificationEnabled' to null.");
                }
            } else if (name.equals("journeyId")) {
                // Nullable string: a null token clears journeyId.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$journeyId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$journeyId(null);
                }
            } else if (name.equals("isDirty")) {
                // Required boolean: a null token is consumed and then rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isDirty((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDirty' to null.");
                }
            } else if (name.equals("deleted")) {
                // Required boolean: a null token is consumed and then rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$deleted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deleted' to null.");
                }
            } else if (name.equals("prescription")) {
                // Nullable string: a null token clears prescription.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$prescription((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$prescription(null);
                }
            } else {
                // Names this model does not know are skipped with their values, nested objects and
                // arrays included, so extra JSON keys do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so a missing id is reported even if it
        // would have come last.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm writes the plain object into the Realm and returns the managed proxy that
        // callers receive.
        return realm.copyToRealm(obj);
    }

    /**
     * Builds a proxy over an existing row by placing the realm, row and column info in the
     * thread-local context, constructing, then clearing; unlike the other call sites the clear is
     * not inside finally.
     */
    private static com_mellatro_ivf_ui_model_UserMedicationRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(UserMedication.class), false, Collections.<String> emptyList());
        io.realm.com_mellatro_ivf_ui_model_UserMedicationRealmProxy obj = new io.realm.com_mellatro_ivf_ui_model_UserMedicationRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * An object already managed by this same Realm file is returned unchanged; one from a Realm on
     * another thread throws; frozen objects skip both checks and are copied like plain ones. With
     * update true and a row matching the id, that row is overwritten via update, otherwise a new
     * row is made by copy.
     */
    public static UserMedication copyOrUpdate(Realm realm, UserMedicationColumnInfo columnInfo, UserMedication object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread but a different file path falls through, so the object is copied into
            // this Realm as new data.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed copy for this whole operation, so an
        // object reached twice, or through a cycle, yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (UserMedication) cachedRealmObject;
        }

        com_mellatro_ivf_ui_model_UserMedicationRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(UserMedication.class);
            long pkColumnKey = columnInfo.idColKey;
            String value = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$id();
            // Looks up the existing row by the source's id; no match turns the operation into a
            // plain copy even though update was requested.
            long objKey = table.findFirstString(pkColumnKey, value);
            if (objKey == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_mellatro_ivf_ui_model_UserMedicationRealmProxy();
                    // Cached before update runs so a link that leads back to this object resolves
                    // to this proxy instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // For example with update true and an id already stored, the existing row is rewritten;
        // with update false a stored id reaches copy and the row creation there is expected to
        // reject the duplicate key.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates one new row holding every column value of newObject, wraps it in a proxy, caches it,
     * then resolves the medication link; returns the cached copy at once if newObject was already
     * handled in this operation.
     */
    public static UserMedication copy(Realm realm, UserMedicationColumnInfo columnInfo, UserMedication newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserMedication) cachedRealmObject;
        }

        com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) newObject;

        Table table = realm.getTable(UserMedication.class);
        // OsObjectBuilder gathers the values so the row is created with all columns in one call,
        // honouring the import flags.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.medicationIdColKey, realmObjectSource.realmGet$medicationId());
        builder.addFloat(columnInfo.doseColKey, realmObjectSource.realmGet$dose());
        builder.addDate(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addDate(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        builder.addDate(columnInfo.localUpdatedColKey, realmObjectSource.realmGet$localUpdated());
        builder.addDate(columnInfo.timeToTakeColKey, realmObjectSource.realmGet$timeToTake());
        builder.addBoolean(columnInfo.medTakenColKey, realmObjectSource.realmGet$medTaken());
        builder.addBoolean(columnInfo.notificationEnabledColKey, realmObjectSource.realmGet$notificationEnabled());
        builder.addString(columnInfo.journeyIdColKey, realmObjectSource.realmGet$journeyId());
        builder.addBoolean(columnInfo.isDirtyColKey, realmObjectSource.realmGet$isDirty());
        builder.addBoolean(columnInfo.deletedColKey, realmObjectSource.realmGet$deleted());
        builder.addString(columnInfo.prescriptionColKey, realmObjectSource.realmGet$prescription());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The proxy is built with default values off, so the model's initializers cannot overwrite
        // the values just written.
        com_mellatro_ivf_ui_model_UserMedicationRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add any object fields that needs to be handled specially
        Medication medicationObj = realmObjectSource.realmGet$medication();
        // A null medication clears the link; otherwise the cached copy is reused or the Medication
        // is copied or updated with the same update flag, the cache and the flags.
        if (medicationObj == null) {
            realmObjectCopy.realmSet$medication(null);
        } else {
            Medication cachemedication = (Medication) cache.get(medicationObj);
            if (cachemedication != null) {
                realmObjectCopy.realmSet$medication(cachemedication);
            } else {
                realmObjectCopy.realmSet$medication(com_mellatro_ivf_ui_model_MedicationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_MedicationRealmProxy.MedicationColumnInfo) realm.getSchema().getColumnInfo(Medication.class), medicationObj, update, cache, flags));
            }
        }

        // The returned object is the managed proxy, not newObject, which stays unmanaged.
        return realmObjectCopy;
    }

    /**
     * Inserts one object with native setters and returns its object key; an object already managed
     * by this Realm file only reports its existing key, and a plain object whose id is already
     * stored throws a duplicate primary key exception.
     */
    public static long insert(Realm realm, UserMedication object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(UserMedication.class);
        long tableNativePtr = table.getNativePtr();
        UserMedicationColumnInfo columnInfo = (UserMedicationColumnInfo) realm.getSchema().getColumnInfo(UserMedication.class);
        long pkColumnKey = columnInfo.idColKey;
        long objKey = Table.NO_MATCH;
        String primaryKeyValue = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$id();
        // A null id skips the lookup, so a row with a null primary key is requested.
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (objKey == Table.NO_MATCH) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the link is written so a Medication that leads back here finds this key
        // rather than inserting again.
        cache.put(object, objKey);

        Medication medicationObj = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$medication();
        if (medicationObj != null) {
            // A Medication already inserted in this operation reuses its key; otherwise it is
            // inserted now, which may throw if its own key already exists.
            Long cachemedication = cache.get(medicationObj);
            if (cachemedication == null) {
                cachemedication = com_mellatro_ivf_ui_model_MedicationRealmProxy.insert(realm, medicationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.medicationColKey, objKey, cachemedication, false);
        }
        // On a new row, null optional values are simply not written, leaving the cells at the
        // empty value the fresh row already holds.
        String realmGet$medicationId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medicationId();
        if (realmGet$medicationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.medicationIdColKey, objKey, realmGet$medicationId, false);
        }
        // Required columns are always written, so an unset dose stores 0.0.
        Table.nativeSetFloat(tableNativePtr, columnInfo.doseColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$dose(), false);
        java.util.Date realmGet$created = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, objKey, realmGet$created.getTime(), false);
        }
        java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, objKey, realmGet$updated.getTime(), false);
        }
        java.util.Date realmGet$localUpdated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$localUpdated();
        if (realmGet$localUpdated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.localUpdatedColKey, objKey, realmGet$localUpdated.getTime(), false);
        }
        java.util.Date realmGet$timeToTake = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$timeToTake();
        if (realmGet$timeToTake != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeToTakeColKey, objKey, realmGet$timeToTake.getTime(), false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.medTakenColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medTaken(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$notificationEnabled(), false);
        String realmGet$journeyId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$journeyId();
        if (realmGet$journeyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyIdColKey, objKey, realmGet$journeyId, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$isDirty(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$deleted(), false);
        String realmGet$prescription = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$prescription();
        if (realmGet$prescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.prescriptionColKey, objKey, realmGet$prescription, false);
        }
        return objKey;
    }

    /**
     * Bulk form of insert: the table, native pointer and column keys are resolved once, then each
     * object is handled as in the single insert; objects already in the cache are skipped, and
     * managed objects of this file only have their key recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(UserMedication.class);
        long tableNativePtr = table.getNativePtr();
        UserMedicationColumnInfo columnInfo = (UserMedicationColumnInfo) realm.getSchema().getColumnInfo(UserMedication.class);
        long pkColumnKey = columnInfo.idColKey;
        UserMedication object = null;
        while (objects.hasNext()) {
            object = (UserMedication) objects.next();
            // Skipping cached objects avoids writing a row twice when the same instance appears
            // again in the iterator or was inserted as a link earlier.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = Table.NO_MATCH;
            String primaryKeyValue = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == Table.NO_MATCH) {
                // Any object whose id is already stored makes throwDuplicatePrimaryKeyException
                // abort the batch; rows inserted before it stay in the open transaction.
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, objKey);
            Medication medicationObj = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$medication();
            if (medicationObj != null) {
                Long cachemedication = cache.get(medicationObj);
                if (cachemedication == null) {
                    cachemedication = com_mellatro_ivf_ui_model_MedicationRealmProxy.insert(realm, medicationObj, cache);
                }
                // Links through the Table object instead of the static native setter used in the
                // single-object insert, with the same non-default flag.
                table.setLink(columnInfo.medicationColKey, objKey, cachemedication, false);
            }
            String realmGet$medicationId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medicationId();
            if (realmGet$medicationId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.medicationIdColKey, objKey, realmGet$medicationId, false);
            }
            Table.nativeSetFloat(tableNativePtr, columnInfo.doseColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$dose(), false);
            java.util.Date realmGet$created = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$created();
            if (realmGet$created != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, objKey, realmGet$created.getTime(), false);
            }
            java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$updated();
            if (realmGet$updated != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, objKey, realmGet$updated.getTime(), false);
            }
            java.util.Date realmGet$localUpdated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$localUpdated();
            if (realmGet$localUpdated != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.localUpdatedColKey, objKey, realmGet$localUpdated.getTime(), false);
            }
            java.util.Date realmGet$timeToTake = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$timeToTake();
            if (realmGet$timeToTake != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeToTakeColKey, objKey, realmGet$timeToTake.getTime(), false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.medTakenColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medTaken(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$notificationEnabled(), false);
            String realmGet$journeyId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$journeyId();
            if (realmGet$journeyId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.journeyIdColKey, objKey, realmGet$journeyId, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$isDirty(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$deleted(), false);
            String realmGet$prescription = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$prescription();
            if (realmGet$prescription != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.prescriptionColKey, objKey, realmGet$prescription, false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused and every column is overwritten,
     * with null optional values and a null medication explicitly cleared so no stale data from the
     * old row survives.
     */
    public static long insertOrUpdate(Realm realm, UserMedication object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(UserMedication.class);
        long tableNativePtr = table.getNativePtr();
        UserMedicationColumnInfo columnInfo = (UserMedicationColumnInfo) realm.getSchema().getColumnInfo(UserMedication.class);
        long pkColumnKey = columnInfo.idColKey;
        long objKey = Table.NO_MATCH;
        String primaryKeyValue = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // Only a missing id creates a row; a match is taken over instead of raising a duplicate
        // key error.
        if (objKey == Table.NO_MATCH) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, objKey);

        Medication medicationObj = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$medication();
        if (medicationObj != null) {
            Long cachemedication = cache.get(medicationObj);
            if (cachemedication == null) {
                // Nested medication goes through the Medication proxy's insertOrUpdate, so an
                // existing Medication row with the same key is overwritten too.
                cachemedication = com_mellatro_ivf_ui_model_MedicationRealmProxy.insertOrUpdate(realm, medicationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.medicationColKey, objKey, cachemedication, false);
        } else {
            // Clears a link the reused row may still hold when the source has no medication.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.medicationColKey, objKey);
        }
        String realmGet$medicationId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medicationId();
        if (realmGet$medicationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.medicationIdColKey, objKey, realmGet$medicationId, false);
        } else {
            // Explicit null here, unlike insert, because the row may be an existing one holding an
            // older value.
            Table.nativeSetNull(tableNativePtr, columnInfo.medicationIdColKey, objKey, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.doseColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$dose(), false);
        java.util.Date realmGet$created = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, objKey, realmGet$created.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, objKey, false);
        }
        java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, objKey, realmGet$updated.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, objKey, false);
        }
        java.util.Date realmGet$localUpdated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$localUpdated();
        if (realmGet$localUpdated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.localUpdatedColKey, objKey, realmGet$localUpdated.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.localUpdatedColKey, objKey, false);
        }
        java.util.Date realmGet$timeToTake = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$timeToTake();
        if (realmGet$timeToTake != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeToTakeColKey, objKey, realmGet$timeToTake.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.timeToTakeColKey, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.medTakenColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medTaken(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$notificationEnabled(), false);
        String realmGet$journeyId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$journeyId();
        if (realmGet$journeyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyIdColKey, objKey, realmGet$journeyId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.journeyIdColKey, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$isDirty(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$deleted(), false);
        String realmGet$prescription = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$prescription();
        if (realmGet$prescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.prescriptionColKey, objKey, realmGet$prescription, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.prescriptionColKey, objKey, false);
        }
        return objKey;
    }

    /**
     * Bulk form of insertOrUpdate with the table and column keys resolved once; each object not
     * yet in the cache either creates a row or overwrites the one with the same id, clearing
     * optional columns and the link when the source holds null.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(UserMedication.class);
        long tableNativePtr = table.getNativePtr();
        UserMedicationColumnInfo columnInfo = (UserMedicationColumnInfo) realm.getSchema().getColumnInfo(UserMedication.class);
        long pkColumnKey = columnInfo.idColKey;
        UserMedication object = null;
        while (objects.hasNext()) {
            object = (UserMedication) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = Table.NO_MATCH;
            String primaryKeyValue = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == Table.NO_MATCH) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            // Cached before the link so a cycle through Medication resolves to this key.
            cache.put(object, objKey);
            Medication medicationObj = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) object).realmGet$medication();
            if (medicationObj != null) {
                Long cachemedication = cache.get(medicationObj);
                if (cachemedication == null) {
                    cachemedication = com_mellatro_ivf_ui_model_MedicationRealmProxy.insertOrUpdate(realm, medicationObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.medicationColKey, objKey, cachemedication, false);
            } else {
                // Clears any medication link an overwritten row still had.
                Table.nativeNullifyLink(tableNativePtr, columnInfo.medicationColKey, objKey);
            }
            String realmGet$medicationId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medicationId();
            if (realmGet$medicationId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.medicationIdColKey, objKey, realmGet$medicationId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.medicationIdColKey, objKey, false);
            }
            Table.nativeSetFloat(tableNativePtr, columnInfo.doseColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$dose(), false);
            java.util.Date realmGet$created = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$created();
            if (realmGet$created != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, objKey, realmGet$created.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, objKey, false);
            }
            java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$updated();
            if (realmGet$updated != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, objKey, realmGet$updated.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, objKey, false);
            }
            java.util.Date realmGet$localUpdated = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$localUpdated();
            if (realmGet$localUpdated != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.localUpdatedColKey, objKey, realmGet$localUpdated.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.localUpdatedColKey, objKey, false);
            }
            java.util.Date realmGet$timeToTake = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$timeToTake();
            if (realmGet$timeToTake != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeToTakeColKey, objKey, realmGet$timeToTake.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.timeToTakeColKey, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.medTakenColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$medTaken(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$notificationEnabled(), false);
            String realmGet$journeyId = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$journeyId();
            if (realmGet$journeyId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.journeyIdColKey, objKey, realmGet$journeyId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.journeyIdColKey, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$isDirty(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, objKey, ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$deleted(), false);
            String realmGet$prescription = ((com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface)object).realmGet$prescription();
            if (realmGet$prescription != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.prescriptionColKey, objKey, realmGet$prescription, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.prescriptionColKey, objKey, false);
            }
        }
    }

    /**
     * Builds a plain UserMedication holding the managed object's values, following the medication
     * link one level deeper each step; returns null past maxDepth or for a null input. With
     * maxDepth 0 the copy keeps all columns but its medication is null, because the nested call
     * starts at depth 1.
     */
    public static UserMedication createDetachedCopy(UserMedication realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed object to its copy and the smallest depth it was copied at,
        // so shared or cyclic links reuse one copy.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        UserMedication unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new UserMedication();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserMedication) cachedObject.object;
            } else {
                // The same plain object is refilled at the shallower depth, so links that were cut
                // off by maxDepth before can now be followed.
                unmanagedObject = (UserMedication) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) realmObject;
        // On the plain copy the id setter only stores the value; the primary key rule applies to
        // managed rows.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());

        // Deep copy of medication
        unmanagedCopy.realmSet$medication(com_mellatro_ivf_ui_model_MedicationRealmProxy.createDetachedCopy(realmSource.realmGet$medication(), currentDepth + 1, maxDepth, cache));
        // Dates are passed on as the Date objects the getters return, so the copy does not share
        // them with the Realm row.
        unmanagedCopy.realmSet$medicationId(realmSource.realmGet$medicationId());
        unmanagedCopy.realmSet$dose(realmSource.realmGet$dose());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$localUpdated(realmSource.realmGet$localUpdated());
        unmanagedCopy.realmSet$timeToTake(realmSource.realmGet$timeToTake());
        unmanagedCopy.realmSet$medTaken(realmSource.realmGet$medTaken());
        unmanagedCopy.realmSet$notificationEnabled(realmSource.realmGet$notificationEnabled());
        unmanagedCopy.realmSet$journeyId(realmSource.realmGet$journeyId());
        unmanagedCopy.realmSet$isDirty(realmSource.realmGet$isDirty());
        unmanagedCopy.realmSet$deleted(realmSource.realmGet$deleted());
        unmanagedCopy.realmSet$prescription(realmSource.realmGet$prescription());

        return unmanagedObject;
    }

    /**
     * Overwrites every column of the managed realmObject with newObject's values in one
     * updateExistingObject call and returns realmObject; a null medication clears the link,
     * otherwise the cached copy or a copyOrUpdate with update true supplies the target row.
     */
    static UserMedication update(Realm realm, UserMedicationColumnInfo columnInfo, UserMedication realmObject, UserMedication newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) realmObject;
        com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface) newObject;
        Table table = realm.getTable(UserMedication.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // id is written too, with the same value that was used to find this row in copyOrUpdate.
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());

        Medication medicationObj = realmObjectSource.realmGet$medication();
        if (medicationObj == null) {
            builder.addNull(columnInfo.medicationColKey);
        } else {
            Medication cachemedication = (Medication) cache.get(medicationObj);
            if (cachemedication != null) {
                builder.addObject(columnInfo.medicationColKey, cachemedication);
            } else {
                // update true means a Medication with an already stored key overwrites that row
                // instead of failing.
                builder.addObject(columnInfo.medicationColKey, com_mellatro_ivf_ui_model_MedicationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_MedicationRealmProxy.MedicationColumnInfo) realm.getSchema().getColumnInfo(Medication.class), medicationObj, true, cache, flags));
            }
        }

        builder.addString(columnInfo.medicationIdColKey, realmObjectSource.realmGet$medicationId());
        builder.addFloat(columnInfo.doseColKey, realmObjectSource.realmGet$dose());
        builder.addDate(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addDate(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        builder.addDate(columnInfo.localUpdatedColKey, realmObjectSource.realmGet$localUpdated());
        builder.addDate(columnInfo.timeToTakeColKey, realmObjectSource.realmGet$timeToTake());
        builder.addBoolean(columnInfo.medTakenColKey, realmObjectSource.realmGet$medTaken());
        builder.addBoolean(columnInfo.notificationEnabledColKey, realmObjectSource.realmGet$notificationEnabled());
        builder.addString(columnInfo.journeyIdColKey, realmObjectSource.realmGet$journeyId());
        builder.addBoolean(columnInfo.isDirtyColKey, realmObjectSource.realmGet$isDirty());
        builder.addBoolean(columnInfo.deletedColKey, realmObjectSource.realmGet$deleted());
        builder.addString(columnInfo.prescriptionColKey, realmObjectSource.realmGet$prescription());
        // The builder holds no row of its own; this call writes the collected values onto the row
        // with the same primary key.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Returns "Invalid object" once the object is no longer valid instead of reading from a dead
     * row; otherwise lists each field, printing medication only as its type name so a linked
     * object is not rendered.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For example a row with id "a1" and no medication starts as UserMedication =
        // proxy[{id:a1},{medication:null},...
        StringBuilder stringBuilder = new StringBuilder("UserMedication = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{medication:");
        stringBuilder.append(realmGet$medication() != null ? "Medication" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{medicationId:");
        stringBuilder.append(realmGet$medicationId() != null ? realmGet$medicationId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dose:");
        stringBuilder.append(realmGet$dose());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created() != null ? realmGet$created() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated() != null ? realmGet$updated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localUpdated:");
        stringBuilder.append(realmGet$localUpdated() != null ? realmGet$localUpdated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeToTake:");
        stringBuilder.append(realmGet$timeToTake() != null ? realmGet$timeToTake() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{medTaken:");
        stringBuilder.append(realmGet$medTaken());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationEnabled:");
        stringBuilder.append(realmGet$notificationEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{journeyId:");
        stringBuilder.append(realmGet$journeyId() != null ? realmGet$journeyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDirty:");
        stringBuilder.append(realmGet$isDirty());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deleted:");
        stringBuilder.append(realmGet$deleted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{prescription:");
        stringBuilder.append(realmGet$prescription() != null ? realmGet$prescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state that the static helpers and other proxies use to reach this object's Realm
     * and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm file path, table name and object key with the 17/31 scheme; the key's high
     * and low 32 bits are XORed so keys differing only in the high half still hash differently.
     * The field values are not used, so editing a field does not change the hash.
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
     * Two proxies are equal only for the same row: same class, same file path, both frozen or both
     * live, the same Realm version, the same table and the same object key. Field values are never
     * compared, so equal data in two rows is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_mellatro_ivf_ui_model_UserMedicationRealmProxy aUserMedication = (com_mellatro_ivf_ui_model_UserMedicationRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aUserMedication.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Proxies of one row taken from Realm instances at different versions compare unequal even
        // though they share path, table and key.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUserMedication.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // The object key is the final test; with all earlier checks passed, matching keys mean the
        // very same row.
        if (proxyState.getRow$realm().getObjectKey() != aUserMedication.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
