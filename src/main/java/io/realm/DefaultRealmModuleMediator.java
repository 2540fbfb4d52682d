/*
 * Routes Realm persistence calls for 40 model classes to the per-class proxy types that do the
 * real work. Each overridden RealmProxyMediator method either takes a model Class or works out the
 * class from an object. It then compares that class with equals against the fixed list and
 * forwards to the matching proxy's static method or constructor. When nothing matches, it throws
 * the exception built by the base class's getMissingProxyClassException. MODEL_CLASSES is the only
 * shared state and cannot change after class initialisation. Object-based methods read a proxy
 * instance's superclass, so a managed proxy and a plain model object route the same way.
 */
package io.realm;

import android.util.JsonReader;

import com.mellatro.ivf.ui.forum.models.AdminMessage;
import com.mellatro.ivf.ui.forum.models.Attachment;
import com.mellatro.ivf.ui.forum.models.ClinicMessage;
import com.mellatro.ivf.ui.forum.models.ForumCategory;
import com.mellatro.ivf.ui.forum.models.ForumComment;
import com.mellatro.ivf.ui.forum.models.ForumNotification;
import com.mellatro.ivf.ui.forum.models.ForumPagination;
import com.mellatro.ivf.ui.forum.models.ForumPostPagination;
import com.mellatro.ivf.ui.forum.models.ForumPosts;
import com.mellatro.ivf.ui.forum.models.MessageDetail;
import com.mellatro.ivf.ui.model.Article;
import com.mellatro.ivf.ui.model.ArticleTranslation;
import com.mellatro.ivf.ui.model.CategoryTranslation;
import com.mellatro.ivf.ui.model.Clinic;
import com.mellatro.ivf.ui.model.ClinicDetail;
import com.mellatro.ivf.ui.model.ComingSoon;
import com.mellatro.ivf.ui.model.ComingSoonTranslation;
import com.mellatro.ivf.ui.model.Configuration;
import com.mellatro.ivf.ui.model.CustomMedicationType;
import com.mellatro.ivf.ui.model.CustomMedicationTypeTranslation;
import com.mellatro.ivf.ui.model.CustomMedicationUnit;
import com.mellatro.ivf.ui.model.CustomMedicationUnitTranslation;
import com.mellatro.ivf.ui.model.Faq;
import com.mellatro.ivf.ui.model.FaqCategory;
import com.mellatro.ivf.ui.model.FaqTranslation;
import com.mellatro.ivf.ui.model.Medication;
import com.mellatro.ivf.ui.model.MedicationTranslation;
import com.mellatro.ivf.ui.model.NewUserJourney;
import com.mellatro.ivf.ui.model.NewUserJourneyFollower;
import com.mellatro.ivf.ui.model.Prescription;
import com.mellatro.ivf.ui.model.ProtocolStorage;
import com.mellatro.ivf.ui.model.PurchaseData;
import com.mellatro.ivf.ui.model.Purchases;
import com.mellatro.ivf.ui.model.User;
import com.mellatro.ivf.ui.model.UserJourneyHistoryRootModel;
import com.mellatro.ivf.ui.model.UserJourneyItems;
import com.mellatro.ivf.ui.model.UserJourneyModel;
import com.mellatro.ivf.ui.model.UserMedication;
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel;
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks this mediator as a Realm module covering the classes listed below. The class is
 * package-private, so only code in io.realm can use it directly. To add a model class here, update
 * MODEL_CLASSES, the schema map and every if/else chain together, or that class will be accepted
 * by one method and rejected by another.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * The full set of model classes this mediator serves. It is filled once in the static block
     * and then wrapped as unmodifiable, so getModelClasses can hand the same instance to any
     * caller without a defensive copy.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 40 matches the 40 add calls that follow. HashSet rounds this up
        // to a 64-slot table with a resize threshold of 48 (64 × 0.75), so all 40 entries fit
        // without rehashing during static initialisation. If more models are added, the set still
        // works past 48 entries; it simply resizes once.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(40);
        // HashSet does not keep insertion order, so this sequence does not decide the set's
        // iteration order. It does match the order in which the dispatch chains below test
        // classes, which keeps the lists easy to compare line by line when a model is added or
        // removed.
        modelClasses.add(ComingSoonTranslation.class);
        modelClasses.add(ForumComment.class);
        modelClasses.add(UserJourneyItems.class);
        modelClasses.add(PersonalBoard.class);
        modelClasses.add(AdminMessage.class);
        modelClasses.add(UserJourneyHistoryRootModel.class);
        modelClasses.add(FaqTranslation.class);
        modelClasses.add(Article.class);
        modelClasses.add(CategoryTranslation.class);
        modelClasses.add(CustomMedicationUnitTranslation.class);
        modelClasses.add(NewUserJourney.class);
        // Pagination and notification types from the forum package sit in the same flat set as the
        // medication and journey types. The mediator does not group by package: a class is either
        // in this set or it is not.
        modelClasses.add(ForumPagination.class);
        modelClasses.add(UserMedication.class);
        modelClasses.add(ClinicDetail.class);
        modelClasses.add(CustomMedicationUnit.class);
        modelClasses.add(UserJourneyModel.class);
        modelClasses.add(CustomMedicationType.class);
        modelClasses.add(Prescription.class);
        modelClasses.add(ClinicMessage.class);
        modelClasses.add(FaqCategory.class);
        modelClasses.add(MessageDetail.class);
        modelClasses.add(ProtocolStorage.class);
        modelClasses.add(Faq.class);
        modelClasses.add(ComingSoon.class);
        modelClasses.add(NewUserJourneyFollower.class);
        modelClasses.add(MedicationTranslation.class);
        modelClasses.add(ArticleTranslation.class);
        modelClasses.add(Attachment.class);
        modelClasses.add(ForumPosts.class);
        modelClasses.add(PurchaseData.class);
        modelClasses.add(CustomMedicationTypeTranslation.class);
        modelClasses.add(Configuration.class);
        modelClasses.add(ForumNotification.class);
        // Each add stores the model class itself, not its proxy class. Lookups elsewhere therefore
        // have to reduce a proxy instance back to its model class before comparing, which the
        // object-based methods do through getSuperclass.
        modelClasses.add(User.class);
        modelClasses.add(Purchases.class);
        modelClasses.add(ForumPostPagination.class);
        modelClasses.add(Clinic.class);
        modelClasses.add(ForumCategory.class);
        modelClasses.add(Medication.class);
        // This is the last of the 40 entries. In every dispatch chain below, this class is also
        // tested last, so a call for it makes 39 failed equals comparisons before it matches.
        modelClasses.add(CycleResultModel.class);
        // Wrapping in Collections.unmodifiableSet makes add or remove on the returned set throw
        // UnsupportedOperationException. The local modelClasses reference never escapes the static
        // block, so nothing can change the set after this line.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema description Realm expects for each model, keyed by model class. The value
     * for each key comes from that model's proxy, so the proxy holds the field and column
     * definitions. The map always has exactly the 40 keys of MODEL_CLASSES, because the put calls
     * list the same classes.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new HashMap is created on every call and is not cached, so a caller can change the
        // returned map without affecting later calls. As with the set above, a capacity of 40
        // becomes a 64-slot table with a threshold of 48, so the 40 puts cause no resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(40);
        // The key is the model class and the value comes from the proxy's static
        // getExpectedObjectSchemaInfo. The proxy's name is the model's package-qualified name with
        // dots turned into underscores and RealmProxy appended. For example, ComingSoonTranslation
        // in the model package maps to a class ending in model_ComingSoonTranslationRealmProxy.
        map.put(ComingSoonTranslation.class, com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ForumComment.class, com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserJourneyItems.class, com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.getExpectedObjectSchemaInfo());
        // This key comes from the personalboard.model package, so its proxy name ends in
        // personalboard_model_PersonalBoardRealmProxy. Package prefixes differ between entries,
        // but the mapping rule from model to proxy does not.
        map.put(PersonalBoard.class, com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.getExpectedObjectSchemaInfo());
        map.put(AdminMessage.class, com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserJourneyHistoryRootModel.class, com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(FaqTranslation.class, com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Article.class, com_mellatro_ivf_ui_model_ArticleRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CategoryTranslation.class, com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CustomMedicationUnitTranslation.class, com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(NewUserJourney.class, com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ForumPagination.class, com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserMedication.class, com_mellatro_ivf_ui_model_UserMedicationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ClinicDetail.class, com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CustomMedicationUnit.class, com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserJourneyModel.class, com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CustomMedicationType.class, com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Prescription.class, com_mellatro_ivf_ui_model_PrescriptionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ClinicMessage.class, com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.getExpectedObjectSchemaInfo());
        map.put(FaqCategory.class, com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.getExpectedObjectSchemaInfo());
        // Forum-package models follow the same pattern, with forum_models in the proxy name. If
        // one of these models moves to another package, its proxy name changes and this line, and
        // every matching branch below, must change with it.
        map.put(MessageDetail.class, com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ProtocolStorage.class, com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Faq.class, com_mellatro_ivf_ui_model_FaqRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ComingSoon.class, com_mellatro_ivf_ui_model_ComingSoonRealmProxy.getExpectedObjectSchemaInfo());
        map.put(NewUserJourneyFollower.class, com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.getExpectedObjectSchemaInfo());
        map.put(MedicationTranslation.class, com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ArticleTranslation.class, com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Attachment.class, com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ForumPosts.class, com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(PurchaseData.class, com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CustomMedicationTypeTranslation.class, com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Configuration.class, com_mellatro_ivf_ui_model_ConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ForumNotification.class, com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(User.class, com_mellatro_ivf_ui_model_UserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Purchases.class, com_mellatro_ivf_ui_model_PurchasesRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ForumPostPagination.class, com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Clinic.class, com_mellatro_ivf_ui_model_ClinicRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ForumCategory.class, com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Medication.class, com_mellatro_ivf_ui_model_MedicationRealmProxy.getExpectedObjectSchemaInfo());
        // The last put matches the last entry of MODEL_CLASSES. A model added to the set but
        // missing here would have no expected schema entry, even though checkClass-guarded methods
        // would accept it.
        map.put(CycleResultModel.class, com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.getExpectedObjectSchemaInfo());
        // Returns the freshly built map. Callers receive a mutable HashMap, not the unmodifiable
        // wrapper used for MODEL_CLASSES.
        return map;
    }

    /**
     * Creates the ColumnInfo for one model class from the schema information Realm has read or
     * built. The work is done by the proxy's static createColumnInfo. This method only chooses
     * which proxy to call and returns that proxy's ColumnInfo subtype as the base type.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base class's checkClass sees the argument before any branch is compared, so a
        // rejected argument fails here rather than at the throw at the end of the chain.
        checkClass(clazz);

        // Matching uses equals on Class objects, not isAssignableFrom. Only the exact model class
        // matches. A proxy class, or any other subclass of a model, passed in directly finds no
        // branch and reaches the throw below.
        if (clazz.equals(ComingSoonTranslation.class)) {
            return com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ForumComment.class)) {
            return com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserJourneyItems.class)) {
            return com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PersonalBoard.class)) {
            return com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AdminMessage.class)) {
            return com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            return com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FaqTranslation.class)) {
            return com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Article.class)) {
            // Branch order affects only speed, never the result. Each class appears once in the
            // chain, so at most one condition can be true.
            return com_mellatro_ivf_ui_model_ArticleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CategoryTranslation.class)) {
            return com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            return com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NewUserJourney.class)) {
            return com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ForumPagination.class)) {
            return com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserMedication.class)) {
            return com_mellatro_ivf_ui_model_UserMedicationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ClinicDetail.class)) {
            return com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            return com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserJourneyModel.class)) {
            return com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CustomMedicationType.class)) {
            return com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Prescription.class)) {
            return com_mellatro_ivf_ui_model_PrescriptionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ClinicMessage.class)) {
            return com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FaqCategory.class)) {
            return com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MessageDetail.class)) {
            return com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProtocolStorage.class)) {
            return com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Faq.class)) {
            // Faq and FaqCategory are separate models with separate proxies. Because matching is
            // exact equality, neither can stand in for the other even though they are related by
            // name.
            return com_mellatro_ivf_ui_model_FaqRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ComingSoon.class)) {
            return com_mellatro_ivf_ui_model_ComingSoonRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            return com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MedicationTranslation.class)) {
            return com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ArticleTranslation.class)) {
            return com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Attachment.class)) {
            return com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ForumPosts.class)) {
            return com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PurchaseData.class)) {
            return com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            return com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Configuration.class)) {
            return com_mellatro_ivf_ui_model_ConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ForumNotification.class)) {
            return com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(User.class)) {
            // Once a branch matches, the proxy's ColumnInfo is returned immediately. No later
            // branch is tested, and the throw after the chain is not reached.
            return com_mellatro_ivf_ui_model_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Purchases.class)) {
            return com_mellatro_ivf_ui_model_PurchasesRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ForumPostPagination.class)) {
            return com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Clinic.class)) {
            return com_mellatro_ivf_ui_model_ClinicRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ForumCategory.class)) {
            return com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Medication.class)) {
            return com_mellatro_ivf_ui_model_MedicationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CycleResultModel.class)) {
            return com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when the class passed checkClass but matches none of the 40 branches.
        // getMissingProxyClassException builds the exception and this line throws it, so the
        // method never returns null.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Gives the name under which Realm knows each model. The name is returned as a string literal
     * rather than read from Class.getSimpleName, so it does not depend on the runtime class name.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Each literal currently equals the Java simple name of the class it is tested against.
        // Renaming a Java class without editing its literal would leave the old string here, and
        // this method would keep returning it.
        if (clazz.equals(ComingSoonTranslation.class)) {
            // For ComingSoonTranslation.class, the first comparison succeeds and the method
            // returns at once, having made one equals call.
            return "ComingSoonTranslation";
        } else if (clazz.equals(ForumComment.class)) {
            return "ForumComment";
        } else if (clazz.equals(UserJourneyItems.class)) {
            return "UserJourneyItems";
        } else if (clazz.equals(PersonalBoard.class)) {
            return "PersonalBoard";
        } else if (clazz.equals(AdminMessage.class)) {
            return "AdminMessage";
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            return "UserJourneyHistoryRootModel";
        } else if (clazz.equals(FaqTranslation.class)) {
            return "FaqTranslation";
        } else if (clazz.equals(Article.class)) {
            return "Article";
        } else if (clazz.equals(CategoryTranslation.class)) {
            return "CategoryTranslation";
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            return "CustomMedicationUnitTranslation";
        } else if (clazz.equals(NewUserJourney.class)) {
            return "NewUserJourney";
        } else if (clazz.equals(ForumPagination.class)) {
            return "ForumPagination";
        } else if (clazz.equals(UserMedication.class)) {
            return "UserMedication";
        } else if (clazz.equals(ClinicDetail.class)) {
            return "ClinicDetail";
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            return "CustomMedicationUnit";
        } else if (clazz.equals(UserJourneyModel.class)) {
            return "UserJourneyModel";
        } else if (clazz.equals(CustomMedicationType.class)) {
            return "CustomMedicationType";
        } else if (clazz.equals(Prescription.class)) {
            return "Prescription";
        } else if (clazz.equals(ClinicMessage.class)) {
            return "ClinicMessage";
        } else if (clazz.equals(FaqCategory.class)) {
            return "FaqCategory";
        } else if (clazz.equals(MessageDetail.class)) {
            return "MessageDetail";
        } else if (clazz.equals(ProtocolStorage.class)) {
            return "ProtocolStorage";
        } else if (clazz.equals(Faq.class)) {
            // Faq returns the short literal "Faq", distinct from "FaqCategory" and
            // "FaqTranslation". The three names stay separate because each branch returns its own
            // literal.
            return "Faq";
        } else if (clazz.equals(ComingSoon.class)) {
            return "ComingSoon";
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            return "NewUserJourneyFollower";
        } else if (clazz.equals(MedicationTranslation.class)) {
            return "MedicationTranslation";
        } else if (clazz.equals(ArticleTranslation.class)) {
            return "ArticleTranslation";
        } else if (clazz.equals(Attachment.class)) {
            return "Attachment";
        } else if (clazz.equals(ForumPosts.class)) {
            return "ForumPosts";
        } else if (clazz.equals(PurchaseData.class)) {
            return "PurchaseData";
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            return "CustomMedicationTypeTranslation";
        } else if (clazz.equals(Configuration.class)) {
            return "Configuration";
        } else if (clazz.equals(ForumNotification.class)) {
            return "ForumNotification";
        } else if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(Purchases.class)) {
            return "Purchases";
        } else if (clazz.equals(ForumPostPagination.class)) {
            return "ForumPostPagination";
        } else if (clazz.equals(Clinic.class)) {
            return "Clinic";
        } else if (clazz.equals(ForumCategory.class)) {
            return "ForumCategory";
        } else if (clazz.equals(Medication.class)) {
            return "Medication";
        } else if (clazz.equals(CycleResultModel.class)) {
            // This is the last literal in the chain and is returned only after every earlier
            // comparison fails. For CycleResultModel that means 39 failed tests, then this return.
            return "CycleResultModel";
        }
        // A class not covered by any branch leaves the method through this exception, so callers
        // never receive null or an empty name.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates a proxy object for a model class, bound to one row of a Realm. The proxy
     * constructors take no arguments. The realm, row, column info, default-value flag and excluded
     * fields are therefore passed to the constructor through BaseRealm's object context rather
     * than as parameters.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // Fetches the shared context object once. The same reference is used by set, by the
        // constructor chosen below, and by clear in the finally block.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context must be filled before any proxy constructor runs, since the constructor
            // has no other way to receive the row and column info. baseRealm arrives typed as
            // Object and is cast to BaseRealm here, so a caller passing another type would get a
            // ClassCastException at this line.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs inside the try, after set. Even if it rejects the argument, the
            // finally block still clears the context that was just filled.
            checkClass(clazz);

            if (clazz.equals(ComingSoonTranslation.class)) {
                // The new proxy is cast to E with Class.cast. This succeeds because the proxy for
                // ComingSoonTranslation is an instance of ComingSoonTranslation.
                return clazz.cast(new com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy());
            } else if (clazz.equals(ForumComment.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy());
            } else if (clazz.equals(UserJourneyItems.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy());
            } else if (clazz.equals(PersonalBoard.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy());
            } else if (clazz.equals(AdminMessage.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy());
            } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy());
            } else if (clazz.equals(FaqTranslation.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_FaqTranslationRealmProxy());
            } else if (clazz.equals(Article.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ArticleRealmProxy());
            } else if (clazz.equals(CategoryTranslation.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy());
            } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy());
            } else if (clazz.equals(NewUserJourney.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy());
            } else if (clazz.equals(ForumPagination.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy());
            } else if (clazz.equals(UserMedication.class)) {
                // The per-model pattern is the same in every branch: construct the proxy with no
                // arguments while the context holds the row, then return it cast to E. The
                // constructor, not this method, reads the context.
                return clazz.cast(new com_mellatro_ivf_ui_model_UserMedicationRealmProxy());
            } else if (clazz.equals(ClinicDetail.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ClinicDetailRealmProxy());
            } else if (clazz.equals(CustomMedicationUnit.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy());
            } else if (clazz.equals(UserJourneyModel.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy());
            } else if (clazz.equals(CustomMedicationType.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy());
            } else if (clazz.equals(Prescription.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_PrescriptionRealmProxy());
            } else if (clazz.equals(ClinicMessage.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy());
            } else if (clazz.equals(FaqCategory.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_FaqCategoryRealmProxy());
            } else if (clazz.equals(MessageDetail.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy());
            } else if (clazz.equals(ProtocolStorage.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy());
            } else if (clazz.equals(Faq.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_FaqRealmProxy());
            } else if (clazz.equals(ComingSoon.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ComingSoonRealmProxy());
            } else if (clazz.equals(NewUserJourneyFollower.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy());
            } else if (clazz.equals(MedicationTranslation.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy());
            } else if (clazz.equals(ArticleTranslation.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy());
            } else if (clazz.equals(Attachment.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy());
            } else if (clazz.equals(ForumPosts.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy());
            } else if (clazz.equals(PurchaseData.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_PurchaseDataRealmProxy());
            } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy());
            } else if (clazz.equals(Configuration.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ConfigurationRealmProxy());
            } else if (clazz.equals(ForumNotification.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy());
            } else if (clazz.equals(User.class)) {
                // For User.class, the proxy's constructor runs while the context still holds the
                // values set above. The return happens inside the try, so clear still runs
                // afterwards.
                return clazz.cast(new com_mellatro_ivf_ui_model_UserRealmProxy());
            } else if (clazz.equals(Purchases.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_PurchasesRealmProxy());
            } else if (clazz.equals(ForumPostPagination.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy());
            } else if (clazz.equals(Clinic.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_ClinicRealmProxy());
            } else if (clazz.equals(ForumCategory.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy());
            } else if (clazz.equals(Medication.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_model_MedicationRealmProxy());
            } else if (clazz.equals(CycleResultModel.class)) {
                return clazz.cast(new com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy());
            }
            // This throw is also inside the try. An unknown class leaves the method with the
            // context already cleared by the finally block.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing in finally runs on success and on every exception. Without it, the row and
            // column info from this call would stay in the context and could be picked up by a
            // later construction that did not call set first.
            objectContext.clear();
        }
    }

    /**
     * Exposes the fixed model set. Callers must not expect to change it: the set is unmodifiable,
     * and mutation attempts throw.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the same set instance on every call, with no copy. Identity comparisons between
        // two calls' results will be equal.
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm or updates an existing one, depending on update. The realm,
     * flags and the caller's cache map are passed to the proxy unchanged, so the cache lasts
     * across nested copies the proxy may make for related objects.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The class tested here is recovered from the object, not passed in. For a
        // RealmObjectProxy it is the proxy's superclass, which is the model class; otherwise it is
        // the object's own class. Both a managed Faq proxy and an unmanaged Faq therefore route to
        // the Faq branch.
        if (clazz.equals(ComingSoonTranslation.class)) {
            // Column info comes from the realm's schema for the model class and is cast to the
            // proxy's nested ColumnInfo subtype. The object is cast to the model type before the
            // call, and the result is cast back to E with Class.cast.
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.ComingSoonTranslationColumnInfo) realm.getSchema().getColumnInfo(ComingSoonTranslation.class), (ComingSoonTranslation) obj, update, cache, flags));
        } else if (clazz.equals(ForumComment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.ForumCommentColumnInfo) realm.getSchema().getColumnInfo(ForumComment.class), (ForumComment) obj, update, cache, flags));
        } else if (clazz.equals(UserJourneyItems.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.UserJourneyItemsColumnInfo) realm.getSchema().getColumnInfo(UserJourneyItems.class), (UserJourneyItems) obj, update, cache, flags));
        } else if (clazz.equals(PersonalBoard.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.PersonalBoardColumnInfo) realm.getSchema().getColumnInfo(PersonalBoard.class), (PersonalBoard) obj, update, cache, flags));
        } else if (clazz.equals(AdminMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.AdminMessageColumnInfo) realm.getSchema().getColumnInfo(AdminMessage.class), (AdminMessage) obj, update, cache, flags));
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.UserJourneyHistoryRootModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyHistoryRootModel.class), (UserJourneyHistoryRootModel) obj, update, cache, flags));
        } else if (clazz.equals(FaqTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.FaqTranslationColumnInfo) realm.getSchema().getColumnInfo(FaqTranslation.class), (FaqTranslation) obj, update, cache, flags));
        } else if (clazz.equals(Article.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ArticleRealmProxy.ArticleColumnInfo) realm.getSchema().getColumnInfo(Article.class), (Article) obj, update, cache, flags));
        } else if (clazz.equals(CategoryTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.CategoryTranslationColumnInfo) realm.getSchema().getColumnInfo(CategoryTranslation.class), (CategoryTranslation) obj, update, cache, flags));
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.CustomMedicationUnitTranslationColumnInfo) realm.getSchema().getColumnInfo(CustomMedicationUnitTranslation.class), (CustomMedicationUnitTranslation) obj, update, cache, flags));
        } else if (clazz.equals(NewUserJourney.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.NewUserJourneyColumnInfo) realm.getSchema().getColumnInfo(NewUserJourney.class), (NewUserJourney) obj, update, cache, flags));
        } else if (clazz.equals(ForumPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.ForumPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPagination.class), (ForumPagination) obj, update, cache, flags));
        } else if (clazz.equals(UserMedication.class)) {
            // UserMedication follows the same steps: look up its column info, downcast to the
            // proxy's nested info type, and forward update, cache and flags without reading or
            // changing them here.
            return clazz.cast(com_mellatro_ivf_ui_model_UserMedicationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserMedicationRealmProxy.UserMedicationColumnInfo) realm.getSchema().getColumnInfo(UserMedication.class), (UserMedication) obj, update, cache, flags));
        } else if (clazz.equals(ClinicDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.ClinicDetailColumnInfo) realm.getSchema().getColumnInfo(ClinicDetail.class), (ClinicDetail) obj, update, cache, flags));
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.CustomMedicationUnitColumnInfo) realm.getSchema().getColumnInfo(CustomMedicationUnit.class), (CustomMedicationUnit) obj, update, cache, flags));
        } else if (clazz.equals(UserJourneyModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.UserJourneyModelColumnInfo) realm.getSchema().getColumnInfo(UserJourneyModel.class), (UserJourneyModel) obj, update, cache, flags));
        } else if (clazz.equals(CustomMedicationType.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.CustomMedicationTypeColumnInfo) realm.getSchema().getColumnInfo(CustomMedicationType.class), (CustomMedicationType) obj, update, cache, flags));
        } else if (clazz.equals(Prescription.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PrescriptionRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_PrescriptionRealmProxy.PrescriptionColumnInfo) realm.getSchema().getColumnInfo(Prescription.class), (Prescription) obj, update, cache, flags));
        } else if (clazz.equals(ClinicMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.ClinicMessageColumnInfo) realm.getSchema().getColumnInfo(ClinicMessage.class), (ClinicMessage) obj, update, cache, flags));
        } else if (clazz.equals(FaqCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.FaqCategoryColumnInfo) realm.getSchema().getColumnInfo(FaqCategory.class), (FaqCategory) obj, update, cache, flags));
        } else if (clazz.equals(MessageDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.MessageDetailColumnInfo) realm.getSchema().getColumnInfo(MessageDetail.class), (MessageDetail) obj, update, cache, flags));
        } else if (clazz.equals(ProtocolStorage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.ProtocolStorageColumnInfo) realm.getSchema().getColumnInfo(ProtocolStorage.class), (ProtocolStorage) obj, update, cache, flags));
        } else if (clazz.equals(Faq.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_FaqRealmProxy.FaqColumnInfo) realm.getSchema().getColumnInfo(Faq.class), (Faq) obj, update, cache, flags));
        } else if (clazz.equals(ComingSoon.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ComingSoonRealmProxy.ComingSoonColumnInfo) realm.getSchema().getColumnInfo(ComingSoon.class), (ComingSoon) obj, update, cache, flags));
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.NewUserJourneyFollowerColumnInfo) realm.getSchema().getColumnInfo(NewUserJourneyFollower.class), (NewUserJourneyFollower) obj, update, cache, flags));
        } else if (clazz.equals(MedicationTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.MedicationTranslationColumnInfo) realm.getSchema().getColumnInfo(MedicationTranslation.class), (MedicationTranslation) obj, update, cache, flags));
        } else if (clazz.equals(ArticleTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.ArticleTranslationColumnInfo) realm.getSchema().getColumnInfo(ArticleTranslation.class), (ArticleTranslation) obj, update, cache, flags));
        } else if (clazz.equals(Attachment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.AttachmentColumnInfo) realm.getSchema().getColumnInfo(Attachment.class), (Attachment) obj, update, cache, flags));
        } else if (clazz.equals(ForumPosts.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.ForumPostsColumnInfo) realm.getSchema().getColumnInfo(ForumPosts.class), (ForumPosts) obj, update, cache, flags));
        } else if (clazz.equals(PurchaseData.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.PurchaseDataColumnInfo) realm.getSchema().getColumnInfo(PurchaseData.class), (PurchaseData) obj, update, cache, flags));
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.CustomMedicationTypeTranslationColumnInfo) realm.getSchema().getColumnInfo(CustomMedicationTypeTranslation.class), (CustomMedicationTypeTranslation) obj, update, cache, flags));
        } else if (clazz.equals(Configuration.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ConfigurationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ConfigurationRealmProxy.ConfigurationColumnInfo) realm.getSchema().getColumnInfo(Configuration.class), (Configuration) obj, update, cache, flags));
        } else if (clazz.equals(ForumNotification.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.ForumNotificationColumnInfo) realm.getSchema().getColumnInfo(ForumNotification.class), (ForumNotification) obj, update, cache, flags));
        } else if (clazz.equals(User.class)) {
            // For a User proxy, getSuperclass yields User.class and this branch runs. Passing the
            // same object while it is unmanaged reaches the same branch through getClass.
            return clazz.cast(com_mellatro_ivf_ui_model_UserRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        } else if (clazz.equals(Purchases.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchasesRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_PurchasesRealmProxy.PurchasesColumnInfo) realm.getSchema().getColumnInfo(Purchases.class), (Purchases) obj, update, cache, flags));
        } else if (clazz.equals(ForumPostPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.ForumPostPaginationColumnInfo) realm.getSchema().getColumnInfo(ForumPostPagination.class), (ForumPostPagination) obj, update, cache, flags));
        } else if (clazz.equals(Clinic.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_ClinicRealmProxy.ClinicColumnInfo) realm.getSchema().getColumnInfo(Clinic.class), (Clinic) obj, update, cache, flags));
        } else if (clazz.equals(ForumCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.ForumCategoryColumnInfo) realm.getSchema().getColumnInfo(ForumCategory.class), (ForumCategory) obj, update, cache, flags));
        } else if (clazz.equals(Medication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_model_MedicationRealmProxy.MedicationColumnInfo) realm.getSchema().getColumnInfo(Medication.class), (Medication) obj, update, cache, flags));
        } else if (clazz.equals(CycleResultModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.copyOrUpdate(realm, (com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.CycleResultModelColumnInfo) realm.getSchema().getColumnInfo(CycleResultModel.class), (CycleResultModel) obj, update, cache, flags));
        }
        // There is no checkClass call in this method, so an object of an unknown type goes
        // straight through all 40 comparisons and fails here.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Writes one object into the realm without returning a managed copy. The cache maps objects to
     * Long values and is passed to the proxy as given. That lets a caller inserting several
     * objects, such as the collection overload below, share one map across calls.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Class recovery works as in copyOrUpdate: a proxy's superclass, otherwise the object's
        // class. The first matching branch forwards the object, cast to its model type, to the
        // proxy's static insert.
        if (clazz.equals(ComingSoonTranslation.class)) {
            // The cast to ComingSoonTranslation is safe inside this branch, because the branch was
            // selected by that exact model class or by a proxy whose superclass is that class.
            com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.insert(realm, (ComingSoonTranslation) object, cache);
        } else if (clazz.equals(ForumComment.class)) {
            com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.insert(realm, (ForumComment) object, cache);
        } else if (clazz.equals(UserJourneyItems.class)) {
            com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.insert(realm, (UserJourneyItems) object, cache);
        } else if (clazz.equals(PersonalBoard.class)) {
            com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.insert(realm, (PersonalBoard) object, cache);
        } else if (clazz.equals(AdminMessage.class)) {
            com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.insert(realm, (AdminMessage) object, cache);
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insert(realm, (UserJourneyHistoryRootModel) object, cache);
        } else if (clazz.equals(FaqTranslation.class)) {
            com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.insert(realm, (FaqTranslation) object, cache);
        } else if (clazz.equals(Article.class)) {
            com_mellatro_ivf_ui_model_ArticleRealmProxy.insert(realm, (Article) object, cache);
        } else if (clazz.equals(CategoryTranslation.class)) {
            com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.insert(realm, (CategoryTranslation) object, cache);
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.insert(realm, (CustomMedicationUnitTranslation) object, cache);
        } else if (clazz.equals(NewUserJourney.class)) {
            com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.insert(realm, (NewUserJourney) object, cache);
        } else if (clazz.equals(ForumPagination.class)) {
            com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insert(realm, (ForumPagination) object, cache);
        } else if (clazz.equals(UserMedication.class)) {
            com_mellatro_ivf_ui_model_UserMedicationRealmProxy.insert(realm, (UserMedication) object, cache);
        } else if (clazz.equals(ClinicDetail.class)) {
            com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.insert(realm, (ClinicDetail) object, cache);
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.insert(realm, (CustomMedicationUnit) object, cache);
        } else if (clazz.equals(UserJourneyModel.class)) {
            com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insert(realm, (UserJourneyModel) object, cache);
        } else if (clazz.equals(CustomMedicationType.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.insert(realm, (CustomMedicationType) object, cache);
        } else if (clazz.equals(Prescription.class)) {
            com_mellatro_ivf_ui_model_PrescriptionRealmProxy.insert(realm, (Prescription) object, cache);
        } else if (clazz.equals(ClinicMessage.class)) {
            com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.insert(realm, (ClinicMessage) object, cache);
        } else if (clazz.equals(FaqCategory.class)) {
            com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.insert(realm, (FaqCategory) object, cache);
        } else if (clazz.equals(MessageDetail.class)) {
            com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.insert(realm, (MessageDetail) object, cache);
        } else if (clazz.equals(ProtocolStorage.class)) {
            com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.insert(realm, (ProtocolStorage) object, cache);
        } else if (clazz.equals(Faq.class)) {
            com_mellatro_ivf_ui_model_FaqRealmProxy.insert(realm, (Faq) object, cache);
        } else if (clazz.equals(ComingSoon.class)) {
            // The void proxy insert leaves nothing to return. Success is shown only by the absence
            // of an exception.
            com_mellatro_ivf_ui_model_ComingSoonRealmProxy.insert(realm, (ComingSoon) object, cache);
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.insert(realm, (NewUserJourneyFollower) object, cache);
        } else if (clazz.equals(MedicationTranslation.class)) {
            com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.insert(realm, (MedicationTranslation) object, cache);
        } else if (clazz.equals(ArticleTranslation.class)) {
            com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insert(realm, (ArticleTranslation) object, cache);
        } else if (clazz.equals(Attachment.class)) {
            com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.insert(realm, (Attachment) object, cache);
        } else if (clazz.equals(ForumPosts.class)) {
            com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insert(realm, (ForumPosts) object, cache);
        } else if (clazz.equals(PurchaseData.class)) {
            com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.insert(realm, (PurchaseData) object, cache);
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.insert(realm, (CustomMedicationTypeTranslation) object, cache);
        } else if (clazz.equals(Configuration.class)) {
            com_mellatro_ivf_ui_model_ConfigurationRealmProxy.insert(realm, (Configuration) object, cache);
        } else if (clazz.equals(ForumNotification.class)) {
            com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.insert(realm, (ForumNotification) object, cache);
        } else if (clazz.equals(User.class)) {
            com_mellatro_ivf_ui_model_UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(Purchases.class)) {
            com_mellatro_ivf_ui_model_PurchasesRealmProxy.insert(realm, (Purchases) object, cache);
        } else if (clazz.equals(ForumPostPagination.class)) {
            com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.insert(realm, (ForumPostPagination) object, cache);
        } else if (clazz.equals(Clinic.class)) {
            com_mellatro_ivf_ui_model_ClinicRealmProxy.insert(realm, (Clinic) object, cache);
        } else if (clazz.equals(ForumCategory.class)) {
            com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.insert(realm, (ForumCategory) object, cache);
        } else if (clazz.equals(Medication.class)) {
            com_mellatro_ivf_ui_model_MedicationRealmProxy.insert(realm, (Medication) object, cache);
        } else if (clazz.equals(CycleResultModel.class)) {
            com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insert(realm, (CycleResultModel) object, cache);
        } else {
            // Unlike the value-returning methods, this chain ends in an else, so the throw is part
            // of the chain instead of following it. The behaviour is the same: an unmatched class
            // throws and nothing is written by this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, routing every element by the first element's class. The first
     * element goes through the single-object proxy insert; the rest go through that proxy's
     * iterator-based insert. Both calls share one cache map.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator is used for both stages, so the second stage starts exactly where the
        // first stopped, at the second element. Creating a new iterator would insert the first
        // element twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache capacity is the collection size. For three objects that is 3, which HashMap
        // rounds to a 4-slot table with a threshold of 3. Only that many entries fit before the
        // map resizes.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything. The cache map is allocated but nothing is read
        // from or written to the realm, and no exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element decides the branch. For a list [a, b, c] of Faq objects, a goes to
            // the Faq proxy's single-object insert here, with the cache map shared for what
            // follows.
            if (clazz.equals(ComingSoonTranslation.class)) {
                com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.insert(realm, (ComingSoonTranslation) object, cache);
            } else if (clazz.equals(ForumComment.class)) {
                com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.insert(realm, (ForumComment) object, cache);
            } else if (clazz.equals(UserJourneyItems.class)) {
                com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.insert(realm, (UserJourneyItems) object, cache);
            } else if (clazz.equals(PersonalBoard.class)) {
                com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.insert(realm, (PersonalBoard) object, cache);
            } else if (clazz.equals(AdminMessage.class)) {
                com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.insert(realm, (AdminMessage) object, cache);
            } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
                com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insert(realm, (UserJourneyHistoryRootModel) object, cache);
            } else if (clazz.equals(FaqTranslation.class)) {
                com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.insert(realm, (FaqTranslation) object, cache);
            } else if (clazz.equals(Article.class)) {
                com_mellatro_ivf_ui_model_ArticleRealmProxy.insert(realm, (Article) object, cache);
            } else if (clazz.equals(CategoryTranslation.class)) {
                com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.insert(realm, (CategoryTranslation) object, cache);
            } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.insert(realm, (CustomMedicationUnitTranslation) object, cache);
            } else if (clazz.equals(NewUserJourney.class)) {
                com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.insert(realm, (NewUserJourney) object, cache);
            } else if (clazz.equals(ForumPagination.class)) {
                com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insert(realm, (ForumPagination) object, cache);
            } else if (clazz.equals(UserMedication.class)) {
                com_mellatro_ivf_ui_model_UserMedicationRealmProxy.insert(realm, (UserMedication) object, cache);
            } else if (clazz.equals(ClinicDetail.class)) {
                com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.insert(realm, (ClinicDetail) object, cache);
            } else if (clazz.equals(CustomMedicationUnit.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.insert(realm, (CustomMedicationUnit) object, cache);
            } else if (clazz.equals(UserJourneyModel.class)) {
                com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insert(realm, (UserJourneyModel) object, cache);
            } else if (clazz.equals(CustomMedicationType.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.insert(realm, (CustomMedicationType) object, cache);
            } else if (clazz.equals(Prescription.class)) {
                com_mellatro_ivf_ui_model_PrescriptionRealmProxy.insert(realm, (Prescription) object, cache);
            } else if (clazz.equals(ClinicMessage.class)) {
                com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.insert(realm, (ClinicMessage) object, cache);
            } else if (clazz.equals(FaqCategory.class)) {
                com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.insert(realm, (FaqCategory) object, cache);
            } else if (clazz.equals(MessageDetail.class)) {
                com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.insert(realm, (MessageDetail) object, cache);
            } else if (clazz.equals(ProtocolStorage.class)) {
                com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.insert(realm, (ProtocolStorage) object, cache);
            } else if (clazz.equals(Faq.class)) {
                com_mellatro_ivf_ui_model_FaqRealmProxy.insert(realm, (Faq) object, cache);
            } else if (clazz.equals(ComingSoon.class)) {
                com_mellatro_ivf_ui_model_ComingSoonRealmProxy.insert(realm, (ComingSoon) object, cache);
            } else if (clazz.equals(NewUserJourneyFollower.class)) {
                com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.insert(realm, (NewUserJourneyFollower) object, cache);
            } else if (clazz.equals(MedicationTranslation.class)) {
                com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.insert(realm, (MedicationTranslation) object, cache);
            } else if (clazz.equals(ArticleTranslation.class)) {
                com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insert(realm, (ArticleTranslation) object, cache);
            } else if (clazz.equals(Attachment.class)) {
                com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.insert(realm, (Attachment) object, cache);
            } else if (clazz.equals(ForumPosts.class)) {
                com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insert(realm, (ForumPosts) object, cache);
            } else if (clazz.equals(PurchaseData.class)) {
                com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.insert(realm, (PurchaseData) object, cache);
            } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.insert(realm, (CustomMedicationTypeTranslation) object, cache);
            } else if (clazz.equals(Configuration.class)) {
                com_mellatro_ivf_ui_model_ConfigurationRealmProxy.insert(realm, (Configuration) object, cache);
            } else if (clazz.equals(ForumNotification.class)) {
                com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.insert(realm, (ForumNotification) object, cache);
            } else if (clazz.equals(User.class)) {
                com_mellatro_ivf_ui_model_UserRealmProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(Purchases.class)) {
                com_mellatro_ivf_ui_model_PurchasesRealmProxy.insert(realm, (Purchases) object, cache);
            } else if (clazz.equals(ForumPostPagination.class)) {
                com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.insert(realm, (ForumPostPagination) object, cache);
            } else if (clazz.equals(Clinic.class)) {
                com_mellatro_ivf_ui_model_ClinicRealmProxy.insert(realm, (Clinic) object, cache);
            } else if (clazz.equals(ForumCategory.class)) {
                com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.insert(realm, (ForumCategory) object, cache);
            } else if (clazz.equals(Medication.class)) {
                com_mellatro_ivf_ui_model_MedicationRealmProxy.insert(realm, (Medication) object, cache);
            } else if (clazz.equals(CycleResultModel.class)) {
                com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insert(realm, (CycleResultModel) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // This is checked again because a one-element collection is complete after the first
            // insert. For [a], hasNext is false and the second chain is skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(ComingSoonTranslation.class)) {
                    // The proxy receives the iterator already positioned after the first element,
                    // together with the same cache. For [a, b, c], this call handles b and c.
                    com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ForumComment.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserJourneyItems.class)) {
                    com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PersonalBoard.class)) {
                    com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AdminMessage.class)) {
                    com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
                    com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FaqTranslation.class)) {
                    com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Article.class)) {
                    com_mellatro_ivf_ui_model_ArticleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CategoryTranslation.class)) {
                    com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NewUserJourney.class)) {
                    com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ForumPagination.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserMedication.class)) {
                    com_mellatro_ivf_ui_model_UserMedicationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ClinicDetail.class)) {
                    com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationUnit.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserJourneyModel.class)) {
                    com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationType.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Prescription.class)) {
                    com_mellatro_ivf_ui_model_PrescriptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ClinicMessage.class)) {
                    // The second chain repeats the class tests instead of storing the chosen
                    // branch. The class found from the first element is used for both stages, so
                    // both always pick the same proxy.
                    com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FaqCategory.class)) {
                    com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MessageDetail.class)) {
                    com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProtocolStorage.class)) {
                    com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Faq.class)) {
                    com_mellatro_ivf_ui_model_FaqRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ComingSoon.class)) {
                    com_mellatro_ivf_ui_model_ComingSoonRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NewUserJourneyFollower.class)) {
                    com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MedicationTranslation.class)) {
                    com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ArticleTranslation.class)) {
                    com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Attachment.class)) {
                    com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ForumPosts.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PurchaseData.class)) {
                    com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Configuration.class)) {
                    com_mellatro_ivf_ui_model_ConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ForumNotification.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    com_mellatro_ivf_ui_model_UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Purchases.class)) {
                    com_mellatro_ivf_ui_model_PurchasesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ForumPostPagination.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Clinic.class)) {
                    com_mellatro_ivf_ui_model_ClinicRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ForumCategory.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Medication.class)) {
                    com_mellatro_ivf_ui_model_MedicationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CycleResultModel.class)) {
                    com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insert(realm, iterator, cache);
                } else {
                    // This branch cannot be reached for a class the first chain rejected, because
                    // that chain already threw. It stays so every path through the chain ends in a
                    // proxy call or an exception.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Inserts one object or updates the existing one in the realm, returning nothing. Routing and
     * cache handling match the single-object insert; only the proxy method called is different.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The class is recovered from obj through the same proxy-or-own-class rule. The cast to
        // the model type in each branch is valid because the branch was chosen by that class.
        if (clazz.equals(ComingSoonTranslation.class)) {
            com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.insertOrUpdate(realm, (ComingSoonTranslation) obj, cache);
        } else if (clazz.equals(ForumComment.class)) {
            com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.insertOrUpdate(realm, (ForumComment) obj, cache);
        } else if (clazz.equals(UserJourneyItems.class)) {
            com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.insertOrUpdate(realm, (UserJourneyItems) obj, cache);
        } else if (clazz.equals(PersonalBoard.class)) {
            com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.insertOrUpdate(realm, (PersonalBoard) obj, cache);
        } else if (clazz.equals(AdminMessage.class)) {
            com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.insertOrUpdate(realm, (AdminMessage) obj, cache);
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insertOrUpdate(realm, (UserJourneyHistoryRootModel) obj, cache);
        } else if (clazz.equals(FaqTranslation.class)) {
            com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.insertOrUpdate(realm, (FaqTranslation) obj, cache);
        } else if (clazz.equals(Article.class)) {
            com_mellatro_ivf_ui_model_ArticleRealmProxy.insertOrUpdate(realm, (Article) obj, cache);
        } else if (clazz.equals(CategoryTranslation.class)) {
            com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.insertOrUpdate(realm, (CategoryTranslation) obj, cache);
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.insertOrUpdate(realm, (CustomMedicationUnitTranslation) obj, cache);
        } else if (clazz.equals(NewUserJourney.class)) {
            com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.insertOrUpdate(realm, (NewUserJourney) obj, cache);
        } else if (clazz.equals(ForumPagination.class)) {
            com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insertOrUpdate(realm, (ForumPagination) obj, cache);
        } else if (clazz.equals(UserMedication.class)) {
            com_mellatro_ivf_ui_model_UserMedicationRealmProxy.insertOrUpdate(realm, (UserMedication) obj, cache);
        } else if (clazz.equals(ClinicDetail.class)) {
            com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.insertOrUpdate(realm, (ClinicDetail) obj, cache);
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.insertOrUpdate(realm, (CustomMedicationUnit) obj, cache);
        } else if (clazz.equals(UserJourneyModel.class)) {
            com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, (UserJourneyModel) obj, cache);
        } else if (clazz.equals(CustomMedicationType.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.insertOrUpdate(realm, (CustomMedicationType) obj, cache);
        } else if (clazz.equals(Prescription.class)) {
            com_mellatro_ivf_ui_model_PrescriptionRealmProxy.insertOrUpdate(realm, (Prescription) obj, cache);
        } else if (clazz.equals(ClinicMessage.class)) {
            com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.insertOrUpdate(realm, (ClinicMessage) obj, cache);
        } else if (clazz.equals(FaqCategory.class)) {
            com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.insertOrUpdate(realm, (FaqCategory) obj, cache);
        } else if (clazz.equals(MessageDetail.class)) {
            com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.insertOrUpdate(realm, (MessageDetail) obj, cache);
        } else if (clazz.equals(ProtocolStorage.class)) {
            com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.insertOrUpdate(realm, (ProtocolStorage) obj, cache);
        } else if (clazz.equals(Faq.class)) {
            com_mellatro_ivf_ui_model_FaqRealmProxy.insertOrUpdate(realm, (Faq) obj, cache);
        } else if (clazz.equals(ComingSoon.class)) {
            // ComingSoon and ComingSoonTranslation have separate branches and separate proxies. An
            // update through one never touches the other's table through this method.
            com_mellatro_ivf_ui_model_ComingSoonRealmProxy.insertOrUpdate(realm, (ComingSoon) obj, cache);
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.insertOrUpdate(realm, (NewUserJourneyFollower) obj, cache);
        } else if (clazz.equals(MedicationTranslation.class)) {
            com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.insertOrUpdate(realm, (MedicationTranslation) obj, cache);
        } else if (clazz.equals(ArticleTranslation.class)) {
            com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, (ArticleTranslation) obj, cache);
        } else if (clazz.equals(Attachment.class)) {
            com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.insertOrUpdate(realm, (Attachment) obj, cache);
        } else if (clazz.equals(ForumPosts.class)) {
            com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, (ForumPosts) obj, cache);
        } else if (clazz.equals(PurchaseData.class)) {
            com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.insertOrUpdate(realm, (PurchaseData) obj, cache);
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.insertOrUpdate(realm, (CustomMedicationTypeTranslation) obj, cache);
        } else if (clazz.equals(Configuration.class)) {
            com_mellatro_ivf_ui_model_ConfigurationRealmProxy.insertOrUpdate(realm, (Configuration) obj, cache);
        } else if (clazz.equals(ForumNotification.class)) {
            com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.insertOrUpdate(realm, (ForumNotification) obj, cache);
        } else if (clazz.equals(User.class)) {
            com_mellatro_ivf_ui_model_UserRealmProxy.insertOrUpdate(realm, (User) obj, cache);
        } else if (clazz.equals(Purchases.class)) {
            com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, (Purchases) obj, cache);
        } else if (clazz.equals(ForumPostPagination.class)) {
            com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.insertOrUpdate(realm, (ForumPostPagination) obj, cache);
        } else if (clazz.equals(Clinic.class)) {
            com_mellatro_ivf_ui_model_ClinicRealmProxy.insertOrUpdate(realm, (Clinic) obj, cache);
        } else if (clazz.equals(ForumCategory.class)) {
            com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.insertOrUpdate(realm, (ForumCategory) obj, cache);
        } else if (clazz.equals(Medication.class)) {
            com_mellatro_ivf_ui_model_MedicationRealmProxy.insertOrUpdate(realm, (Medication) obj, cache);
        } else if (clazz.equals(CycleResultModel.class)) {
            com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, (CycleResultModel) obj, cache);
        } else {
            // An unmatched class throws before any proxy is called, so no partial write comes from
            // this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The update variant of the collection insert. The first element goes through the
     * single-object insertOrUpdate; any remaining elements go through the proxy's iterator
     * overload. The class of the first element routes the whole collection.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized like the insert overload's cache, one slot per element. Both stages below share
        // this map.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements, the method returns without calling any proxy.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Routing depends only on the first element. In [x, y] of Clinic objects, x is handled
            // here by the Clinic proxy's single-object insertOrUpdate.
            if (clazz.equals(ComingSoonTranslation.class)) {
                com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.insertOrUpdate(realm, (ComingSoonTranslation) object, cache);
            } else if (clazz.equals(ForumComment.class)) {
                com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.insertOrUpdate(realm, (ForumComment) object, cache);
            } else if (clazz.equals(UserJourneyItems.class)) {
                com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.insertOrUpdate(realm, (UserJourneyItems) object, cache);
            } else if (clazz.equals(PersonalBoard.class)) {
                com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.insertOrUpdate(realm, (PersonalBoard) object, cache);
            } else if (clazz.equals(AdminMessage.class)) {
                com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.insertOrUpdate(realm, (AdminMessage) object, cache);
            } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
                com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insertOrUpdate(realm, (UserJourneyHistoryRootModel) object, cache);
            } else if (clazz.equals(FaqTranslation.class)) {
                com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.insertOrUpdate(realm, (FaqTranslation) object, cache);
            } else if (clazz.equals(Article.class)) {
                com_mellatro_ivf_ui_model_ArticleRealmProxy.insertOrUpdate(realm, (Article) object, cache);
            } else if (clazz.equals(CategoryTranslation.class)) {
                com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.insertOrUpdate(realm, (CategoryTranslation) object, cache);
            } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.insertOrUpdate(realm, (CustomMedicationUnitTranslation) object, cache);
            } else if (clazz.equals(NewUserJourney.class)) {
                com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.insertOrUpdate(realm, (NewUserJourney) object, cache);
            } else if (clazz.equals(ForumPagination.class)) {
                com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insertOrUpdate(realm, (ForumPagination) object, cache);
            } else if (clazz.equals(UserMedication.class)) {
                com_mellatro_ivf_ui_model_UserMedicationRealmProxy.insertOrUpdate(realm, (UserMedication) object, cache);
            } else if (clazz.equals(ClinicDetail.class)) {
                com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.insertOrUpdate(realm, (ClinicDetail) object, cache);
            } else if (clazz.equals(CustomMedicationUnit.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.insertOrUpdate(realm, (CustomMedicationUnit) object, cache);
            } else if (clazz.equals(UserJourneyModel.class)) {
                com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, (UserJourneyModel) object, cache);
            } else if (clazz.equals(CustomMedicationType.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.insertOrUpdate(realm, (CustomMedicationType) object, cache);
            } else if (clazz.equals(Prescription.class)) {
                com_mellatro_ivf_ui_model_PrescriptionRealmProxy.insertOrUpdate(realm, (Prescription) object, cache);
            } else if (clazz.equals(ClinicMessage.class)) {
                com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.insertOrUpdate(realm, (ClinicMessage) object, cache);
            } else if (clazz.equals(FaqCategory.class)) {
                com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.insertOrUpdate(realm, (FaqCategory) object, cache);
            } else if (clazz.equals(MessageDetail.class)) {
                com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.insertOrUpdate(realm, (MessageDetail) object, cache);
            } else if (clazz.equals(ProtocolStorage.class)) {
                com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.insertOrUpdate(realm, (ProtocolStorage) object, cache);
            } else if (clazz.equals(Faq.class)) {
                com_mellatro_ivf_ui_model_FaqRealmProxy.insertOrUpdate(realm, (Faq) object, cache);
            } else if (clazz.equals(ComingSoon.class)) {
                com_mellatro_ivf_ui_model_ComingSoonRealmProxy.insertOrUpdate(realm, (ComingSoon) object, cache);
            } else if (clazz.equals(NewUserJourneyFollower.class)) {
                com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.insertOrUpdate(realm, (NewUserJourneyFollower) object, cache);
            } else if (clazz.equals(MedicationTranslation.class)) {
                com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.insertOrUpdate(realm, (MedicationTranslation) object, cache);
            } else if (clazz.equals(ArticleTranslation.class)) {
                com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, (ArticleTranslation) object, cache);
            } else if (clazz.equals(Attachment.class)) {
                com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.insertOrUpdate(realm, (Attachment) object, cache);
            } else if (clazz.equals(ForumPosts.class)) {
                com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, (ForumPosts) object, cache);
            } else if (clazz.equals(PurchaseData.class)) {
                com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.insertOrUpdate(realm, (PurchaseData) object, cache);
            } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
                com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.insertOrUpdate(realm, (CustomMedicationTypeTranslation) object, cache);
            } else if (clazz.equals(Configuration.class)) {
                com_mellatro_ivf_ui_model_ConfigurationRealmProxy.insertOrUpdate(realm, (Configuration) object, cache);
            } else if (clazz.equals(ForumNotification.class)) {
                com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.insertOrUpdate(realm, (ForumNotification) object, cache);
            } else if (clazz.equals(User.class)) {
                com_mellatro_ivf_ui_model_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(Purchases.class)) {
                com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, (Purchases) object, cache);
            } else if (clazz.equals(ForumPostPagination.class)) {
                com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.insertOrUpdate(realm, (ForumPostPagination) object, cache);
            } else if (clazz.equals(Clinic.class)) {
                com_mellatro_ivf_ui_model_ClinicRealmProxy.insertOrUpdate(realm, (Clinic) object, cache);
            } else if (clazz.equals(ForumCategory.class)) {
                com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.insertOrUpdate(realm, (ForumCategory) object, cache);
            } else if (clazz.equals(Medication.class)) {
                com_mellatro_ivf_ui_model_MedicationRealmProxy.insertOrUpdate(realm, (Medication) object, cache);
            } else if (clazz.equals(CycleResultModel.class)) {
                com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, (CycleResultModel) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // A one-element collection ends after the call above. Otherwise the iterator, now past
            // the first element, goes to the proxy.
            if (iterator.hasNext()) {
                if (clazz.equals(ComingSoonTranslation.class)) {
                    // Continues from the second element using the same iterator and cache. For [x,
                    // y], this call receives only y.
                    com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ForumComment.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserJourneyItems.class)) {
                    com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PersonalBoard.class)) {
                    com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AdminMessage.class)) {
                    com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
                    com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FaqTranslation.class)) {
                    com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Article.class)) {
                    com_mellatro_ivf_ui_model_ArticleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CategoryTranslation.class)) {
                    com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NewUserJourney.class)) {
                    com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ForumPagination.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserMedication.class)) {
                    com_mellatro_ivf_ui_model_UserMedicationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ClinicDetail.class)) {
                    com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationUnit.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserJourneyModel.class)) {
                    com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationType.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Prescription.class)) {
                    com_mellatro_ivf_ui_model_PrescriptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ClinicMessage.class)) {
                    com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FaqCategory.class)) {
                    com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MessageDetail.class)) {
                    com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProtocolStorage.class)) {
                    com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Faq.class)) {
                    com_mellatro_ivf_ui_model_FaqRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ComingSoon.class)) {
                    // Each per-class branch forwards the realm, the partly consumed iterator and
                    // the shared cache, and nothing else. Any per-element checks happen inside the
                    // proxy.
                    com_mellatro_ivf_ui_model_ComingSoonRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NewUserJourneyFollower.class)) {
                    com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MedicationTranslation.class)) {
                    com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ArticleTranslation.class)) {
                    com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Attachment.class)) {
                    com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ForumPosts.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PurchaseData.class)) {
                    com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
                    com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Configuration.class)) {
                    com_mellatro_ivf_ui_model_ConfigurationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ForumNotification.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    com_mellatro_ivf_ui_model_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Purchases.class)) {
                    com_mellatro_ivf_ui_model_PurchasesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ForumPostPagination.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Clinic.class)) {
                    com_mellatro_ivf_ui_model_ClinicRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ForumCategory.class)) {
                    com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Medication.class)) {
                    com_mellatro_ivf_ui_model_MedicationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CycleResultModel.class)) {
                    com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Reached only if the first-stage chain matched a class this chain does not
                    // list. It keeps every path ending in a proxy call or an exception.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of the given class from an org.json JSONObject. The update flag
     * is passed to the proxy as is. A JSONException from the proxy is not caught here and reaches
     * the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The class is given explicitly here rather than read from an object, so it is checked
        // before dispatch, as in createColumnInfo.
        checkClass(clazz);

        if (clazz.equals(ComingSoonTranslation.class)) {
            // The proxy returns the model object, and Class.cast turns it into E. If the proxy
            // ever returned an unrelated type, this cast would throw ClassCastException rather
            // than hand back a wrongly typed value.
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ForumComment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserJourneyItems.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PersonalBoard.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AdminMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FaqTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Article.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CategoryTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NewUserJourney.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ForumPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserMedication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserMedicationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ClinicDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserJourneyModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CustomMedicationType.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Prescription.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PrescriptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ClinicMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FaqCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MessageDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProtocolStorage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Faq.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ComingSoon.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MedicationTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ArticleTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Attachment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ForumPosts.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PurchaseData.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Configuration.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ForumNotification.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            // For User.class, the User proxy reads the JSON and decides how the update flag
            // applies. This method adds nothing beyond choosing the proxy.
            return clazz.cast(com_mellatro_ivf_ui_model_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Purchases.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchasesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ForumPostPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Clinic.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ForumCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Medication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CycleResultModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // An unmatched class throws here. The JSON object is never passed to any proxy on this
        // path.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates an object by reading from an Android JsonReader stream. There is no update flag,
     * unlike the JSONObject variant. An IOException from the reader or proxy reaches the caller,
     * and the cast warning is suppressed for the Class.cast calls below.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // checkClass runs before the reader is touched. A rejected class therefore leaves the
        // stream position where the caller left it.
        checkClass(clazz);

        if (clazz.equals(ComingSoonTranslation.class)) {
            // The proxy reads from the reader; this method only chooses the proxy and casts the
            // result to E. How far the reader advances depends on the proxy.
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ForumComment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserJourneyItems.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PersonalBoard.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AdminMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FaqTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Article.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CategoryTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NewUserJourney.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ForumPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserMedication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserMedicationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ClinicDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserJourneyModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CustomMedicationType.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Prescription.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PrescriptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ClinicMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FaqCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MessageDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProtocolStorage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Faq.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ComingSoon.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MedicationTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ArticleTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Attachment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ForumPosts.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PurchaseData.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Configuration.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ConfigurationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ForumNotification.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            // For User.class the User proxy consumes the stream. Passing another model class would
            // send the same reader to that model's proxy instead.
            return clazz.cast(com_mellatro_ivf_ui_model_UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Purchases.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchasesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ForumPostPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Clinic.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ForumCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Medication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CycleResultModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createUsingJsonStream(realm, reader));
        }
        // A class not listed throws here, and no proxy reads from the reader on this path.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Makes an unmanaged copy of a managed object, following links up to maxDepth levels. The
     * cache is passed through so the proxy can reuse copies of objects it has already visited.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because the clazz can either be the generated proxy or the original type extending directly from RealmObject.
        // We don't ever expect the 2 of them mix.
        @SuppressWarnings({"unchecked"}) Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike the other object-based methods, this one always takes the superclass, so it
        // expects a proxy instance. A plain model object would yield its own parent class, match
        // no branch and throw at the end.
        if (clazz.equals(ComingSoonTranslation.class)) {
            // The proxy starts at depth 0 and is given the caller's maxDepth as the limit. With
            // maxDepth 2, depth 0 is this object, and linked objects are copied until the proxy
            // reaches depth 2.
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonTranslationRealmProxy.createDetachedCopy((ComingSoonTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ForumComment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxy.createDetachedCopy((ForumComment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserJourneyItems.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxy.createDetachedCopy((UserJourneyItems) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PersonalBoard.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxy.createDetachedCopy((PersonalBoard) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AdminMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxy.createDetachedCopy((AdminMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserJourneyHistoryRootModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxy.createDetachedCopy((UserJourneyHistoryRootModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FaqTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqTranslationRealmProxy.createDetachedCopy((FaqTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Article.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleRealmProxy.createDetachedCopy((Article) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CategoryTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CategoryTranslationRealmProxy.createDetachedCopy((CategoryTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomMedicationUnitTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitTranslationRealmProxy.createDetachedCopy((CustomMedicationUnitTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NewUserJourney.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyRealmProxy.createDetachedCopy((NewUserJourney) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ForumPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPaginationRealmProxy.createDetachedCopy((ForumPagination) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserMedication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserMedicationRealmProxy.createDetachedCopy((UserMedication) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ClinicDetail.class)) {
            // ClinicDetail follows the same pattern: cast to the model type, start at depth 0, and
            // return the proxy's detached copy cast to E.
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicDetailRealmProxy.createDetachedCopy((ClinicDetail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomMedicationUnit.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxy.createDetachedCopy((CustomMedicationUnit) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserJourneyModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserJourneyModelRealmProxy.createDetachedCopy((UserJourneyModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomMedicationType.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxy.createDetachedCopy((CustomMedicationType) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Prescription.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PrescriptionRealmProxy.createDetachedCopy((Prescription) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ClinicMessage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ClinicMessageRealmProxy.createDetachedCopy((ClinicMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FaqCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqCategoryRealmProxy.createDetachedCopy((FaqCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MessageDetail.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxy.createDetachedCopy((MessageDetail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProtocolStorage.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ProtocolStorageRealmProxy.createDetachedCopy((ProtocolStorage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Faq.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_FaqRealmProxy.createDetachedCopy((Faq) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ComingSoon.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ComingSoonRealmProxy.createDetachedCopy((ComingSoon) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NewUserJourneyFollower.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxy.createDetachedCopy((NewUserJourneyFollower) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MedicationTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationTranslationRealmProxy.createDetachedCopy((MedicationTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ArticleTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ArticleTranslationRealmProxy.createDetachedCopy((ArticleTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Attachment.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_AttachmentRealmProxy.createDetachedCopy((Attachment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ForumPosts.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxy.createDetachedCopy((ForumPosts) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PurchaseData.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchaseDataRealmProxy.createDetachedCopy((PurchaseData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomMedicationTypeTranslation.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_CustomMedicationTypeTranslationRealmProxy.createDetachedCopy((CustomMedicationTypeTranslation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Configuration.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_ConfigurationRealmProxy.createDetachedCopy((Configuration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ForumNotification.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxy.createDetachedCopy((ForumNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Purchases.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_PurchasesRealmProxy.createDetachedCopy((Purchases) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ForumPostPagination.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxy.createDetachedCopy((ForumPostPagination) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Clinic.class)) {
            // Clinic and ClinicDetail have separate branches, so detaching a Clinic uses only the
            // Clinic proxy. Any linked details are copied inside that proxy within the depth
            // limit.
            return clazz.cast(com_mellatro_ivf_ui_model_ClinicRealmProxy.createDetachedCopy((Clinic) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ForumCategory.class)) {
            return clazz.cast(com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxy.createDetachedCopy((ForumCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Medication.class)) {
            return clazz.cast(com_mellatro_ivf_ui_model_MedicationRealmProxy.createDetachedCopy((Medication) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CycleResultModel.class)) {
            return clazz.cast(com_mellatro_ivf_ui_personalboard_model_CycleResultModelRealmProxy.createDetachedCopy((CycleResultModel) realmObject, 0, maxDepth, cache));
        }
        // Reached for an object whose superclass is not one of the 40 models, which includes
        // unmanaged model objects as described above.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Tells the base class whether the transformer has been applied to the model classes. It
     * returns a constant, so the answer never depends on the arguments or on state.
     */
    @Override
    public boolean transformerApplied() {
        // Always true, for every call and every model in this module.
        return true;
    }
}
