/*
 * Binds the ForumNotification model to a Realm table of 18 columns keyed by the integer id.
 * ForumNotificationColumnInfo resolves each property name to a column key, and every
 * realmGet$/realmSet$ override reads or writes the row held in proxyState through those keys. In
 * each construction shown here the caller first puts the realm, row and column info into the
 * thread-local BaseRealm.objectContext, builds the proxy and then clears the context;
 * realm$injectObjectContext must have copied that context into proxyState before the constructor
 * body runs. The static helpers bring data in from JSON objects, JSON streams, OsObjectBuilder
 * copies and direct native inserts. createDetachedCopy takes data out, and equals and hashCode
 * identify a proxy by realm path, table name and object key.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.forum.models.ForumNotification;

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
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class so a managed object can be used wherever a ForumNotification is
 * expected, and implements RealmObjectProxy so the static helpers and the library can reach its
 * proxyState and row. The only instance state is columnInfo and proxyState; no property value is
 * held in a Java field, so every getter reads the current cell in the row and every setter writes
 * to it.
 */
public class com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy extends ForumNotification
    implements RealmObjectProxy, com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface {

    /**
     * Caches the column key for each of the 18 persisted properties so accessors address cells by
     * key instead of looking up names on every call. The keys depend on the schema of the opened
     * file, so they are read from OsSchemaInfo at run time rather than fixed in the source.
     */
    static final class ForumNotificationColumnInfo extends ColumnInfo {
        /**
         * Each ...ColKey field holds the key that addColumnDetails returned for the property of
         * the same name; getters and setters on the proxy pass these keys to Row and Table, so a
         * key copied into the wrong field would read and write another column.
         */
        long idColKey;
        long postIdColKey;
        long englishTitleColKey;
        long swedishTitleColKey;
        long chineseTitleColKey;
        long englishBodyColKey;
        long swedishBodyColKey;
        long chineseBodyColKey;
        long notificationTypeColKey;
        long messageColKey;
        long isDirtyColKey;
        long seenColKey;
        long actorNameColKey;
        long updatedColKey;
        long createdColKey;
        long messageReceiverIdColKey;
        long messageBodyIdColKey;
        long profileImageColKey;

        /**
         * Resolves all keys from the live schema. The 18 passed to super matches the number of
         * addColumnDetails calls below and the property count given to the builder in
         * createExpectedObjectSchemaInfo; adding a property means raising all three together.
         */
        ForumNotificationColumnInfo(OsSchemaInfo schemaInfo) {
            super(18);
            // Looks up the table schema by the internal name "ForumNotification", the same string
            // that getSimpleClassName returns and ClassNameHelper.INTERNAL_CLASS_NAME holds.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ForumNotification");
            // For every property the Java field name and the stored column name are passed as the
            // same string, so no property is renamed between the model and the file.
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.postIdColKey = addColumnDetails("postId", "postId", objectSchemaInfo);
            this.englishTitleColKey = addColumnDetails("englishTitle", "englishTitle", objectSchemaInfo);
            this.swedishTitleColKey = addColumnDetails("swedishTitle", "swedishTitle", objectSchemaInfo);
            this.chineseTitleColKey = addColumnDetails("chineseTitle", "chineseTitle", objectSchemaInfo);
            this.englishBodyColKey = addColumnDetails("englishBody", "englishBody", objectSchemaInfo);
            this.swedishBodyColKey = addColumnDetails("swedishBody", "swedishBody", objectSchemaInfo);
            this.chineseBodyColKey = addColumnDetails("chineseBody", "chineseBody", objectSchemaInfo);
            this.notificationTypeColKey = addColumnDetails("notificationType", "notificationType", objectSchemaInfo);
            this.messageColKey = addColumnDetails("message", "message", objectSchemaInfo);
            this.isDirtyColKey = addColumnDetails("isDirty", "isDirty", objectSchemaInfo);
            this.seenColKey = addColumnDetails("seen", "seen", objectSchemaInfo);
            this.actorNameColKey = addColumnDetails("actorName", "actorName", objectSchemaInfo);
            this.updatedColKey = addColumnDetails("updated", "updated", objectSchemaInfo);
            this.createdColKey = addColumnDetails("created", "created", objectSchemaInfo);
            this.messageReceiverIdColKey = addColumnDetails("messageReceiverId", "messageReceiverId", objectSchemaInfo);
            this.messageBodyIdColKey = addColumnDetails("messageBodyId", "messageBodyId", objectSchemaInfo);
            this.profileImageColKey = addColumnDetails("profileImage", "profileImage", objectSchemaInfo);
        }

        /**
         * Builds a copy of src with the requested mutability: super copies the base state, then
         * copy(src, this) transfers the 18 column keys.
         */
        ForumNotificationColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Answers the base class's copy request by delegating to the copying constructor
            // above, which keeps the key transfer in one place.
            return new ForumNotificationColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ForumNotificationColumnInfo src = (ForumNotificationColumnInfo) rawSrc;
            final ForumNotificationColumnInfo dst = (ForumNotificationColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.postIdColKey = src.postIdColKey;
            dst.englishTitleColKey = src.englishTitleColKey;
            dst.swedishTitleColKey = src.swedishTitleColKey;
            dst.chineseTitleColKey = src.chineseTitleColKey;
            dst.englishBodyColKey = src.englishBodyColKey;
            dst.swedishBodyColKey = src.swedishBodyColKey;
            dst.chineseBodyColKey = src.chineseBodyColKey;
            dst.notificationTypeColKey = src.notificationTypeColKey;
            dst.messageColKey = src.messageColKey;
            dst.isDirtyColKey = src.isDirtyColKey;
            dst.seenColKey = src.seenColKey;
            dst.actorNameColKey = src.actorNameColKey;
            dst.updatedColKey = src.updatedColKey;
            dst.createdColKey = src.createdColKey;
            dst.messageReceiverIdColKey = src.messageReceiverIdColKey;
            dst.messageBodyIdColKey = src.messageBodyIdColKey;
            dst.profileImageColKey = src.profileImageColKey;
        }
    }

    /**
     * Built once when the class is initialized and shared by every caller of
     * getExpectedObjectSchemaInfo, so the expected schema is not rebuilt each time a Realm is
     * opened.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the realm this proxy belongs to, taken from the object context at injection
     * time; every accessor dereferences it.
     */
    private ForumNotificationColumnInfo columnInfo;
    /**
     * Holds the realm, the row, the accept-default-value flag and the exclude list for this
     * instance. It stays null until realm$injectObjectContext runs, and that method uses the null
     * to tell a first call from a repeat.
     */
    private ProxyState<ForumNotification> proxyState;

    /**
     * Package-private. Each construction shown in this class first sets BaseRealm.objectContext
     * and clears it afterwards. proxyState must already be filled by realm$injectObjectContext
     * when this body runs; marking construction finished moves the setters off their default-value
     * branch and onto the checked, row-level branch.
     */
    com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens once per instance; a second call leaves the existing realm and row
        // untouched even if the thread-local context now holds other values.
        if (this.proxyState != null) {
            return;
        }

        // Reads the per-thread context that the caller set just before construction, so the proxy
        // must be constructed on the same thread that called objectContext.set.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast relies on the caller storing ForumNotificationColumnInfo in the context, as
        // newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do.
        this.columnInfo = (ForumNotificationColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ForumNotification>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setters called during construction write anything. Every
        // objectContext.set call in this class passes false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key of the backing row.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$id() {
        // checkIfValid runs before the row is touched, so a closed or invalid realm raises its own
        // error instead of a failure deeper in the row read.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long; it is narrowed to int, the type the model uses for id.
        return (int) proxyState.getRow$realm().getLong(columnInfo.idColKey);
    }

    @Override
    public void realmSet$id(int value) {
        // During construction the id assignment is dropped whatever acceptDefaultValue says,
        // because the row got its key when it was created, for example by createObjectInternal
        // with json.getInt("id") or by OsObjectBuilder.createNewObject.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Once construction is finished, any assignment fails, even one that repeats the current
        // value. Validity is checked first, so a dead realm reports that instead of this message.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Nullable integer column: a null cell comes back as Java null, and a present value is read as
     * long and narrowed to an Integer.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$postId() {
        proxyState.getRealm$realm().checkIfValid();
        // isNull must be checked first so that a null cell is reported as null and is not read
        // through getLong.
        if (proxyState.getRow$realm().isNull(columnInfo.postIdColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.postIdColKey);
    }

    /**
     * Pattern shared by every nullable setter below. During construction nothing is written unless
     * the context allowed default values. When it is allowed, the value goes through the Table by
     * object key with the final argument true, marking a default write, and no validity check is
     * made. After construction the realm is checked and the Row is written directly, with null
     * routed to setNull because setLong takes a primitive.
     */
    @Override
    public void realmSet$postId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // All contexts set in this class pass false, so for proxies built here this branch
            // returns and any assignment made while constructing is discarded.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks this null as a default value rather than a user write.
                row.getTable().setNull(columnInfo.postIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setLong(columnInfo.postIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        // After construction every write is preceded by the validity check, so a write on a closed
        // realm fails before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.postIdColKey);
        } else {
            // The Integer is unboxed to a long for setLong.
            proxyState.getRow$realm().setLong(columnInfo.postIdColKey, value);
        }
    }

    /**
     * String columns skip the isNull test used by the Integer and Date getters; whatever getString
     * returns, text or null, is passed back unchanged.
     */
    @Override
    public String realmGet$englishTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.englishTitleColKey);
    }

    /**
     * Same construction rules and null handling as realmSet$postId, with setString for non-null
     * text.
     */
    @Override
    public void realmSet$englishTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.englishTitleColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.englishTitleColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.englishTitleColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.englishTitleColKey, value);
        }
    }

    /**
     * Nullable STRING column, read without a separate null test.
     */
    @Override
    public String realmGet$swedishTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.swedishTitleColKey);
    }

    /**
     * A null clears the cell through setNull; text is stored with setString, at Table level with
     * the default flag during construction and at Row level afterwards.
     */
    @Override
    public void realmSet$swedishTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.swedishTitleColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.swedishTitleColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.swedishTitleColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.swedishTitleColKey, value);
        }
    }

    /**
     * Returns the stored text, or whatever getString yields for a null cell.
     */
    @Override
    public String realmGet$chineseTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.chineseTitleColKey);
    }

    /**
     * Same two-phase write as the other string setters; the column is declared nullable, which is
     * why null is written instead of rejected.
     */
    @Override
    public void realmSet$chineseTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chineseTitleColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.chineseTitleColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chineseTitleColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chineseTitleColKey, value);
        }
    }

    /**
     * Reads the current cell on every call; nothing is cached in the proxy.
     */
    @Override
    public String realmGet$englishBody() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.englishBodyColKey);
    }

    /**
     * Same construction and null rules as realmSet$postId, writing text with setString.
     */
    @Override
    public void realmSet$englishBody(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.englishBodyColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.englishBodyColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.englishBodyColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.englishBodyColKey, value);
        }
    }

    /**
     * Nullable string read straight from the row after the validity check.
     */
    @Override
    public String realmGet$swedishBody() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.swedishBodyColKey);
    }

    /**
     * Construction-time writes go through the Table with the default flag; later writes go through
     * the Row after checkIfValid.
     */
    @Override
    public void realmSet$swedishBody(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.swedishBodyColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.swedishBodyColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.swedishBodyColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.swedishBodyColKey, value);
        }
    }

    /**
     * Returns the stored text for this column.
     */
    @Override
    public String realmGet$chineseBody() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.chineseBodyColKey);
    }

    /**
     * The null branch is required because the column is nullable and setString takes a String
     * value, not a null marker.
     */
    @Override
    public void realmSet$chineseBody(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chineseBodyColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.chineseBodyColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chineseBodyColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chineseBodyColKey, value);
        }
    }

    /**
     * Returned as stored; no mapping of the text to other values is done here.
     */
    @Override
    public String realmGet$notificationType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.notificationTypeColKey);
    }

    /**
     * Same setter pattern; during construction nothing is written unless the context accepts
     * default values.
     */
    @Override
    public void realmSet$notificationType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notificationTypeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.notificationTypeColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.notificationTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.notificationTypeColKey, value);
        }
    }

    /**
     * Reads the nullable string cell after the validity check.
     */
    @Override
    public String realmGet$message() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.messageColKey);
    }

    /**
     * Follows the shared setter pattern: default-flagged Table write during construction, checked
     * Row write afterwards, and setNull for null.
     */
    @Override
    public void realmSet$message(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.messageColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.messageColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.messageColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.messageColKey, value);
        }
    }

    /**
     * BOOLEAN column declared required, so the getter reads the cell directly with no null branch.
     */
    @Override
    public boolean realmGet$isDirty() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isDirtyColKey);
    }

    /**
     * Same construction rules as the other setters but with no null branch: the parameter is a
     * primitive and the column is required.
     */
    @Override
    public void realmSet$isDirty(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Even for a primitive, the construction-time write still passes the default flag
            // true.
            row.getTable().setBoolean(columnInfo.isDirtyColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isDirtyColKey, value);
    }

    /**
     * Required boolean read directly, like isDirty.
     */
    @Override
    public boolean realmGet$seen() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.seenColKey);
    }

    /**
     * Mirrors realmSet$isDirty for the seen column.
     */
    @Override
    public void realmSet$seen(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.seenColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.seenColKey, value);
    }

    /**
     * Nullable string read from the row.
     */
    @Override
    public String realmGet$actorName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.actorNameColKey);
    }

    /**
     * Shared string-setter pattern for this column.
     */
    @Override
    public void realmSet$actorName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.actorNameColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.actorNameColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.actorNameColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.actorNameColKey, value);
        }
    }

    /**
     * Nullable DATE column: a null cell returns null instead of calling getDate.
     */
    @Override
    public Date realmGet$updated() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.updatedColKey)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.updatedColKey);
    }

    /**
     * Non-null dates go through setDate; during construction the Table-level setDate with the
     * default flag true is used instead.
     */
    @Override
    public void realmSet$updated(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setDate(columnInfo.updatedColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedColKey);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.updatedColKey, value);
        }
    }

    /**
     * Same null handling as realmGet$updated.
     */
    @Override
    public Date realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createdColKey)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.createdColKey);
    }

    /**
     * Same two-phase write as realmSet$updated for this date column.
     */
    @Override
    public void realmSet$created(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setDate(columnInfo.createdColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdColKey);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.createdColKey, value);
        }
    }

    /**
     * Read like postId: a null cell gives null, otherwise the long is narrowed to int.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$messageReceiverId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.messageReceiverIdColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.messageReceiverIdColKey);
    }

    /**
     * Same as realmSet$postId: null goes to setNull, and an Integer is unboxed for setLong.
     */
    @Override
    public void realmSet$messageReceiverId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.messageReceiverIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setLong(columnInfo.messageReceiverIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.messageReceiverIdColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.messageReceiverIdColKey, value);
        }
    }

    /**
     * The column is STRING in the schema, so the value is returned as text even though the name
     * ends in Id.
     */
    @Override
    public String realmGet$messageBodyId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.messageBodyIdColKey);
    }

    /**
     * Stored as text with setString, or cleared with setNull.
     */
    @Override
    public void realmSet$messageBodyId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.messageBodyIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.messageBodyIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.messageBodyIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.messageBodyIdColKey, value);
        }
    }

    /**
     * Nullable string column read without an isNull test.
     */
    @Override
    public String realmGet$profileImage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.profileImageColKey);
    }

    /**
     * Last of the setters; same construction and null rules as the others.
     */
    @Override
    public void realmSet$profileImage(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.profileImageColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.profileImageColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.profileImageColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.profileImageColKey, value);
        }
    }

    /**
     * Describes the table this class expects: its name, 18 persisted properties and 0 computed
     * ones. Each type here matches the Row calls its accessors use: INTEGER with getLong and
     * setLong, STRING with getString and setString, BOOLEAN with getBoolean and setBoolean, DATE
     * with getDate and setDate.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ForumNotification", 18, 0);
        // Flags: primary key, indexed, required
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // Apart from id, every property is neither primary key nor indexed. Here the last flag is
        // false, which makes the column nullable and matches the null branches in its setter.
        builder.addPersistedProperty("postId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("englishTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("swedishTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("chineseTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("englishBody", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("swedishBody", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("chineseBody", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("notificationType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("message", RealmFieldType.STRING, false, false, false);
        // isDirty and seen are the only required columns besides id, which is why their setters
        // have no null branch and both JSON readers throw on an explicit null for them.
        builder.addPersistedProperty("isDirty", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("seen", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("actorName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("updated", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("created", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("messageReceiverId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("messageBodyId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("profileImage", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the instance built at class load; all callers share it instead of receiving a new
     * one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates new column info from the given schema on each call; unlike the expected schema info
     * it is not cached here.
     */
    public static ForumNotificationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ForumNotificationColumnInfo(schemaInfo);
    }

    /**
     * Same string as the table name used in the schema info and in ClassNameHelper.
     */
    public static String getSimpleClassName() {
        return "ForumNotification";
    }

    /**
     * Exposes the internal class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ForumNotification";
    }

    /**
     * Applies a JSONObject to a managed object. With update true and a non-null "id" already in
     * the table, the existing row is wrapped; otherwise a row is created with that id through
     * createObjectInternal, and an absent "id" throws. Only keys present in the JSON are then
     * written. Example: update true, a stored row with id 7, and JSON {"id":7,"seen":true} change
     * only seen and leave the other columns as they were.
     */
    @SuppressWarnings("cast")
    public static ForumNotification createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
                                                                  boolean update)
        throws JSONException {
        // No fields are excluded for objects created from JSON.
        final List<String> excludeFields = Collections.emptyList();
        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(ForumNotification.class);
            ForumNotificationColumnInfo columnInfo = (ForumNotificationColumnInfo) realm.getSchema().getColumnInfo(ForumNotification.class);
            long pkColumnKey = columnInfo.idColKey;
            long rowKey = Table.NO_MATCH;
            // A JSON null id skips the lookup, which leaves rowKey at NO_MATCH so control falls
            // through to the creation branch below.
            if (!json.isNull("id")) {
                rowKey = table.findFirstLong(pkColumnKey, json.getLong("id"));
            }
            if (rowKey != Table.NO_MATCH) {
                // The context is set only for the proxy constructor and cleared in finally, so a
                // failing constructor cannot leave a stale realm and row behind for the next proxy
                // built on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowKey), realm.getSchema().getColumnInfo(ForumNotification.class), false, Collections.emptyList());
                    obj = new io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no row had the id.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // A JSON null id passes a null primary key to createObjectInternal; the id
                    // column is required, so acceptance is decided there.
                    obj = (io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy) realm.createObjectInternal(ForumNotification.class, null, true, excludeFields);
                } else {
                    // getInt narrows the id to int, the model's id type.
                    obj = (io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy) realm.createObjectInternal(ForumNotification.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                // A JSON object without an "id" key is never accepted, whether or not update was
                // requested.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // From here each property follows one rule: an absent key leaves the value alone, a JSON
        // null writes null, and any other value is converted by the matching JSONObject getter and
        // passed to the proxy setter, which writes to the row at once.
        final com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface objProxy = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) obj;
        if (json.has("postId")) {
            if (json.isNull("postId")) {
                objProxy.realmSet$postId(null);
            } else {
                // getInt converts as JSONObject defines, so a numeric string such as "12" is
                // accepted; a value that cannot be read as a number throws JSONException.
                objProxy.realmSet$postId((int) json.getInt("postId"));
            }
        }
        if (json.has("englishTitle")) {
            if (json.isNull("englishTitle")) {
                objProxy.realmSet$englishTitle(null);
            } else {
                // getString turns non-string values into text, so a JSON number 5 is stored as
                // "5".
                objProxy.realmSet$englishTitle((String) json.getString("englishTitle"));
            }
        }
        if (json.has("swedishTitle")) {
            if (json.isNull("swedishTitle")) {
                objProxy.realmSet$swedishTitle(null);
            } else {
                // Same present, null or value rule as englishTitle.
                objProxy.realmSet$swedishTitle((String) json.getString("swedishTitle"));
            }
        }
        if (json.has("chineseTitle")) {
            if (json.isNull("chineseTitle")) {
                objProxy.realmSet$chineseTitle(null);
            } else {
                objProxy.realmSet$chineseTitle((String) json.getString("chineseTitle"));
            }
        }
        if (json.has("englishBody")) {
            if (json.isNull("englishBody")) {
                objProxy.realmSet$englishBody(null);
            } else {
                objProxy.realmSet$englishBody((String) json.getString("englishBody"));
            }
        }
        if (json.has("swedishBody")) {
            if (json.isNull("swedishBody")) {
                objProxy.realmSet$swedishBody(null);
            } else {
                // Each string property is handled on its own, so one missing key does not affect
                // the others.
                objProxy.realmSet$swedishBody((String) json.getString("swedishBody"));
            }
        }
        if (json.has("chineseBody")) {
            if (json.isNull("chineseBody")) {
                objProxy.realmSet$chineseBody(null);
            } else {
                objProxy.realmSet$chineseBody((String) json.getString("chineseBody"));
            }
        }
        if (json.has("notificationType")) {
            if (json.isNull("notificationType")) {
                objProxy.realmSet$notificationType(null);
            } else {
                objProxy.realmSet$notificationType((String) json.getString("notificationType"));
            }
        }
        if (json.has("message")) {
            if (json.isNull("message")) {
                objProxy.realmSet$message(null);
            } else {
                objProxy.realmSet$message((String) json.getString("message"));
            }
        }
        if (json.has("isDirty")) {
            if (json.isNull("isDirty")) {
                // isDirty is required, so an explicit JSON null throws. By this point the row
                // already exists and the fields before this one have been written.
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDirty' to null.");
            } else {
                objProxy.realmSet$isDirty((boolean) json.getBoolean("isDirty"));
            }
        }
        if (json.has("seen")) {
            if (json.isNull("seen")) {
                // Same rule for seen: null is rejected, and any other value goes through
                // getBoolean.
                throw new IllegalArgumentException("Trying to set non-nullable field 'seen' to null.");
            } else {
                objProxy.realmSet$seen((boolean) json.getBoolean("seen"));
            }
        }
        if (json.has("actorName")) {
            if (json.isNull("actorName")) {
                objProxy.realmSet$actorName(null);
            } else {
                objProxy.realmSet$actorName((String) json.getString("actorName"));
            }
        }
        if (json.has("updated")) {
            if (json.isNull("updated")) {
                objProxy.realmSet$updated(null);
            } else {
                // The date may arrive as a string, which JsonUtils.stringToDate parses, or as a
                // number taken as milliseconds since the epoch; for example 86400000 becomes one
                // day after the epoch.
                Object updatedObj = json.get("updated");
                if (updatedObj instanceof String) {
                    objProxy.realmSet$updated(JsonUtils.stringToDate((String) updatedObj));
                } else {
                    objProxy.realmSet$updated(new Date(json.getLong("updated")));
                }
            }
        }
        if (json.has("created")) {
            if (json.isNull("created")) {
                objProxy.realmSet$created(null);
            } else {
                // Same two accepted forms as updated.
                Object createdObj = json.get("created");
                if (createdObj instanceof String) {
                    objProxy.realmSet$created(JsonUtils.stringToDate((String) createdObj));
                } else {
                    objProxy.realmSet$created(new Date(json.getLong("created")));
                }
            }
        }
        if (json.has("messageReceiverId")) {
            if (json.isNull("messageReceiverId")) {
                objProxy.realmSet$messageReceiverId(null);
            } else {
                // Same int conversion as postId.
                objProxy.realmSet$messageReceiverId((int) json.getInt("messageReceiverId"));
            }
        }
        if (json.has("messageBodyId")) {
            if (json.isNull("messageBodyId")) {
                objProxy.realmSet$messageBodyId(null);
            } else {
                objProxy.realmSet$messageBodyId((String) json.getString("messageBodyId"));
            }
        }
        if (json.has("profileImage")) {
            if (json.isNull("profileImage")) {
                objProxy.realmSet$profileImage(null);
            } else {
                objProxy.realmSet$profileImage((String) json.getString("profileImage"));
            }
        }
        // Returns the managed proxy, whether it was found or created.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged ForumNotification, then persists it
     * with copyToRealm. Unlike the JSONObject variant it never looks up an existing row: the id
     * must be present, and copyToRealm decides what happens if a row with that id already exists.
     */
    @SuppressWarnings("cast")
    public static ForumNotification createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Values build up on this plain instance, and nothing reaches the Realm until copyToRealm
        // at the end, so an exception thrown while reading leaves no row behind.
        ForumNotification obj = new ForumNotification();
        final com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface objProxy = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) obj;
        reader.beginObject();
        // Records whether "id" was seen; stream fields arrive in any order, so the check can only
        // be made after the whole object has been read.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has moved past the
                    // value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    objProxy.realmSet$id((int) reader.nextInt());
                }
                // Set only after a non-null id has been accepted; the null case has already
                // thrown.
                jsonHasPrimaryKey = true;
            } else if (name.equals("postId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$postId(null);
                } else {
                    // nextInt reads the token as an int; a value that is not numeric or does not
                    // fit makes the reader throw.
                    objProxy.realmSet$postId((int) reader.nextInt());
                }
            } else if (name.equals("englishTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$englishTitle(null);
                } else {
                    // nextString reads the value as text.
                    objProxy.realmSet$englishTitle((String) reader.nextString());
                }
            } else if (name.equals("swedishTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$swedishTitle(null);
                } else {
                    objProxy.realmSet$swedishTitle((String) reader.nextString());
                }
            } else if (name.equals("chineseTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chineseTitle(null);
                } else {
                    objProxy.realmSet$chineseTitle((String) reader.nextString());
                }
            } else if (name.equals("englishBody")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$englishBody(null);
                } else {
                    objProxy.realmSet$englishBody((String) reader.nextString());
                }
            } else if (name.equals("swedishBody")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$swedishBody(null);
                } else {
                    objProxy.realmSet$swedishBody((String) reader.nextString());
                }
            } else if (name.equals("chineseBody")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chineseBody(null);
                } else {
                    objProxy.realmSet$chineseBody((String) reader.nextString());
                }
            } else if (name.equals("notificationType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$notificationType(null);
                } else {
                    objProxy.realmSet$notificationType((String) reader.nextString());
                }
            } else if (name.equals("message")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$message(null);
                } else {
                    objProxy.realmSet$message((String) reader.nextString());
                }
            } else if (name.equals("isDirty")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // isDirty cannot be null, so an explicit null aborts the read before anything
                    // is written to the Realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDirty' to null.");
                } else {
                    objProxy.realmSet$isDirty((boolean) reader.nextBoolean());
                }
            } else if (name.equals("seen")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'seen' to null.");
                } else {
                    objProxy.realmSet$seen((boolean) reader.nextBoolean());
                }
            } else if (name.equals("actorName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$actorName(null);
                } else {
                    objProxy.realmSet$actorName((String) reader.nextString());
                }
            } else if (name.equals("updated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updated(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numeric dates are read as epoch milliseconds, but only values above -1 are
                    // applied. For example 1000 sets one second after the epoch, while -1 or -500
                    // leaves updated as the new instance holds it.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$updated(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    objProxy.realmSet$updated(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("created")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$created(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Same numeric rule as updated: a negative timestamp is not applied.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$created(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$created(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("messageReceiverId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$messageReceiverId(null);
                } else {
                    objProxy.realmSet$messageReceiverId((int) reader.nextInt());
                }
            } else if (name.equals("messageBodyId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$messageBodyId(null);
                } else {
                    objProxy.realmSet$messageBodyId((String) reader.nextString());
                }
            } else if (name.equals("profileImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$profileImage(null);
                } else {
                    objProxy.realmSet$profileImage((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped together with their whole value, so extra fields in the
                // input are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so a missing id is reported once the full object has been
        // consumed from the reader.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Returns the managed copy that copyToRealm makes; the unmanaged obj itself is not
        // returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy using the column info from the realm's schema.
     * acceptDefaultValue is false and no fields are excluded, so setters run during construction
     * write nothing.
     */
    private static com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ForumNotification.class), false, Collections.emptyList());
        io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy obj = new io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy();
        // Clearing right after construction keeps this context out of the next proxy created on
        // the same thread.
        objectContext.clear();
        return obj;
    }

    /**
     * Decides whether to return the object as it is, reuse a cached copy, update a row with the
     * same id, or copy a new row. Example: update true, an unmanaged object with id 3, and an
     * existing row with id 3 give a cached proxy over that row that update overwrites. With no row
     * for id 3, or with update false, copy inserts a new row.
     */
    public static ForumNotification copyOrUpdate(Realm realm, ForumNotificationColumnInfo columnInfo, ForumNotification object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only live, non-frozen proxies get the shortcut checks; frozen and unmanaged objects go
        // on to the cache and copy path.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A proxy whose state holds no realm skips the thread and path checks.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    // Managed objects from a realm opened on another thread are rejected outright.
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Already managed by a realm at the same path, so there is nothing to copy. A
                // proxy from another file on this thread falls through and is copied by value.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Fetched before the cache check; it is used only if an existing row is found.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already made in this operation, so an object
        // reached twice is written once and both references resolve to the same proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ForumNotification) cachedRealmObject;
        }

        // Stays null unless an existing row is found.
        ForumNotification realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ForumNotification.class);
            long pkColumnKey = columnInfo.idColKey;
            // Looks the row up by the source's id; for a managed source from another file this
            // reads through that source's own proxy.
            long rowIndex = table.findFirstLong(pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                // No row with this id, so the method falls back to copy, which inserts one.
                canUpdate = false;
            } else {
                try {
                    // Same set, construct and clear sequence as newProxyInstance, here with the
                    // caller's columnInfo and inside try/finally.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy();
                    // Cached before update runs so the mapping is in place for the rest of the
                    // operation.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // canUpdate is true only when an update was requested and a row with the id exists.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an object's values. All 18 properties are collected into an
     * OsObjectBuilder and written in one createNewObject call; the new row is then wrapped by
     * newProxyInstance and cached under the source object.
     */
    public static ForumNotification copy(Realm realm, ForumNotificationColumnInfo columnInfo, ForumNotification newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source already copied in this operation returns its earlier proxy instead of producing
        // a second row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ForumNotification) cachedRealmObject;
        }

        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface unmanagedSource = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) newObject;

        Table table = realm.getTable(ForumNotification.class);
        // The caller's import flags go to the builder, which applies them when the object is
        // written.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.idColKey, unmanagedSource.realmGet$id());
        // Nullable values may be null here; the builder receives them unchanged.
        builder.addInteger(columnInfo.postIdColKey, unmanagedSource.realmGet$postId());
        builder.addString(columnInfo.englishTitleColKey, unmanagedSource.realmGet$englishTitle());
        builder.addString(columnInfo.swedishTitleColKey, unmanagedSource.realmGet$swedishTitle());
        builder.addString(columnInfo.chineseTitleColKey, unmanagedSource.realmGet$chineseTitle());
        builder.addString(columnInfo.englishBodyColKey, unmanagedSource.realmGet$englishBody());
        builder.addString(columnInfo.swedishBodyColKey, unmanagedSource.realmGet$swedishBody());
        builder.addString(columnInfo.chineseBodyColKey, unmanagedSource.realmGet$chineseBody());
        builder.addString(columnInfo.notificationTypeColKey, unmanagedSource.realmGet$notificationType());
        builder.addString(columnInfo.messageColKey, unmanagedSource.realmGet$message());
        builder.addBoolean(columnInfo.isDirtyColKey, unmanagedSource.realmGet$isDirty());
        builder.addBoolean(columnInfo.seenColKey, unmanagedSource.realmGet$seen());
        builder.addString(columnInfo.actorNameColKey, unmanagedSource.realmGet$actorName());
        builder.addDate(columnInfo.updatedColKey, unmanagedSource.realmGet$updated());
        builder.addDate(columnInfo.createdColKey, unmanagedSource.realmGet$created());
        builder.addInteger(columnInfo.messageReceiverIdColKey, unmanagedSource.realmGet$messageReceiverId());
        builder.addString(columnInfo.messageBodyIdColKey, unmanagedSource.realmGet$messageBodyId());
        builder.addString(columnInfo.profileImageColKey, unmanagedSource.realmGet$profileImage());

        // Create the underlying object and cache it
        Row row = builder.createNewObject();
        // The proxy is created over the new row only after the row exists.
        io.realm.com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Keyed by the source object, matching the lookup at the top of this method and in
        // copyOrUpdate.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Inserts one object by writing straight to the native table and returns its object key
     * without creating a proxy. An object already managed by a realm at the same path returns its
     * existing key. If a row with the same id exists it throws through
     * throwDuplicatePrimaryKeyException; otherwise a row is created with the id and the other
     * columns are filled.
     */
    public static long insert(Realm realm, ForumNotification object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(ForumNotification.class);
        // The native table pointer is taken once and reused for every column write below.
        long tableNativePtr = table.getNativePtr();
        // Column keys come from the realm's own schema rather than from an info object passed in
        // by the caller.
        ForumNotificationColumnInfo columnInfo = (ForumNotificationColumnInfo) realm.getSchema().getColumnInfo(ForumNotification.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        // Boxed so the value can be handed to throwDuplicatePrimaryKeyException as an Object.
        Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // createRowWithPrimaryKey both creates the row and stores the id, so id is not written
            // again below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
        } else {
            // A matching id throws before any column of the existing row is changed.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the columns are filled, mapping the source to its new key for callers
        // that share the cache.
        cache.put(object, rowIndex);
        Integer realmGet$postId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$postId();
        // Null values are skipped rather than written; the row is new, so the column keeps the
        // value it was created with.
        if (realmGet$postId != null) {
            // The trailing false marks an ordinary write, not a default value.
            Table.nativeSetLong(tableNativePtr, columnInfo.postIdColKey, rowIndex, realmGet$postId, false);
        }
        String realmGet$englishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishTitle();
        if (realmGet$englishTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.englishTitleColKey, rowIndex, realmGet$englishTitle, false);
        }
        String realmGet$swedishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishTitle();
        if (realmGet$swedishTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.swedishTitleColKey, rowIndex, realmGet$swedishTitle, false);
        }
        String realmGet$chineseTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseTitle();
        if (realmGet$chineseTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chineseTitleColKey, rowIndex, realmGet$chineseTitle, false);
        }
        String realmGet$englishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishBody();
        if (realmGet$englishBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.englishBodyColKey, rowIndex, realmGet$englishBody, false);
        }
        String realmGet$swedishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishBody();
        if (realmGet$swedishBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.swedishBodyColKey, rowIndex, realmGet$swedishBody, false);
        }
        String realmGet$chineseBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseBody();
        if (realmGet$chineseBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chineseBodyColKey, rowIndex, realmGet$chineseBody, false);
        }
        String realmGet$notificationType = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$notificationType();
        if (realmGet$notificationType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationTypeColKey, rowIndex, realmGet$notificationType, false);
        }
        String realmGet$message = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$message();
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, rowIndex, realmGet$message, false);
        }
        // The booleans are primitive and required, so both are written on every insert with no
        // null test.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$isDirty(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.seenColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$seen(), false);
        String realmGet$actorName = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$actorName();
        if (realmGet$actorName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actorNameColKey, rowIndex, realmGet$actorName, false);
        }
        java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$updated();
        if (realmGet$updated != null) {
            // Dates are stored as the millisecond value from getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
        }
        java.util.Date realmGet$created = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created.getTime(), false);
        }
        Integer realmGet$messageReceiverId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageReceiverId();
        if (realmGet$messageReceiverId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.messageReceiverIdColKey, rowIndex, realmGet$messageReceiverId, false);
        }
        String realmGet$messageBodyId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageBodyId();
        if (realmGet$messageBodyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageBodyIdColKey, rowIndex, realmGet$messageBodyId, false);
        }
        String realmGet$profileImage = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$profileImage();
        if (realmGet$profileImage != null) {
            // Last nullable column; a null profileImage leaves the new row's cell as created.
            Table.nativeSetString(tableNativePtr, columnInfo.profileImageColKey, rowIndex, realmGet$profileImage, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. Table, column info and primary key column are resolved once for the
     * whole batch. Objects already in the cache are skipped, so an object repeated in the iterator
     * is inserted once; managed objects from the same path are only recorded in the cache with
     * their key.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ForumNotification.class);
        long tableNativePtr = table.getNativePtr();
        ForumNotificationColumnInfo columnInfo = (ForumNotificationColumnInfo) realm.getSchema().getColumnInfo(ForumNotification.class);
        long pkColumnKey = columnInfo.idColKey;
        ForumNotification object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException for any other model type in the iterator.
            object = (ForumNotification) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        // continue moves to the next object without writing anything for this one.
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
                } else {
                    // A duplicate id throws partway through the batch; rows written for earlier
                    // objects in this call are not undone here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the columns are set, as in the single-object insert.
                cache.put(object, rowIndex);
                Integer realmGet$postId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$postId();
                if (realmGet$postId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.postIdColKey, rowIndex, realmGet$postId, false);
                }
                String realmGet$englishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishTitle();
                if (realmGet$englishTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.englishTitleColKey, rowIndex, realmGet$englishTitle, false);
                }
                String realmGet$swedishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishTitle();
                if (realmGet$swedishTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.swedishTitleColKey, rowIndex, realmGet$swedishTitle, false);
                }
                String realmGet$chineseTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseTitle();
                if (realmGet$chineseTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chineseTitleColKey, rowIndex, realmGet$chineseTitle, false);
                }
                String realmGet$englishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishBody();
                if (realmGet$englishBody != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.englishBodyColKey, rowIndex, realmGet$englishBody, false);
                }
                String realmGet$swedishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishBody();
                if (realmGet$swedishBody != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.swedishBodyColKey, rowIndex, realmGet$swedishBody, false);
                }
                String realmGet$chineseBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseBody();
                if (realmGet$chineseBody != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chineseBodyColKey, rowIndex, realmGet$chineseBody, false);
                }
                String realmGet$notificationType = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$notificationType();
                if (realmGet$notificationType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notificationTypeColKey, rowIndex, realmGet$notificationType, false);
                }
                String realmGet$message = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$message();
                if (realmGet$message != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, rowIndex, realmGet$message, false);
                }
                // Required booleans are written for every new row, as in the single form.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$isDirty(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.seenColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$seen(), false);
                String realmGet$actorName = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$actorName();
                if (realmGet$actorName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.actorNameColKey, rowIndex, realmGet$actorName, false);
                }
                java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
                }
                java.util.Date realmGet$created = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created.getTime(), false);
                }
                Integer realmGet$messageReceiverId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageReceiverId();
                if (realmGet$messageReceiverId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.messageReceiverIdColKey, rowIndex, realmGet$messageReceiverId, false);
                }
                String realmGet$messageBodyId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageBodyId();
                if (realmGet$messageBodyId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageBodyIdColKey, rowIndex, realmGet$messageBodyId, false);
                }
                String realmGet$profileImage = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$profileImage();
                if (realmGet$profileImage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.profileImageColKey, rowIndex, realmGet$profileImage, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused instead of raising an error.
     * Because that row may hold older values, every nullable column is written explicitly, with
     * nativeSetNull when the object's value is null. Example: a stored englishTitle "A" and an
     * object whose englishTitle is null leave the column null afterwards.
     */
    public static long insertOrUpdate(Realm realm, ForumNotification object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(ForumNotification.class);
        long tableNativePtr = table.getNativePtr();
        ForumNotificationColumnInfo columnInfo = (ForumNotificationColumnInfo) realm.getSchema().getColumnInfo(ForumNotification.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing id creates a row; a match is reused without any duplicate check.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
        }
        // The cache records the key whether the row was created or reused.
        cache.put(object, rowIndex);
        Integer realmGet$postId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$postId();
        if (realmGet$postId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.postIdColKey, rowIndex, realmGet$postId, false);
        } else {
            // Null is written explicitly, unlike in insert, so an update clears the stored value
            // instead of keeping it.
            Table.nativeSetNull(tableNativePtr, columnInfo.postIdColKey, rowIndex, false);
        }
        String realmGet$englishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishTitle();
        if (realmGet$englishTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.englishTitleColKey, rowIndex, realmGet$englishTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.englishTitleColKey, rowIndex, false);
        }
        String realmGet$swedishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishTitle();
        if (realmGet$swedishTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.swedishTitleColKey, rowIndex, realmGet$swedishTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.swedishTitleColKey, rowIndex, false);
        }
        String realmGet$chineseTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseTitle();
        if (realmGet$chineseTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chineseTitleColKey, rowIndex, realmGet$chineseTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chineseTitleColKey, rowIndex, false);
        }
        String realmGet$englishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishBody();
        if (realmGet$englishBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.englishBodyColKey, rowIndex, realmGet$englishBody, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.englishBodyColKey, rowIndex, false);
        }
        String realmGet$swedishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishBody();
        if (realmGet$swedishBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.swedishBodyColKey, rowIndex, realmGet$swedishBody, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.swedishBodyColKey, rowIndex, false);
        }
        String realmGet$chineseBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseBody();
        if (realmGet$chineseBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chineseBodyColKey, rowIndex, realmGet$chineseBody, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chineseBodyColKey, rowIndex, false);
        }
        String realmGet$notificationType = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$notificationType();
        if (realmGet$notificationType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationTypeColKey, rowIndex, realmGet$notificationType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notificationTypeColKey, rowIndex, false);
        }
        String realmGet$message = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$message();
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, rowIndex, realmGet$message, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageColKey, rowIndex, false);
        }
        // Required booleans are overwritten on every call.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$isDirty(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.seenColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$seen(), false);
        String realmGet$actorName = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$actorName();
        if (realmGet$actorName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actorNameColKey, rowIndex, realmGet$actorName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.actorNameColKey, rowIndex, false);
        }
        java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
        } else {
            // A null date clears the stored timestamp.
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
        }
        java.util.Date realmGet$created = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
        }
        Integer realmGet$messageReceiverId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageReceiverId();
        if (realmGet$messageReceiverId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.messageReceiverIdColKey, rowIndex, realmGet$messageReceiverId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageReceiverIdColKey, rowIndex, false);
        }
        String realmGet$messageBodyId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageBodyId();
        if (realmGet$messageBodyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageBodyIdColKey, rowIndex, realmGet$messageBodyId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageBodyIdColKey, rowIndex, false);
        }
        String realmGet$profileImage = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$profileImage();
        if (realmGet$profileImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.profileImageColKey, rowIndex, realmGet$profileImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.profileImageColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk insertOrUpdate: the same per-object rules as the single form, with table and column
     * info resolved once and objects already handled skipped through the cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ForumNotification.class);
        // Pointer and keys are resolved before the loop; every object in the iterator is cast to
        // ForumNotification.
        long tableNativePtr = table.getNativePtr();
        ForumNotificationColumnInfo columnInfo = (ForumNotificationColumnInfo) realm.getSchema().getColumnInfo(ForumNotification.class);
        long pkColumnKey = columnInfo.idColKey;
        ForumNotification object = null;
        while (objects.hasNext()) {
            object = (ForumNotification) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // A managed object from the same file is not rewritten; only its key is
                    // recorded.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Rows are created only for ids not yet present; existing rows are overwritten
                    // column by column below.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$id());
                }
                // Each processed object is cached with its row key, so a later repeat in the
                // iterator fails the containsKey test and is skipped.
                cache.put(object, rowIndex);
                Integer realmGet$postId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$postId();
                if (realmGet$postId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.postIdColKey, rowIndex, realmGet$postId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.postIdColKey, rowIndex, false);
                }
                String realmGet$englishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishTitle();
                if (realmGet$englishTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.englishTitleColKey, rowIndex, realmGet$englishTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.englishTitleColKey, rowIndex, false);
                }
                String realmGet$swedishTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishTitle();
                if (realmGet$swedishTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.swedishTitleColKey, rowIndex, realmGet$swedishTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.swedishTitleColKey, rowIndex, false);
                }
                String realmGet$chineseTitle = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseTitle();
                if (realmGet$chineseTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chineseTitleColKey, rowIndex, realmGet$chineseTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chineseTitleColKey, rowIndex, false);
                }
                String realmGet$englishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$englishBody();
                if (realmGet$englishBody != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.englishBodyColKey, rowIndex, realmGet$englishBody, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.englishBodyColKey, rowIndex, false);
                }
                String realmGet$swedishBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$swedishBody();
                if (realmGet$swedishBody != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.swedishBodyColKey, rowIndex, realmGet$swedishBody, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.swedishBodyColKey, rowIndex, false);
                }
                String realmGet$chineseBody = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$chineseBody();
                if (realmGet$chineseBody != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chineseBodyColKey, rowIndex, realmGet$chineseBody, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chineseBodyColKey, rowIndex, false);
                }
                String realmGet$notificationType = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$notificationType();
                if (realmGet$notificationType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notificationTypeColKey, rowIndex, realmGet$notificationType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.notificationTypeColKey, rowIndex, false);
                }
                String realmGet$message = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$message();
                if (realmGet$message != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, rowIndex, realmGet$message, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.messageColKey, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDirtyColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$isDirty(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.seenColKey, rowIndex, ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$seen(), false);
                String realmGet$actorName = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$actorName();
                if (realmGet$actorName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.actorNameColKey, rowIndex, realmGet$actorName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.actorNameColKey, rowIndex, false);
                }
                java.util.Date realmGet$updated = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
                }
                java.util.Date realmGet$created = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
                }
                Integer realmGet$messageReceiverId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageReceiverId();
                if (realmGet$messageReceiverId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.messageReceiverIdColKey, rowIndex, realmGet$messageReceiverId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.messageReceiverIdColKey, rowIndex, false);
                }
                String realmGet$messageBodyId = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$messageBodyId();
                if (realmGet$messageBodyId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageBodyIdColKey, rowIndex, realmGet$messageBodyId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.messageBodyIdColKey, rowIndex, false);
                }
                String realmGet$profileImage = ((com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) object).realmGet$profileImage();
                if (realmGet$profileImage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.profileImageColKey, rowIndex, realmGet$profileImage, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.profileImageColKey, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged ForumNotification. It returns null when
     * realmObject is null or currentDepth exceeds maxDepth; for example maxDepth 0 copies at depth
     * 0 and returns null at depth 1. The cache records the shallowest depth at which each source
     * was copied.
     */
    public static ForumNotification createDetachedCopy(ForumNotification realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // A source seen before at the same or a shallower depth is reused. One seen only deeper
        // has its cached unmanaged object refilled and its minDepth lowered; for example, cached
        // at minDepth 2 and reached now at depth 1, the fields are copied again and minDepth
        // becomes 1.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ForumNotification unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ForumNotification();
            // The new entry stores the current depth as its minDepth.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ForumNotification) cachedObject.object;
            }
            unmanagedObject = (ForumNotification) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface realmSource = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) realmObject;
        // Every property, id included, is copied. This class has no linked objects, so no nested
        // copies at currentDepth + 1 are made.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$postId(realmSource.realmGet$postId());
        unmanagedCopy.realmSet$englishTitle(realmSource.realmGet$englishTitle());
        unmanagedCopy.realmSet$swedishTitle(realmSource.realmGet$swedishTitle());
        unmanagedCopy.realmSet$chineseTitle(realmSource.realmGet$chineseTitle());
        unmanagedCopy.realmSet$englishBody(realmSource.realmGet$englishBody());
        unmanagedCopy.realmSet$swedishBody(realmSource.realmGet$swedishBody());
        unmanagedCopy.realmSet$chineseBody(realmSource.realmGet$chineseBody());
        unmanagedCopy.realmSet$notificationType(realmSource.realmGet$notificationType());
        unmanagedCopy.realmSet$message(realmSource.realmGet$message());
        unmanagedCopy.realmSet$isDirty(realmSource.realmGet$isDirty());
        unmanagedCopy.realmSet$seen(realmSource.realmGet$seen());
        unmanagedCopy.realmSet$actorName(realmSource.realmGet$actorName());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$messageReceiverId(realmSource.realmGet$messageReceiverId());
        unmanagedCopy.realmSet$messageBodyId(realmSource.realmGet$messageBodyId());
        unmanagedCopy.realmSet$profileImage(realmSource.realmGet$profileImage());

        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with the values of newObject. All 18 values, id
     * included, go into an OsObjectBuilder, and updateExistingObject writes them in one call under
     * the given flags. Returns the same managed realmObject it was given.
     */
    static ForumNotification update(Realm realm, ForumNotificationColumnInfo columnInfo, ForumNotification realmObject, ForumNotification newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) realmObject;
        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface) newObject;
        Table table = realm.getTable(ForumNotification.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // id is added even though it cannot change; copyOrUpdate found this row by that same id.
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.postIdColKey, realmObjectSource.realmGet$postId());
        builder.addString(columnInfo.englishTitleColKey, realmObjectSource.realmGet$englishTitle());
        builder.addString(columnInfo.swedishTitleColKey, realmObjectSource.realmGet$swedishTitle());
        builder.addString(columnInfo.chineseTitleColKey, realmObjectSource.realmGet$chineseTitle());
        builder.addString(columnInfo.englishBodyColKey, realmObjectSource.realmGet$englishBody());
        builder.addString(columnInfo.swedishBodyColKey, realmObjectSource.realmGet$swedishBody());
        builder.addString(columnInfo.chineseBodyColKey, realmObjectSource.realmGet$chineseBody());
        builder.addString(columnInfo.notificationTypeColKey, realmObjectSource.realmGet$notificationType());
        builder.addString(columnInfo.messageColKey, realmObjectSource.realmGet$message());
        builder.addBoolean(columnInfo.isDirtyColKey, realmObjectSource.realmGet$isDirty());
        builder.addBoolean(columnInfo.seenColKey, realmObjectSource.realmGet$seen());
        builder.addString(columnInfo.actorNameColKey, realmObjectSource.realmGet$actorName());
        builder.addDate(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        builder.addDate(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addInteger(columnInfo.messageReceiverIdColKey, realmObjectSource.realmGet$messageReceiverId());
        builder.addString(columnInfo.messageBodyIdColKey, realmObjectSource.realmGet$messageBodyId());
        builder.addString(columnInfo.profileImageColKey, realmObjectSource.realmGet$profileImage());

        // One builder write applies all columns together instead of 18 separate setter calls.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Builds text such as ForumNotification = proxy[{id:4},{postId:null},...] with one brace pair
     * per property in schema order. A proxy whose object is no longer valid returns "Invalid
     * object" without touching the row.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ForumNotification = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{postId:");
        // Nullable values print "null" when there is no value.
        stringBuilder.append(realmGet$postId() != null ? realmGet$postId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{englishTitle:");
        stringBuilder.append(realmGet$englishTitle() != null ? realmGet$englishTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{swedishTitle:");
        stringBuilder.append(realmGet$swedishTitle() != null ? realmGet$swedishTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chineseTitle:");
        stringBuilder.append(realmGet$chineseTitle() != null ? realmGet$chineseTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{englishBody:");
        stringBuilder.append(realmGet$englishBody() != null ? realmGet$englishBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{swedishBody:");
        stringBuilder.append(realmGet$swedishBody() != null ? realmGet$swedishBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chineseBody:");
        stringBuilder.append(realmGet$chineseBody() != null ? realmGet$chineseBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationType:");
        stringBuilder.append(realmGet$notificationType() != null ? realmGet$notificationType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{message:");
        stringBuilder.append(realmGet$message() != null ? realmGet$message() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDirty:");
        // Booleans cannot be null and are appended directly.
        stringBuilder.append(realmGet$isDirty());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seen:");
        stringBuilder.append(realmGet$seen());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actorName:");
        stringBuilder.append(realmGet$actorName() != null ? realmGet$actorName() : "null");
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
        stringBuilder.append("{messageReceiverId:");
        stringBuilder.append(realmGet$messageReceiverId() != null ? realmGet$messageReceiverId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messageBodyId:");
        stringBuilder.append(realmGet$messageBodyId() != null ? realmGet$messageBodyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{profileImage:");
        stringBuilder.append(realmGet$profileImage() != null ? realmGet$profileImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the static helpers and the library access to this proxy's realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash combines the realm path, table name and object key, all values that equals also
     * compares, using the 17/31 scheme. The 64-bit key is folded by XOR of its high and low
     * halves: key 5 contributes 5, and key 4294967297 (high 1, low 1) contributes 0.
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
     * Two proxies are equal when they have the same class and point at the same object key in the
     * same table, in a realm at the same path with the same frozen state and the same version. The
     * same row seen through realm instances at different versions compares unequal. hashCode uses
     * only some of these inputs, so equal proxies always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an unmanaged ForumNotification never equals a proxy, even one
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy aForumNotification = (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy)o;

        BaseRealm otherRealm = aForumNotification.proxyState.getRealm$realm();
        BaseRealm thisRealm = proxyState.getRealm$realm();
        String path1 = thisRealm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;
        // A frozen and a live view of the same row are not equal.
        if (thisRealm.isFrozen() != otherRealm.isFrozen()) return false;
        // Version IDs come from each shared realm; differing versions mean different snapshots.
        if (!thisRealm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aForumNotification.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Last test: the same object key within the same table.
        if (proxyState.getRow$realm().getObjectKey() != aForumNotification.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
