/*
 * Maps the Article model onto a Realm table. Each proxy instance wraps one row through a
 * ProxyState, and each realmGet$/realmSet$ accessor reads or writes the column whose key
 * ArticleColumnInfo resolved from the opened schema. The static helpers bring data in: JSON
 * objects and streams create or update rows, copyOrUpdate/copy/update turn unmanaged objects into
 * managed ones through OsObjectBuilder, and insert/insertOrUpdate write rows with native table
 * calls keyed by the integer primary key id. createDetachedCopy goes the other way and builds an
 * unmanaged graph limited by depth. A proxy must be built while BaseRealm.objectContext holds the
 * realm, row and column info, because realm$injectObjectContext reads that thread-local context.
 * The translations link list hands each element to the ArticleTranslation proxy's matching helper,
 * while stages is a plain list of strings.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mellatro.ivf.ui.model.Article;
import com.mellatro.ivf.ui.model.ArticleTranslation;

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
 * Managed form of Article. It overrides every accessor so that values live in the row held by
 * proxyState rather than in Article's own fields. As a result, every call needs a realm check and
 * a column key.
 */
public class com_mellatro_ivf_ui_model_ArticleRealmProxy extends Article
    implements RealmObjectProxy, com_mellatro_ivf_ui_model_ArticleRealmProxyInterface {

    /**
     * Holds the per-column keys of the Article table for the currently opened schema. The keys
     * come from the native schema at runtime, so they are looked up once and then copied between
     * instances rather than fixed in code.
     */
    static final class ArticleColumnInfo extends ColumnInfo {
        /**
         * Key of the integer primary-key column; every lookup by id in the static helpers goes
         * through it.
         */
        long idColKey;
        long trackingCodeColKey;
        long titleColKey;
        long contentColKey;
        long slugColKey;
        long linkColKey;
        long linkTypeColKey;
        long fromStageColKey;
        long toStageColKey;
        long buttonTextColKey;
        long imageColKey;
        long detailImageColKey;
        long captionColKey;
        long createdColKey;
        long updatedColKey;
        long enabledColKey;
        long deletedAtColKey;
        /**
         * Key of the link-list column whose entries point at ArticleTranslation rows.
         */
        long translationsColKey;
        /**
         * Key of the list-of-strings column; its elements may be null.
         */
        long stagesColKey;
        long articleTypeColKey;
        long previewTextColKey;
        long readColKey;
        long readTimeColKey;

        /**
         * Resolves all 23 columns by name from the "Article" object schema, and super(23) sizes
         * the base storage to that count. A new persisted field therefore needs a bumped count
         * here, a line here, a line in createExpectedObjectSchemaInfo and a line in copy(src,
         * dst).
         */
        ArticleColumnInfo(OsSchemaInfo schemaInfo) {
            super(23);
            // Every key below is taken from this one object schema, so the class name passed here
            // must match the one used by createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Article");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.trackingCodeColKey = addColumnDetails("trackingCode", "trackingCode", objectSchemaInfo);
            this.titleColKey = addColumnDetails("title", "title", objectSchemaInfo);
            this.contentColKey = addColumnDetails("content", "content", objectSchemaInfo);
            this.slugColKey = addColumnDetails("slug", "slug", objectSchemaInfo);
            this.linkColKey = addColumnDetails("link", "link", objectSchemaInfo);
            this.linkTypeColKey = addColumnDetails("linkType", "linkType", objectSchemaInfo);
            this.fromStageColKey = addColumnDetails("fromStage", "fromStage", objectSchemaInfo);
            this.toStageColKey = addColumnDetails("toStage", "toStage", objectSchemaInfo);
            this.buttonTextColKey = addColumnDetails("buttonText", "buttonText", objectSchemaInfo);
            this.imageColKey = addColumnDetails("image", "image", objectSchemaInfo);
            this.detailImageColKey = addColumnDetails("detailImage", "detailImage", objectSchemaInfo);
            this.captionColKey = addColumnDetails("caption", "caption", objectSchemaInfo);
            this.createdColKey = addColumnDetails("created", "created", objectSchemaInfo);
            this.updatedColKey = addColumnDetails("updated", "updated", objectSchemaInfo);
            this.enabledColKey = addColumnDetails("enabled", "enabled", objectSchemaInfo);
            this.deletedAtColKey = addColumnDetails("deletedAt", "deletedAt", objectSchemaInfo);
            this.translationsColKey = addColumnDetails("translations", "translations", objectSchemaInfo);
            this.stagesColKey = addColumnDetails("stages", "stages", objectSchemaInfo);
            this.articleTypeColKey = addColumnDetails("articleType", "articleType", objectSchemaInfo);
            this.previewTextColKey = addColumnDetails("previewText", "previewText", objectSchemaInfo);
            this.readColKey = addColumnDetails("read", "read", objectSchemaInfo);
            this.readTimeColKey = addColumnDetails("readTime", "readTime", objectSchemaInfo);
        }

        /**
         * Copy constructor behind copy(boolean). The base class records whether the copy may be
         * changed, then copy(src, this) brings over all 23 keys.
         */
        ArticleColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh instance, so a caller can hold its own snapshot of the keys while the
         * original is refreshed or replaced.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ArticleColumnInfo(this, mutable);
        }

        /**
         * Transfers the keys field by field. Both arguments must really be ArticleColumnInfo, or
         * the casts throw ClassCastException. A key field left out here would stay at Java's
         * default of 0 in the destination.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ArticleColumnInfo src = (ArticleColumnInfo) rawSrc;
            final ArticleColumnInfo dst = (ArticleColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.trackingCodeColKey = src.trackingCodeColKey;
            dst.titleColKey = src.titleColKey;
            dst.contentColKey = src.contentColKey;
            dst.slugColKey = src.slugColKey;
            dst.linkColKey = src.linkColKey;
            dst.linkTypeColKey = src.linkTypeColKey;
            dst.fromStageColKey = src.fromStageColKey;
            dst.toStageColKey = src.toStageColKey;
            dst.buttonTextColKey = src.buttonTextColKey;
            dst.imageColKey = src.imageColKey;
            dst.detailImageColKey = src.detailImageColKey;
            dst.captionColKey = src.captionColKey;
            dst.createdColKey = src.createdColKey;
            dst.updatedColKey = src.updatedColKey;
            dst.enabledColKey = src.enabledColKey;
            dst.deletedAtColKey = src.deletedAtColKey;
            dst.translationsColKey = src.translationsColKey;
            dst.stagesColKey = src.stagesColKey;
            dst.articleTypeColKey = src.articleTypeColKey;
            dst.previewTextColKey = src.previewTextColKey;
            dst.readColKey = src.readColKey;
            dst.readTimeColKey = src.readTimeColKey;
        }
    }

    /**
     * Built once when the class loads and shared: getExpectedObjectSchemaInfo hands out this same
     * instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned in realm$injectObjectContext together with proxyState; accessors use it to turn a
     * field into a column key.
     */
    private ArticleColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. Accessors, hashCode and equals dereference
     * it without a check, so a proxy built outside an object context fails on first use.
     */
    private ProxyState<Article> proxyState;
    /**
     * Lazily built wrapper kept by realmGet$translations, so repeated calls on one proxy return
     * the same RealmList instance.
     */
    private RealmList<ArticleTranslation> translationsRealmList;
    /**
     * Same caching role as translationsRealmList, for the stages value list.
     */
    private RealmList<String> stagesRealmList;

    /**
     * proxyState has no field initializer, so a value assigned by realm$injectObjectContext during
     * superclass construction survives into this body. setConstructionFinished then ends the phase
     * in which setters write defaults through the table.
     */
    com_mellatro_ivf_ui_model_ArticleRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs at most once per proxy: a second call returns at once because proxyState already
     * exists. It copies the realm, row, column info, default-value flag and excluded field names
     * from the thread-local context. Callers fill that context with objectContext.set just before
     * creating a proxy and clear it right after.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // The context is per thread, so set, construct and clear must all happen on the same
        // thread without another proxy being created in between.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (ArticleColumnInfo) context.getColumnInfo();

        proxyState = new ProxyState<Article>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key. checkIfValid runs first, so a read on a closed realm or from the
     * wrong thread fails before the row is touched. The value is stored as a long and narrowed to
     * int here.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idColKey);
    }

    /**
     * The primary key is written when the row is created (createObjectInternal or
     * createRowWithPrimaryKey), so a value arriving during construction is silently ignored. Once
     * construction is finished, any attempt to change it throws RealmException.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$id(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            return;
        }
        // The realm is validated before throwing, so a closed or wrong-thread realm reports that
        // problem instead of the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Nullable string column: it returns null when the row holds null, and the same holds for the
     * other string getters below.
     */
    @Override
    public String realmGet$trackingCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.trackingCodeColKey);
    }

    /**
     * Has two paths that every scalar setter here repeats. While under construction, a value is
     * written only if the context accepted defaults, and it goes through the Table with the row's
     * object key and a final true that marks it as a default. After construction, the realm is
     * validated and the value is written through the Row.
     */
    @Override
    public void realmSet$trackingCode(String value) {
        if (proxyState.isUnderConstruction()) {
            // The context disables defaults when wrapping an existing row, for example in
            // newProxyInstance. This return keeps Article's constructor defaults from overwriting
            // stored data.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Row lookup happens only after the default check, so the skipped case costs no native
            // access.
            Row row = proxyState.getRow$realm();
            // The column was declared nullable in createExpectedObjectSchemaInfo, so null is
            // stored as a real null rather than rejected.
            if (value == null) {
                row.getTable().setNull(columnInfo.trackingCodeColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.trackingCodeColKey, row.getObjectKey(), value, true);
            return;
        }
        // The check is reached only after construction; the construction path trusts the realm
        // that the context supplied.
        proxyState.getRealm$realm().checkIfValid();
        // Null clears the column through setNull, because setString is given only non-null values.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.trackingCodeColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.trackingCodeColKey, value);
    }

    /**
     * Returns the stored title or null; like every getter, it validates the realm first.
     */
    @Override
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.titleColKey);
    }

    /**
     * Follows the trackingCode pattern. The isUnderConstruction test comes before checkIfValid on
     * purpose: during construction the value goes to the table as a default without a validity
     * check.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.titleColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.titleColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.titleColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.titleColKey, value);
    }

    /**
     * Reads the content column directly from the row on each call; nothing is cached on the Java
     * side.
     */
    @Override
    public String realmGet$content() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contentColKey);
    }

    /**
     * Same two-path write as trackingCode. Example: in newProxyInstance the context passes
     * acceptDefault false, so an Article constructor setting content during construction returns
     * at the first check and the row keeps its stored content.
     */
    @Override
    public void realmSet$content(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.contentColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.contentColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.contentColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.contentColKey, value);
    }

    /**
     * Returns the slug column value, or null when the row holds none.
     */
    @Override
    public String realmGet$slug() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.slugColKey);
    }

    /**
     * Two-path write for slug. After construction a null value calls Row.setNull, clearing any
     * earlier slug rather than leaving it in place.
     */
    @Override
    public void realmSet$slug(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.slugColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.slugColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.slugColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.slugColKey, value);
    }

    /**
     * Returns the link column value, or null.
     */
    @Override
    public String realmGet$link() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.linkColKey);
    }

    /**
     * Two-path write for link; under construction, null and non-null values both go through the
     * table with the default flag set.
     */
    @Override
    public void realmSet$link(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.linkColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.linkColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.linkColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.linkColKey, value);
    }

    /**
     * Returns the linkType column value, or null.
     */
    @Override
    public String realmGet$linkType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.linkTypeColKey);
    }

    /**
     * Two-path write for linkType, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$linkType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.linkTypeColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.linkTypeColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.linkTypeColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.linkTypeColKey, value);
    }

    /**
     * Returns the fromStage column value, or null.
     */
    @Override
    public String realmGet$fromStage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fromStageColKey);
    }

    /**
     * Two-path write for fromStage; the column key comes from columnInfo, so it follows whatever
     * key the opened schema assigned.
     */
    @Override
    public void realmSet$fromStage(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fromStageColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.fromStageColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fromStageColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fromStageColKey, value);
    }

    /**
     * Returns the toStage column value, or null.
     */
    @Override
    public String realmGet$toStage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.toStageColKey);
    }

    /**
     * Two-path write for toStage, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$toStage(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.toStageColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.toStageColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.toStageColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.toStageColKey, value);
    }

    /**
     * Returns the buttonText column value, or null.
     */
    @Override
    public String realmGet$buttonText() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.buttonTextColKey);
    }

    /**
     * Two-path write for buttonText, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$buttonText(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.buttonTextColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.buttonTextColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.buttonTextColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.buttonTextColKey, value);
    }

    /**
     * Returns the image column value, or null.
     */
    @Override
    public String realmGet$image() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.imageColKey);
    }

    /**
     * Two-path write for image, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$image(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.imageColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.imageColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.imageColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.imageColKey, value);
    }

    /**
     * Returns the detailImage column value, or null.
     */
    @Override
    public String realmGet$detailImage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.detailImageColKey);
    }

    /**
     * Two-path write for detailImage, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$detailImage(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.detailImageColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.detailImageColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.detailImageColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.detailImageColKey, value);
    }

    /**
     * Returns the caption column value, or null.
     */
    @Override
    public String realmGet$caption() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.captionColKey);
    }

    /**
     * Two-path write for caption, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$caption(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.captionColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.captionColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.captionColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.captionColKey, value);
    }

    /**
     * The created column is stored as a plain string; no date parsing happens here.
     */
    @Override
    public String realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.createdColKey);
    }

    /**
     * Two-path write for created; whatever text is passed is stored as is.
     */
    @Override
    public void realmSet$created(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.createdColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.createdColKey, value);
    }

    /**
     * The updated column is a plain string as well, returned unchanged.
     */
    @Override
    public String realmGet$updated() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.updatedColKey);
    }

    /**
     * Two-path write for updated, with no format checks.
     */
    @Override
    public void realmSet$updated(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.updatedColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.updatedColKey, value);
    }

    /**
     * Required boolean column. getBoolean yields a primitive, so there is no null case to handle.
     */
    @Override
    public boolean realmGet$enabled() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.enabledColKey);
    }

    /**
     * Has no null branch, because enabled was declared required and the parameter is a primitive.
     * Under construction it still honours the accept-default flag, like the string setters.
     */
    @Override
    public void realmSet$enabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Written with the default flag through the table, as the construction path does for
            // every field.
            row.getTable().setBoolean(columnInfo.enabledColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.enabledColKey, value);
    }

    /**
     * deletedAt is a nullable string; null and an empty string are stored as different values.
     */
    @Override
    public String realmGet$deletedAt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.deletedAtColKey);
    }

    /**
     * Two-path write for deletedAt, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$deletedAt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deletedAtColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.deletedAtColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deletedAtColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.deletedAtColKey, value);
    }

    /**
     * Builds the RealmList over the row's link list only on first call and caches it. The wrapper
     * is backed by the OsList, so later calls see current contents through the same instance.
     */
    @Override
    public RealmList<ArticleTranslation> realmGet$translations() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (translationsRealmList != null) {
            return translationsRealmList;
        } else {
            // getModelList returns the native link list for this row and column; the RealmList is
            // bound to it and to this proxy's realm.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.translationsColKey);
            translationsRealmList = new RealmList<ArticleTranslation>(ArticleTranslation.class, osList, proxyState.getRealm$realm());
            return translationsRealmList;
        }
    }

    /**
     * Replaces the linked translations. During construction it returns early when defaults are off
     * or when the JSON importer excluded this field (it fills the list itself). An unmanaged list
     * is first rebuilt with managed items. Then, in both phases, it writes the links into the
     * row's OsList.
     */
    @Override
    public void realmSet$translations(RealmList<ArticleTranslation> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject adds "translations" to the excluded fields when its
            // JSON carries that key, so a default list from Article's constructor does not get
            // written and then replaced.
            if (proxyState.getExcludeFields$realm().contains("translations")) {
                return;
            }
            // Only an unmanaged list needs converting. A managed list already holds rows of this
            // realm and is used as is.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ArticleTranslation> original = value;
                value = new RealmList<ArticleTranslation>();
                // Null and already-managed items are kept unchanged; each unmanaged item is
                // inserted with copyToRealm. Example: a list of [managed A, new B] becomes [A,
                // copy of B].
                for (ArticleTranslation item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Construction also falls through to here, so the converted list is written to the row
        // even during construction.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.translationsColKey);
        // Equal sizes take the overwrite path: existing slots are replaced in order instead of
        // cleared. Example: 3 stored links and 3 new items give setRow at 0, 1 and 2.
        if (value != null && value.size() == osList.size()) {
            int i = 0;
            for (ArticleTranslation linkedObject : value) {
                // Each element must be a valid managed object, because the next line casts it to
                // RealmObjectProxy to read its object key.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i++, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // On a size mismatch, or on null, the list is emptied first. Null therefore leaves the
            // translations empty rather than untouched.
            osList.removeAll();
            if (value == null) {
                return;
            }
            // Appends links in the order of value, so the stored order follows the given list.
            for (ArticleTranslation linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Lazily wraps the row's string list, asking for the STRING_LIST type explicitly, and caches
     * the wrapper like realmGet$translations does.
     */
    @Override
    public RealmList<String> realmGet$stages() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (stagesRealmList != null) {
            return stagesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.stagesColKey, RealmFieldType.STRING_LIST);
            stagesRealmList = new RealmList<String>(String.class, osList, proxyState.getRealm$realm());
            return stagesRealmList;
        }
    }

    /**
     * Replaces the stored strings. During construction it returns when defaults are off or when
     * "stages" is an excluded field. Otherwise it always clears the list and appends each element,
     * with no equal-size shortcut.
     */
    @Override
    public void realmSet$stages(RealmList<String> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Set by the JSON object importer when the input has a "stages" key, so its own list
            // handling runs instead of this default.
            if (proxyState.getExcludeFields$realm().contains("stages")) {
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getValueList(columnInfo.stagesColKey, RealmFieldType.STRING_LIST);
        // Clearing comes before the null check, so passing null empties the stored list.
        osList.removeAll();
        if (value == null) {
            return;
        }
        // Reads by index up to the size taken once before the loop. Example: ["a", null, "b"]
        // stores three entries, and the middle one is a null element.
        int valueSize = value.size();
        for (int i = 0; i < valueSize; i++) {
            String linkedObject = value.get(i);
            // The list was declared with nullable elements (required false), so null entries are
            // kept with addNull.
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    /**
     * Returns the articleType column value, or null.
     */
    @Override
    public String realmGet$articleType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.articleTypeColKey);
    }

    /**
     * Two-path write for articleType, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$articleType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.articleTypeColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.articleTypeColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.articleTypeColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.articleTypeColKey, value);
    }

    /**
     * Returns the previewText column value, or null.
     */
    @Override
    public String realmGet$previewText() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.previewTextColKey);
    }

    /**
     * Two-path write for previewText, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$previewText(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.previewTextColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.previewTextColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.previewTextColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.previewTextColKey, value);
    }

    /**
     * Required boolean column, read as a primitive.
     */
    @Override
    public boolean realmGet$read() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.readColKey);
    }

    /**
     * Like realmSet$enabled, it has no null branch, because read is required and the parameter is
     * primitive.
     */
    @Override
    public void realmSet$read(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.readColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.readColKey, value);
    }

    /**
     * Returns the readTime column as stored text, or null.
     */
    @Override
    public String realmGet$readTime() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.readTimeColKey);
    }

    /**
     * Two-path write for readTime, the same as the other nullable string setters.
     */
    @Override
    public void realmSet$readTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.readTimeColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.readTimeColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.readTimeColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.readTimeColKey, value);
    }

    /**
     * Describes the table this proxy expects: the name, 23 persisted properties and 0 computed
     * ones. For a plain property the flags are primary key, indexed and required. The order and
     * count must stay in step with ArticleColumnInfo and the accessors.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Article", 23, 0);
        // id is primary key, indexed and required, which is why insert and copyOrUpdate can find
        // rows with findFirstLong and nativeFindFirstInt.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // String properties are given false for all three flags, which makes them nullable; the
        // setters' null branches rely on this.
        builder.addPersistedProperty("trackingCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("slug", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("link", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("linkType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fromStage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("toStage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("buttonText", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("image", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("detailImage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("caption", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("created", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("updated", RealmFieldType.STRING, false, false, false);
        // enabled is required, so the JSON importers throw on a null value instead of storing one.
        builder.addPersistedProperty("enabled", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("deletedAt", RealmFieldType.STRING, false, false, false);
        // Link list property naming the target class, ArticleTranslation; its rows are created by
        // that class's proxy.
        builder.addPersistedLinkProperty("translations", RealmFieldType.LIST, "ArticleTranslation");
        // A list of strings whose final false marks its elements as not required, so they may be
        // null.
        builder.addPersistedValueListProperty("stages", RealmFieldType.STRING_LIST, false);
        builder.addPersistedProperty("articleType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("previewText", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("read", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("readTime", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single schema description built at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds the column keys for a given opened schema. Each call looks them up afresh.
     */
    public static ArticleColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ArticleColumnInfo(schemaInfo);
    }

    /**
     * The class name used for the table and schema lookups, fixed to "Article".
     */
    public static String getSimpleClassName() {
        return "Article";
    }

    /**
     * Exposes the same internal class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Article";
    }

    /**
     * Creates or updates an Article from a JSONObject. With update set, it first looks for a row
     * whose id equals the JSON id and wraps it; otherwise it creates a new row through
     * createObjectInternal. After that, each field present in the JSON is written through the
     * proxy setters. Absent keys leave the existing or default value alone, and a JSON null
     * becomes null except for required fields.
     */
    @SuppressWarnings("cast")
    public static Article createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update) throws JSONException {
        // Capacity 2 matches the two list fields that can be excluded from default handling.
        final List<String> excludeFields = new ArrayList<String>(2);
        com_mellatro_ivf_ui_model_ArticleRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(Article.class);
            ArticleColumnInfo columnInfo = (ArticleColumnInfo) realm.getSchema().getColumnInfo(Article.class);
            long pkColumnKey = columnInfo.idColKey;
            // NO_MATCH stays when update is false or when id is missing or null, and that sends
            // control to the create branch below.
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for a null value and for an absent key, so a missing
            // id skips the lookup rather than throwing here.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnKey, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Context is set to the found row with defaults off and no excluded fields, then
                // cleared in finally so a failing constructor does not leave a stale row on this
                // thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Article.class), false, Collections.<String> emptyList());
                    obj = new com_mellatro_ivf_ui_model_ArticleRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when not updating, or when no row had this id; then a new object is needed.
        if (obj == null) {
            // List keys present in the JSON are excluded from default handling, so the
            // constructor-time list setters return early and the JSON lists below fill the
            // columns.
            if (json.has("translations")) {
                excludeFields.add("translations");
            }
            if (json.has("stages")) {
                excludeFields.add("stages");
            }
            // A null id creates the object with a null primary key, while a missing id is
            // rejected. Example: {"id":null} creates, {} throws IllegalArgumentException.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // createObjectInternal is given true for accepting defaults, so Article's
                    // constructor values are written for every field the JSON does not mention.
                    obj = (io.realm.com_mellatro_ivf_ui_model_ArticleRealmProxy) realm.createObjectInternal(Article.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_mellatro_ivf_ui_model_ArticleRealmProxy) realm.createObjectInternal(Article.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // From here on, both the found and the new proxy are filled the same way through their
        // managed setters.
        final com_mellatro_ivf_ui_model_ArticleRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) obj;
        // Each field is written only when its key is present; an existing row keeps values for the
        // keys left out.
        if (json.has("trackingCode")) {
            if (json.isNull("trackingCode")) {
                objProxy.realmSet$trackingCode(null);
            } else {
                objProxy.realmSet$trackingCode((String) json.getString("trackingCode"));
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("content")) {
            if (json.isNull("content")) {
                objProxy.realmSet$content(null);
            } else {
                objProxy.realmSet$content((String) json.getString("content"));
            }
        }
        if (json.has("slug")) {
            if (json.isNull("slug")) {
                objProxy.realmSet$slug(null);
            } else {
                objProxy.realmSet$slug((String) json.getString("slug"));
            }
        }
        if (json.has("link")) {
            if (json.isNull("link")) {
                objProxy.realmSet$link(null);
            } else {
                objProxy.realmSet$link((String) json.getString("link"));
            }
        }
        if (json.has("linkType")) {
            if (json.isNull("linkType")) {
                objProxy.realmSet$linkType(null);
            } else {
                objProxy.realmSet$linkType((String) json.getString("linkType"));
            }
        }
        if (json.has("fromStage")) {
            if (json.isNull("fromStage")) {
                objProxy.realmSet$fromStage(null);
            } else {
                objProxy.realmSet$fromStage((String) json.getString("fromStage"));
            }
        }
        if (json.has("toStage")) {
            if (json.isNull("toStage")) {
                objProxy.realmSet$toStage(null);
            } else {
                objProxy.realmSet$toStage((String) json.getString("toStage"));
            }
        }
        if (json.has("buttonText")) {
            if (json.isNull("buttonText")) {
                objProxy.realmSet$buttonText(null);
            } else {
                objProxy.realmSet$buttonText((String) json.getString("buttonText"));
            }
        }
        if (json.has("image")) {
            if (json.isNull("image")) {
                objProxy.realmSet$image(null);
            } else {
                objProxy.realmSet$image((String) json.getString("image"));
            }
        }
        if (json.has("detailImage")) {
            if (json.isNull("detailImage")) {
                objProxy.realmSet$detailImage(null);
            } else {
                objProxy.realmSet$detailImage((String) json.getString("detailImage"));
            }
        }
        if (json.has("caption")) {
            if (json.isNull("caption")) {
                objProxy.realmSet$caption(null);
            } else {
                objProxy.realmSet$caption((String) json.getString("caption"));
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
                objProxy.realmSet$updated((String) json.getString("updated"));
            }
        }
        // Unlike the string fields, a JSON null for this required field throws instead of storing
        // null.
        if (json.has("enabled")) {
            if (json.isNull("enabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enabled' to null.");
            } else {
                objProxy.realmSet$enabled((boolean) json.getBoolean("enabled"));
            }
        }
        if (json.has("deletedAt")) {
            if (json.isNull("deletedAt")) {
                objProxy.realmSet$deletedAt(null);
            } else {
                objProxy.realmSet$deletedAt((String) json.getString("deletedAt"));
            }
        }
        // A null array clears the links through realmSet$translations(null). Otherwise the list is
        // cleared and rebuilt in array order.
        if (json.has("translations")) {
            if (json.isNull("translations")) {
                objProxy.realmSet$translations(null);
            } else {
                // Clearing first means an update replaces the old links rather than appending to
                // them.
                objProxy.realmGet$translations().clear();
                JSONArray array = json.getJSONArray("translations");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created or updated by the ArticleTranslation proxy with the
                    // same update flag, so nested rows follow the parent's create-or-update mode.
                    ArticleTranslation item = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$translations().add(item);
                }
            }
        }
        // Called for every input, whether or not "stages" is present; presence and null handling
        // are left to ProxyUtils with this key name.
        ProxyUtils.setRealmListWithJsonObject(objProxy.realmGet$stages(), json, "stages");
        if (json.has("articleType")) {
            if (json.isNull("articleType")) {
                objProxy.realmSet$articleType(null);
            } else {
                objProxy.realmSet$articleType((String) json.getString("articleType"));
            }
        }
        if (json.has("previewText")) {
            if (json.isNull("previewText")) {
                objProxy.realmSet$previewText(null);
            } else {
                objProxy.realmSet$previewText((String) json.getString("previewText"));
            }
        }
        // Required field: a present but null "read" throws, the same as "enabled".
        if (json.has("read")) {
            if (json.isNull("read")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'read' to null.");
            } else {
                objProxy.realmSet$read((boolean) json.getBoolean("read"));
            }
        }
        if (json.has("readTime")) {
            if (json.isNull("readTime")) {
                objProxy.realmSet$readTime(null);
            } else {
                objProxy.realmSet$readTime((String) json.getString("readTime"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a new unmanaged Article, accepting fields in any order and
     * skipping unknown names. It then requires that an id appeared and inserts the result with
     * copyToRealm. The object is unmanaged, so the setters used are Article's own rather than this
     * proxy's.
     */
    @SuppressWarnings("cast")
    public static Article createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Tracks whether an id was read, because the primary key is only checked after the whole
        // object has been consumed.
        boolean jsonHasPrimaryKey = false;
        // A plain Article, not a proxy, so no object context is needed until copyToRealm.
        final Article obj = new Article();
        final com_mellatro_ivf_ui_model_ArticleRealmProxyInterface objProxy = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            // The names are matched exactly and case-sensitively, one branch per field.
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null token is consumed with skipValue before each throw or null assignment,
                // so the reader stays in step with the stream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // Null ids are rejected here, while createOrUpdateUsingJsonObject accepts
                    // them; the two import paths differ on this.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    objProxy.realmSet$id((int) reader.nextInt());
                }
                // Set only after nextInt succeeded, so a failed read never counts as having a
                // primary key.
                jsonHasPrimaryKey = true;
            } else if (name.equals("trackingCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$trackingCode(null);
                } else {
                    objProxy.realmSet$trackingCode((String) reader.nextString());
                }
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                } else {
                    objProxy.realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("content")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$content(null);
                } else {
                    objProxy.realmSet$content((String) reader.nextString());
                }
            } else if (name.equals("slug")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$slug(null);
                } else {
                    objProxy.realmSet$slug((String) reader.nextString());
                }
            } else if (name.equals("link")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$link(null);
                } else {
                    objProxy.realmSet$link((String) reader.nextString());
                }
            } else if (name.equals("linkType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$linkType(null);
                } else {
                    objProxy.realmSet$linkType((String) reader.nextString());
                }
            } else if (name.equals("fromStage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fromStage(null);
                } else {
                    objProxy.realmSet$fromStage((String) reader.nextString());
                }
            } else if (name.equals("toStage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$toStage(null);
                } else {
                    objProxy.realmSet$toStage((String) reader.nextString());
                }
            } else if (name.equals("buttonText")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$buttonText(null);
                } else {
                    objProxy.realmSet$buttonText((String) reader.nextString());
                }
            } else if (name.equals("image")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$image(null);
                } else {
                    objProxy.realmSet$image((String) reader.nextString());
                }
            } else if (name.equals("detailImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$detailImage(null);
                } else {
                    objProxy.realmSet$detailImage((String) reader.nextString());
                }
            } else if (name.equals("caption")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$caption(null);
                } else {
                    objProxy.realmSet$caption((String) reader.nextString());
                }
            } else if (name.equals("created")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$created(null);
                } else {
                    objProxy.realmSet$created((String) reader.nextString());
                }
            } else if (name.equals("updated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updated(null);
                } else {
                    objProxy.realmSet$updated((String) reader.nextString());
                }
            } else if (name.equals("enabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enabled' to null.");
                } else {
                    objProxy.realmSet$enabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("deletedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$deletedAt(null);
                } else {
                    objProxy.realmSet$deletedAt((String) reader.nextString());
                }
            } else if (name.equals("translations")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$translations(null);
                } else {
                    // A fresh unmanaged list is installed first so that realmGet$translations
                    // returns a list to append streamed elements to.
                    objProxy.realmSet$translations(new RealmList<ArticleTranslation>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read by the ArticleTranslation proxy from the same
                        // reader, which advances past that element.
                        ArticleTranslation item = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$translations().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("stages")) {
                // ProxyUtils reads the whole stages value, array or null, from the reader and
                // returns the list to store.
                objProxy.realmSet$stages(ProxyUtils.createRealmListWithJsonStream(String.class, reader));
            } else if (name.equals("articleType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$articleType(null);
                } else {
                    objProxy.realmSet$articleType((String) reader.nextString());
                }
            } else if (name.equals("previewText")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$previewText(null);
                } else {
                    objProxy.realmSet$previewText((String) reader.nextString());
                }
            } else if (name.equals("read")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'read' to null.");
                } else {
                    objProxy.realmSet$read((boolean) reader.nextBoolean());
                }
            } else if (name.equals("readTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$readTime(null);
                } else {
                    objProxy.realmSet$readTime((String) reader.nextString());
                }
            } else {
                // Unknown keys are consumed whole, including nested objects or arrays, so parsing
                // continues at the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs after endObject, so the stream is fully consumed even when the object is
        // rejected.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The realm copy is returned, not obj; later changes to obj do not reach the stored row.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy. Defaults are turned off so Article's constructor
     * values do not overwrite the row, and the context is cleared once the proxy holds its own
     * state.
     */
    private static com_mellatro_ivf_ui_model_ArticleRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Article.class), false, Collections.<String>emptyList());
        io.realm.com_mellatro_ivf_ui_model_ArticleRealmProxy obj = new io.realm.com_mellatro_ivf_ui_model_ArticleRealmProxy();
        // Clearing makes sure the next proxy created on this thread cannot pick up this row by
        // mistake.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed Article for object. A live proxy already in this realm comes back
     * unchanged; one from another thread is refused. An object already mapped in cache returns its
     * mapped proxy. Otherwise, with update set and a row whose id matches, that row is overwritten
     * through update; in every other case a new row is made through copy.
     */
    public static Article copyOrUpdate(Realm realm, ArticleColumnInfo columnInfo, Article object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen proxies skip this shortcut and are copied like unmanaged objects.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // The thread check comes before the path check, so an object from another thread
                // fails even when it belongs to a realm at the same path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file path means the same realm, so the object is already managed here and
                // needs no copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies made for them during one copy, so shared or
        // cyclic references resolve to a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Article) cachedRealmObject;
        }

        Article realmObject = null;
        // Starts as the caller's flag and drops to false when no row has this id, so an update
        // request for a new id falls back to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Article.class);
            long pkColumnKey = columnInfo.idColKey;
            // The variable holds the object key of the matching row, or NO_MATCH.
            long colKey = table.findFirstLong(pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
            if (colKey == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // Wraps the found row with defaults off so constructing the proxy does not
                    // alter its current values.
                    objectContext.set(realm, table.getUncheckedRow(colKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_mellatro_ivf_ui_model_ArticleRealmProxy();
                    // Cached before update runs, so a translation that refers back to this article
                    // resolves to the same proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update writes newObject's values into the found row; copy creates a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row holding newObject's values and returns its proxy. The scalars and stages
     * go through OsObjectBuilder in one step. The translations are linked only after the new proxy
     * is cached, so nested copies that point back find it.
     */
    public static Article copy(Realm realm, ArticleColumnInfo columnInfo, Article newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A second reference to an object copied earlier in this operation returns the first copy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Article) cachedRealmObject;
        }

        com_mellatro_ivf_ui_model_ArticleRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) newObject;

        Table table = realm.getTable(Article.class);
        // The builder collects column values and the import flags, and writes them all when
        // createNewObject is called.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // The primary key is added like any other column and becomes the new row's id.
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.trackingCodeColKey, realmObjectSource.realmGet$trackingCode());
        builder.addString(columnInfo.titleColKey, realmObjectSource.realmGet$title());
        builder.addString(columnInfo.contentColKey, realmObjectSource.realmGet$content());
        builder.addString(columnInfo.slugColKey, realmObjectSource.realmGet$slug());
        builder.addString(columnInfo.linkColKey, realmObjectSource.realmGet$link());
        builder.addString(columnInfo.linkTypeColKey, realmObjectSource.realmGet$linkType());
        builder.addString(columnInfo.fromStageColKey, realmObjectSource.realmGet$fromStage());
        builder.addString(columnInfo.toStageColKey, realmObjectSource.realmGet$toStage());
        builder.addString(columnInfo.buttonTextColKey, realmObjectSource.realmGet$buttonText());
        builder.addString(columnInfo.imageColKey, realmObjectSource.realmGet$image());
        builder.addString(columnInfo.detailImageColKey, realmObjectSource.realmGet$detailImage());
        builder.addString(columnInfo.captionColKey, realmObjectSource.realmGet$caption());
        builder.addString(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addString(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        builder.addBoolean(columnInfo.enabledColKey, realmObjectSource.realmGet$enabled());
        builder.addString(columnInfo.deletedAtColKey, realmObjectSource.realmGet$deletedAt());

        // The string list is written by the builder together with the scalars; the translations
        // are left for the loop below.
        builder.addStringList(columnInfo.stagesColKey, realmObjectSource.realmGet$stages());
        builder.addString(columnInfo.articleTypeColKey, realmObjectSource.realmGet$articleType());
        builder.addString(columnInfo.previewTextColKey, realmObjectSource.realmGet$previewText());
        builder.addBoolean(columnInfo.readColKey, realmObjectSource.realmGet$read());
        builder.addString(columnInfo.readTimeColKey, realmObjectSource.realmGet$readTime());

        // createNewObject inserts the row and returns it, and newProxyInstance wraps it with
        // defaults off.
        com_mellatro_ivf_ui_model_ArticleRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Registered before the translations are processed, so an ArticleTranslation that links
        // back to this article gets this copy.
        cache.put(newObject, realmObjectCopy);

        // A null source list leaves the new row's link list as created.
        RealmList<ArticleTranslation> translationsRealmList = realmObjectSource.realmGet$translations();
        if (translationsRealmList != null) {
            RealmList<ArticleTranslation> translationsRealmList1 = realmObjectCopy.realmGet$translations();
            // Clearing makes the link list start empty before items are appended in source order.
            translationsRealmList1.clear();
            for (int i = 0; i < translationsRealmList.size(); i++) {
                ArticleTranslation translationsItem = translationsRealmList.get(i);
                // A cache hit reuses the managed translation already made in this operation, which
                // avoids duplicates when one translation is shared.
                ArticleTranslation cachetranslations = (ArticleTranslation) cache.get(translationsItem);
                if (cachetranslations != null) {
                    translationsRealmList1.add(cachetranslations);
                } else {
                    // A translation not seen yet is copied or updated by its own proxy with the
                    // same update flag, cache and flags.
                    translationsRealmList1.add(com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.ArticleTranslationColumnInfo) realm.getSchema().getColumnInfo(ArticleTranslation.class), translationsItem, update, cache, flags));
                }
            }
        }

        // The cached proxy is returned, which is the same object that later references resolve to.
        return realmObjectCopy;
    }

    /**
     * Writes one object and whatever it links to straight into the table, and returns the new
     * row's object key. A live proxy of this realm returns its existing key. Otherwise an existing
     * id throws a duplicate primary-key exception, so insert never overwrites. cache records each
     * written object's key so shared translations are inserted once.
     */
    public static long insert(Realm realm, Article object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object already stored in this realm is not inserted again; its own key is
            // returned.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(Article.class);
        long tableNativePtr = table.getNativePtr();
        ArticleColumnInfo columnInfo = (ArticleColumnInfo) realm.getSchema().getColumnInfo(Article.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        // The int id is boxed here, so this value is never null and the lookup always runs.
        Integer primaryKeyValue = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
        }
        // Only an unused id creates a row. Example: inserting id 7 when a row with id 7 exists
        // throws instead of creating a second row.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the links are written, so nested inserts that reach this object again
        // reuse its key.
        cache.put(object, rowIndex);
        String realmGet$trackingCode = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$trackingCode();
        // Null strings are simply skipped, so a new row keeps its null default for them.
        if (realmGet$trackingCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.trackingCodeColKey, rowIndex, realmGet$trackingCode, false);
        }
        String realmGet$title = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, rowIndex, realmGet$title, false);
        }
        String realmGet$content = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentColKey, rowIndex, realmGet$content, false);
        }
        String realmGet$slug = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$slug();
        if (realmGet$slug != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.slugColKey, rowIndex, realmGet$slug, false);
        }
        String realmGet$link = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$link();
        if (realmGet$link != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.linkColKey, rowIndex, realmGet$link, false);
        }
        String realmGet$linkType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$linkType();
        if (realmGet$linkType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.linkTypeColKey, rowIndex, realmGet$linkType, false);
        }
        String realmGet$fromStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$fromStage();
        if (realmGet$fromStage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromStageColKey, rowIndex, realmGet$fromStage, false);
        }
        String realmGet$toStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$toStage();
        if (realmGet$toStage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toStageColKey, rowIndex, realmGet$toStage, false);
        }
        String realmGet$buttonText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$buttonText();
        if (realmGet$buttonText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.buttonTextColKey, rowIndex, realmGet$buttonText, false);
        }
        String realmGet$image = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$image();
        if (realmGet$image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
        }
        String realmGet$detailImage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$detailImage();
        if (realmGet$detailImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailImageColKey, rowIndex, realmGet$detailImage, false);
        }
        String realmGet$caption = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$caption();
        if (realmGet$caption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.captionColKey, rowIndex, realmGet$caption, false);
        }
        String realmGet$created = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
        }
        String realmGet$updated = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
        }
        // Required booleans are always written, whatever their value.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$enabled(), false);
        String realmGet$deletedAt = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$deletedAt();
        if (realmGet$deletedAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
        }

        RealmList<ArticleTranslation> translationsList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$translations();
        if (translationsList != null) {
            // Opens the row's link list through an unchecked row lookup by the key just created.
            OsList translationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.translationsColKey);
            for (ArticleTranslation translationsItem : translationsList) {
                // A key already in cache means the translation was inserted earlier in this batch
                // and is only linked again.
                Long cacheItemIndextranslations = cache.get(translationsItem);
                if (cacheItemIndextranslations == null) {
                    // Otherwise the translation is inserted by its own proxy, which also records
                    // it in cache.
                    cacheItemIndextranslations = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insert(realm, translationsItem, cache);
                }
                // Links are appended in source order to the new row's empty list.
                translationsOsList.addRow(cacheItemIndextranslations);
            }
        }

        RealmList<String> stagesList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$stages();
        if (stagesList != null) {
            // Strings are appended one by one, and null elements are stored as nulls.
            OsList stagesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stagesColKey);
            for (String stagesItem : stagesList) {
                if (stagesItem == null) {
                    stagesOsList.addNull();
                } else {
                    stagesOsList.addString(stagesItem);
                }
            }
        }

        String realmGet$articleType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$articleType();
        if (realmGet$articleType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.articleTypeColKey, rowIndex, realmGet$articleType, false);
        }
        String realmGet$previewText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$previewText();
        if (realmGet$previewText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.previewTextColKey, rowIndex, realmGet$previewText, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.readColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$read(), false);
        String realmGet$readTime = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$readTime();
        if (realmGet$readTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.readTimeColKey, rowIndex, realmGet$readTime, false);
        }
        // The value named rowIndex is the object key that createRowWithPrimaryKey returned.
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, its native pointer and the column info are fetched once,
     * then each object goes through the same steps as the single insert. An existing id throws,
     * and whatever the batch wrote before the failure is left in place.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Article.class);
        long tableNativePtr = table.getNativePtr();
        ArticleColumnInfo columnInfo = (ArticleColumnInfo) realm.getSchema().getColumnInfo(Article.class);
        long pkColumnKey = columnInfo.idColKey;
        Article object = null;
        // Objects are handled in iterator order, and each one goes through the cache check before
        // anything is written.
        while (objects.hasNext()) {
            object = (Article) objects.next();
            // Skips objects already written, for example ones reached earlier as links or repeated
            // in the iterator.
            if(cache.containsKey(object)) {
                continue;
            }
            // A live proxy of this realm only has its key recorded, so later links to it resolve
            // without writing.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            // Reset for each object, so one object's key never carries over to the next.
            long rowIndex = Table.NO_MATCH;
            Integer primaryKeyValue = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
            } else {
                // A duplicate id stops the batch with an exception.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // Cached per object before its links are processed, for the same reason as in the
            // single insert.
            cache.put(object, rowIndex);
            String realmGet$trackingCode = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$trackingCode();
            if (realmGet$trackingCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.trackingCodeColKey, rowIndex, realmGet$trackingCode, false);
            }
            String realmGet$title = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, rowIndex, realmGet$title, false);
            }
            String realmGet$content = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contentColKey, rowIndex, realmGet$content, false);
            }
            String realmGet$slug = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$slug();
            if (realmGet$slug != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.slugColKey, rowIndex, realmGet$slug, false);
            }
            String realmGet$link = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$link();
            if (realmGet$link != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.linkColKey, rowIndex, realmGet$link, false);
            }
            String realmGet$linkType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$linkType();
            if (realmGet$linkType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.linkTypeColKey, rowIndex, realmGet$linkType, false);
            }
            String realmGet$fromStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$fromStage();
            if (realmGet$fromStage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fromStageColKey, rowIndex, realmGet$fromStage, false);
            }
            String realmGet$toStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$toStage();
            if (realmGet$toStage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.toStageColKey, rowIndex, realmGet$toStage, false);
            }
            String realmGet$buttonText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$buttonText();
            if (realmGet$buttonText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.buttonTextColKey, rowIndex, realmGet$buttonText, false);
            }
            String realmGet$image = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$image();
            if (realmGet$image != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
            }
            String realmGet$detailImage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$detailImage();
            if (realmGet$detailImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.detailImageColKey, rowIndex, realmGet$detailImage, false);
            }
            String realmGet$caption = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$caption();
            if (realmGet$caption != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.captionColKey, rowIndex, realmGet$caption, false);
            }
            String realmGet$created = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$created();
            if (realmGet$created != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
            }
            String realmGet$updated = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$updated();
            if (realmGet$updated != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$enabled(), false);
            String realmGet$deletedAt = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$deletedAt();
            if (realmGet$deletedAt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
            }

            RealmList<ArticleTranslation> translationsList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$translations();
            if (translationsList != null) {
                OsList translationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.translationsColKey);
                for (ArticleTranslation translationsItem : translationsList) {
                    Long cacheItemIndextranslations = cache.get(translationsItem);
                    if (cacheItemIndextranslations == null) {
                        cacheItemIndextranslations = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insert(realm, translationsItem, cache);
                    }
                    translationsOsList.addRow(cacheItemIndextranslations);
                }
            }

            RealmList<String> stagesList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$stages();
            if (stagesList != null) {
                OsList stagesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stagesColKey);
                for (String stagesItem : stagesList) {
                    if (stagesItem == null) {
                        stagesOsList.addNull();
                    } else {
                        stagesOsList.addString(stagesItem);
                    }
                }
            }

            String realmGet$articleType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$articleType();
            if (realmGet$articleType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.articleTypeColKey, rowIndex, realmGet$articleType, false);
            }
            String realmGet$previewText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$previewText();
            if (realmGet$previewText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.previewTextColKey, rowIndex, realmGet$previewText, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.readColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$read(), false);
            String realmGet$readTime = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$readTime();
            if (realmGet$readTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.readTimeColKey, rowIndex, realmGet$readTime, false);
            }
        }
    }

    /**
     * Writes one object by id, reusing the row when the id exists and creating it otherwise, and
     * returns the object key. Unlike insert, every column is written, nulls included, so an
     * existing row loses values the object no longer has. It returns early with the key of a live
     * proxy of this realm.
     */
    public static long insertOrUpdate(Realm realm, Article object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(Article.class);
        long tableNativePtr = table.getNativePtr();
        ArticleColumnInfo columnInfo = (ArticleColumnInfo) realm.getSchema().getColumnInfo(Article.class);
        long pkColumnKey = columnInfo.idColKey;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing id creates a row; a found row is overwritten in place, without the
        // duplicate exception that insert throws.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
        }
        // Cached before the links are written, so translations that refer back reuse this key.
        cache.put(object, rowIndex);
        String realmGet$trackingCode = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$trackingCode();
        if (realmGet$trackingCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.trackingCodeColKey, rowIndex, realmGet$trackingCode, false);
        } else {
            // Explicit null writes clear values left from an earlier version of the row.
            Table.nativeSetNull(tableNativePtr, columnInfo.trackingCodeColKey, rowIndex, false);
        }
        String realmGet$title = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, rowIndex, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleColKey, rowIndex, false);
        }
        String realmGet$content = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentColKey, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentColKey, rowIndex, false);
        }
        String realmGet$slug = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$slug();
        if (realmGet$slug != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.slugColKey, rowIndex, realmGet$slug, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.slugColKey, rowIndex, false);
        }
        String realmGet$link = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$link();
        if (realmGet$link != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.linkColKey, rowIndex, realmGet$link, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.linkColKey, rowIndex, false);
        }
        String realmGet$linkType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$linkType();
        if (realmGet$linkType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.linkTypeColKey, rowIndex, realmGet$linkType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.linkTypeColKey, rowIndex, false);
        }
        String realmGet$fromStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$fromStage();
        if (realmGet$fromStage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromStageColKey, rowIndex, realmGet$fromStage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fromStageColKey, rowIndex, false);
        }
        String realmGet$toStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$toStage();
        if (realmGet$toStage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toStageColKey, rowIndex, realmGet$toStage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.toStageColKey, rowIndex, false);
        }
        String realmGet$buttonText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$buttonText();
        if (realmGet$buttonText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.buttonTextColKey, rowIndex, realmGet$buttonText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.buttonTextColKey, rowIndex, false);
        }
        String realmGet$image = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$image();
        if (realmGet$image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.imageColKey, rowIndex, false);
        }
        String realmGet$detailImage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$detailImage();
        if (realmGet$detailImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailImageColKey, rowIndex, realmGet$detailImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.detailImageColKey, rowIndex, false);
        }
        String realmGet$caption = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$caption();
        if (realmGet$caption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.captionColKey, rowIndex, realmGet$caption, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.captionColKey, rowIndex, false);
        }
        String realmGet$created = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
        }
        String realmGet$updated = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
        }
        // Required booleans are written unconditionally, overwriting the stored value.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$enabled(), false);
        String realmGet$deletedAt = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$deletedAt();
        if (realmGet$deletedAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, false);
        }

        // The row's current link list is read first, because its size decides which update
        // strategy runs.
        OsList translationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.translationsColKey);
        RealmList<ArticleTranslation> translationsList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$translations();
        // Equal sizes overwrite positions in place. Example: 2 stored links and 2 new items give
        // setRow(0) and setRow(1); 2 stored and 3 new take the clear-and-append branch.
        if (translationsList != null && translationsList.size() == translationsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and targets are the same.
            int objects = translationsList.size();
            // The index walk is bounded by the size read before the loop, and each position gets
            // the key of the matching translation.
            for (int i = 0; i < objects; i++) {
                ArticleTranslation translationsItem = translationsList.get(i);
                Long cacheItemIndextranslations = cache.get(translationsItem);
                if (cacheItemIndextranslations == null) {
                    cacheItemIndextranslations = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, translationsItem, cache);
                }
                // Each position takes the cached or freshly upserted key of the translation at the
                // same index.
                translationsOsList.setRow(i, cacheItemIndextranslations);
            }
        } else {
            // A size mismatch or a null list clears the links; null leaves them empty.
            translationsOsList.removeAll();
            if (translationsList != null) {
                for (ArticleTranslation translationsItem : translationsList) {
                    Long cacheItemIndextranslations = cache.get(translationsItem);
                    if (cacheItemIndextranslations == null) {
                        cacheItemIndextranslations = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, translationsItem, cache);
                    }
                    translationsOsList.addRow(cacheItemIndextranslations);
                }
            }
        }

        // The stages list is always cleared and rebuilt, with no equal-size path.
        OsList stagesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stagesColKey);
        // Clearing before reading the object's list means any old stages are dropped even when the
        // object's list is null.
        stagesOsList.removeAll();
        RealmList<String> stagesList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$stages();
        if (stagesList != null) {
            for (String stagesItem : stagesList) {
                if (stagesItem == null) {
                    stagesOsList.addNull();
                } else {
                    stagesOsList.addString(stagesItem);
                }
            }
        }

        String realmGet$articleType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$articleType();
        if (realmGet$articleType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.articleTypeColKey, rowIndex, realmGet$articleType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.articleTypeColKey, rowIndex, false);
        }
        String realmGet$previewText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$previewText();
        if (realmGet$previewText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.previewTextColKey, rowIndex, realmGet$previewText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.previewTextColKey, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.readColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$read(), false);
        String realmGet$readTime = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$readTime();
        if (realmGet$readTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.readTimeColKey, rowIndex, realmGet$readTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.readTimeColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. The table and column info are fetched once, objects already in
     * cache or already managed here are only recorded, and every other object is created or
     * overwritten by id, with all columns written.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Article.class);
        long tableNativePtr = table.getNativePtr();
        ArticleColumnInfo columnInfo = (ArticleColumnInfo) realm.getSchema().getColumnInfo(Article.class);
        long pkColumnKey = columnInfo.idColKey;
        Article object = null;
        while (objects.hasNext()) {
            object = (Article) objects.next();
            // An object seen earlier in this call is skipped, so an article listed twice is
            // written only once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A live proxy in this realm is recorded by its existing key and not written
                    // again.
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            Integer primaryKeyValue = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
            }
            // New ids get new rows and existing ids reuse their rows; nothing throws for
            // duplicates here.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$id());
            }
            // Cached before the column writes, so nested upserts that reach this object reuse its
            // key.
            cache.put(object, rowIndex);
            String realmGet$trackingCode = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$trackingCode();
            if (realmGet$trackingCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.trackingCodeColKey, rowIndex, realmGet$trackingCode, false);
            } else {
                // As in the single upsert, null clears the column rather than keeping the old
                // value.
                Table.nativeSetNull(tableNativePtr, columnInfo.trackingCodeColKey, rowIndex, false);
            }
            String realmGet$title = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, rowIndex, realmGet$title, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.titleColKey, rowIndex, false);
            }
            String realmGet$content = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contentColKey, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.contentColKey, rowIndex, false);
            }
            String realmGet$slug = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$slug();
            if (realmGet$slug != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.slugColKey, rowIndex, realmGet$slug, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.slugColKey, rowIndex, false);
            }
            String realmGet$link = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$link();
            if (realmGet$link != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.linkColKey, rowIndex, realmGet$link, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.linkColKey, rowIndex, false);
            }
            String realmGet$linkType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$linkType();
            if (realmGet$linkType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.linkTypeColKey, rowIndex, realmGet$linkType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.linkTypeColKey, rowIndex, false);
            }
            String realmGet$fromStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$fromStage();
            if (realmGet$fromStage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fromStageColKey, rowIndex, realmGet$fromStage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fromStageColKey, rowIndex, false);
            }
            String realmGet$toStage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$toStage();
            if (realmGet$toStage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.toStageColKey, rowIndex, realmGet$toStage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.toStageColKey, rowIndex, false);
            }
            String realmGet$buttonText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$buttonText();
            if (realmGet$buttonText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.buttonTextColKey, rowIndex, realmGet$buttonText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.buttonTextColKey, rowIndex, false);
            }
            String realmGet$image = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$image();
            if (realmGet$image != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.imageColKey, rowIndex, realmGet$image, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.imageColKey, rowIndex, false);
            }
            String realmGet$detailImage = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$detailImage();
            if (realmGet$detailImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.detailImageColKey, rowIndex, realmGet$detailImage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.detailImageColKey, rowIndex, false);
            }
            String realmGet$caption = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$caption();
            if (realmGet$caption != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.captionColKey, rowIndex, realmGet$caption, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.captionColKey, rowIndex, false);
            }
            String realmGet$created = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$created();
            if (realmGet$created != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.createdColKey, rowIndex, realmGet$created, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.createdColKey, rowIndex, false);
            }
            String realmGet$updated = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$updated();
            if (realmGet$updated != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.updatedColKey, rowIndex, realmGet$updated, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.updatedColKey, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$enabled(), false);
            String realmGet$deletedAt = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$deletedAt();
            if (realmGet$deletedAt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, realmGet$deletedAt, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.deletedAtColKey, rowIndex, false);
            }

            // The link list is fetched per object because each row has its own list.
            OsList translationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.translationsColKey);
            RealmList<ArticleTranslation> translationsList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$translations();
            // The same equal-size rule as the single upsert decides between overwriting positions
            // and clearing then appending.
            if (translationsList != null && translationsList.size() == translationsOsList.size()) {
                // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and targets are the same.
                int objectCount = translationsList.size();
                for (int i = 0; i < objectCount; i++) {
                    ArticleTranslation translationsItem = translationsList.get(i);
                    Long cacheItemIndextranslations = cache.get(translationsItem);
                    if (cacheItemIndextranslations == null) {
                        cacheItemIndextranslations = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, translationsItem, cache);
                    }
                    translationsOsList.setRow(i, cacheItemIndextranslations);
                }
            } else {
                translationsOsList.removeAll();
                if (translationsList != null) {
                    for (ArticleTranslation translationsItem : translationsList) {
                        Long cacheItemIndextranslations = cache.get(translationsItem);
                        if (cacheItemIndextranslations == null) {
                            cacheItemIndextranslations = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, translationsItem, cache);
                        }
                        translationsOsList.addRow(cacheItemIndextranslations);
                    }
                }
            }

            // Stages are cleared and then rebuilt from the object's list for every row in the
            // batch.
            OsList stagesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stagesColKey);
            stagesOsList.removeAll();
            RealmList<String> stagesList = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$stages();
            if (stagesList != null) {
                for (String stagesItem : stagesList) {
                    if (stagesItem == null) {
                        stagesOsList.addNull();
                    } else {
                        stagesOsList.addString(stagesItem);
                    }
                }
            }

            String realmGet$articleType = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$articleType();
            if (realmGet$articleType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.articleTypeColKey, rowIndex, realmGet$articleType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.articleTypeColKey, rowIndex, false);
            }
            String realmGet$previewText = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$previewText();
            if (realmGet$previewText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.previewTextColKey, rowIndex, realmGet$previewText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.previewTextColKey, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.readColKey, rowIndex, ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$read(), false);
            String realmGet$readTime = ((com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) object).realmGet$readTime();
            if (realmGet$readTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.readTimeColKey, rowIndex, realmGet$readTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.readTimeColKey, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed Article, following links up to maxDepth. cache maps
     * each managed object to its copy and the shallowest depth it was copied at, so shared objects
     * are copied once and cycles end. Past maxDepth, or for a null input, it returns null.
     */
    public static Article createDetachedCopy(Article realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 1, an article at depth 0 copies its translations at depth 1, and
        // those translations stop following links there.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // A cache hit means this object was already copied during this detach operation.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Article unmanagedObject;
        // First visit: a new Article is created and cached at this depth before its fields are
        // filled, so cycles back to it find the copy.
        if (cachedObject == null) {
            unmanagedObject = new Article();
            // Cached at the current depth, which becomes its shallowest known depth.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Seen before at the same or a shallower depth, so the earlier copy already
                // followed links at least as far; it is reused as is.
                return (Article)cachedObject.object;
            }
            // Now reached at a shallower depth: the same copy is refilled so its links can go
            // deeper, and the recorded depth is lowered.
            unmanagedObject = (Article)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mellatro_ivf_ui_model_ArticleRealmProxyInterface unmanagedCopy = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) unmanagedObject;
        com_mellatro_ivf_ui_model_ArticleRealmProxyInterface realmSource = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) realmObject;
        // Setters on the unmanaged Article store straight into its fields; the values are read
        // from the managed source.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$trackingCode(realmSource.realmGet$trackingCode());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$content(realmSource.realmGet$content());
        unmanagedCopy.realmSet$slug(realmSource.realmGet$slug());
        unmanagedCopy.realmSet$link(realmSource.realmGet$link());
        unmanagedCopy.realmSet$linkType(realmSource.realmGet$linkType());
        unmanagedCopy.realmSet$fromStage(realmSource.realmGet$fromStage());
        unmanagedCopy.realmSet$toStage(realmSource.realmGet$toStage());
        unmanagedCopy.realmSet$buttonText(realmSource.realmGet$buttonText());
        unmanagedCopy.realmSet$image(realmSource.realmGet$image());
        unmanagedCopy.realmSet$detailImage(realmSource.realmGet$detailImage());
        unmanagedCopy.realmSet$caption(realmSource.realmGet$caption());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$enabled(realmSource.realmGet$enabled());
        unmanagedCopy.realmSet$deletedAt(realmSource.realmGet$deletedAt());

        // Deep copy of translations
        if (currentDepth == maxDepth) {
            // At the depth limit the link list is set to null rather than copied, so a copy made
            // at maxDepth has null translations, not an empty list.
            unmanagedCopy.realmSet$translations(null);
        } else {
            // Below the limit, each translation is detached one level deeper by its own proxy,
            // with the same cache.
            RealmList<ArticleTranslation> managedtranslationsList = realmSource.realmGet$translations();
            RealmList<ArticleTranslation> unmanagedtranslationsList = new RealmList<ArticleTranslation>();
            unmanagedCopy.realmSet$translations(unmanagedtranslationsList);
            // Translations are copied at currentDepth + 1, so depth counts link steps from the
            // root object.
            int nextDepth = currentDepth + 1;
            int size = managedtranslationsList.size();
            for (int i = 0; i < size; i++) {
                // Elements in the order of the managed list; a translation past the depth limit is
                // added as null.
                ArticleTranslation item = com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createDetachedCopy(managedtranslationsList.get(i), nextDepth, maxDepth, cache);
                unmanagedtranslationsList.add(item);
            }
        }

        // Strings need no depth handling, so stages is copied in full at every depth.
        RealmList<String> managedstagesList = realmSource.realmGet$stages();
        RealmList<String> unmanagedstagesList = new RealmList<String>();
        unmanagedCopy.realmSet$stages(unmanagedstagesList);
        // addAll copies the current strings into the unmanaged list, so it no longer follows the
        // stored list.
        unmanagedstagesList.addAll(managedstagesList);
        unmanagedCopy.realmSet$articleType(realmSource.realmGet$articleType());
        unmanagedCopy.realmSet$previewText(realmSource.realmGet$previewText());
        unmanagedCopy.realmSet$read(realmSource.realmGet$read());
        unmanagedCopy.realmSet$readTime(realmSource.realmGet$readTime());

        return unmanagedObject;
    }

    /**
     * Overwrites the existing row behind realmObject with newObject's values in one builder write,
     * and returns realmObject. Translations are first turned into managed objects: a cached copy
     * or a copyOrUpdate with update forced true. A null source list is written as an empty list,
     * so the row's links are cleared.
     */
    static Article update(Realm realm, ArticleColumnInfo columnInfo, Article realmObject, Article newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_mellatro_ivf_ui_model_ArticleRealmProxyInterface realmObjectTarget = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) realmObject;
        com_mellatro_ivf_ui_model_ArticleRealmProxyInterface realmObjectSource = (com_mellatro_ivf_ui_model_ArticleRealmProxyInterface) newObject;
        Table table = realm.getTable(Article.class);
        // One builder gathers every column, including the translations, and updateExistingObject
        // writes them together.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The id is included, and it matches the found row because copyOrUpdate looked the row up
        // by this id.
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.trackingCodeColKey, realmObjectSource.realmGet$trackingCode());
        builder.addString(columnInfo.titleColKey, realmObjectSource.realmGet$title());
        builder.addString(columnInfo.contentColKey, realmObjectSource.realmGet$content());
        builder.addString(columnInfo.slugColKey, realmObjectSource.realmGet$slug());
        builder.addString(columnInfo.linkColKey, realmObjectSource.realmGet$link());
        builder.addString(columnInfo.linkTypeColKey, realmObjectSource.realmGet$linkType());
        builder.addString(columnInfo.fromStageColKey, realmObjectSource.realmGet$fromStage());
        builder.addString(columnInfo.toStageColKey, realmObjectSource.realmGet$toStage());
        builder.addString(columnInfo.buttonTextColKey, realmObjectSource.realmGet$buttonText());
        builder.addString(columnInfo.imageColKey, realmObjectSource.realmGet$image());
        builder.addString(columnInfo.detailImageColKey, realmObjectSource.realmGet$detailImage());
        builder.addString(columnInfo.captionColKey, realmObjectSource.realmGet$caption());
        builder.addString(columnInfo.createdColKey, realmObjectSource.realmGet$created());
        builder.addString(columnInfo.updatedColKey, realmObjectSource.realmGet$updated());
        builder.addBoolean(columnInfo.enabledColKey, realmObjectSource.realmGet$enabled());
        builder.addString(columnInfo.deletedAtColKey, realmObjectSource.realmGet$deletedAt());

        // Unlike copy, translations are resolved before the write and handed to the builder as a
        // list of managed objects.
        RealmList<ArticleTranslation> translationsRealmList = realmObjectSource.realmGet$translations();
        if (translationsRealmList != null) {
            RealmList<ArticleTranslation> translationsManagedCopy = new RealmList<ArticleTranslation>();
            for (int i = 0; i < translationsRealmList.size(); i++) {
                ArticleTranslation translationsItem = translationsRealmList.get(i);
                ArticleTranslation cachetranslations = (ArticleTranslation) cache.get(translationsItem);
                if (cachetranslations != null) {
                    translationsManagedCopy.add(cachetranslations);
                } else {
                    // Nested translations are always upserted here, whatever update flag the
                    // original copy call had.
                    translationsManagedCopy.add(com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.ArticleTranslationColumnInfo) realm.getSchema().getColumnInfo(ArticleTranslation.class), translationsItem, true, cache, flags));
                }
            }
            // The list's order is kept; the builder replaces the row's links with these objects.
            builder.addObjectList(columnInfo.translationsColKey, translationsManagedCopy);
        } else {
            // A null source list still writes an empty list, removing every existing link.
            builder.addObjectList(columnInfo.translationsColKey, new RealmList<ArticleTranslation>());
        }

        // The stages list is handed to the builder as is, replacing the stored strings.
        builder.addStringList(columnInfo.stagesColKey, realmObjectSource.realmGet$stages());
        builder.addString(columnInfo.articleTypeColKey, realmObjectSource.realmGet$articleType());
        builder.addString(columnInfo.previewTextColKey, realmObjectSource.realmGet$previewText());
        builder.addBoolean(columnInfo.readColKey, realmObjectSource.realmGet$read());
        builder.addString(columnInfo.readTimeColKey, realmObjectSource.realmGet$readTime());

        // Writes every collected value into the row that has this primary key.
        builder.updateExistingObject();
        // The managed target is returned, not newObject, so callers get the stored proxy.
        return realmObject;
    }

    /**
     * Describes a valid proxy as "Article = proxy[" followed by "{field:value}" parts joined by
     * commas. Null strings print as "null" and lists show only their type and size. Example: a row
     * with id 5 and two stages starts with "Article = proxy[{id:5}" and contains
     * "{stages:RealmList<String>[2]}".
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checked first, because an invalid object's getters would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Each getter below validates the realm again, and the string getters read their column
        // twice: once for the null test and once to append.
        StringBuilder stringBuilder = new StringBuilder("Article = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trackingCode:");
        stringBuilder.append(realmGet$trackingCode() != null ? realmGet$trackingCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{slug:");
        stringBuilder.append(realmGet$slug() != null ? realmGet$slug() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{link:");
        stringBuilder.append(realmGet$link() != null ? realmGet$link() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkType:");
        stringBuilder.append(realmGet$linkType() != null ? realmGet$linkType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fromStage:");
        stringBuilder.append(realmGet$fromStage() != null ? realmGet$fromStage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{toStage:");
        stringBuilder.append(realmGet$toStage() != null ? realmGet$toStage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{buttonText:");
        stringBuilder.append(realmGet$buttonText() != null ? realmGet$buttonText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{image:");
        stringBuilder.append(realmGet$image() != null ? realmGet$image() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{detailImage:");
        stringBuilder.append(realmGet$detailImage() != null ? realmGet$detailImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{caption:");
        stringBuilder.append(realmGet$caption() != null ? realmGet$caption() : "null");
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
        stringBuilder.append("{enabled:");
        stringBuilder.append(realmGet$enabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deletedAt:");
        stringBuilder.append(realmGet$deletedAt() != null ? realmGet$deletedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{translations:");
        // Only the size is printed; the translations are not expanded, so a cycle between linked
        // objects does not recurse.
        stringBuilder.append("RealmList<ArticleTranslation>[").append(realmGet$translations().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stages:");
        stringBuilder.append("RealmList<String>[").append(realmGet$stages().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{articleType:");
        stringBuilder.append(realmGet$articleType() != null ? realmGet$articleType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{previewText:");
        stringBuilder.append(realmGet$previewText() != null ? realmGet$previewText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{read:");
        stringBuilder.append(realmGet$read());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{readTime:");
        stringBuilder.append(realmGet$readTime() != null ? realmGet$readTime() : "null");
        stringBuilder.append("}");
        // The closing bracket ends the list opened by "proxy[".
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives other code access to this proxy's realm and row. realmSet$translations reads each
     * element's object key through this method.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hash is based on the row's identity, not its field values: realm path, table name and object
     * key. Two proxies for the same row therefore hash equally, and a proxy's hash does not change
     * when its fields do.
     */
    @Override
    public int hashCode() {
        // Read through proxyState without a null check, so this needs a proxy with injected state.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        // Standard 17/31 mixing; each null name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit object key into an int by XOR with its upper 32 bits. Example: key 1
        // gives 1, and key 2^32 also gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only for another proxy of this exact class on the same row, seen through realms with
     * the same path, frozen state and version. Two proxies for one row at different versions are
     * therefore unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison, so an unmanaged Article never equals a proxy, even with identical
        // field values.
        if (o == null || getClass() != o.getClass()) return false;

        com_mellatro_ivf_ui_model_ArticleRealmProxy aArticle = (com_mellatro_ivf_ui_model_ArticleRealmProxy)o;

        final BaseRealm otherRealm = aArticle.proxyState.getRealm$realm();
        final BaseRealm thisRealm = proxyState.getRealm$realm();
        final String path = thisRealm.getPath();
        final String otherPath = otherRealm.getPath();
        // Null-safe path comparison; proxies from different realm files are never equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen proxy and a live proxy of the same row are unequal.
        if (thisRealm.isFrozen() != otherRealm.isFrozen()) return false;
        // Version IDs must match, so two frozen snapshots of one row taken at different versions
        // compare unequal.
        if (!thisRealm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        // The table names are compared before the object keys, because an object key is only
        // unique within one table.
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aArticle.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Last test: the same object key within the same table and realm version means the same
        // row.
        if (proxyState.getRow$realm().getObjectKey() != aArticle.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
