/*
 * Maps PersonalBoard objects onto rows of a Realm table, acting as a managed subclass whose field
 * accessors read and write the row through a ProxyState instead of Java fields. A nested
 * ColumnInfo subclass resolves each property name to a column key once per schema, and every
 * accessor uses those keys. Static helpers build objects from JSON (tree or stream), copy or
 * update unmanaged objects into a Realm, bulk-insert them by primary key, and detach managed ones
 * into plain objects down to a chosen depth. The cycles link list is passed element by element to
 * the matching helper of the CycleResultModel proxy, with a shared identity cache so an element
 * reached twice is handled once. A proxy must be built only after the thread-local object context
 * is set, because its construction reads the realm, row and column info from there.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.personalboard.model.CycleResultModel;
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard;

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
 * Managed form of PersonalBoard: each realmGet$/realmSet$ override works on the bound row rather
 * than on inherited state. Every instance built in this class is constructed between
 * BaseRealm.objectContext.set and clear, which is how realm$injectObjectContext finds its row.
 */
@SuppressWarnings("all")
public class com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy extends PersonalBoard
    implements RealmObjectProxy, com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface {

    /**
     * Column keys for the PersonalBoard table, one per persisted property, resolved by name from a
     * schema so accessors never search by string at run time. Keys come from the schema of a
     * particular Realm, so a proxy must use the ColumnInfo obtained from the Realm its row belongs
     * to.
     */
    static final class PersonalBoardColumnInfo extends ColumnInfo {
        /**
         * Each field holds the key for the column with the same name. They are filled in the
         * constructor below and copied as they are by copy(src, dst), so a new property needs a
         * field, a lookup and a copy line.
         */
        long idColKey;
        long colorColKey;
        long boardTypeColKey;
        long localUpdatedColKey;
        long deletedColKey;
        long updatedColKey;
        long createdColKey;
        long freeTextColKey;
        long fontSizeColKey;
        long textAlignmentColKey;
        long cyclesColKey;
        long isDirtyColKey;
        long deletedAtColKey;

        PersonalBoardColumnInfo(OsSchemaInfo schemaInfo) {
            // 13 is the number of column entries this object registers. It must match the
            // addColumnDetails calls below and the property count given to the schema builder.
            super(13);
            // Looks up the PersonalBoard class in the given schema, and every key below is
            // resolved against this one object schema. For each property, the Java field name and
            // the stored column name are the same string.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PersonalBoard");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.colorColKey = addColumnDetails("color", "color", objectSchemaInfo);
            this.boardTypeColKey = addColumnDetails("boardType", "boardType", objectSchemaInfo);
            this.localUpdatedColKey = addColumnDetails("localUpdated", "localUpdated", objectSchemaInfo);
            this.deletedColKey = addColumnDetails("deleted", "deleted", objectSchemaInfo);
            this.updatedColKey = addColumnDetails("updated", "updated", objectSchemaInfo);
            this.createdColKey = addColumnDetails("created", "created", objectSchemaInfo);
            this.freeTextColKey = addColumnDetails("freeText", "freeText", objectSchemaInfo);
            this.fontSizeColKey = addColumnDetails("fontSize", "fontSize", objectSchemaInfo);
            this.textAlignmentColKey = addColumnDetails("textAlignment", "textAlignment", objectSchemaInfo);
            this.cyclesColKey = addColumnDetails("cycles", "cycles", objectSchemaInfo);
            this.isDirtyColKey = addColumnDetails("isDirty", "isDirty", objectSchemaInfo);
            this.deletedAtColKey = addColumnDetails("deletedAt", "deletedAt", objectSchemaInfo);
        }

        /**
         * Builds a snapshot of an existing ColumnInfo: the base constructor takes over the shared
         * state and the mutability flag, and copy then fills in this subclass's keys.
         */
        PersonalBoardColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Used by the base class to clone column info. Delegating to the copy constructor keeps
         * all 13 keys in step with the source.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new PersonalBoardColumnInfo(this, mutable);
        }

        /**
         * Casts both sides to this subclass, so passing any other ColumnInfo type throws
         * ClassCastException. Every key field must be copied here, or dst keeps its old value for
         * that column, which is zero in a fresh copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final PersonalBoardColumnInfo src = (PersonalBoardColumnInfo) rawSrc;
            final PersonalBoardColumnInfo dst = (PersonalBoardColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.colorColKey = src.colorColKey;
            dst.boardTypeColKey = src.boardTypeColKey;
            dst.localUpdatedColKey = src.localUpdatedColKey;
            dst.deletedColKey = src.deletedColKey;
            dst.updatedColKey = src.updatedColKey;
            dst.createdColKey = src.createdColKey;
            dst.freeTextColKey = src.freeTextColKey;
            dst.fontSizeColKey = src.fontSizeColKey;
            dst.textAlignmentColKey = src.textAlignmentColKey;
            dst.cyclesColKey = src.cyclesColKey;
            dst.isDirtyColKey = src.isDirtyColKey;
            dst.deletedAtColKey = src.deletedAtColKey;
        }
    }

    /**
     * Built once when the class loads and returned by getExpectedObjectSchemaInfo, so every caller
     * shares the same description of the expected table layout.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys of the Realm this proxy's row lives in. Set by realm$injectObjectContext and
     * read by every accessor.
     */
    private PersonalBoardColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm and row and records whether construction has finished. It
     * stays null until realm$injectObjectContext runs.
     */
    private ProxyState<PersonalBoard> proxyState;
    /**
     * Wrapper over the cycles link list, created on first use and returned again on later calls,
     * so each proxy hands out one RealmList instance.
     */
    private RealmList<CycleResultModel> cyclesRealmList;

    /**
     * Only marks construction as finished. It relies on proxyState already being assigned by
     * realm$injectObjectContext, which in turn needs the thread-local object context, as
     * newProxyInstance and the JSON and copy helpers set it before calling new. Setter calls made
     * before this point take the under-construction branch.
     */
    com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info, default-value flag and excluded field names from the
     * thread's current object context into a new ProxyState. The early return makes any second
     * call a no-op, so a proxy that is already bound is never rebound to another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // There is no need to synchronize this as `BaseRealm.objectContext` is ThreadLocal
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was set with PersonalBoard column info. The helpers here
        // pass either realm.getSchema().getColumnInfo(PersonalBoard.class) or the caller's
        // PersonalBoardColumnInfo.
        this.columnInfo = (PersonalBoardColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PersonalBoard>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Every call site shown sets this flag to false, so setters run while such a proxy is
        // being built return without writing. The excluded field list is read only by
        // realmSet$cycles.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the row once the Realm passes checkIfValid. A null key
     * is returned as null.
     */
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idColKey);
    }

    /**
     * The primary key is fixed once a row exists. During construction the call is silently
     * dropped; after construction it throws, even when the value equals the current key.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field 'id' is rejected by Realm, as it is the primary key
            return;
        }

        // The validity check runs before the throw, so on an invalid Realm that check's own
        // exception surfaces instead of the RealmException.
        proxyState.getRealm$realm().checkIfValid();
        // This is the primary key
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Reads the nullable color column, returning null for a null cell. Nothing is cached, so each
     * call reads the current row value.
     */
    @Override
    public String realmGet$color() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.colorColKey);
    }

    /**
     * Has two write paths. While the proxy is under construction, a value is written only if the
     * context accepted default values, and it goes through the row's Table with the trailing flag
     * set to true; otherwise the call is a no-op. After construction the Realm is validated and
     * the value is written through the Row.
     */
    @Override
    public void realmSet$color(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            // A nullable string column needs setNull for null, and setString is used only for
            // non-null values, so null is stored as a null cell rather than as an empty string.
            if (value == null) {
                row.getTable().setNull(columnInfo.colorColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.colorColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.colorColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.colorColKey, value);
        }
    }

    /**
     * Reads the nullable boardType column in the same way as color, with no caching.
     */
    @Override
    public String realmGet$boardType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.boardTypeColKey);
    }

    /**
     * Uses the same construction and post-construction paths as realmSet$color, applied to the
     * boardType column. A null value clears the cell.
     */
    @Override
    public void realmSet$boardType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.boardTypeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.boardTypeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.boardTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.boardTypeColKey, value);
        }
    }

    /**
     * Reads localUpdated as an opaque string; no date or number format is parsed or checked here.
     */
    @Override
    public String realmGet$localUpdated() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.localUpdatedColKey);
    }

    /**
     * Stores localUpdated as given, with no format check. Null becomes a null cell, and during
     * construction the value is dropped unless defaults are accepted.
     */
    @Override
    public void realmSet$localUpdated(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.localUpdatedColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.localUpdatedColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.localUpdatedColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.localUpdatedColKey, value);
        }
    }

    /**
     * Reads the required boolean column; because the column cannot hold null, there is no null
     * case to handle.
     */
    @Override
    public boolean realmGet$deleted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deletedColKey);
    }

    /**
     * The parameter is primitive, so there is no null branch. During construction the value is
     * written only if defaults are accepted; otherwise the call is dropped.
     */
    @Override
    public void realmSet$deleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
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
     * Reads the nullable updated column as a plain string.
     */
    @Override
    public String realmGet$updated() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.updatedColKey);
    }

    /**
     * Writes updated through the same two paths as the other nullable strings, with null clearing
     * the cell.
     */
    @Override
    public void realmSet$updated(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.updatedColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.updatedColKey, value);
        }
    }

    /**
     * Reads the nullable created column as a plain string.
     */
    @Override
    public String realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.createdColKey);
    }

    /**
     * Writes created as given. Like every setter here except the one for id, it can still change
     * the value after creation.
     */
    @Override
    public void realmSet$created(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.createdColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.createdColKey, value);
        }
    }

    /**
     * Reads freeText as stored, including an empty string, which is kept separate from null.
     */
    @Override
    public String realmGet$freeText() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.freeTextColKey);
    }

    /**
     * Writes freeText without trimming or length checks. Null clears the cell.
     */
    @Override
    public void realmSet$freeText(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.freeTextColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.freeTextColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.freeTextColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.freeTextColKey, value);
        }
    }

    /**
     * Font size is kept as a string, not a number, so the getter returns exactly what was stored.
     */
    @Override
    public String realmGet$fontSize() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fontSizeColKey);
    }

    /**
     * Stores any text for fontSize, including non-numeric text, unchanged. No conversion or range
     * check happens on this path.
     */
    @Override
    public void realmSet$fontSize(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fontSizeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.fontSizeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fontSizeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fontSizeColKey, value);
        }
    }

    /**
     * Reads textAlignment as a free string; no set of allowed values is enforced here.
     */
    @Override
    public String realmGet$textAlignment() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.textAlignmentColKey);
    }

    /**
     * Writes textAlignment through the same two paths as the other nullable strings.
     */
    @Override
    public void realmSet$textAlignment(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.textAlignmentColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.textAlignmentColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.textAlignmentColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.textAlignmentColKey, value);
        }
    }

    /**
     * Returns the cached RealmList if one was built. Otherwise it wraps the row's link list for
     * cycles in a RealmList bound to this Realm and keeps it, so later changes to the stored list
     * are seen through the same instance.
     */
    @Override
    public RealmList<CycleResultModel> realmGet$cycles() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (cyclesRealmList != null) {
            return cyclesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.cyclesColKey);
            cyclesRealmList = new RealmList<CycleResultModel>(CycleResultModel.class, osList, proxyState.getRealm$realm());
            return cyclesRealmList;
        }
    }

    /**
     * Replaces the linked CycleResultModel rows with the objects in value, in order. During
     * construction it respects the default-value flag and the excluded field list, and first turns
     * unmanaged elements into managed ones, because only managed objects have the object keys
     * written below.
     */
    @Override
    public void realmSet$cycles(RealmList<CycleResultModel> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts cycles in this list when the JSON has that key,
            // so the JSON, not a default, decides the list contents.
            if (proxyState.getExcludeFields$realm().contains("cycles")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<CycleResultModel> original = value;
                value = new RealmList<CycleResultModel>();
                for (CycleResultModel item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        // Fetches the stored link list fresh from the row rather than using cyclesRealmList.
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.cyclesColKey);
        // For lists of equal lengths, each element is set directly.
        if (value != null && value.size() == osList.size()) {
            // Example: three stored links and a three-element value give three setRow calls at
            // positions 0, 1 and 2, which overwrite the links in place with nothing removed.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                // Each element must be an object that checkValidObject accepts. The cast to
                // RealmObjectProxy on the next line depends on the element being a managed proxy.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Different length, we delete the old list and create a new one.
            osList.removeAll();
            // Null leaves the list empty after the removal above, so passing null clears every
            // cycles link. Example: two stored links and a five-element value end as exactly the
            // five new links, in order.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Reads the required isDirty boolean column; there is no null case.
     */
    @Override
    public boolean realmGet$isDirty() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isDirtyColKey);
    }

    /**
     * Same rules as realmSet$deleted: no null branch, and during construction the value is written
     * only when defaults are accepted.
     */
    @Override
    public void realmSet$isDirty(boolean value) {
        if (proxyState.isUnderConstruction()) {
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
     * Reads deletedAt as a nullable string; its value is not linked to the deleted flag anywhere
     * in this class.
     */
    @Override
    public String realmGet$deletedAt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.deletedAtColKey);
    }

    /**
     * Writes deletedAt through the same two paths as the other nullable strings. Setting it does
     * not change deleted, and setting deleted does not change it.
     */
    @Override
    public void realmSet$deletedAt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deletedAtColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.deletedAtColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deletedAtColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deletedAtColKey, value);
        }
    }

    /**
     * Describes the table this proxy expects: class PersonalBoard with 13 persisted properties and
     * 0 computed ones, in the same order as the column lookups. Only id has the first flag set,
     * which marks it as the primary key. Only deleted and isDirty have the last flag set, which
     * matches the JSON readers that reject null for those two fields.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PersonalBoard", 13, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("color", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("boardType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("localUpdated", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("deleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("updated", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("created", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("freeText", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fontSize", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("textAlignment", RealmFieldType.STRING, false, false, false);
        // cycles is a list of links to CycleResultModel objects and carries no nullability flags
        // of its own; setting it to null empties it.
        builder.addPersistedLinkProperty("cycles", RealmFieldType.LIST, "CycleResultModel");
        builder.addPersistedProperty("isDirty", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("deletedAt", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared instance built when the class loaded, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves all 13 column keys against the given schema by running the ColumnInfo constructor.
     */
    public static PersonalBoardColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PersonalBoardColumnInfo(schemaInfo);
    }

    /**
     * Applies one JSON object to the Realm. With update true it first looks for an existing row by
     * id and, if one is found, binds a proxy to it; otherwise it creates a new object with that
     * id. It then sets only the properties whose keys appear in the JSON, leaving missing ones
     * unchanged, and passes each cycles element to the CycleResultModel proxy with the same update
     * flag.
     */
    public static PersonalBoard createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The capacity is 1 because cycles is the only name this method can exclude.
        final List<String> excludeFields = new ArrayList<String>(1);
        com.mellatro.ivf.ui.personalboard.model.PersonalBoard obj = null;
        if (update) {
            Table table = realm.getTable(PersonalBoard.class);
            PersonalBoardColumnInfo columnInfo = (PersonalBoardColumnInfo) realm.getSchema().getColumnInfo(PersonalBoard.class);
            long pkColumnKey = columnInfo.idColKey;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull also returns true when the key is missing, so with update true a
            // JSON without id looks up the row whose id is null instead of failing here.
            if (json.isNull("id")) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, json.getString("id"));
            }
            // A found row is wrapped with default values off and nothing excluded. The
            // thread-local context is cleared in finally, so a failed construction cannot leave it
            // set for the next proxy.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PersonalBoard.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The id must be present, either as a
        // value or as JSON null; a JSON null creates the object with a null primary key.
        if (obj == null) {
            if (json.has("cycles")) {
                // Excluding cycles stops realmSet$cycles from applying a default list while the
                // object is created, because the JSON's own list is applied further down.
                excludeFields.add("cycles");
            }
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy) realm.createObjectInternal(PersonalBoard.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy) realm.createObjectInternal(PersonalBoard.class, json.getString("id"), true, excludeFields);
                }
            } else {
                // Example: a JSON object holding only color throws here when update is false. With
                // update true it first searched for a row with a null id and reaches this line
                // only if none exists.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // Both the found proxy and the newly created object implement this interface, so the same
        // setter calls serve both paths.
        final com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface objProxy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) obj;
        // A key with JSON null stores null, a key with a value stores that value, and a missing
        // key leaves the column unchanged. The string fields that follow use the same three cases.
        if (json.has("color")) {
            if (json.isNull("color")) {
                objProxy.realmSet$color(null);
            } else {
                objProxy.realmSet$color((String) json.getString("color"));
            }
        }
        if (json.has("boardType")) {
            if (json.isNull("boardType")) {
                objProxy.realmSet$boardType(null);
            } else {
                objProxy.realmSet$boardType((String) json.getString("boardType"));
            }
        }
        if (json.has("localUpdated")) {
            if (json.isNull("localUpdated")) {
                objProxy.realmSet$localUpdated(null);
            } else {
                objProxy.realmSet$localUpdated((String) json.getString("localUpdated"));
            }
        }
        // deleted is a required column, so an explicit JSON null throws IllegalArgumentException
        // instead of writing. By then, fields handled earlier for this object may already have
        // been written.
        if (json.has("deleted")) {
            if (json.isNull("deleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deleted' to null.");
            } else {
                objProxy.realmSet$deleted((boolean) json.getBoolean("deleted"));
            }
        }
        if (json.has("updated")) {
            if (json.isNull("updated")) {
                objProxy.realmSet$updated(null);
            } else {
                objProxy.realmSet$updated((String) json.getString("updated"));
            }
        }
        if (json.has("created")) {
            if (json.isNull("created")) {
                objProxy.realmSet$created(null);
            } else {
                objProxy.realmSet$created((String) json.getString("created"));
            }
        }
        if (json.has("freeText")) {
            if (json.isNull("freeText")) {
                objProxy.realmSet$freeText(null);
            } else {
                objProxy.realmSet$freeText((String) json.getString("freeText"));
            }
        }
        if (json.has("fontSize")) {
            if (json.isNull("fontSize")) {
                objProxy.realmSet$fontSize(null);
            } else {
                objProxy.realmSet$fontSize((String) json.getString("fontSize"));
            }
        }
        if (json.has("textAlignment")) {
            if (json.isNull("textAlignment")) {
                objProxy.realmSet$textAlignment(null);
            } else {
                objProxy.realmSet$textAlignment((String) json.getString("textAlignment"));
            }
        }
        if (json.has("cycles")) {
            // A null cycles value goes through realmSet$cycles, which removes every stored link.
            if (json.isNull("cycles")) {
                objProxy.realmSet$cycles(null);
            } else {
                // A JSON array replaces the list entirely. The existing links are cleared first,
                // then each element is created or updated through the CycleResultModel proxy and
                // appended in array order. Example: an array of two objects always ends with
                // exactly two links, whatever was stored before.
                objProxy.realmGet$cycles().clear();
                JSONArray array = json.getJSONArray("cycles");
                for (int i = 0; i < array.length(); i++) {
                    com.mellatro.ivf.ui.personalboard.model.CycleResultModel item = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$cycles().add(item);
                }
            }
        }
        // isDirty follows the same rule as deleted: JSON null is rejected with
        // IllegalArgumentException, and a missing key leaves the stored value.
        if (json.has("isDirty")) {
            if (json.isNull("isDirty")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDirty' to null.");
            } else {
                objProxy.realmSet$isDirty((boolean) json.getBoolean("isDirty"));
            }
        }
        if (json.has("deletedAt")) {
            if (json.isNull("deletedAt")) {
                objProxy.realmSet$deletedAt(null);
            } else {
                objProxy.realmSet$deletedAt((String) json.getString("deletedAt"));
            }
        }
        // Returns a managed object on both paths: the bound proxy from the update lookup, or the
        // object from createObjectInternal.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a new unmanaged PersonalBoard, then copies it into
     * the Realm in one step. Unlike the JSONObject path it never looks up an existing row, and it
     * accepts keys in whatever order the stream gives them.
     */
    @SuppressWarnings("cast")
    public static PersonalBoard createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Set once an id key is seen, even with a null value, so a JSON null id counts as present.
        boolean jsonHasPrimaryKey = false;
        // A plain unmanaged instance, so the setters here, including the one for id, only fill in
        // its fields and touch no table.
        final PersonalBoard obj = new PersonalBoard();
        final com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface objProxy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A nullable field takes the string when the next token is not NULL. On NULL the
                // token is consumed with skipValue before the field is set to null, which keeps
                // the reader on the next name.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("color")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$color((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$color(null);
                }
            } else if (name.equals("boardType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$boardType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$boardType(null);
                }
            } else if (name.equals("localUpdated")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$localUpdated((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$localUpdated(null);
                }
            } else if (name.equals("deleted")) {
                // deleted accepts only a boolean token. NULL is consumed and then rejected, and
                // the exception leaves the reader partway through the object.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$deleted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deleted' to null.");
                }
            } else if (name.equals("updated")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$updated((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$updated(null);
                }
            } else if (name.equals("created")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$created((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$created(null);
                }
            } else if (name.equals("freeText")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$freeText((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$freeText(null);
                }
            } else if (name.equals("fontSize")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fontSize((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fontSize(null);
                }
            } else if (name.equals("textAlignment")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$textAlignment((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$textAlignment(null);
                }
            } else if (name.equals("cycles")) {
                // A NULL cycles value sets the list to null on the unmanaged object. Otherwise a
                // new list is set, and each array element is parsed by the CycleResultModel
                // proxy's stream reader and appended before endArray.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$cycles(null);
                } else {
                    objProxy.realmSet$cycles(new RealmList<CycleResultModel>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CycleResultModel item = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$cycles().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("isDirty")) {
                // isDirty uses the same token rule as deleted: a boolean is stored, and NULL is
                // consumed and rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isDirty((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDirty' to null.");
                }
            } else if (name.equals("deletedAt")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$deletedAt((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$deletedAt(null);
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON content is ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The id check happens only after endObject, so a stream without id is read completely
        // before the exception is thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The unmanaged object and its cycles list are handed to copyToRealm, and the managed
        // result is returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy. The context must be set before new, because construction
     * reads it, and cleared afterwards so later constructions start clean. Default values are
     * refused, so construction cannot create extra objects through list or link fields.
     */
    private static com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PersonalBoard.class), false, Collections.<String>emptyList());
        io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy obj = new io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed PersonalBoard for object. A managed, unfrozen object from the same Realm
     * file is returned unchanged, and one from a Realm on another thread is rejected. Otherwise,
     * with update true and an existing row for the object's id, that row is overwritten through
     * update; in every other case a new row is created through copy.
     */
    public static PersonalBoard copyOrUpdate(Realm realm, PersonalBoardColumnInfo columnInfo, PersonalBoard object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen proxies skip this shortcut and are copied like unmanaged objects.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // This runs before the path comparison, so a proxy from the same file but another
                // thread's Realm instance is refused with IllegalArgumentException.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object already lives here, so nothing is
                // copied and the cache is not touched.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results for the whole operation, so an
        // object reached twice, for example through two lists, gives one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PersonalBoard) cachedRealmObject;
        }

        PersonalBoard realmObject = null;
        boolean canUpdate = update;
        // Looks up the id, where a null id matches the row whose key is null. No match turns the
        // update into a plain copy.
        if (canUpdate) {
            Table table = realm.getTable(PersonalBoard.class);
            long pkColumnKey = columnInfo.idColKey;
            String value = ((com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object).realmGet$id();
            long objKey = Table.NO_MATCH;
            if (value == null) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, value);
            }
            if (objKey == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy();
                    // Cached before update runs, so references back to this object met while
                    // updating cycles resolve to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // canUpdate is true only when update was requested and a row was found, in which case
        // realmObject is the bound proxy.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged object. Scalar fields, including id, are collected in an
     * OsObjectBuilder and written when createNewObject runs. The cycles links are added only after
     * the new proxy has been cached.
     */
    public static PersonalBoard copy(Realm realm, PersonalBoardColumnInfo columnInfo, PersonalBoard newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PersonalBoard) cachedRealmObject;
        }

        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface unmanagedSource = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) newObject;

        Table table = realm.getTable(PersonalBoard.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.idColKey, unmanagedSource.realmGet$id());
        builder.addString(columnInfo.colorColKey, unmanagedSource.realmGet$color());
        builder.addString(columnInfo.boardTypeColKey, unmanagedSource.realmGet$boardType());
        builder.addString(columnInfo.localUpdatedColKey, unmanagedSource.realmGet$localUpdated());
        builder.addBoolean(columnInfo.deletedColKey, unmanagedSource.realmGet$deleted());
        builder.addString(columnInfo.updatedColKey, unmanagedSource.realmGet$updated());
        builder.addString(columnInfo.createdColKey, unmanagedSource.realmGet$created());
        builder.addString(columnInfo.freeTextColKey, unmanagedSource.realmGet$freeText());
        builder.addString(columnInfo.fontSizeColKey, unmanagedSource.realmGet$fontSize());
        builder.addString(columnInfo.textAlignmentColKey, unmanagedSource.realmGet$textAlignment());
        builder.addBoolean(columnInfo.isDirtyColKey, unmanagedSource.realmGet$isDirty());
        builder.addString(columnInfo.deletedAtColKey, unmanagedSource.realmGet$deletedAt());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // Wraps the new row with default values off, through the same context handling as other
        // bound proxies.
        io.realm.com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<CycleResultModel> cyclesList = unmanagedSource.realmGet$cycles();
        // A null source list leaves the new object's cycles list empty.
        if (cyclesList != null) {
            RealmList<CycleResultModel> cyclesManagedCopy = realmObjectCopy.realmGet$cycles();
            // Clears the managed list before filling it, so it ends with exactly the source
            // elements in order.
            cyclesManagedCopy.clear();
            for (int i = 0; i < cyclesList.size(); i++) {
                CycleResultModel cyclesItem = cyclesList.get(i);
                // An element already handled in this operation is reused from the cache. Otherwise
                // the CycleResultModel proxy's copyOrUpdate handles it with the same update flag,
                // cache and flags, so the update choice reaches nested objects.
                CycleResultModel cachecyclesItem = (CycleResultModel) cache.get(cyclesItem);
                if (cachecyclesItem != null) {
                    cyclesManagedCopy.add(cachecyclesItem);
                } else {
                    cyclesManagedCopy.add(com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.CycleResultModelColumnInfo) realm.getSchema().getColumnInfo(CycleResultModel.class), cyclesItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one object as a new row using direct table calls and returns its object key, adding
     * object-to-key entries to cache. A managed, unfrozen object from the same Realm file is not
     * written again, and its own key is returned. An existing id throws, because insert never
     * overwrites.
     */
    public static long insert(Realm realm, PersonalBoard object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PersonalBoard.class);
        long tableNativePtr = table.getNativePtr();
        PersonalBoardColumnInfo columnInfo = (PersonalBoardColumnInfo) realm.getSchema().getColumnInfo(PersonalBoard.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        // The id selects the row: null searches for a null key, and any other value searches for
        // that exact string.
        String primaryKeyValue = ((com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            // For a duplicate id, throwDuplicatePrimaryKeyException is called, so none of the
            // fields below are written for this object.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before cycles is processed, so the nested insert calls that share this cache
        // can find this object's key.
        cache.put(object, rowIndex);
        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface objectProxy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object;
        // Null strings are not written at all on insert, so the new row keeps the values it was
        // created with for those columns.
        String realmGet$color = objectProxy.realmGet$color();
        if (realmGet$color != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.colorColKey, rowIndex, realmGet$color, false);
        }
        String realmGet$boardType = objectProxy.realmGet$boardType();
        if (realmGet$boardType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.boardTypeColKey, rowIndex, realmGet$boardType, false);
        }
        String realmGet$localUpdated = objectProxy.realmGet$localUpdated();
        if (realmGet$localUpdated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localUpdatedColKey, rowIndex, realmGet$localUpdated, false);
        }
        // Booleans are primitive and are always written.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, rowIndex, objectProxy.realmGet$deleted(), false);
        String realmGet$updated = objectProxy.realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
        }
        String realmGet$created = objectProxy.realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
        }
        String realmGet$freeText = objectProxy.realmGet$freeText();
        if (realmGet$freeText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.freeTextColKey, rowIndex, realmGet$freeText, false);
        }
        String realmGet$fontSize = objectProxy.realmGet$fontSize();
        if (realmGet$fontSize != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontSizeColKey, rowIndex, realmGet$fontSize, false);
        }
        String realmGet$textAlignment = objectProxy.realmGet$textAlignment();
        if (realmGet$textAlignment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textAlignmentColKey, rowIndex, realmGet$textAlignment, false);
        }

        RealmList<CycleResultModel> cyclesList = objectProxy.realmGet$cycles();
        // For each element, a key already in the cache is reused; otherwise the CycleResultModel
        // proxy inserts the element. The key is then appended. A null list adds no links.
        if (cyclesList != null) {
            OsList cyclesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cyclesColKey);
            for (CycleResultModel cyclesItem : cyclesList) {
                Long cacheItemIndexcycles = cache.get(cyclesItem);
                if (cacheItemIndexcycles == null) {
                    cacheItemIndexcycles = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insert(realm, cyclesItem, cache);
                }
                cyclesOsList.addRow(cacheItemIndexcycles);
            }
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, objectProxy.realmGet$isDirty(), false);
        String realmGet$deletedAt = objectProxy.realmGet$deletedAt();
        if (realmGet$deletedAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. It looks up the table, its native pointer and the column keys once,
     * then handles each object as the single-object insert does. Objects already in cache are
     * skipped entirely, so repeats in the iterator or objects written by earlier nested calls are
     * not written twice; this form returns nothing.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PersonalBoard.class);
        long tableNativePtr = table.getNativePtr();
        PersonalBoardColumnInfo columnInfo = (PersonalBoardColumnInfo) realm.getSchema().getColumnInfo(PersonalBoard.class);
        long pkColumnKey = columnInfo.idColKey;
        PersonalBoard object = null;
        while (objects.hasNext()) {
            object = (PersonalBoard) objects.next();
            // Uses containsKey, so an object already recorded by a nested call is skipped, not
            // checked again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object from this Realm file only has its existing key
                        // recorded, and the loop moves on.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                } else {
                    // A duplicate id stops the whole batch with an exception. Objects handled
                    // before it have already been written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface objectProxy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object;
                String realmGet$color = objectProxy.realmGet$color();
                if (realmGet$color != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.colorColKey, rowIndex, realmGet$color, false);
                }
                String realmGet$boardType = objectProxy.realmGet$boardType();
                if (realmGet$boardType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.boardTypeColKey, rowIndex, realmGet$boardType, false);
                }
                String realmGet$localUpdated = objectProxy.realmGet$localUpdated();
                if (realmGet$localUpdated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localUpdatedColKey, rowIndex, realmGet$localUpdated, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, rowIndex, objectProxy.realmGet$deleted(), false);
                String realmGet$updated = objectProxy.realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
                }
                String realmGet$created = objectProxy.realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
                }
                String realmGet$freeText = objectProxy.realmGet$freeText();
                if (realmGet$freeText != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.freeTextColKey, rowIndex, realmGet$freeText, false);
                }
                String realmGet$fontSize = objectProxy.realmGet$fontSize();
                if (realmGet$fontSize != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontSizeColKey, rowIndex, realmGet$fontSize, false);
                }
                String realmGet$textAlignment = objectProxy.realmGet$textAlignment();
                if (realmGet$textAlignment != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textAlignmentColKey, rowIndex, realmGet$textAlignment, false);
                }

                RealmList<CycleResultModel> cyclesList = objectProxy.realmGet$cycles();
                if (cyclesList != null) {
                    OsList cyclesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cyclesColKey);
                    for (CycleResultModel cyclesItem : cyclesList) {
                        Long cacheItemIndexcycles = cache.get(cyclesItem);
                        if (cacheItemIndexcycles == null) {
                            cacheItemIndexcycles = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insert(realm, cyclesItem, cache);
                        }
                        cyclesOsList.addRow(cacheItemIndexcycles);
                    }
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, objectProxy.realmGet$isDirty(), false);
                String realmGet$deletedAt = objectProxy.realmGet$deletedAt();
                if (realmGet$deletedAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
                }
            }
        }
    }

    /**
     * Upsert form of insert. An existing row with the same id is reused instead of raising an
     * error, and every column is written again. Unlike insert, null strings are written as null.
     * Example: a stored row whose color holds a value, upserted with the same id and color null,
     * ends with a null color cell.
     */
    public static long insertOrUpdate(Realm realm, PersonalBoard object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PersonalBoard.class);
        long tableNativePtr = table.getNativePtr();
        PersonalBoardColumnInfo columnInfo = (PersonalBoardColumnInfo) realm.getSchema().getColumnInfo(PersonalBoard.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // No match creates the row; a match is reused as it is, with no exception.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface objectProxy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object;
        String realmGet$color = objectProxy.realmGet$color();
        if (realmGet$color != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.colorColKey, rowIndex, realmGet$color, false);
        } else {
            // An explicit null write, which clears any value stored earlier.
            Table.nativeSetNull(tableNativePtr, columnInfo.colorColKey, rowIndex, false);
        }
        String realmGet$boardType = objectProxy.realmGet$boardType();
        if (realmGet$boardType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.boardTypeColKey, rowIndex, realmGet$boardType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.boardTypeColKey, rowIndex, false);
        }
        String realmGet$localUpdated = objectProxy.realmGet$localUpdated();
        if (realmGet$localUpdated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localUpdatedColKey, rowIndex, realmGet$localUpdated, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.localUpdatedColKey, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, rowIndex, objectProxy.realmGet$deleted(), false);
        String realmGet$updated = objectProxy.realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
        }
        String realmGet$created = objectProxy.realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
        }
        String realmGet$freeText = objectProxy.realmGet$freeText();
        if (realmGet$freeText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.freeTextColKey, rowIndex, realmGet$freeText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.freeTextColKey, rowIndex, false);
        }
        String realmGet$fontSize = objectProxy.realmGet$fontSize();
        if (realmGet$fontSize != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontSizeColKey, rowIndex, realmGet$fontSize, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fontSizeColKey, rowIndex, false);
        }
        String realmGet$textAlignment = objectProxy.realmGet$textAlignment();
        if (realmGet$textAlignment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textAlignmentColKey, rowIndex, realmGet$textAlignment, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textAlignmentColKey, rowIndex, false);
        }

        // Reconciles the stored link list in the same way as realmSet$cycles. Equal sizes
        // overwrite positions in place with setRow; any other size, or a null source list, removes
        // all links and appends the source keys in order. Example: a stored [k1, k2] and a
        // two-item source become [n1, n2] through two setRow calls.
        OsList cyclesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cyclesColKey);
        RealmList<CycleResultModel> cyclesList = objectProxy.realmGet$cycles();
        if (cyclesList != null && cyclesList.size() == cyclesOsList.size()) {
            // For lists of equal lengths, each element is set directly
            int objects = cyclesList.size();
            for (int i = 0; i < objects; i++) {
                CycleResultModel cyclesItem = cyclesList.get(i);
                Long cacheItemIndexcycles = cache.get(cyclesItem);
                if (cacheItemIndexcycles == null) {
                    // Nested items go through the CycleResultModel proxy's insertOrUpdate, so
                    // upsert behaviour applies to the whole graph reached from this board.
                    cacheItemIndexcycles = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, cyclesItem, cache);
                }
                cyclesOsList.setRow(i, cacheItemIndexcycles);
            }
        } else {
            // Otherwise we delete the list and add the items again
            cyclesOsList.removeAll();
            // A null source list leaves the list empty after the removal above.
            if (cyclesList != null) {
                for (CycleResultModel cyclesItem : cyclesList) {
                    Long cacheItemIndexcycles = cache.get(cyclesItem);
                    if (cacheItemIndexcycles == null) {
                        cacheItemIndexcycles = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, cyclesItem, cache);
                    }
                    cyclesOsList.addRow(cacheItemIndexcycles);
                }
            }
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, objectProxy.realmGet$isDirty(), false);
        String realmGet$deletedAt = objectProxy.realmGet$deletedAt();
        if (realmGet$deletedAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same steps for each object. Objects already in cache
     * are skipped, and managed objects from the same file only have their key recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PersonalBoard.class);
        long tableNativePtr = table.getNativePtr();
        PersonalBoardColumnInfo columnInfo = (PersonalBoardColumnInfo) realm.getSchema().getColumnInfo(PersonalBoard.class);
        long pkColumnKey = columnInfo.idColKey;
        PersonalBoard object = null;
        while (objects.hasNext()) {
            object = (PersonalBoard) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                // An existing id is reused here as well, so repeated ids within one batch
                // overwrite the same row instead of throwing.
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface objectProxy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) object;
                String realmGet$color = objectProxy.realmGet$color();
                if (realmGet$color != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.colorColKey, rowIndex, realmGet$color, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.colorColKey, rowIndex, false);
                }
                String realmGet$boardType = objectProxy.realmGet$boardType();
                if (realmGet$boardType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.boardTypeColKey, rowIndex, realmGet$boardType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.boardTypeColKey, rowIndex, false);
                }
                String realmGet$localUpdated = objectProxy.realmGet$localUpdated();
                if (realmGet$localUpdated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localUpdatedColKey, rowIndex, realmGet$localUpdated, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.localUpdatedColKey, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedColKey, rowIndex, objectProxy.realmGet$deleted(), false);
                String realmGet$updated = objectProxy.realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
                }
                String realmGet$created = objectProxy.realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
                }
                String realmGet$freeText = objectProxy.realmGet$freeText();
                if (realmGet$freeText != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.freeTextColKey, rowIndex, realmGet$freeText, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.freeTextColKey, rowIndex, false);
                }
                String realmGet$fontSize = objectProxy.realmGet$fontSize();
                if (realmGet$fontSize != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontSizeColKey, rowIndex, realmGet$fontSize, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fontSizeColKey, rowIndex, false);
                }
                String realmGet$textAlignment = objectProxy.realmGet$textAlignment();
                if (realmGet$textAlignment != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textAlignmentColKey, rowIndex, realmGet$textAlignment, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.textAlignmentColKey, rowIndex, false);
                }

                OsList cyclesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cyclesColKey);
                RealmList<CycleResultModel> cyclesList = objectProxy.realmGet$cycles();
                if (cyclesList != null && cyclesList.size() == cyclesOsList.size()) {
                    // For lists of equal lengths, each element is set directly
                    int objectsCount = cyclesList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        CycleResultModel cyclesItem = cyclesList.get(i);
                        Long cacheItemIndexcycles = cache.get(cyclesItem);
                        if (cacheItemIndexcycles == null) {
                            cacheItemIndexcycles = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, cyclesItem, cache);
                        }
                        cyclesOsList.setRow(i, cacheItemIndexcycles);
                    }
                } else {
                    // Otherwise we delete the list and add the items again
                    cyclesOsList.removeAll();
                    if (cyclesList != null) {
                        for (CycleResultModel cyclesItem : cyclesList) {
                            Long cacheItemIndexcycles = cache.get(cyclesItem);
                            if (cacheItemIndexcycles == null) {
                                cacheItemIndexcycles = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, cyclesItem, cache);
                            }
                            cyclesOsList.addRow(cacheItemIndexcycles);
                        }
                    }
                }

                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, objectProxy.realmGet$isDirty(), false);
                String realmGet$deletedAt = objectProxy.realmGet$deletedAt();
                if (realmGet$deletedAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed board, following links down to maxDepth levels. The
     * cache maps each managed object to its copy and to the shallowest depth it was copied at.
     * Returns null beyond maxDepth or for a null input.
     */
    public static PersonalBoard createDetachedCopy(PersonalBoard realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PersonalBoard unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PersonalBoard();
            // Cached before any field is filled, so a link leading back to this board returns this
            // same unmanaged instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PersonalBoard)cachedObject.object;
            }
            unmanagedObject = (PersonalBoard)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface realmSource = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$color(realmSource.realmGet$color());
        unmanagedCopy.realmSet$boardType(realmSource.realmGet$boardType());
        unmanagedCopy.realmSet$localUpdated(realmSource.realmGet$localUpdated());
        unmanagedCopy.realmSet$deleted(realmSource.realmGet$deleted());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$freeText(realmSource.realmGet$freeText());
        unmanagedCopy.realmSet$fontSize(realmSource.realmGet$fontSize());
        unmanagedCopy.realmSet$textAlignment(realmSource.realmGet$textAlignment());

        // Deep copy of cycles
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null, not to an empty list.
            unmanagedCopy.realmSet$cycles(null);
        } else {
            RealmList<CycleResultModel> managedcyclesList = realmSource.realmGet$cycles();
            RealmList<CycleResultModel> unmanagedcyclesList = new RealmList<CycleResultModel>();
            unmanagedCopy.realmSet$cycles(unmanagedcyclesList);
            // Elements are copied one level deeper, share this cache, and are added in their
            // stored order.
            int nextDepth = currentDepth + 1;
            int size = managedcyclesList.size();
            for (int i = 0; i < size; i++) {
                CycleResultModel item = com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createDetachedCopy(managedcyclesList.get(i), nextDepth, maxDepth, cache);
                unmanagedcyclesList.add(item);
            }
        }

        // Scalar fields after cycles are still copied at every depth; only the link list depends
        // on maxDepth.
        unmanagedCopy.realmSet$isDirty(realmSource.realmGet$isDirty());
        unmanagedCopy.realmSet$deletedAt(realmSource.realmGet$deletedAt());
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with every value of newObject, including id, in one
     * updateExistingObject call; no value is merged or skipped. Each cycles element comes from the
     * cache or goes through the CycleResultModel proxy's copyOrUpdate with update forced to true.
     * Returns the same realmObject it was given.
     */
    static PersonalBoard update(Realm realm, PersonalBoardColumnInfo columnInfo, PersonalBoard realmObject, PersonalBoard newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) realmObject;
        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface) newObject;
        Table table = realm.getTable(PersonalBoard.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // Including id here writes the same key that located the row in copyOrUpdate.
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.colorColKey, realmObjectSource.realmGet$color());
        builder.addString(columnInfo.boardTypeColKey, realmObjectSource.realmGet$boardType());
        builder.addString(columnInfo.localUpdatedColKey, realmObjectSource.realmGet$localUpdated());
        builder.addBoolean(columnInfo.deletedColKey, realmObjectSource.realmGet$deleted());
        builder.addString(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        builder.addString(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addString(columnInfo.freeTextColKey, realmObjectSource.realmGet$freeText());
        builder.addString(columnInfo.fontSizeColKey, realmObjectSource.realmGet$fontSize());
        builder.addString(columnInfo.textAlignmentColKey, realmObjectSource.realmGet$textAlignment());

        RealmList<CycleResultModel> cyclesList = realmObjectSource.realmGet$cycles();
        if (cyclesList != null) {
            RealmList<CycleResultModel> cyclesManagedCopy = new RealmList<CycleResultModel>();
            for (int i = 0; i < cyclesList.size(); i++) {
                CycleResultModel cyclesItem = cyclesList.get(i);
                CycleResultModel cachecyclesItem = (CycleResultModel) cache.get(cyclesItem);
                if (cachecyclesItem != null) {
                    cyclesManagedCopy.add(cachecyclesItem);
                } else {
                    cyclesManagedCopy.add(com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.CycleResultModelColumnInfo) realm.getSchema().getColumnInfo(CycleResultModel.class), cyclesItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.cyclesColKey, cyclesManagedCopy);
        } else {
            // Null and empty source lists both leave the row with no cycles links.
            builder.addObjectList(columnInfo.cyclesColKey, new RealmList<CycleResultModel>());
        }
        builder.addBoolean(columnInfo.isDirtyColKey, realmObjectSource.realmGet$isDirty());
        builder.addString(columnInfo.deletedAtColKey, realmObjectSource.realmGet$deletedAt());

        // Nothing reaches the row until this call; the builder has only been collecting values.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Produces a one-line dump of every property, or Invalid object when the proxy is no longer
     * valid. Null strings print as null, and cycles prints only its element count. Example shape:
     * PersonalBoard =
     * proxy[{id:...},{color:null},...,{cycles:RealmList<CycleResultModel>[2]},...].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PersonalBoard = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(realmGet$color() != null ? realmGet$color() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{boardType:");
        stringBuilder.append(realmGet$boardType() != null ? realmGet$boardType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localUpdated:");
        stringBuilder.append(realmGet$localUpdated() != null ? realmGet$localUpdated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deleted:");
        stringBuilder.append(realmGet$deleted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated() != null ? realmGet$updated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created() != null ? realmGet$created() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{freeText:");
        stringBuilder.append(realmGet$freeText() != null ? realmGet$freeText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fontSize:");
        stringBuilder.append(realmGet$fontSize() != null ? realmGet$fontSize() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{textAlignment:");
        stringBuilder.append(realmGet$textAlignment() != null ? realmGet$textAlignment() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cycles:");
        // Prints the size rather than the elements, so the dump does not go through linked
        // objects.
        stringBuilder.append("RealmList<CycleResultModel>[").append(realmGet$cycles().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDirty:");
        stringBuilder.append(realmGet$isDirty());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deletedAt:");
        stringBuilder.append(realmGet$deletedAt() != null ? realmGet$deletedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding so the static helpers can reach the row and Realm of another proxy.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm file path, the table name and the object key, not field values, so the hash
     * does not change when the row's contents change. Example: object key 5 folds to 5, because 5
     * ^ (5 >>> 32) is 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits by XOR-ing its high and low halves before the cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if they have the same proxy class, Realm file, frozen state,
     * Realm version, table and object key. Field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy aPersonalBoard = (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy)o;

        final BaseRealm realm = proxyState.getRealm$realm();
        final BaseRealm otherRealm = aPersonalBoard.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path == null ? otherPath != null : !path.equals(otherPath)) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Because versions are compared, two frozen proxies of the same row taken at different
        // versions compare unequal, although their hash codes match.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPersonalBoard.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        if (proxyState.getRow$realm().getObjectKey() != aPersonalBoard.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Returns the model's class name, the same name the schema description and column info lookups
     * use.
     */
    public static String getSimpleClassName() {
        return "PersonalBoard";
    }

    /**
     * Exposes the internal class name as a constant, identical to getSimpleClassName and to the
     * class name in the schema.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "PersonalBoard";
    }
}
