/*
 * Stores the User model in the "User" table: a proxy subclass overrides each realmGet$/realmSet$
 * accessor to read and write one row, using column keys that UserColumnInfo looks up once from the
 * schema. Static helpers bring data in by four routes: JSON objects, a streaming JsonReader,
 * object-graph copying (copyOrUpdate, copy, update) and native inserts (insert, insertOrUpdate).
 * createDetachedCopy brings data back out as plain objects down to a depth limit. The links
 * userJourneyHistory, clinic and parent, and the purchases list, recurse into the matching proxy
 * classes, and an identity cache makes sure shared or circular references are written only once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.model.Clinic;
import com.mellatro.ivf.ui.model.Purchases;
import com.mellatro.ivf.ui.model.User;
import com.mellatro.ivf.ui.model.UserJourneyHistoryRootModel;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of User: every accessor goes to the Row held in proxyState instead of to Java
 * fields. Setters work in two phases. While proxyState reports the object as under construction, a
 * write is applied only if the context accepted defaults, and it goes through the Table with the
 * default flag set to true. After construction, a setter checks the realm and then writes through
 * the Row. Nullable columns store Java null as a stored null. The required columns (token and the
 * primitive booleans) either reject null or have a type that cannot carry it.
 */
@SuppressWarnings("all")
public class com_mellatro_ivf_ui_model_UserRealmProxy extends User
    implements RealmObjectProxy, com_mellatro_ivf_ui_model_UserRealmProxyInterface {

    /**
     * Holds one column key for each persisted property of the "User" table, so accessors index the
     * row directly instead of looking up a column by name on every call. Each key is resolved once
     * per schema and can be copied into snapshots through the two copy methods below.
     */
    static final class UserColumnInfo extends ColumnInfo {

        /**
         * Key of the primary-key column. copyOrUpdate, createOrUpdateUsingJsonObject and the
         * insert methods search this column for an existing row before they decide whether to
         * create a row or update one.
         */
        long idColKey;
        long nameColKey;
        long emailColKey;
        long phoneColKey;
        long dobColKey;
        long stageColKey;
        long enabledColKey;
        long activeColKey;
        long tokenColKey;
        /**
         * Link column that holds the object key of a row in the UserJourneyHistoryRootModel table.
         * clinicColKey and parentColKey work the same way, and parentColKey points back into this
         * same User table.
         */
        long userJourneyHistoryColKey;
        long clinicColKey;
        long clinicCodeColKey;
        long followCodeColKey;
        long clinicNameColKey;
        long frozenEmbryosColKey;
        long userTypeColKey;
        long subscriptionTypeColKey;
        long parentColKey;
        /**
         * Key of a list column. Accessors read it through getModelList or new OsList rather than
         * as a single value, and each element is the object key of a Purchases row.
         */
        long purchasesColKey;
        long registrationMethodColKey;
        long fertilityStartDateColKey;
        long futureTreatmentReminderColKey;
        long subUserTypeStatusColKey;
        long ivfTypeColKey;
        long journeyPointColKey;
        long customProtocolValueColKey;
        long bannedFromForumColKey;
        long bannedFromPostingColKey;
        long bannedFromCommentingColKey;
        long tutorialMainColKey;
        long tutorialCommunityColKey;
        long communityWelcomeScreenViewedColKey;
        long personalBoardWelcomeScreenViewedColKey;
        long fcmIdColKey;
        long imageColKey;
        long createdColKey;
        /**
         * The only DATE column in the class. Writes go through setDate, addDate or
         * nativeSetTimestamp with milliseconds, while created, dob and fertilityStartDate are
         * plain STRING columns that are never parsed.
         */
        long updatedColKey;

        /**
         * Resolves every key from the "User" entry of the live schema. addColumnDetails both
         * records the column's details in the base class and returns the key that is stored in the
         * field. The Java name and the internal name are the same for every property here, so both
         * string arguments repeat.
         */
        UserColumnInfo(OsSchemaInfo schemaInfo) {
            // 37 is the number of addColumnDetails calls below. Adding a property means changing
            // this count, a new field, a new line here and a new line in copy(src, dst) together.
            super(37);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("User");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.nameColKey = addColumnDetails("name", "name", objectSchemaInfo);
            this.emailColKey = addColumnDetails("email", "email", objectSchemaInfo);
            this.phoneColKey = addColumnDetails("phone", "phone", objectSchemaInfo);
            this.dobColKey = addColumnDetails("dob", "dob", objectSchemaInfo);
            this.stageColKey = addColumnDetails("stage", "stage", objectSchemaInfo);
            this.enabledColKey = addColumnDetails("enabled", "enabled", objectSchemaInfo);
            this.activeColKey = addColumnDetails("active", "active", objectSchemaInfo);
            this.tokenColKey = addColumnDetails("token", "token", objectSchemaInfo);
            this.userJourneyHistoryColKey = addColumnDetails("userJourneyHistory", "userJourneyHistory", objectSchemaInfo);
            this.clinicColKey = addColumnDetails("clinic", "clinic", objectSchemaInfo);
            this.clinicCodeColKey = addColumnDetails("clinicCode", "clinicCode", objectSchemaInfo);
            this.followCodeColKey = addColumnDetails("followCode", "followCode", objectSchemaInfo);
            this.clinicNameColKey = addColumnDetails("clinicName", "clinicName", objectSchemaInfo);
            this.frozenEmbryosColKey = addColumnDetails("frozenEmbryos", "frozenEmbryos", objectSchemaInfo);
            this.userTypeColKey = addColumnDetails("userType", "userType", objectSchemaInfo);
            this.subscriptionTypeColKey = addColumnDetails("subscriptionType", "subscriptionType", objectSchemaInfo);
            this.parentColKey = addColumnDetails("parent", "parent", objectSchemaInfo);
            this.purchasesColKey = addColumnDetails("purchases", "purchases", objectSchemaInfo);
            this.registrationMethodColKey = addColumnDetails("registrationMethod", "registrationMethod", objectSchemaInfo);
            this.fertilityStartDateColKey = addColumnDetails("fertilityStartDate", "fertilityStartDate", objectSchemaInfo);
            this.futureTreatmentReminderColKey = addColumnDetails("futureTreatmentReminder", "futureTreatmentReminder", objectSchemaInfo);
            this.subUserTypeStatusColKey = addColumnDetails("subUserTypeStatus", "subUserTypeStatus", objectSchemaInfo);
            this.ivfTypeColKey = addColumnDetails("ivfType", "ivfType", objectSchemaInfo);
            this.journeyPointColKey = addColumnDetails("journeyPoint", "journeyPoint", objectSchemaInfo);
            this.customProtocolValueColKey = addColumnDetails("customProtocolValue", "customProtocolValue", objectSchemaInfo);
            this.bannedFromForumColKey = addColumnDetails("bannedFromForum", "bannedFromForum", objectSchemaInfo);
            this.bannedFromPostingColKey = addColumnDetails("bannedFromPosting", "bannedFromPosting", objectSchemaInfo);
            this.bannedFromCommentingColKey = addColumnDetails("bannedFromCommenting", "bannedFromCommenting", objectSchemaInfo);
            this.tutorialMainColKey = addColumnDetails("tutorialMain", "tutorialMain", objectSchemaInfo);
            this.tutorialCommunityColKey = addColumnDetails("tutorialCommunity", "tutorialCommunity", objectSchemaInfo);
            this.communityWelcomeScreenViewedColKey = addColumnDetails("communityWelcomeScreenViewed", "communityWelcomeScreenViewed", objectSchemaInfo);
            this.personalBoardWelcomeScreenViewedColKey = addColumnDetails("personalBoardWelcomeScreenViewed", "personalBoardWelcomeScreenViewed", objectSchemaInfo);
            this.fcmIdColKey = addColumnDetails("fcmId", "fcmId", objectSchemaInfo);
            this.imageColKey = addColumnDetails("image", "image", objectSchemaInfo);
            this.createdColKey = addColumnDetails("created", "created", objectSchemaInfo);
            this.updatedColKey = addColumnDetails("updated", "updated", objectSchemaInfo);
        }

        /**
         * Snapshot constructor used by copy(boolean). The base class takes the mutability flag,
         * then copy(src, this) moves every key across, so the new instance starts with exactly the
         * keys of src.
         */
        UserColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class hand out an independent copy of this key set. The mutable flag is
         * passed through unchanged.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to UserColumnInfo, so callers must pass instances of this class.
         * A field left out here would keep its Java default of 0 in every copy made through this
         * method.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserColumnInfo src = (UserColumnInfo) rawSrc;
            final UserColumnInfo dst = (UserColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.nameColKey = src.nameColKey;
            dst.emailColKey = src.emailColKey;
            dst.phoneColKey = src.phoneColKey;
            dst.dobColKey = src.dobColKey;
            dst.stageColKey = src.stageColKey;
            dst.enabledColKey = src.enabledColKey;
            dst.activeColKey = src.activeColKey;
            dst.tokenColKey = src.tokenColKey;
            dst.userJourneyHistoryColKey = src.userJourneyHistoryColKey;
            dst.clinicColKey = src.clinicColKey;
            dst.clinicCodeColKey = src.clinicCodeColKey;
            dst.followCodeColKey = src.followCodeColKey;
            dst.clinicNameColKey = src.clinicNameColKey;
            dst.frozenEmbryosColKey = src.frozenEmbryosColKey;
            dst.userTypeColKey = src.userTypeColKey;
            dst.subscriptionTypeColKey = src.subscriptionTypeColKey;
            dst.parentColKey = src.parentColKey;
            dst.purchasesColKey = src.purchasesColKey;
            dst.registrationMethodColKey = src.registrationMethodColKey;
            dst.fertilityStartDateColKey = src.fertilityStartDateColKey;
            dst.futureTreatmentReminderColKey = src.futureTreatmentReminderColKey;
            dst.subUserTypeStatusColKey = src.subUserTypeStatusColKey;
            dst.ivfTypeColKey = src.ivfTypeColKey;
            dst.journeyPointColKey = src.journeyPointColKey;
            dst.customProtocolValueColKey = src.customProtocolValueColKey;
            dst.bannedFromForumColKey = src.bannedFromForumColKey;
            dst.bannedFromPostingColKey = src.bannedFromPostingColKey;
            dst.bannedFromCommentingColKey = src.bannedFromCommentingColKey;
            dst.tutorialMainColKey = src.tutorialMainColKey;
            dst.tutorialCommunityColKey = src.tutorialCommunityColKey;
            dst.communityWelcomeScreenViewedColKey = src.communityWelcomeScreenViewedColKey;
            dst.personalBoardWelcomeScreenViewedColKey = src.personalBoardWelcomeScreenViewedColKey;
            dst.fcmIdColKey = src.fcmIdColKey;
            dst.imageColKey = src.imageColKey;
            dst.createdColKey = src.createdColKey;
            dst.updatedColKey = src.updatedColKey;
        }
    }

    /**
     * Built once when the class loads and shared by all callers of getExpectedObjectSchemaInfo, so
     * the expected schema is described in one place only.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext. Every accessor uses it to turn a property into a
     * column key, so a proxy cannot be used before the injection has happened.
     */
    private UserColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext fills it. It carries the realm, the row, the
     * under-construction flag, the accept-default flag and the excluded field names that the
     * setters check.
     */
    private ProxyState<User> proxyState;
    /**
     * Cache for realmGet$purchases: the first call builds the RealmList view over the list column,
     * and later calls return that same instance.
     */
    private RealmList<Purchases> purchasesRealmList;

    /**
     * proxyState is dereferenced here, so it must already be set when this body runs. Each
     * creation site in this file puts the realm, row and column info into the thread-local object
     * context just before `new`, for realm$injectObjectContext to read. Marking construction
     * finished switches every setter from the default-value path to the checked write path.
     */
    com_mellatro_ivf_ui_model_UserRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // BaseRealm.objectContext is per thread. newProxyInstance, copyOrUpdate and
        // createOrUpdateUsingJsonObject set it just before constructing a proxy and clear it
        // afterwards.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (UserColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<User>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        // The INTEGER column is read as a long and narrowed to the model's int type. For example,
        // a stored 42 comes back as the int 42.
        return (int) proxyState.getRow$realm().getLong(columnInfo.idColKey);
    }

    @Override
    public void realmSet$id(int value) {
        // During construction, any default value for id is dropped without a write, because the
        // row was already created with its key.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Every call made after construction ends here, whatever the value. The realm check runs
        // first, so a closed realm reports that problem instead.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameColKey);
    }

    @Override
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // The accept-default flag is false when a proxy wraps a row that already holds
                // data (newProxyInstance, and the update lookups in copyOrUpdate and
                // createOrUpdateUsingJsonObject). Any default-value write during construction is
                // dropped there, so it cannot overwrite values that the builder or an earlier
                // write put in the row.
                return;
            }
            // During construction the write goes through the Table with the row's object key, and
            // passes true as the final flag. The insert paths make the same kind of call but pass
            // false.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.nameColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        // Outside construction the realm is checked first, so a closed realm fails before any
        // column changes.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameColKey, value);
        }
    }

    @Override
    public String realmGet$email() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.emailColKey);
    }

    @Override
    public void realmSet$email(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.emailColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.emailColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.emailColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.emailColKey, value);
        }
    }

    @Override
    public String realmGet$phone() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.phoneColKey);
    }

    @Override
    public void realmSet$phone(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.phoneColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.phoneColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.phoneColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.phoneColKey, value);
        }
    }

    @Override
    public String realmGet$dob() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.dobColKey);
    }

    @Override
    public void realmSet$dob(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dobColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.dobColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dobColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dobColKey, value);
        }
    }

    @Override
    public String realmGet$stage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.stageColKey);
    }

    @Override
    public void realmSet$stage(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stageColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.stageColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stageColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.stageColKey, value);
        }
    }

    @Override
    public Boolean realmGet$enabled() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.enabledColKey)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.enabledColKey);
    }

    @Override
    public void realmSet$enabled(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.enabledColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setBoolean(columnInfo.enabledColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.enabledColKey);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.enabledColKey, value);
        }
    }

    @Override
    public Boolean realmGet$active() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.activeColKey)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.activeColKey);
    }

    @Override
    public void realmSet$active(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.activeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setBoolean(columnInfo.activeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.activeColKey);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.activeColKey, value);
        }
    }

    @Override
    public String realmGet$token() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.tokenColKey);
    }

    @Override
    public void realmSet$token(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'token' to null.");
            }
            row.getTable().setString(columnInfo.tokenColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'token' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.tokenColKey, value);
    }

    @Override
    public UserJourneyHistoryRootModel realmGet$userJourneyHistory() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.userJourneyHistoryColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(UserJourneyHistoryRootModel.class, proxyState.getRow$realm().getLink(columnInfo.userJourneyHistoryColKey), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$userJourneyHistory(UserJourneyHistoryRootModel value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject lists every link key that is present in its input, so
            // that a default object here does not get created and then replaced right away.
            if (proxyState.getExcludeFields$realm().contains("userJourneyHistory")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                // The cast means this path expects a typed Realm. copyToRealm gives back the
                // managed copy, and its row key is what gets linked.
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.userJourneyHistoryColKey);
                return;

            } else {
                // The target is validated before its row is read, so a link is never written for
                // an object this proxy cannot point to.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.userJourneyHistoryColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction no copy is made. A value that is not null must already be a managed
        // object that checkValidObject accepts, and null clears the link.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.userJourneyHistoryColKey);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.userJourneyHistoryColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    @Override
    public Clinic realmGet$clinic() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.clinicColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Clinic.class, proxyState.getRow$realm().getLink(columnInfo.clinicColKey), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$clinic(Clinic value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("clinic")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.clinicColKey);
                return;

            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.clinicColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.clinicColKey);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.clinicColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    @Override
    public String realmGet$clinicCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.clinicCodeColKey);
    }

    @Override
    public void realmSet$clinicCode(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clinicCodeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.clinicCodeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clinicCodeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.clinicCodeColKey, value);
        }
    }

    @Override
    public String realmGet$followCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.followCodeColKey);
    }

    @Override
    public void realmSet$followCode(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.followCodeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.followCodeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.followCodeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.followCodeColKey, value);
        }
    }

    @Override
    public String realmGet$clinicName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.clinicNameColKey);
    }

    @Override
    public void realmSet$clinicName(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clinicNameColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.clinicNameColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clinicNameColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.clinicNameColKey, value);
        }
    }

    @Override
    public Integer realmGet$frozenEmbryos() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.frozenEmbryosColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.frozenEmbryosColKey);
    }

    @Override
    public void realmSet$frozenEmbryos(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.frozenEmbryosColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setLong(columnInfo.frozenEmbryosColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.frozenEmbryosColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.frozenEmbryosColKey, value);
        }
    }

    @Override
    public String realmGet$userType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.userTypeColKey);
    }

    @Override
    public void realmSet$userType(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userTypeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.userTypeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userTypeColKey, value);
        }
    }

    @Override
    public String realmGet$subscriptionType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subscriptionTypeColKey);
    }

    @Override
    public void realmSet$subscriptionType(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subscriptionTypeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.subscriptionTypeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.subscriptionTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.subscriptionTypeColKey, value);
        }
    }

    @Override
    public User realmGet$parent() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.parentColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(User.class, proxyState.getRow$realm().getLink(columnInfo.parentColKey), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$parent(User value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("parent")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.parentColKey);
                return;

            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.parentColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.parentColKey);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.parentColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    @Override
    public RealmList<Purchases> realmGet$purchases() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (purchasesRealmList != null) {
            return purchasesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.purchasesColKey);
            purchasesRealmList = new RealmList<Purchases>(Purchases.class, osList, proxyState.getRealm$realm());
            return purchasesRealmList;
        }
    }

    @Override
    public void realmSet$purchases(RealmList<Purchases> value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("purchases")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Purchases> original = value;
                value = new RealmList<Purchases>();
                // Items are handled in order, so the stored list keeps the caller's order. A null
                // item is carried over as null.
                for (Purchases item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        // The OsList is the row's actual list column, and its current length decides which branch
        // below runs.
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.purchasesColKey);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Example: the column holds 2 purchases and the new list has 2. Positions 0 and 1 are
            // overwritten with setRow, and nothing is removed first.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Every element must be a managed object that checkValidObject accepts, because
                // its row key is what gets stored.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // When the lengths differ, or the value is null, the column is emptied first. For a
            // null value the method then returns, leaving an empty list. For example, writing 3
            // items over 1 stored item gives 3 entries.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    @Override
    public String realmGet$registrationMethod() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.registrationMethodColKey);
    }

    @Override
    public void realmSet$registrationMethod(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.registrationMethodColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.registrationMethodColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.registrationMethodColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.registrationMethodColKey, value);
        }
    }

    @Override
    public String realmGet$fertilityStartDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fertilityStartDateColKey);
    }

    @Override
    public void realmSet$fertilityStartDate(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fertilityStartDateColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.fertilityStartDateColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fertilityStartDateColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fertilityStartDateColKey, value);
        }
    }

    @Override
    public boolean realmGet$futureTreatmentReminder() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.futureTreatmentReminderColKey);
    }

    @Override
    public void realmSet$futureTreatmentReminder(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.futureTreatmentReminderColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.futureTreatmentReminderColKey, value);
    }

    @Override
    public String realmGet$subUserTypeStatus() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subUserTypeStatusColKey);
    }

    @Override
    public void realmSet$subUserTypeStatus(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subUserTypeStatusColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.subUserTypeStatusColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.subUserTypeStatusColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.subUserTypeStatusColKey, value);
        }
    }

    @Override
    public String realmGet$ivfType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ivfTypeColKey);
    }

    @Override
    public void realmSet$ivfType(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ivfTypeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.ivfTypeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ivfTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ivfTypeColKey, value);
        }
    }

    @Override
    public String realmGet$journeyPoint() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.journeyPointColKey);
    }

    @Override
    public void realmSet$journeyPoint(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.journeyPointColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.journeyPointColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.journeyPointColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.journeyPointColKey, value);
        }
    }

    @Override
    public String realmGet$customProtocolValue() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.customProtocolValueColKey);
    }

    @Override
    public void realmSet$customProtocolValue(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.customProtocolValueColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.customProtocolValueColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.customProtocolValueColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.customProtocolValueColKey, value);
        }
    }

    @Override
    public boolean realmGet$bannedFromForum() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.bannedFromForumColKey);
    }

    @Override
    public void realmSet$bannedFromForum(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.bannedFromForumColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.bannedFromForumColKey, value);
    }

    @Override
    public boolean realmGet$bannedFromPosting() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.bannedFromPostingColKey);
    }

    @Override
    public void realmSet$bannedFromPosting(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.bannedFromPostingColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.bannedFromPostingColKey, value);
    }

    @Override
    public boolean realmGet$bannedFromCommenting() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.bannedFromCommentingColKey);
    }

    @Override
    public void realmSet$bannedFromCommenting(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.bannedFromCommentingColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.bannedFromCommentingColKey, value);
    }

    @Override
    public boolean realmGet$tutorialMain() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.tutorialMainColKey);
    }

    @Override
    public void realmSet$tutorialMain(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.tutorialMainColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.tutorialMainColKey, value);
    }

    @Override
    public boolean realmGet$tutorialCommunity() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.tutorialCommunityColKey);
    }

    @Override
    public void realmSet$tutorialCommunity(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.tutorialCommunityColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.tutorialCommunityColKey, value);
    }

    @Override
    public boolean realmGet$communityWelcomeScreenViewed() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.communityWelcomeScreenViewedColKey);
    }

    @Override
    public void realmSet$communityWelcomeScreenViewed(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.communityWelcomeScreenViewedColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.communityWelcomeScreenViewedColKey, value);
    }

    @Override
    public boolean realmGet$personalBoardWelcomeScreenViewed() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.personalBoardWelcomeScreenViewedColKey);
    }

    @Override
    public void realmSet$personalBoardWelcomeScreenViewed(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.personalBoardWelcomeScreenViewedColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.personalBoardWelcomeScreenViewedColKey, value);
    }

    @Override
    public String realmGet$fcmId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fcmIdColKey);
    }

    @Override
    public void realmSet$fcmId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fcmIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.fcmIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fcmIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fcmIdColKey, value);
        }
    }

    @Override
    public String realmGet$image() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.imageColKey);
    }

    @Override
    public void realmSet$image(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.imageColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.imageColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.imageColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.imageColKey, value);
        }
    }

    @Override
    public String realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.createdColKey);
    }

    @Override
    public void realmSet$created(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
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

    @Override
    public Date realmGet$updated() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.updatedColKey)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.updatedColKey);
    }

    @Override
    public void realmSet$updated(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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
     * Describes the table this class expects: every persisted property with its type and flags, in
     * the same order as UserColumnInfo registers them. For plain properties the three booleans are
     * the primary-key, indexed and required flags. Link and list properties instead name their
     * target class.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Sized for 37 persisted properties and no computed ones. That matches the 37 entries
        // below and the count passed to UserColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("User", 37, 0);
        // id is the only column that is both primary key and indexed, which is why lookups by id
        // and the unchangeable-id setter rely on it.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("email", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("phone", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("dob", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("stage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("enabled", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("active", RealmFieldType.BOOLEAN, false, false, false);
        // token is the only required STRING. That is why realmSet$token throws on null while the
        // other string setters store null.
        builder.addPersistedProperty("token", RealmFieldType.STRING, false, false, true);
        // Link properties carry no flags, only the name of the target class. userJourneyHistory
        // and clinic point to other tables, and parent points back to "User".
        builder.addPersistedLinkProperty("userJourneyHistory", RealmFieldType.OBJECT, "UserJourneyHistoryRootModel");
        builder.addPersistedLinkProperty("clinic", RealmFieldType.OBJECT, "Clinic");
        builder.addPersistedProperty("clinicCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("followCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("clinicName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("frozenEmbryos", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("userType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subscriptionType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("parent", RealmFieldType.OBJECT, "User");
        // A LIST link to Purchases, which the accessors reach through OsList.
        builder.addPersistedLinkProperty("purchases", RealmFieldType.LIST, "Purchases");
        builder.addPersistedProperty("registrationMethod", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fertilityStartDate", RealmFieldType.STRING, false, false, false);
        // The required flag is true here and for the seven later boolean properties, matching the
        // primitive boolean accessors that have no null branch.
        builder.addPersistedProperty("futureTreatmentReminder", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("subUserTypeStatus", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ivfType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("journeyPoint", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("customProtocolValue", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("bannedFromForum", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("bannedFromPosting", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("bannedFromCommenting", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("tutorialMain", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("tutorialCommunity", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("communityWelcomeScreenViewed", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("personalBoardWelcomeScreenViewed", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("fcmId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("image", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("created", RealmFieldType.STRING, false, false, false);
        // updated is the single DATE property. All other time-related fields are strings.
        builder.addPersistedProperty("updated", RealmFieldType.DATE, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the one shared instance built when the class loaded, so callers must not change
        // it.
        return expectedObjectSchemaInfo;
    }

    public static UserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Builds a fresh key set from the given schema. This is the only place outside
        // UserColumnInfo where its schema constructor is called.
        return new UserColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        // Same name as the table that ClassNameHelper and the schema builder use.
        return "User";
    }

    public static final class ClassNameHelper {
        /**
         * Constant table name, so callers can refer to the table without creating a proxy.
         */
        public static final String INTERNAL_CLASS_NAME = "User";
    }

    /**
     * Turns a JSON object into a managed User. With update set, it first looks for a row with the
     * same id and reuses it; otherwise it creates a row through createObjectInternal. Each key
     * present in the JSON is then written, an explicit null writes null, and missing keys leave
     * the column unchanged. For example, updating id 7 with {"id":7,"email":null} nulls the email
     * and keeps the name.
     */
    public static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Holds at most the four link and list names that can be added below, hence the initial
        // capacity of 4.
        final List<String> excludeFields = new ArrayList<String>(4);
        com_mellatro_ivf_ui_model_UserRealmProxy obj = null;
        if (update) {
            // The update lookup resolves the table and the key set from the realm's schema, not
            // from a cached UserColumnInfo.
            Table table = realm.getTable(User.class);
            UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
            long pkColumnKey = columnInfo.idColKey;
            long rowKey = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent, so a missing or null id skips
            // the lookup. The path below then reports the missing key or creates a row with a null
            // key.
            if (!json.isNull("id")) {
                rowKey = table.findFirstLong(pkColumnKey, json.getLong("id"));
            }
            if (rowKey != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Accept-default is false, so construction does not overwrite the stored row.
                    // The finally block clears the context even if construction fails, so no stale
                    // context is left on this thread.
                    objectContext.set(realm, table.getUncheckedRow(rowKey), realm.getSchema().getColumnInfo(User.class), false, Collections.<String> emptyList());
                    obj = new com_mellatro_ivf_ui_model_UserRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A new row has to be created.
        if (obj == null) {
            // Link keys present in the JSON are excluded from construction defaults, so the link
            // setters skip default objects that the JSON would replace a moment later.
            if (json.has("userJourneyHistory")) {
                excludeFields.add("userJourneyHistory");
            }
            if (json.has("clinic")) {
                excludeFields.add("clinic");
            }
            if (json.has("parent")) {
                excludeFields.add("parent");
            }
            if (json.has("purchases")) {
                excludeFields.add("purchases");
            }
            // The id must be present. A JSON null makes a row with a null key, and a missing key
            // throws before any row is created.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (com_mellatro_ivf_ui_model_UserRealmProxy) realm.createObjectInternal(User.class, null, true, excludeFields);
                } else {
                    // getInt reads the key as an int, matching the int type of the model's id.
                    obj = (com_mellatro_ivf_ui_model_UserRealmProxy) realm.createObjectInternal(User.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // All later writes go through the proxy's own setters, which now take their checked
        // post-construction path.
        final com_mellatro_ivf_ui_model_UserRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) obj;
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("email")) {
            if (json.isNull("email")) {
                objProxy.realmSet$email(null);
            } else {
                objProxy.realmSet$email((String) json.getString("email"));
            }
        }
        if (json.has("phone")) {
            if (json.isNull("phone")) {
                objProxy.realmSet$phone(null);
            } else {
                objProxy.realmSet$phone((String) json.getString("phone"));
            }
        }
        if (json.has("dob")) {
            if (json.isNull("dob")) {
                objProxy.realmSet$dob(null);
            } else {
                objProxy.realmSet$dob((String) json.getString("dob"));
            }
        }
        if (json.has("stage")) {
            if (json.isNull("stage")) {
                objProxy.realmSet$stage(null);
            } else {
                objProxy.realmSet$stage((String) json.getString("stage"));
            }
        }
        if (json.has("enabled")) {
            if (json.isNull("enabled")) {
                objProxy.realmSet$enabled(null);
            } else {
                // getBoolean is boxed into the Boolean parameter. JSON null was handled one branch
                // earlier.
                objProxy.realmSet$enabled((boolean) json.getBoolean("enabled"));
            }
        }
        if (json.has("active")) {
            if (json.isNull("active")) {
                objProxy.realmSet$active(null);
            } else {
                objProxy.realmSet$active((boolean) json.getBoolean("active"));
            }
        }
        if (json.has("token")) {
            if (json.isNull("token")) {
                // An explicit null token reaches realmSet$token, which throws
                // IllegalArgumentException because the column is required.
                objProxy.realmSet$token(null);
            } else {
                objProxy.realmSet$token((String) json.getString("token"));
            }
        }
        if (json.has("userJourneyHistory")) {
            if (json.isNull("userJourneyHistory")) {
                objProxy.realmSet$userJourneyHistory(null);
            } else {
                // The nested object goes through the same create-or-update logic in its own proxy
                // class with the same update flag, and the result is linked. When update is true,
                // an existing nested row with a matching key can be reused.
                UserJourneyHistoryRootModel userJourneyHistoryObj = com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("userJourneyHistory"), update);
                objProxy.realmSet$userJourneyHistory(userJourneyHistoryObj);
            }
        }
        if (json.has("clinic")) {
            if (json.isNull("clinic")) {
                objProxy.realmSet$clinic(null);
            } else {
                // Clinic is built or updated recursively from its JSON object before being linked.
                Clinic clinicObj = com_mellatro_ivf_ui_model_ClinicRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("clinic"), update);
                objProxy.realmSet$clinic(clinicObj);
            }
        }
        if (json.has("clinicCode")) {
            if (json.isNull("clinicCode")) {
                objProxy.realmSet$clinicCode(null);
            } else {
                objProxy.realmSet$clinicCode((String) json.getString("clinicCode"));
            }
        }
        if (json.has("followCode")) {
            if (json.isNull("followCode")) {
                objProxy.realmSet$followCode(null);
            } else {
                objProxy.realmSet$followCode((String) json.getString("followCode"));
            }
        }
        if (json.has("clinicName")) {
            if (json.isNull("clinicName")) {
                objProxy.realmSet$clinicName(null);
            } else {
                objProxy.realmSet$clinicName((String) json.getString("clinicName"));
            }
        }
        if (json.has("frozenEmbryos")) {
            if (json.isNull("frozenEmbryos")) {
                objProxy.realmSet$frozenEmbryos(null);
            } else {
                // getInt reads the number and it is boxed for the Integer setter.
                objProxy.realmSet$frozenEmbryos((int) json.getInt("frozenEmbryos"));
            }
        }
        if (json.has("userType")) {
            if (json.isNull("userType")) {
                objProxy.realmSet$userType(null);
            } else {
                objProxy.realmSet$userType((String) json.getString("userType"));
            }
        }
        if (json.has("subscriptionType")) {
            if (json.isNull("subscriptionType")) {
                objProxy.realmSet$subscriptionType(null);
            } else {
                objProxy.realmSet$subscriptionType((String) json.getString("subscriptionType"));
            }
        }
        if (json.has("parent")) {
            if (json.isNull("parent")) {
                objProxy.realmSet$parent(null);
            } else {
                // Recurses into this same method for the parent object, so a chain of parents in
                // the JSON is created from the inside out.
                User parentObj = com_mellatro_ivf_ui_model_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("parent"), update);
                objProxy.realmSet$parent(parentObj);
            }
        }
        if (json.has("purchases")) {
            if (json.isNull("purchases")) {
                // Explicit null goes through realmSet$purchases(null), which empties the list
                // column.
                objProxy.realmSet$purchases(null);
            } else {
                // The existing list is cleared first, so the result holds exactly the JSON array's
                // items in array order. For example, an array of 3 replaces a stored list of 5
                // with those 3.
                objProxy.realmGet$purchases().clear();
                JSONArray array = json.getJSONArray("purchases");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is built or updated by the Purchases proxy with the same update
                    // flag before being appended.
                    Purchases item = com_mellatro_ivf_ui_model_PurchasesRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$purchases().add(item);
                }
            }
        }
        if (json.has("registrationMethod")) {
            if (json.isNull("registrationMethod")) {
                objProxy.realmSet$registrationMethod(null);
            } else {
                objProxy.realmSet$registrationMethod((String) json.getString("registrationMethod"));
            }
        }
        if (json.has("fertilityStartDate")) {
            if (json.isNull("fertilityStartDate")) {
                objProxy.realmSet$fertilityStartDate(null);
            } else {
                objProxy.realmSet$fertilityStartDate((String) json.getString("fertilityStartDate"));
            }
        }
        if (json.has("futureTreatmentReminder")) {
            if (json.isNull("futureTreatmentReminder")) {
                // Required booleans reject an explicit JSON null with this exception instead of
                // guessing a value. The same rule applies to the six other required booleans
                // below.
                throw new IllegalArgumentException("Trying to set non-nullable field 'futureTreatmentReminder' to null.");
            } else {
                objProxy.realmSet$futureTreatmentReminder((boolean) json.getBoolean("futureTreatmentReminder"));
            }
        }
        if (json.has("subUserTypeStatus")) {
            if (json.isNull("subUserTypeStatus")) {
                objProxy.realmSet$subUserTypeStatus(null);
            } else {
                objProxy.realmSet$subUserTypeStatus((String) json.getString("subUserTypeStatus"));
            }
        }
        if (json.has("ivfType")) {
            if (json.isNull("ivfType")) {
                objProxy.realmSet$ivfType(null);
            } else {
                objProxy.realmSet$ivfType((String) json.getString("ivfType"));
            }
        }
        if (json.has("journeyPoint")) {
            if (json.isNull("journeyPoint")) {
                objProxy.realmSet$journeyPoint(null);
            } else {
                objProxy.realmSet$journeyPoint((String) json.getString("journeyPoint"));
            }
        }
        if (json.has("customProtocolValue")) {
            if (json.isNull("customProtocolValue")) {
                objProxy.realmSet$customProtocolValue(null);
            } else {
                objProxy.realmSet$customProtocolValue((String) json.getString("customProtocolValue"));
            }
        }
        if (json.has("bannedFromForum")) {
            if (json.isNull("bannedFromForum")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bannedFromForum' to null.");
            } else {
                objProxy.realmSet$bannedFromForum((boolean) json.getBoolean("bannedFromForum"));
            }
        }
        if (json.has("bannedFromPosting")) {
            if (json.isNull("bannedFromPosting")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bannedFromPosting' to null.");
            } else {
                objProxy.realmSet$bannedFromPosting((boolean) json.getBoolean("bannedFromPosting"));
            }
        }
        if (json.has("bannedFromCommenting")) {
            if (json.isNull("bannedFromCommenting")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bannedFromCommenting' to null.");
            } else {
                objProxy.realmSet$bannedFromCommenting((boolean) json.getBoolean("bannedFromCommenting"));
            }
        }
        if (json.has("tutorialMain")) {
            if (json.isNull("tutorialMain")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'tutorialMain' to null.");
            } else {
                objProxy.realmSet$tutorialMain((boolean) json.getBoolean("tutorialMain"));
            }
        }
        if (json.has("tutorialCommunity")) {
            if (json.isNull("tutorialCommunity")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'tutorialCommunity' to null.");
            } else {
                objProxy.realmSet$tutorialCommunity((boolean) json.getBoolean("tutorialCommunity"));
            }
        }
        if (json.has("communityWelcomeScreenViewed")) {
            if (json.isNull("communityWelcomeScreenViewed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'communityWelcomeScreenViewed' to null.");
            } else {
                objProxy.realmSet$communityWelcomeScreenViewed((boolean) json.getBoolean("communityWelcomeScreenViewed"));
            }
        }
        if (json.has("personalBoardWelcomeScreenViewed")) {
            if (json.isNull("personalBoardWelcomeScreenViewed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'personalBoardWelcomeScreenViewed' to null.");
            } else {
                objProxy.realmSet$personalBoardWelcomeScreenViewed((boolean) json.getBoolean("personalBoardWelcomeScreenViewed"));
            }
        }
        if (json.has("fcmId")) {
            if (json.isNull("fcmId")) {
                objProxy.realmSet$fcmId(null);
            } else {
                objProxy.realmSet$fcmId((String) json.getString("fcmId"));
            }
        }
        if (json.has("image")) {
            if (json.isNull("image")) {
                objProxy.realmSet$image(null);
            } else {
                objProxy.realmSet$image((String) json.getString("image"));
            }
        }
        if (json.has("created")) {
            if (json.isNull("created")) {
                objProxy.realmSet$created(null);
            } else {
                objProxy.realmSet$created((String) json.getString("created"));
            }
        }
        if (json.has("updated")) {
            if (json.isNull("updated")) {
                objProxy.realmSet$updated(null);
            } else {
                // updated accepts two forms: a string goes through JsonUtils.stringToDate, and
                // anything else is read as a long of milliseconds. For example, 0 becomes the
                // epoch Date.
                Object timestamp = json.get("updated");
                if (timestamp instanceof String) {
                    objProxy.realmSet$updated(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$updated(new Date(json.getLong("updated")));
                }
            }
        }
        // Returns the managed proxy. When the JSON named nested objects, their rows exist and are
        // linked by now.
        return obj;
    }

    @SuppressWarnings("cast")
    public static User createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain User collects the values in memory. Nothing touches the database until the
        // copyToRealm at the end.
        final User obj = new User();
        final com_mellatro_ivf_ui_model_UserRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null id is consumed from the reader before throwing, so the token is read
                // before the exception leaves the method.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    objProxy.realmSet$id((int) reader.nextInt());
                }
                // Set after the id has been read, and checked once the object ends.
                jsonHasPrimaryKey = true;
            } else if (name.equals("name")) {
                // Nullable strings follow one pattern: a non-null token is read as a string, and a
                // null token is skipped and stored as null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                }
            } else if (name.equals("email")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$email((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$email(null);
                }
            } else if (name.equals("phone")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$phone((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$phone(null);
                }
            } else if (name.equals("dob")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$dob((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$dob(null);
                }
            } else if (name.equals("stage")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$stage((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$stage(null);
                }
            } else if (name.equals("enabled")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextBoolean fills the Boolean field. An explicit JSON null stores null,
                    // because enabled is nullable.
                    objProxy.realmSet$enabled((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$enabled(null);
                }
            } else if (name.equals("active")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$active((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$active(null);
                }
            } else if (name.equals("token")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$token((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$token(null);
                }
            } else if (name.equals("userJourneyHistory")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$userJourneyHistory(null);
                } else {
                    // A nested object is read by the linked class's stream parser, which consumes
                    // that object from the same reader before parsing goes on here.
                    UserJourneyHistoryRootModel userJourneyHistoryObj = com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$userJourneyHistory(userJourneyHistoryObj);
                }
            } else if (name.equals("clinic")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$clinic(null);
                } else {
                    Clinic clinicObj = com_mellatro_ivf_ui_model_ClinicRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$clinic(clinicObj);
                }
            } else if (name.equals("clinicCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$clinicCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$clinicCode(null);
                }
            } else if (name.equals("followCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$followCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$followCode(null);
                }
            } else if (name.equals("clinicName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$clinicName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$clinicName(null);
                }
            } else if (name.equals("frozenEmbryos")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt reads the number, which is boxed for the nullable Integer field.
                    objProxy.realmSet$frozenEmbryos((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$frozenEmbryos(null);
                }
            } else if (name.equals("userType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$userType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$userType(null);
                }
            } else if (name.equals("subscriptionType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$subscriptionType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$subscriptionType(null);
                }
            } else if (name.equals("parent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$parent(null);
                } else {
                    // Recurses into this method for the parent object, so nested parents are read
                    // depth first.
                    User parentObj = com_mellatro_ivf_ui_model_UserRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$parent(parentObj);
                }
            } else if (name.equals("purchases")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$purchases(null);
                } else {
                    // A fresh list is set first, so each Purchases read from the array is appended
                    // in order through realmGet$purchases.
                    objProxy.realmSet$purchases(new RealmList<Purchases>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Purchases item = com_mellatro_ivf_ui_model_PurchasesRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$purchases().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("registrationMethod")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$registrationMethod((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$registrationMethod(null);
                }
            } else if (name.equals("fertilityStartDate")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fertilityStartDate((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fertilityStartDate(null);
                }
            } else if (name.equals("futureTreatmentReminder")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is skipped before throwing, as with the id. The seven
                    // required booleans share this rule.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'futureTreatmentReminder' to null.");
                } else {
                    objProxy.realmSet$futureTreatmentReminder((boolean) reader.nextBoolean());
                }
            } else if (name.equals("subUserTypeStatus")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$subUserTypeStatus((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$subUserTypeStatus(null);
                }
            } else if (name.equals("ivfType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ivfType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ivfType(null);
                }
            } else if (name.equals("journeyPoint")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$journeyPoint((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$journeyPoint(null);
                }
            } else if (name.equals("customProtocolValue")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$customProtocolValue((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$customProtocolValue(null);
                }
            } else if (name.equals("bannedFromForum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bannedFromForum' to null.");
                } else {
                    objProxy.realmSet$bannedFromForum((boolean) reader.nextBoolean());
                }
            } else if (name.equals("bannedFromPosting")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bannedFromPosting' to null.");
                } else {
                    objProxy.realmSet$bannedFromPosting((boolean) reader.nextBoolean());
                }
            } else if (name.equals("bannedFromCommenting")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bannedFromCommenting' to null.");
                } else {
                    objProxy.realmSet$bannedFromCommenting((boolean) reader.nextBoolean());
                }
            } else if (name.equals("tutorialMain")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'tutorialMain' to null.");
                } else {
                    objProxy.realmSet$tutorialMain((boolean) reader.nextBoolean());
                }
            } else if (name.equals("tutorialCommunity")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'tutorialCommunity' to null.");
                } else {
                    objProxy.realmSet$tutorialCommunity((boolean) reader.nextBoolean());
                }
            } else if (name.equals("communityWelcomeScreenViewed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'communityWelcomeScreenViewed' to null.");
                } else {
                    objProxy.realmSet$communityWelcomeScreenViewed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("personalBoardWelcomeScreenViewed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'personalBoardWelcomeScreenViewed' to null.");
                } else {
                    objProxy.realmSet$personalBoardWelcomeScreenViewed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("fcmId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fcmId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fcmId(null);
                }
            } else if (name.equals("image")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$image((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$image(null);
                }
            } else if (name.equals("created")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$created((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$created(null);
                }
            } else if (name.equals("updated")) {
                // Three forms are accepted: null, a number of milliseconds, or a string passed to
                // JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updated(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only non-negative numbers are stored. For example, -1 leaves updated
                    // untouched, while 0 gives the epoch Date.
                    if (timestamp > -1) {
                        objProxy.realmSet$updated(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$updated(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown keys are skipped with their whole value, so extra fields in the JSON do
                // not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The id check runs only after endObject, so a stream without an id throws after its other
        // fields were read but before anything is persisted.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Persists the collected object, nested ones included, and returns the managed result.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy. It sets the thread-local context, constructs the proxy
     * and clears the context. Because the final flag is false, default values from the User field
     * initializers are ignored.
     */
    private static com_mellatro_ivf_ui_model_UserRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The schema's key set for User is passed in, and realm$injectObjectContext copies it into
        // the new proxy.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(User.class), false, Collections.<String>emptyList());
        com_mellatro_ivf_ui_model_UserRealmProxy obj = new com_mellatro_ivf_ui_model_UserRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for copying a User into the realm. A managed, non-frozen object from the same
     * realm path is returned as it is. One from another thread throws. A source already in the
     * cache returns its earlier copy. Otherwise, with update set and a row matching its id, the
     * row is overwritten by update, and in every other case copy creates a new row.
     */
    public static User copyOrUpdate(Realm realm, UserColumnInfo columnInfo, User object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this shortcut, so they are always copied, even when they come from
        // the same path.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                // Objects owned by a realm on another thread cannot be read here, so the copy
                // stops with IllegalArgumentException.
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
        RealmObjectProxy cachedRealmObject = cache.get(object);
        // The cache maps source objects to their managed copies, so an object reached twice in one
        // graph is written only once.
        if (cachedRealmObject != null) {
            return (User) cachedRealmObject;
        } else {
            com_mellatro_ivf_ui_model_UserRealmProxy realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(User.class);
                long pkColumnKey = columnInfo.idColKey;
                // The search uses the id read from the source object. If no row matches, update
                // falls back to creating a new row.
                long rowIndex = table.findFirstLong(pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // The existing row is wrapped with accept-default false, so construction
                        // leaves its stored values intact.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new com_mellatro_ivf_ui_model_UserRealmProxy();
                        // The target is cached before update runs, so nested references back to
                        // this source object resolve to this same proxy instead of a second row.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // update overwrites the matched row, and copy creates a new one. canUpdate is false
            // whenever no row matched.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from a User. The scalar columns go into one OsObjectBuilder first, and the
     * row is created and cached. Only then are the links and the list filled in, each reused from
     * the cache or copied recursively with the same update flag.
     */
    public static User copy(Realm realm, UserColumnInfo columnInfo, User newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (User) cachedRealmObject;
        } else {
            final com_mellatro_ivf_ui_model_UserRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) newObject;
            Table table = realm.getTable(User.class);
            // The import flags are handed to the builder, which applies them when the row is
            // created.
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            // Only scalar columns are added here. Link and list columns are filled in after the
            // row exists, because their targets may need this row's key.
            builder.addInteger(columnInfo.idColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$id());
            builder.addString(columnInfo.nameColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$name());
            builder.addString(columnInfo.emailColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$email());
            builder.addString(columnInfo.phoneColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$phone());
            builder.addString(columnInfo.dobColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$dob());
            builder.addString(columnInfo.stageColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$stage());
            builder.addBoolean(columnInfo.enabledColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$enabled());
            builder.addBoolean(columnInfo.activeColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$active());
            builder.addString(columnInfo.tokenColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$token());
            builder.addString(columnInfo.clinicCodeColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$clinicCode());
            builder.addString(columnInfo.followCodeColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$followCode());
            builder.addString(columnInfo.clinicNameColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$clinicName());
            builder.addInteger(columnInfo.frozenEmbryosColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$frozenEmbryos());
            builder.addString(columnInfo.userTypeColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$userType());
            builder.addString(columnInfo.subscriptionTypeColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$subscriptionType());
            builder.addString(columnInfo.registrationMethodColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$registrationMethod());
            builder.addString(columnInfo.fertilityStartDateColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$fertilityStartDate());
            builder.addBoolean(columnInfo.futureTreatmentReminderColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$futureTreatmentReminder());
            builder.addString(columnInfo.subUserTypeStatusColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$subUserTypeStatus());
            builder.addString(columnInfo.ivfTypeColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$ivfType());
            builder.addString(columnInfo.journeyPointColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$journeyPoint());
            builder.addString(columnInfo.customProtocolValueColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$customProtocolValue());
            builder.addBoolean(columnInfo.bannedFromForumColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$bannedFromForum());
            builder.addBoolean(columnInfo.bannedFromPostingColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$bannedFromPosting());
            builder.addBoolean(columnInfo.bannedFromCommentingColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$bannedFromCommenting());
            builder.addBoolean(columnInfo.tutorialMainColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$tutorialMain());
            builder.addBoolean(columnInfo.tutorialCommunityColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$tutorialCommunity());
            builder.addBoolean(columnInfo.communityWelcomeScreenViewedColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$communityWelcomeScreenViewed());
            builder.addBoolean(columnInfo.personalBoardWelcomeScreenViewedColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$personalBoardWelcomeScreenViewed());
            builder.addString(columnInfo.fcmIdColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$fcmId());
            builder.addString(columnInfo.imageColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$image());
            builder.addString(columnInfo.createdColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$created());
            builder.addDate(columnInfo.updatedColKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmSource).realmGet$updated());

            // Create the underlying object and cache it before setting any object/objectlist references. This will allow us to break any circular dependencies by using the object cache.
            Row row = builder.createNewObject();
            // The new row is wrapped with defaults disabled, so construction does not overwrite
            // the values the builder just wrote.
            com_mellatro_ivf_ui_model_UserRealmProxy realmObjectCopy = newProxyInstance(realm, row);
            cache.put(newObject, realmObjectCopy);

            // Finally add any object or list references
            // Use the cached value if available, or copyOrUpdate if not
            com_mellatro_ivf_ui_model_UserRealmProxy userRealmProxy = (com_mellatro_ivf_ui_model_UserRealmProxy) realmObjectCopy;

            UserJourneyHistoryRootModel userJourneyHistoryObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) newObject).realmGet$userJourneyHistory();
            // A null source link clears the link. A cached target is reused. Otherwise the target
            // is copied or updated recursively and then linked.
            if (userJourneyHistoryObj == null) {
                ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$userJourneyHistory(null);
            } else {
                UserJourneyHistoryRootModel cacheuserJourneyHistory = (UserJourneyHistoryRootModel) cache.get(userJourneyHistoryObj);
                if (cacheuserJourneyHistory != null) {
                    ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$userJourneyHistory(cacheuserJourneyHistory);
                } else {
                    ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$userJourneyHistory(com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class), userJourneyHistoryObj, update, cache, flags));
                }
            }

            Clinic clinicObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) newObject).realmGet$clinic();
            if (clinicObj == null) {
                ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$clinic(null);
            } else {
                Clinic cacheclinic = (Clinic) cache.get(clinicObj);
                if (cacheclinic != null) {
                    ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$clinic(cacheclinic);
                } else {
                    ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$clinic(com_mellatro_ivf_ui_model_ClinicRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ClinicRealmProxy.ClinicColumnInfo) realm.getSchema().getColumnInfo(Clinic.class), clinicObj, update, cache, flags));
                }
            }

            User parentObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) newObject).realmGet$parent();
            // Example: a user whose parent is itself. The source was cached just above, so
            // cache.get returns the new copy and the row links to itself without recursing.
            if (parentObj == null) {
                ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$parent(null);
            } else {
                User cacheparent = (User) cache.get(parentObj);
                if (cacheparent != null) {
                    ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$parent(cacheparent);
                } else {
                    ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmSet$parent(com_mellatro_ivf_ui_model_UserRealmProxy.copyOrUpdate(realm, (UserColumnInfo) realm.getSchema().getColumnInfo(User.class), parentObj, update, cache, flags));
                }
            }

            RealmList<Purchases> purchasesList = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) newObject).realmGet$purchases();
            // A null source list leaves the new row's list as it is. Otherwise it is cleared and
            // rebuilt in source order.
            if (purchasesList != null) {
                RealmList<Purchases> purchasesRealmList = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) userRealmProxy).realmGet$purchases();
                purchasesRealmList.clear();
                for (int i = 0; i < purchasesList.size(); i++) {
                    Purchases purchasesItem = purchasesList.get(i);
                    // Each item is reused from the cache when possible, so a Purchases shared by
                    // several users is stored once.
                    Purchases cachepurchases = (Purchases) cache.get(purchasesItem);
                    if (cachepurchases != null) {
                        purchasesRealmList.add(cachepurchases);
                    } else {
                        purchasesRealmList.add(com_mellatro_ivf_ui_model_PurchasesRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_PurchasesRealmProxy.PurchasesColumnInfo) realm.getSchema().getColumnInfo(Purchases.class), purchasesItem, update, cache, flags));
                    }
                }
            }

            // Returns the proxy created above, with its links and list now set.
            return realmObjectCopy;
        }
    }

    /**
     * Fast insert that works on raw keys and returns the new row's object key. An object already
     * managed by this realm path returns its existing key, and an id that is already stored throws
     * a duplicate-primary-key error. Null values are not written. Primitive booleans are always
     * written.
     */
    public static long insert(Realm realm, User object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Already stored in this realm: its key is returned and nothing is written.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        // The id is boxed to Object so it can be passed to the duplicate-key exception if a match
        // is found.
        Object primaryKeyValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
        }
        // Example: inserting two unmanaged users with id 5. The first creates the row, and the
        // second finds it and throws.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Caching the key before following links lets circular references resolve. With A.parent =
        // B and B.parent = A, inserting A caches A, inserting B finds A in the cache, and B links
        // to A's key.
        cache.put(object, rowIndex);
        String realmGet$name = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$name();
        // Null strings are skipped, which leaves whatever value the new row starts with in that
        // column.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
        }
        String realmGet$email = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
        }
        String realmGet$phone = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$phone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneColKey, rowIndex, realmGet$phone, false);
        }
        String realmGet$dob = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$dob();
        if (realmGet$dob != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dobColKey, rowIndex, realmGet$dob, false);
        }
        String realmGet$stage = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$stage();
        if (realmGet$stage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stageColKey, rowIndex, realmGet$stage, false);
        }
        Boolean realmGet$enabled = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$enabled();
        if (realmGet$enabled != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, realmGet$enabled, false);
        }
        Boolean realmGet$active = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$active();
        if (realmGet$active != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.activeColKey, rowIndex, realmGet$active, false);
        }
        String realmGet$token = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$token();
        if (realmGet$token != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tokenColKey, rowIndex, realmGet$token, false);
        }

        UserJourneyHistoryRootModel userJourneyHistoryObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userJourneyHistory();
        // A linked object already in the cache reuses its key. Otherwise it is inserted through
        // its own class first and its key is linked.
        if (userJourneyHistoryObj != null) {
            Long cacheuserJourneyHistory = cache.get(userJourneyHistoryObj);
            if (cacheuserJourneyHistory == null) {
                cacheuserJourneyHistory = com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insert(realm, userJourneyHistoryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.userJourneyHistoryColKey, rowIndex, cacheuserJourneyHistory, false);
        }

        Clinic clinicObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinic();
        if (clinicObj != null) {
            Long cacheclinic = cache.get(clinicObj);
            if (cacheclinic == null) {
                cacheclinic = com_mellatro_ivf_ui_model_ClinicRealmProxy.insert(realm, clinicObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.clinicColKey, rowIndex, cacheclinic, false);
        }
        String realmGet$clinicCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicCode();
        if (realmGet$clinicCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clinicCodeColKey, rowIndex, realmGet$clinicCode, false);
        }
        String realmGet$followCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$followCode();
        if (realmGet$followCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.followCodeColKey, rowIndex, realmGet$followCode, false);
        }
        String realmGet$clinicName = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicName();
        if (realmGet$clinicName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clinicNameColKey, rowIndex, realmGet$clinicName, false);
        }
        Number realmGet$frozenEmbryos = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$frozenEmbryos();
        if (realmGet$frozenEmbryos != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.frozenEmbryosColKey, rowIndex, realmGet$frozenEmbryos.longValue(), false);
        }
        String realmGet$userType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userType();
        if (realmGet$userType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userTypeColKey, rowIndex, realmGet$userType, false);
        }
        String realmGet$subscriptionType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subscriptionType();
        if (realmGet$subscriptionType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subscriptionTypeColKey, rowIndex, realmGet$subscriptionType, false);
        }

        User parentObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$parent();
        if (parentObj != null) {
            Long cacheparent = cache.get(parentObj);
            if (cacheparent == null) {
                // The parent is inserted through this same method. A parent id that already exists
                // in the table throws like any other duplicate.
                cacheparent = insert(realm, parentObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentColKey, rowIndex, cacheparent, false);
        }

        RealmList<Purchases> purchasesList = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$purchases();
        if (purchasesList != null) {
            // The list is opened on the freshly created row, and each Purchases key is appended in
            // source order.
            OsList purchasesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.purchasesColKey);
            for (Purchases purchasesItem : purchasesList) {
                Long cachepurchases = cache.get(purchasesItem);
                if (cachepurchases == null) {
                    cachepurchases = com_mellatro_ivf_ui_model_PurchasesRealmProxy.insert(realm, purchasesItem, cache);
                }
                purchasesOsList.addRow(cachepurchases);
            }
        }
        String realmGet$registrationMethod = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$registrationMethod();
        if (realmGet$registrationMethod != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.registrationMethodColKey, rowIndex, realmGet$registrationMethod, false);
        }
        String realmGet$fertilityStartDate = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fertilityStartDate();
        if (realmGet$fertilityStartDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fertilityStartDateColKey, rowIndex, realmGet$fertilityStartDate, false);
        }
        // The primitive booleans are written unconditionally because they have no null state.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.futureTreatmentReminderColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$futureTreatmentReminder(), false);
        String realmGet$subUserTypeStatus = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subUserTypeStatus();
        if (realmGet$subUserTypeStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subUserTypeStatusColKey, rowIndex, realmGet$subUserTypeStatus, false);
        }
        String realmGet$ivfType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$ivfType();
        if (realmGet$ivfType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ivfTypeColKey, rowIndex, realmGet$ivfType, false);
        }
        String realmGet$journeyPoint = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$journeyPoint();
        if (realmGet$journeyPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyPointColKey, rowIndex, realmGet$journeyPoint, false);
        }
        String realmGet$customProtocolValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$customProtocolValue();
        if (realmGet$customProtocolValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.customProtocolValueColKey, rowIndex, realmGet$customProtocolValue, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromForumColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromForum(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromPostingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromPosting(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromCommentingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromCommenting(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialMainColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialMain(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialCommunityColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialCommunity(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.communityWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$communityWelcomeScreenViewed(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.personalBoardWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$personalBoardWelcomeScreenViewed(), false);
        String realmGet$fcmId = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fcmId();
        if (realmGet$fcmId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fcmIdColKey, rowIndex, realmGet$fcmId, false);
        }
        String realmGet$image = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$image();
        if (realmGet$image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
        }
        String realmGet$created = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
        }
        Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$updated();
        if (realmGet$updated != null) {
            // The Date is stored as its millisecond value through nativeSetTimestamp.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer and key set are resolved once for all
     * objects, and every object is already of type User. Objects already in the cache are skipped,
     * for example one inserted earlier in the batch as another user's parent.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        long pkColumnKey = columnInfo.idColKey;
        User object = null;
        while (objects.hasNext()) {
            object = (User) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // A managed object of the same realm is recorded in the cache with its
                    // existing key, and the loop moves on without writing it.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
                } else {
                    // A duplicate id stops the batch with an exception. Rows written for earlier
                    // objects of the batch are not undone by this method.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$name = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
                }
                String realmGet$email = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$email();
                if (realmGet$email != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
                }
                String realmGet$phone = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$phone();
                if (realmGet$phone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneColKey, rowIndex, realmGet$phone, false);
                }
                String realmGet$dob = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$dob();
                if (realmGet$dob != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dobColKey, rowIndex, realmGet$dob, false);
                }
                String realmGet$stage = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$stage();
                if (realmGet$stage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.stageColKey, rowIndex, realmGet$stage, false);
                }
                Boolean realmGet$enabled = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$enabled();
                if (realmGet$enabled != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, realmGet$enabled, false);
                }
                Boolean realmGet$active = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$active();
                if (realmGet$active != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.activeColKey, rowIndex, realmGet$active, false);
                }
                String realmGet$token = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$token();
                if (realmGet$token != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tokenColKey, rowIndex, realmGet$token, false);
                }

                UserJourneyHistoryRootModel userJourneyHistoryObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userJourneyHistory();
                if (userJourneyHistoryObj != null) {
                    Long cacheuserJourneyHistory = cache.get(userJourneyHistoryObj);
                    if (cacheuserJourneyHistory == null) {
                        cacheuserJourneyHistory = com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insert(realm, userJourneyHistoryObj, cache);
                    }
                    // Links here go through the Table object, while the single-object insert uses
                    // the native pointer call. The cache decides whether the target is inserted
                    // first.
                    table.setLink(columnInfo.userJourneyHistoryColKey, rowIndex, cacheuserJourneyHistory, false);
                }

                Clinic clinicObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinic();
                if (clinicObj != null) {
                    Long cacheclinic = cache.get(clinicObj);
                    if (cacheclinic == null) {
                        cacheclinic = com_mellatro_ivf_ui_model_ClinicRealmProxy.insert(realm, clinicObj, cache);
                    }
                    table.setLink(columnInfo.clinicColKey, rowIndex, cacheclinic, false);
                }
                String realmGet$clinicCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicCode();
                if (realmGet$clinicCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.clinicCodeColKey, rowIndex, realmGet$clinicCode, false);
                }
                String realmGet$followCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$followCode();
                if (realmGet$followCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.followCodeColKey, rowIndex, realmGet$followCode, false);
                }
                String realmGet$clinicName = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicName();
                if (realmGet$clinicName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.clinicNameColKey, rowIndex, realmGet$clinicName, false);
                }
                Number realmGet$frozenEmbryos = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$frozenEmbryos();
                if (realmGet$frozenEmbryos != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.frozenEmbryosColKey, rowIndex, realmGet$frozenEmbryos.longValue(), false);
                }
                String realmGet$userType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userType();
                if (realmGet$userType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userTypeColKey, rowIndex, realmGet$userType, false);
                }
                String realmGet$subscriptionType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subscriptionType();
                if (realmGet$subscriptionType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subscriptionTypeColKey, rowIndex, realmGet$subscriptionType, false);
                }

                User parentObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$parent();
                if (parentObj != null) {
                    Long cacheparent = cache.get(parentObj);
                    if (cacheparent == null) {
                        cacheparent = insert(realm, parentObj, cache);
                    }
                    table.setLink(columnInfo.parentColKey, rowIndex, cacheparent, false);
                }

                RealmList<Purchases> purchasesList = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$purchases();
                if (purchasesList != null) {
                    // The list column of the row just created gets one appended key per Purchases,
                    // in source order.
                    OsList purchasesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.purchasesColKey);
                    for (Purchases purchasesItem : purchasesList) {
                        Long cachepurchases = cache.get(purchasesItem);
                        if (cachepurchases == null) {
                            cachepurchases = com_mellatro_ivf_ui_model_PurchasesRealmProxy.insert(realm, purchasesItem, cache);
                        }
                        purchasesOsList.addRow(cachepurchases);
                    }
                }
                String realmGet$registrationMethod = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$registrationMethod();
                if (realmGet$registrationMethod != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.registrationMethodColKey, rowIndex, realmGet$registrationMethod, false);
                }
                String realmGet$fertilityStartDate = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fertilityStartDate();
                if (realmGet$fertilityStartDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fertilityStartDateColKey, rowIndex, realmGet$fertilityStartDate, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.futureTreatmentReminderColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$futureTreatmentReminder(), false);
                String realmGet$subUserTypeStatus = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subUserTypeStatus();
                if (realmGet$subUserTypeStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subUserTypeStatusColKey, rowIndex, realmGet$subUserTypeStatus, false);
                }
                String realmGet$ivfType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$ivfType();
                if (realmGet$ivfType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ivfTypeColKey, rowIndex, realmGet$ivfType, false);
                }
                String realmGet$journeyPoint = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$journeyPoint();
                if (realmGet$journeyPoint != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.journeyPointColKey, rowIndex, realmGet$journeyPoint, false);
                }
                String realmGet$customProtocolValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$customProtocolValue();
                if (realmGet$customProtocolValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.customProtocolValueColKey, rowIndex, realmGet$customProtocolValue, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromForumColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromForum(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromPostingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromPosting(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromCommentingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromCommenting(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialMainColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialMain(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialCommunityColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialCommunity(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.communityWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$communityWelcomeScreenViewed(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.personalBoardWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$personalBoardWelcomeScreenViewed(), false);
                String realmGet$fcmId = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fcmId();
                if (realmGet$fcmId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fcmIdColKey, rowIndex, realmGet$fcmId, false);
                }
                String realmGet$image = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$image();
                if (realmGet$image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
                }
                String realmGet$created = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
                }
                Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused instead of causing an error.
     * Every column is then written: null values are stored as null and null links are cleared, so
     * the row ends up matching the object exactly. For example, an existing row 5 with a name,
     * given an object whose name is null, ends with a null name.
     */
    public static long insertOrUpdate(Realm realm, User object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // A row is created only when no row with this id exists. Otherwise the found row is
            // overwritten in place.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        String realmGet$name = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
        } else {
            // The explicit null clears any value left from an earlier save of this row.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameColKey, rowIndex, false);
        }
        String realmGet$email = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.emailColKey, rowIndex, false);
        }
        String realmGet$phone = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$phone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneColKey, rowIndex, realmGet$phone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneColKey, rowIndex, false);
        }
        String realmGet$dob = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$dob();
        if (realmGet$dob != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dobColKey, rowIndex, realmGet$dob, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dobColKey, rowIndex, false);
        }
        String realmGet$stage = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$stage();
        if (realmGet$stage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stageColKey, rowIndex, realmGet$stage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stageColKey, rowIndex, false);
        }
        Boolean realmGet$enabled = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$enabled();
        if (realmGet$enabled != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, realmGet$enabled, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.enabledColKey, rowIndex, false);
        }
        Boolean realmGet$active = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$active();
        if (realmGet$active != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.activeColKey, rowIndex, realmGet$active, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.activeColKey, rowIndex, false);
        }
        String realmGet$token = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$token();
        if (realmGet$token != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tokenColKey, rowIndex, realmGet$token, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tokenColKey, rowIndex, false);
        }

        UserJourneyHistoryRootModel userJourneyHistoryObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userJourneyHistory();
        if (userJourneyHistoryObj != null) {
            Long cacheuserJourneyHistory = cache.get(userJourneyHistoryObj);
            if (cacheuserJourneyHistory == null) {
                cacheuserJourneyHistory = com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insertOrUpdate(realm, userJourneyHistoryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.userJourneyHistoryColKey, rowIndex, cacheuserJourneyHistory, false);
        } else {
            // A null link in the source clears the stored link instead of keeping the old target.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.userJourneyHistoryColKey, rowIndex);
        }

        Clinic clinicObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinic();
        if (clinicObj != null) {
            Long cacheclinic = cache.get(clinicObj);
            if (cacheclinic == null) {
                cacheclinic = com_mellatro_ivf_ui_model_ClinicRealmProxy.insertOrUpdate(realm, clinicObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.clinicColKey, rowIndex, cacheclinic, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.clinicColKey, rowIndex);
        }
        String realmGet$clinicCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicCode();
        if (realmGet$clinicCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clinicCodeColKey, rowIndex, realmGet$clinicCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.clinicCodeColKey, rowIndex, false);
        }
        String realmGet$followCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$followCode();
        if (realmGet$followCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.followCodeColKey, rowIndex, realmGet$followCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.followCodeColKey, rowIndex, false);
        }
        String realmGet$clinicName = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicName();
        if (realmGet$clinicName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clinicNameColKey, rowIndex, realmGet$clinicName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.clinicNameColKey, rowIndex, false);
        }
        Number realmGet$frozenEmbryos = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$frozenEmbryos();
        if (realmGet$frozenEmbryos != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.frozenEmbryosColKey, rowIndex, realmGet$frozenEmbryos.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.frozenEmbryosColKey, rowIndex, false);
        }
        String realmGet$userType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userType();
        if (realmGet$userType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userTypeColKey, rowIndex, realmGet$userType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userTypeColKey, rowIndex, false);
        }
        String realmGet$subscriptionType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subscriptionType();
        if (realmGet$subscriptionType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subscriptionTypeColKey, rowIndex, realmGet$subscriptionType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subscriptionTypeColKey, rowIndex, false);
        }

        User parentObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$parent();
        if (parentObj != null) {
            Long cacheparent = cache.get(parentObj);
            if (cacheparent == null) {
                // The parent is inserted or updated through this same method, so the parents of an
                // existing chain are overwritten too.
                cacheparent = insertOrUpdate(realm, parentObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentColKey, rowIndex, cacheparent, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.parentColKey, rowIndex);
        }

        // Opens the row's current list, which may still hold entries from an earlier save, so its
        // length is compared with the source below.
        OsList purchasesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.purchasesColKey);
        RealmList<Purchases> purchasesList = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$purchases();
        // Example: the stored list has 3 entries and the source has 3, so positions 0 to 2 are
        // overwritten in place. With a source of 2 the list is emptied and refilled.
        if (purchasesList != null && purchasesList.size() == purchasesOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = purchasesList.size();
            for (int i = 0; i < objects; i++) {
                Purchases purchasesItem = purchasesList.get(i);
                Long cachepurchases = cache.get(purchasesItem);
                if (cachepurchases == null) {
                    cachepurchases = com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, purchasesItem, cache);
                }
                purchasesOsList.setRow(i, cachepurchases);
            }
        } else {
            // Emptied first, so a null source list leaves an empty list, and any other source list
            // is rebuilt in order.
            purchasesOsList.removeAll();
            if (purchasesList != null) {
                for (Purchases purchasesItem : purchasesList) {
                    Long cachepurchases = cache.get(purchasesItem);
                    if (cachepurchases == null) {
                        cachepurchases = com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, purchasesItem, cache);
                    }
                    purchasesOsList.addRow(cachepurchases);
                }
            }
        }

        String realmGet$registrationMethod = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$registrationMethod();
        if (realmGet$registrationMethod != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.registrationMethodColKey, rowIndex, realmGet$registrationMethod, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.registrationMethodColKey, rowIndex, false);
        }
        String realmGet$fertilityStartDate = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fertilityStartDate();
        if (realmGet$fertilityStartDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fertilityStartDateColKey, rowIndex, realmGet$fertilityStartDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fertilityStartDateColKey, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.futureTreatmentReminderColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$futureTreatmentReminder(), false);
        String realmGet$subUserTypeStatus = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subUserTypeStatus();
        if (realmGet$subUserTypeStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subUserTypeStatusColKey, rowIndex, realmGet$subUserTypeStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subUserTypeStatusColKey, rowIndex, false);
        }
        String realmGet$ivfType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$ivfType();
        if (realmGet$ivfType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ivfTypeColKey, rowIndex, realmGet$ivfType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ivfTypeColKey, rowIndex, false);
        }
        String realmGet$journeyPoint = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$journeyPoint();
        if (realmGet$journeyPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyPointColKey, rowIndex, realmGet$journeyPoint, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.journeyPointColKey, rowIndex, false);
        }
        String realmGet$customProtocolValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$customProtocolValue();
        if (realmGet$customProtocolValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.customProtocolValueColKey, rowIndex, realmGet$customProtocolValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.customProtocolValueColKey, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromForumColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromForum(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromPostingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromPosting(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromCommentingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromCommenting(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialMainColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialMain(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialCommunityColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialCommunity(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.communityWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$communityWelcomeScreenViewed(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.personalBoardWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$personalBoardWelcomeScreenViewed(), false);
        String realmGet$fcmId = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fcmId();
        if (realmGet$fcmId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fcmIdColKey, rowIndex, realmGet$fcmId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fcmIdColKey, rowIndex, false);
        }
        String realmGet$image = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$image();
        if (realmGet$image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.imageColKey, rowIndex, false);
        }
        String realmGet$created = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
        }
        Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. The table and keys are resolved once, and each User goes
     * through the same overwrite-or-create steps as the single-object form. Objects already in the
     * cache are skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.getSchema().getColumnInfo(User.class);
        long pkColumnKey = columnInfo.idColKey;
        User object = null;
        while (objects.hasNext()) {
            object = (User) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // A managed object of this realm is only recorded in the cache with its key,
                    // and nothing is written for it.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    // With no existing row for this id, one is created. No duplicate check is
                    // made, because updating is the intended outcome.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                String realmGet$name = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameColKey, rowIndex, false);
                }
                String realmGet$email = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$email();
                if (realmGet$email != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.emailColKey, rowIndex, false);
                }
                String realmGet$phone = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$phone();
                if (realmGet$phone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneColKey, rowIndex, realmGet$phone, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.phoneColKey, rowIndex, false);
                }
                String realmGet$dob = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$dob();
                if (realmGet$dob != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dobColKey, rowIndex, realmGet$dob, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dobColKey, rowIndex, false);
                }
                String realmGet$stage = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$stage();
                if (realmGet$stage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.stageColKey, rowIndex, realmGet$stage, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.stageColKey, rowIndex, false);
                }
                Boolean realmGet$enabled = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$enabled();
                if (realmGet$enabled != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, realmGet$enabled, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.enabledColKey, rowIndex, false);
                }
                Boolean realmGet$active = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$active();
                if (realmGet$active != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.activeColKey, rowIndex, realmGet$active, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.activeColKey, rowIndex, false);
                }
                String realmGet$token = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$token();
                if (realmGet$token != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tokenColKey, rowIndex, realmGet$token, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tokenColKey, rowIndex, false);
                }

                UserJourneyHistoryRootModel userJourneyHistoryObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userJourneyHistory();
                if (userJourneyHistoryObj != null) {
                    Long cacheuserJourneyHistory = cache.get(userJourneyHistoryObj);
                    if (cacheuserJourneyHistory == null) {
                        cacheuserJourneyHistory = com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insertOrUpdate(realm, userJourneyHistoryObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.userJourneyHistoryColKey, rowIndex, cacheuserJourneyHistory, false);
                } else {
                    // Null source links clear the stored link, exactly as in the single-object
                    // form.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.userJourneyHistoryColKey, rowIndex);
                }

                Clinic clinicObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinic();
                if (clinicObj != null) {
                    Long cacheclinic = cache.get(clinicObj);
                    if (cacheclinic == null) {
                        cacheclinic = com_mellatro_ivf_ui_model_ClinicRealmProxy.insertOrUpdate(realm, clinicObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.clinicColKey, rowIndex, cacheclinic, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.clinicColKey, rowIndex);
                }
                String realmGet$clinicCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicCode();
                if (realmGet$clinicCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.clinicCodeColKey, rowIndex, realmGet$clinicCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.clinicCodeColKey, rowIndex, false);
                }
                String realmGet$followCode = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$followCode();
                if (realmGet$followCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.followCodeColKey, rowIndex, realmGet$followCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.followCodeColKey, rowIndex, false);
                }
                String realmGet$clinicName = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$clinicName();
                if (realmGet$clinicName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.clinicNameColKey, rowIndex, realmGet$clinicName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.clinicNameColKey, rowIndex, false);
                }
                Number realmGet$frozenEmbryos = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$frozenEmbryos();
                if (realmGet$frozenEmbryos != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.frozenEmbryosColKey, rowIndex, realmGet$frozenEmbryos.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.frozenEmbryosColKey, rowIndex, false);
                }
                String realmGet$userType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$userType();
                if (realmGet$userType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userTypeColKey, rowIndex, realmGet$userType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userTypeColKey, rowIndex, false);
                }
                String realmGet$subscriptionType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subscriptionType();
                if (realmGet$subscriptionType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subscriptionTypeColKey, rowIndex, realmGet$subscriptionType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.subscriptionTypeColKey, rowIndex, false);
                }

                User parentObj = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$parent();
                if (parentObj != null) {
                    Long cacheparent = cache.get(parentObj);
                    if (cacheparent == null) {
                        cacheparent = insertOrUpdate(realm, parentObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.parentColKey, rowIndex, cacheparent, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.parentColKey, rowIndex);
                }

                // The list column of this row is opened fresh for each object in the loop.
                OsList purchasesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.purchasesColKey);
                RealmList<Purchases> purchasesList = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$purchases();
                if (purchasesList != null && purchasesList.size() == purchasesOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectsCount = purchasesList.size();
                    // The count is kept in objectsCount because the name `objects` is already
                    // taken by the iterator parameter.
                    for (int i = 0; i < objectsCount; i++) {
                        Purchases purchasesItem = purchasesList.get(i);
                        Long cachepurchases = cache.get(purchasesItem);
                        if (cachepurchases == null) {
                            cachepurchases = com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, purchasesItem, cache);
                        }
                        purchasesOsList.setRow(i, cachepurchases);
                    }
                } else {
                    // Different lengths or a null source: clear the list, then append the source
                    // items in order, if there are any.
                    purchasesOsList.removeAll();
                    if (purchasesList != null) {
                        for (Purchases purchasesItem : purchasesList) {
                            Long cachepurchases = cache.get(purchasesItem);
                            if (cachepurchases == null) {
                                cachepurchases = com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, purchasesItem, cache);
                            }
                            purchasesOsList.addRow(cachepurchases);
                        }
                    }
                }

                String realmGet$registrationMethod = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$registrationMethod();
                if (realmGet$registrationMethod != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.registrationMethodColKey, rowIndex, realmGet$registrationMethod, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.registrationMethodColKey, rowIndex, false);
                }
                String realmGet$fertilityStartDate = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fertilityStartDate();
                if (realmGet$fertilityStartDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fertilityStartDateColKey, rowIndex, realmGet$fertilityStartDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fertilityStartDateColKey, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.futureTreatmentReminderColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$futureTreatmentReminder(), false);
                String realmGet$subUserTypeStatus = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$subUserTypeStatus();
                if (realmGet$subUserTypeStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subUserTypeStatusColKey, rowIndex, realmGet$subUserTypeStatus, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.subUserTypeStatusColKey, rowIndex, false);
                }
                String realmGet$ivfType = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$ivfType();
                if (realmGet$ivfType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ivfTypeColKey, rowIndex, realmGet$ivfType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ivfTypeColKey, rowIndex, false);
                }
                String realmGet$journeyPoint = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$journeyPoint();
                if (realmGet$journeyPoint != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.journeyPointColKey, rowIndex, realmGet$journeyPoint, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.journeyPointColKey, rowIndex, false);
                }
                String realmGet$customProtocolValue = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$customProtocolValue();
                if (realmGet$customProtocolValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.customProtocolValueColKey, rowIndex, realmGet$customProtocolValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.customProtocolValueColKey, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromForumColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromForum(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromPostingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromPosting(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.bannedFromCommentingColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$bannedFromCommenting(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialMainColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialMain(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.tutorialCommunityColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$tutorialCommunity(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.communityWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$communityWelcomeScreenViewed(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.personalBoardWelcomeScreenViewedColKey, rowIndex, ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$personalBoardWelcomeScreenViewed(), false);
                String realmGet$fcmId = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$fcmId();
                if (realmGet$fcmId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fcmIdColKey, rowIndex, realmGet$fcmId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fcmIdColKey, rowIndex, false);
                }
                String realmGet$image = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$image();
                if (realmGet$image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.imageColKey, rowIndex, false);
                }
                String realmGet$created = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
                }
                Date realmGet$updated = ((com_mellatro_ivf_ui_model_UserRealmProxyInterface) object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed User, following links down to maxDepth. The cache maps
     * each managed object to its copy and to the shallowest depth at which it was filled. For
     * example, with maxDepth 1, the user at depth 0 gets its parent copied at depth 1, the
     * parent's own parent at depth 2 becomes null, and the parent's purchases list becomes null.
     */
    public static User createDetachedCopy(User realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond the depth limit, or for a missing link, the result is null. This is what ends the
        // recursion for links.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        User unmanagedObject;
        if (cachedObject == null) {
            // A new plain User is created and recorded with the current depth before any field is
            // filled, so cycles back to this object find it in the cache.
            unmanagedObject = new User();
            // Reference the Unmanaged object and current depth in cache
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy unless this visit is shallower than the one that created it
            if (currentDepth >= cachedObject.minDepth) {
                // The cached copy is returned when it was filled at the same depth or a shallower
                // one, since it already has at least as many levels as this visit could add.
                return (User) cachedObject.object;
            }
            // Reuse cached object and update current depth
            unmanagedObject = (User) cachedObject.object;
            // This visit is shallower than the one that filled the copy, so the same object is
            // filled again from here, which can reach levels the deeper visit had to cut off.
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_model_UserRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_model_UserRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmObject;
        // Scalar values are copied through the unmanaged object's setters, because unmanagedCopy
        // and realmSource are both seen through the proxy interface.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$email(realmSource.realmGet$email());
        unmanagedCopy.realmSet$phone(realmSource.realmGet$phone());
        unmanagedCopy.realmSet$dob(realmSource.realmGet$dob());
        unmanagedCopy.realmSet$stage(realmSource.realmGet$stage());
        unmanagedCopy.realmSet$enabled(realmSource.realmGet$enabled());
        unmanagedCopy.realmSet$active(realmSource.realmGet$active());
        unmanagedCopy.realmSet$token(realmSource.realmGet$token());

        // Deep copy of userJourneyHistory
        unmanagedCopy.realmSet$userJourneyHistory(com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createDetachedCopy(realmSource.realmGet$userJourneyHistory(), currentDepth + 1, maxDepth, cache));

        // Deep copy of clinic
        unmanagedCopy.realmSet$clinic(com_mellatro_ivf_ui_model_ClinicRealmProxy.createDetachedCopy(realmSource.realmGet$clinic(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$clinicCode(realmSource.realmGet$clinicCode());
        unmanagedCopy.realmSet$followCode(realmSource.realmGet$followCode());
        unmanagedCopy.realmSet$clinicName(realmSource.realmGet$clinicName());
        unmanagedCopy.realmSet$frozenEmbryos(realmSource.realmGet$frozenEmbryos());
        unmanagedCopy.realmSet$userType(realmSource.realmGet$userType());
        unmanagedCopy.realmSet$subscriptionType(realmSource.realmGet$subscriptionType());

        // Deep copy of parent
        unmanagedCopy.realmSet$parent(com_mellatro_ivf_ui_model_UserRealmProxy.createDetachedCopy(realmSource.realmGet$parent(), currentDepth + 1, maxDepth, cache));

        // Deep copy of purchases
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null, not to an empty list.
            unmanagedCopy.realmSet$purchases(null);
        } else {
            RealmList<Purchases> managedpurchasesList = realmSource.realmGet$purchases();
            RealmList<Purchases> unmanagedpurchasesList = new RealmList<Purchases>();
            // The new list is attached to the copy before it is filled, and each item is copied
            // one level deeper.
            unmanagedCopy.realmSet$purchases(unmanagedpurchasesList);
            int nextDepth = currentDepth + 1;
            int size = managedpurchasesList.size();
            for (int i = 0; i < size; i++) {
                // Items are copied in order at nextDepth, which is at most maxDepth on this
                // branch, so depth alone never makes an item null here.
                Purchases item = com_mellatro_ivf_ui_model_PurchasesRealmProxy.createDetachedCopy(managedpurchasesList.get(i), nextDepth, maxDepth, cache);
                unmanagedpurchasesList.add(item);
            }
        }
        unmanagedCopy.realmSet$registrationMethod(realmSource.realmGet$registrationMethod());
        unmanagedCopy.realmSet$fertilityStartDate(realmSource.realmGet$fertilityStartDate());
        unmanagedCopy.realmSet$futureTreatmentReminder(realmSource.realmGet$futureTreatmentReminder());
        unmanagedCopy.realmSet$subUserTypeStatus(realmSource.realmGet$subUserTypeStatus());
        unmanagedCopy.realmSet$ivfType(realmSource.realmGet$ivfType());
        unmanagedCopy.realmSet$journeyPoint(realmSource.realmGet$journeyPoint());
        unmanagedCopy.realmSet$customProtocolValue(realmSource.realmGet$customProtocolValue());
        unmanagedCopy.realmSet$bannedFromForum(realmSource.realmGet$bannedFromForum());
        unmanagedCopy.realmSet$bannedFromPosting(realmSource.realmGet$bannedFromPosting());
        unmanagedCopy.realmSet$bannedFromCommenting(realmSource.realmGet$bannedFromCommenting());
        unmanagedCopy.realmSet$tutorialMain(realmSource.realmGet$tutorialMain());
        unmanagedCopy.realmSet$tutorialCommunity(realmSource.realmGet$tutorialCommunity());
        unmanagedCopy.realmSet$communityWelcomeScreenViewed(realmSource.realmGet$communityWelcomeScreenViewed());
        unmanagedCopy.realmSet$personalBoardWelcomeScreenViewed(realmSource.realmGet$personalBoardWelcomeScreenViewed());
        unmanagedCopy.realmSet$fcmId(realmSource.realmGet$fcmId());
        unmanagedCopy.realmSet$image(realmSource.realmGet$image());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());

        // Returns the plain copy. Later changes to it do not reach the database.
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with every value of newObject, links and list included,
     * through one OsObjectBuilder. copyOrUpdate calls it only after finding a row with the same
     * id. Linked objects are copied or updated with update set to true, whatever the original call
     * asked for.
     */
    static User update(Realm realm, UserColumnInfo columnInfo, User realmObject, User newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        final com_mellatro_ivf_ui_model_UserRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) realmObject;
        final com_mellatro_ivf_ui_model_UserRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_UserRealmProxyInterface) newObject;
        Table table = realm.getTable(User.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The id is written again. It equals the stored one, because the target row was found by
        // this id.
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.nameColKey, realmObjectSource.realmGet$name());
        builder.addString(columnInfo.emailColKey, realmObjectSource.realmGet$email());
        builder.addString(columnInfo.phoneColKey, realmObjectSource.realmGet$phone());
        builder.addString(columnInfo.dobColKey, realmObjectSource.realmGet$dob());
        builder.addString(columnInfo.stageColKey, realmObjectSource.realmGet$stage());
        builder.addBoolean(columnInfo.enabledColKey, realmObjectSource.realmGet$enabled());
        builder.addBoolean(columnInfo.activeColKey, realmObjectSource.realmGet$active());
        builder.addString(columnInfo.tokenColKey, realmObjectSource.realmGet$token());
        UserJourneyHistoryRootModel userJourneyHistoryObj = realmObjectSource.realmGet$userJourneyHistory();
        if (userJourneyHistoryObj == null) {
            // A null source link is written as null, which removes any link the row had.
            builder.addNull(columnInfo.userJourneyHistoryColKey);
        } else {
            UserJourneyHistoryRootModel cacheuserJourneyHistory = (UserJourneyHistoryRootModel) cache.get(userJourneyHistoryObj);
            if (cacheuserJourneyHistory != null) {
                builder.addObject(columnInfo.userJourneyHistoryColKey, cacheuserJourneyHistory);
            } else {
                // Nested objects go through their own copyOrUpdate with update set to true, so
                // existing targets are updated instead of being duplicated.
                builder.addObject(columnInfo.userJourneyHistoryColKey, com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class), userJourneyHistoryObj, true, cache, flags));
            }
        }

        Clinic clinicObj = realmObjectSource.realmGet$clinic();
        if (clinicObj == null) {
            builder.addNull(columnInfo.clinicColKey);
        } else {
            Clinic cacheclinic = (Clinic) cache.get(clinicObj);
            if (cacheclinic != null) {
                builder.addObject(columnInfo.clinicColKey, cacheclinic);
            } else {
                builder.addObject(columnInfo.clinicColKey, com_mellatro_ivf_ui_model_ClinicRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ClinicRealmProxy.ClinicColumnInfo) realm.getSchema().getColumnInfo(Clinic.class), clinicObj, true, cache, flags));
            }
        }
        builder.addString(columnInfo.clinicCodeColKey, realmObjectSource.realmGet$clinicCode());
        builder.addString(columnInfo.followCodeColKey, realmObjectSource.realmGet$followCode());
        builder.addString(columnInfo.clinicNameColKey, realmObjectSource.realmGet$clinicName());
        builder.addInteger(columnInfo.frozenEmbryosColKey, realmObjectSource.realmGet$frozenEmbryos());
        builder.addString(columnInfo.userTypeColKey, realmObjectSource.realmGet$userType());
        builder.addString(columnInfo.subscriptionTypeColKey, realmObjectSource.realmGet$subscriptionType());
        User parentObj = realmObjectSource.realmGet$parent();
        if (parentObj == null) {
            builder.addNull(columnInfo.parentColKey);
        } else {
            User cacheparent = (User) cache.get(parentObj);
            if (cacheparent != null) {
                builder.addObject(columnInfo.parentColKey, cacheparent);
            } else {
                builder.addObject(columnInfo.parentColKey, com_mellatro_ivf_ui_model_UserRealmProxy.copyOrUpdate(realm, (UserColumnInfo) realm.getSchema().getColumnInfo(User.class), parentObj, true, cache, flags));
            }
        }
        RealmList<Purchases> purchasesList = realmObjectSource.realmGet$purchases();
        if (purchasesList != null) {
            // A managed list is put together first, reusing cached copies, so that addObjectList
            // receives only managed items.
            RealmList<Purchases> purchasesManagedCopy = new RealmList<Purchases>();
            for (int i = 0; i < purchasesList.size(); i++) {
                Purchases purchasesItem = purchasesList.get(i);
                Purchases cachepurchases = (Purchases) cache.get(purchasesItem);
                if (cachepurchases != null) {
                    purchasesManagedCopy.add(cachepurchases);
                } else {
                    purchasesManagedCopy.add(com_mellatro_ivf_ui_model_PurchasesRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_PurchasesRealmProxy.PurchasesColumnInfo) realm.getSchema().getColumnInfo(Purchases.class), purchasesItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.purchasesColKey, purchasesManagedCopy);
        } else {
            // A null source list is written as an empty list, which removes any stored purchases.
            // In copy, a null list only leaves the new row's list as it is.
            builder.addObjectList(columnInfo.purchasesColKey, new RealmList<Purchases>());
        }
        builder.addString(columnInfo.registrationMethodColKey, realmObjectSource.realmGet$registrationMethod());
        builder.addString(columnInfo.fertilityStartDateColKey, realmObjectSource.realmGet$fertilityStartDate());
        builder.addBoolean(columnInfo.futureTreatmentReminderColKey, realmObjectSource.realmGet$futureTreatmentReminder());
        builder.addString(columnInfo.subUserTypeStatusColKey, realmObjectSource.realmGet$subUserTypeStatus());
        builder.addString(columnInfo.ivfTypeColKey, realmObjectSource.realmGet$ivfType());
        builder.addString(columnInfo.journeyPointColKey, realmObjectSource.realmGet$journeyPoint());
        builder.addString(columnInfo.customProtocolValueColKey, realmObjectSource.realmGet$customProtocolValue());
        builder.addBoolean(columnInfo.bannedFromForumColKey, realmObjectSource.realmGet$bannedFromForum());
        builder.addBoolean(columnInfo.bannedFromPostingColKey, realmObjectSource.realmGet$bannedFromPosting());
        builder.addBoolean(columnInfo.bannedFromCommentingColKey, realmObjectSource.realmGet$bannedFromCommenting());
        builder.addBoolean(columnInfo.tutorialMainColKey, realmObjectSource.realmGet$tutorialMain());
        builder.addBoolean(columnInfo.tutorialCommunityColKey, realmObjectSource.realmGet$tutorialCommunity());
        builder.addBoolean(columnInfo.communityWelcomeScreenViewedColKey, realmObjectSource.realmGet$communityWelcomeScreenViewed());
        builder.addBoolean(columnInfo.personalBoardWelcomeScreenViewedColKey, realmObjectSource.realmGet$personalBoardWelcomeScreenViewed());
        builder.addString(columnInfo.fcmIdColKey, realmObjectSource.realmGet$fcmId());
        builder.addString(columnInfo.imageColKey, realmObjectSource.realmGet$image());
        builder.addString(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addDate(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        // Writes every collected value to the existing row, and returns the same proxy the caller
        // passed in.
        builder.updateExistingObject();
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns a fixed text instead of reading its row, which would fail.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("User = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(realmGet$email() != null ? realmGet$email() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phone:");
        stringBuilder.append(realmGet$phone() != null ? realmGet$phone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dob:");
        stringBuilder.append(realmGet$dob() != null ? realmGet$dob() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stage:");
        stringBuilder.append(realmGet$stage() != null ? realmGet$stage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enabled:");
        stringBuilder.append(realmGet$enabled() != null ? realmGet$enabled() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{active:");
        stringBuilder.append(realmGet$active() != null ? realmGet$active() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{token:");
        // token is appended directly, with no null check, because the column is required.
        stringBuilder.append(realmGet$token());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userJourneyHistory:");
        // Links print only the target class name or null, so a parent cycle cannot make this
        // method recurse.
        stringBuilder.append(realmGet$userJourneyHistory() != null ? "UserJourneyHistoryRootModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clinic:");
        stringBuilder.append(realmGet$clinic() != null ? "Clinic" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clinicCode:");
        stringBuilder.append(realmGet$clinicCode() != null ? realmGet$clinicCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{followCode:");
        stringBuilder.append(realmGet$followCode() != null ? realmGet$followCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clinicName:");
        stringBuilder.append(realmGet$clinicName() != null ? realmGet$clinicName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{frozenEmbryos:");
        stringBuilder.append(realmGet$frozenEmbryos() != null ? realmGet$frozenEmbryos() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userType:");
        stringBuilder.append(realmGet$userType() != null ? realmGet$userType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subscriptionType:");
        stringBuilder.append(realmGet$subscriptionType() != null ? realmGet$subscriptionType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parent:");
        stringBuilder.append(realmGet$parent() != null ? "User" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{purchases:");
        // The list prints only its size. For example, two purchases give RealmList<Purchases>[2].
        stringBuilder.append("RealmList<Purchases>[").append(realmGet$purchases().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{registrationMethod:");
        stringBuilder.append(realmGet$registrationMethod() != null ? realmGet$registrationMethod() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fertilityStartDate:");
        stringBuilder.append(realmGet$fertilityStartDate() != null ? realmGet$fertilityStartDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{futureTreatmentReminder:");
        stringBuilder.append(realmGet$futureTreatmentReminder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subUserTypeStatus:");
        stringBuilder.append(realmGet$subUserTypeStatus() != null ? realmGet$subUserTypeStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ivfType:");
        stringBuilder.append(realmGet$ivfType() != null ? realmGet$ivfType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{journeyPoint:");
        stringBuilder.append(realmGet$journeyPoint() != null ? realmGet$journeyPoint() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{customProtocolValue:");
        stringBuilder.append(realmGet$customProtocolValue() != null ? realmGet$customProtocolValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bannedFromForum:");
        stringBuilder.append(realmGet$bannedFromForum());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bannedFromPosting:");
        stringBuilder.append(realmGet$bannedFromPosting());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bannedFromCommenting:");
        stringBuilder.append(realmGet$bannedFromCommenting());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tutorialMain:");
        stringBuilder.append(realmGet$tutorialMain());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tutorialCommunity:");
        stringBuilder.append(realmGet$tutorialCommunity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{communityWelcomeScreenViewed:");
        stringBuilder.append(realmGet$communityWelcomeScreenViewed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{personalBoardWelcomeScreenViewed:");
        stringBuilder.append(realmGet$personalBoardWelcomeScreenViewed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fcmId:");
        stringBuilder.append(realmGet$fcmId() != null ? realmGet$fcmId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{image:");
        stringBuilder.append(realmGet$image() != null ? realmGet$image() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created() != null ? realmGet$created() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated() != null ? realmGet$updated() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns the state injected at construction, which the copy and insert paths use to find
        // this proxy's realm and row.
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
        // Folds the 64-bit key into an int. Key 5 gives 5, and key 2^32 gives (2^32 ^ 1) cast to
        // int, which is 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A plain User or another proxy class is never equal to this proxy, because the runtime
        // classes must match.
        if (o == null || getClass() != o.getClass()) return false;

        com_mellatro_ivf_ui_model_UserRealmProxy aUser = (com_mellatro_ivf_ui_model_UserRealmProxy)o;

        final BaseRealm realm = proxyState.getRealm$realm();
        final BaseRealm otherRealm = aUser.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // The frozen state and the version must match as well, so a frozen snapshot of a row is
        // not equal to the live proxy for that row.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUser.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The object key settles identity once realm and table agree.
        if (proxyState.getRow$realm().getObjectKey() != aUser.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
