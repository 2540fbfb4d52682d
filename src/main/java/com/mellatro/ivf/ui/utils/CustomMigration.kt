/*
 * Upgrades a Realm database schema one version at a time, from the version the file was stored at
 * to the last step below. Each `if` block handles exactly one version and then bumps a local
 * counter, so the next block matches, and one call applies every pending step in order. The steps
 * add classes and fields, and they change a field's type by copying it through a temporary field
 * that is then renamed. Several later steps check `contains` or `hasField` before creating
 * anything, and `newVersion` is never read, so the last block decides where migration ends.
 */
package com.mellatro.ivf.ui.utils

import com.mellatro.ivf.ui.model.CustomMedicationTypeTranslation
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import io.realm.RealmObjectSchema
import java.util.Date
import java.util.UUID

/**
 * Passed to Realm as the migration for this database, which calls `migrate` with the stored schema
 * version whenever it is lower than the configured one.
 */
class CustomMigration : RealmMigration {

    /**
     * Every step works on the untyped `DynamicRealm` schema by class and field name, so a typo in
     * a name is not caught at compile time.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // The parameter is read-only in Kotlin, so a local copy is needed to advance through the
        // steps; for example, stored version 5 runs the 5, 6, 7, … blocks in sequence in this
        // single call.
        var oldVersion = oldVersion
        // One schema handle is shared by every step, so a later step sees the classes and fields
        // that earlier steps created or renamed.
        val schema = realm.schema
        // Only NullPointerException is caught, for example from `schema.get("Article")!!` when
        // Article is absent; it skips all remaining steps and `migrate` returns normally, while
        // any other exception propagates out of the migration.
        try {
            //Migrate to version 2: custom medication types and units, article translations and medication changes
            if (oldVersion == 1L) {
                // Translation rows get an int primary key plus locale, field and content strings;
                // these String fields are added without REQUIRED and so are nullable.
                val customMedicationTranslation: RealmObjectSchema? = schema.create("CustomMedicationTranslation")
                    ?.addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    ?.addField("locale", String::class.java)
                    ?.addField("field", String::class.java)
                    ?.addField("content", String::class.java)
                // The translation class must exist before this line, because `addRealmListField`
                // needs its schema object to link the list.
                val customMedicationType: RealmObjectSchema? = schema.create("CustomMedicationType")
                    ?.addRealmListField("translations", customMedicationTranslation)
                    ?.addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    ?.addField("name", String::class.java, FieldAttribute.REQUIRED)
                    ?.addField("created", Date::class.java)
                    ?.addField("updated", Date::class.java)
                // This has the same shape as the medication type translation but is a separate
                // class, so unit and type translations live in different tables.
                val customMedicationUnitTranslation: RealmObjectSchema? = schema.create("CustomMedicationUnitTranslation")
                    ?.addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    ?.addField("locale", String::class.java)
                    ?.addField("field", String::class.java)
                    ?.addField("content", String::class.java)
                // Units carry a required name and symbol; existing rows don't exist yet because
                // the class is new, so REQUIRED cannot fail on old data here.
                val customMedicationUnit: RealmObjectSchema? = schema.create("CustomMedicationUnit")
                    ?.addRealmListField("translations", customMedicationUnitTranslation)
                    ?.addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    ?.addField("name", String::class.java, FieldAttribute.REQUIRED)
                    ?.addField("symbol", String::class.java, FieldAttribute.REQUIRED)
                    ?.addField("created", Date::class.java)
                    ?.addField("updated", Date::class.java)
                // This must be created before the Article step below, because that step links
                // Article's translations list to this schema.
                val articleTranslation: RealmObjectSchema? = schema.create("ArticleTranslation")
                articleTranslation?.addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    ?.addField("locale", String::class.java)
                    ?.addField("field", String::class.java)
                    ?.addField("content", String::class.java)
                // The old `translations` field is dropped and recreated as a list of the new
                // ArticleTranslation class. Whatever it held before is not carried over.
                val article = schema.get("Article")
                article?.removeField("translations")
                // The `!!` on Article throws if the class is missing, which ends the whole
                // migration through the catch below.
                if (!schema.get("Article")!!.hasField("translations") && schema.get("ArticleTranslation") != null) {
                    schema.get("Article")!!.addRealmListField("translations", articleTranslation)
                }
                // Medication gains sync and ownership fields. The primitive int and boolean fields
                // get 0 or false in existing rows, while `userId` uses the boxed Integer and so
                // may be null.
                val medication = schema.get("Medication")

                // These links use the type and unit schemas created above in this step, so the
                // fields have to be added after those classes exist.
                medication?.addField("localId", String::class.java)
                    ?.addField("isDirty", Boolean::class.javaPrimitiveType!!)
                    ?.addField("isPrivate", Boolean::class.javaPrimitiveType!!)
                    ?.addField("medTypeId", Int::class.javaPrimitiveType!!)
                    ?.addField("medUnitId", Int::class.javaPrimitiveType!!)
                    ?.addField("userId", Int::class.javaObjectType)
                    ?.addRealmObjectField("medicationType", customMedicationType)
                    ?.addRealmObjectField("medicationUnit", customMedicationUnit)

                // The int `id` becomes a required String key in a fixed order: add a temp field,
                // copy each id as text (42 becomes "42"), drop the old field, rename the temp
                // field, then declare the key. The copy must run before the removal, and the
                // rename must happen before `addPrimaryKey`, which looks the field up by its final
                // name.
                medication?.addField("temp_id", String::class.java, FieldAttribute.REQUIRED)
                    ?.transform { obj -> obj.setString("temp_id", obj.getInt("id").toString()) }
                    ?.removeField("id")
                    ?.renameField("temp_id", "id")
                    ?.addPrimaryKey("id")

                // The `unit` field is rebuilt the same way, as a nullable String; each row's value
                // is read before the old field is removed.
                medication?.addField("temp_unit", String::class.java)
                    ?.transform { obj -> obj.setString("temp_unit", obj.getString("unit")) }
                    ?.removeField("unit")
                    ?.renameField("temp_unit", "unit")

                // Prescription and UserMedication each get a nullable String `medicationId`; if
                // either class is absent, the safe call skips it.
                val medicationCheck = schema.get("Prescription")

                medicationCheck?.addField("medicationId", String::class.java)
                val medicationCheck2 = schema.get("UserMedication")

                medicationCheck2?.addField("medicationId", String::class.java)
                // The translation class created at the start of this step is renamed here, so the
                // `CustomMedicationType.translations` list now points at
                // `CustomMedicationTypeTranslation`.
                schema.get("CustomMedicationTranslation")?.setClassName("CustomMedicationTypeTranslation")

                schema.get("CustomMedicationTranslation")?.addField("temp_translation_array", CustomMedicationTypeTranslation::class.java, FieldAttribute.REQUIRED)
                    ?.transform { obj -> obj.setList("temp_translation_array", obj.getList("translations")) }
                    ?.removeField("translations")
                    ?.renameField("temp_translation_array", "translations")

                // Each block ends by advancing the counter, so the stored version 1 continues into
                // the version 2 block within the same call.
                oldVersion++
            }

            // Version 2 to 3 adds a nullable `readTime` String to Article.
            if (oldVersion == 2L) {
                val articleCheck = schema.get("Article")

                articleCheck?.addField("readTime", String::class.java)
                oldVersion++
            }

            // Version 3 to 4 adds a nullable `instruction` String to Prescription.
            if (oldVersion == 3L) {
                val prescription = schema.get("Prescription")

                prescription?.addField("instruction", String::class.java)
                oldVersion++
            }

            // Version 4 to 5 creates ComingSoon with its translation class. Unlike the earlier
            // models, its `created` and `updated` fields are Strings rather than Dates, and the
            // translation class is built first so the list can link to it.
            if (oldVersion == 4L) {
                val comingSoonTranslation = schema.create("ComingSoonTranslation")
                    .addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    .addField("locale", String::class.java)
                    .addField("field", String::class.java)
                    .addField("content", String::class.java)

                schema.create("ComingSoon")
                    .addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                    .addField("locale", String::class.java)
                    .addField("title", String::class.java)
                    .addField("image", String::class.java)
                    .addField("description", String::class.java)
                    .addField("created", String::class.java)
                    .addField("updated", String::class.java)
                    .addRealmListField("translations", comingSoonTranslation)
                oldVersion++
            }

            // Existing ComingSoon rows get `voted` as false because it is a primitive boolean.
            if (oldVersion == 5L) {
                val comingSoon = schema.get("ComingSoon")
                comingSoon?.addField("voted", Boolean::class.javaPrimitiveType!!)
                oldVersion++
            }

            // Similarly, `enabled` starts as false for every existing ComingSoon row.
            if (oldVersion == 6L) {
                val comingSoon = schema.get("ComingSoon")
                comingSoon?.addField("enabled", Boolean::class.javaPrimitiveType!!)
                oldVersion++
            }

            // Both fields go onto the same UserJourneyItems class; the int field is named
            // `UserJourneyItems` as written.
            if (oldVersion == 7L) {
                val userJourneyItems = schema.get("UserJourneyItems")

                userJourneyItems?.addField("currentJourney", String::class.java)
                val userJourneyItemsCP = schema.get("UserJourneyItems")

                userJourneyItemsCP?.addField("UserJourneyItems", Int::class.javaPrimitiveType!!)
                oldVersion++
            }

            // Version 8 changes no schema; it only advances the counter so that later blocks still
            // run.
            if (oldVersion == 8L) {
                oldVersion++
            }

            // Each existing row gets its own random UUID before `addPrimaryKey`, so the key column
            // holds distinct values when the key is declared rather than one shared null.
            if (oldVersion == 9L) {
                val userJourneyItems = schema.get("UserJourneyItems")

                userJourneyItems?.addField("id", String::class.java)
                    ?.transform { obj -> obj.setString("id", UUID.randomUUID().toString()) }
                    ?.addPrimaryKey("id")
                oldVersion++
            }

            // Renaming keeps each row's stored value under the new name `rev`; the local variable
            // reads NewUserJourney despite its name.
            if (oldVersion == 10L) {
                val userJourneyItems = schema.get("NewUserJourney")

                userJourneyItems?.renameField("resetCounter", "rev")
                oldVersion++
            }

            // `hasField` through `?.` yields null when the class is missing. Each field is
            // therefore added only when its class exists and lacks it, so true or null both skip
            // the add.
            if (oldVersion == 11L) {
                val checkIvfType: Boolean? = schema.get("User")?.hasField("ivfType")
                val checkIState: Boolean? = schema.get("UserJourneyModel")?.hasField("state")
                if (checkIvfType != null && !checkIvfType) {
                    val user = schema.get("User")

                    user?.addField("ivfType", String::class.java)
                }

                if (checkIState != null && !checkIState) {
                    val user = schema.get("UserJourneyModel")

                    user?.addField("state", String::class.java)
                }

                // This `deletedAt` is added without a `hasField` check, unlike the two fields
                // above.
                val comingSoon = schema.get("ComingSoon")

                comingSoon?.addField("deletedAt", String::class.java)

                oldVersion++
            }

            // Version 12 to 13 adds five User settings fields. `futureTreatmentReminder` is a
            // primitive boolean, so it starts as false; the others are nullable Strings.
            if (oldVersion == 12L) {

                val user = schema.get("User")


                user?.addField("fertilityStartDate", String::class.java)
                    ?.addField("futureTreatmentReminder", Boolean::class.javaPrimitiveType!!)
                    ?.addField("customProtocolValue", String::class.java)
                    ?.addField("journeyPoint", String::class.java)
                    ?.addField("subUserTypeStatus", String::class.java)

                val userJourneyModel = schema.get("UserJourneyModel")

                userJourneyModel?.addField("howItWorksDate", String::class.java)
                oldVersion++
            }

            // Each existing journey's `createdDate` is seeded from its `startDate`, so older rows
            // are not left with null.
            if (oldVersion == 13L) {

                val journeyModel = schema.get("UserJourneyModel")


                journeyModel?.addField("createdDate", String::class.java)
                    ?.transform { obj -> obj.setString("createdDate", obj.getString("startDate")) }

                val userSubUserTypeStatus = schema.get("User")

                // The left side is non-null whenever User exists, so the field is added only when
                // User is present and does not already have `subUserTypeStatus`, which the
                // previous step normally created.
                if (userSubUserTypeStatus?.hasField("subUserTypeStatus") != null && !schema.get("User")!!.hasField("subUserTypeStatus")) {
                    schema.get("User")?.addField("subUserTypeStatus", String::class.java)
                }

                oldVersion++
            }

            // `active` is created as a primitive boolean and then made nullable, so its Kotlin
            // type can be `Boolean?`.
            if (oldVersion == 14L) {
                val user = schema.get("User")

                user?.addField("active", Boolean::class.javaPrimitiveType!!)?.setNullable("active", true)
                oldVersion++
            }

            // Writes the current nullability of `active` to the log before acting on it.
            if (oldVersion == 15L) {
                val user = schema.get("User")


                Log.i("CustomMigrationTesting", "Nullable: ${user?.isNullable("active")}")

                // `!= true` treats both false and null as needing the change; when User is absent,
                // the safe call on the next line does nothing.
                if (schema.get("User")?.isNullable("active") != true) {
                    schema.get("User")?.setNullable("active", true)
                }
                oldVersion++
            }

            // Versions 16 and 17 change no schema and only advance the counter.
            if (oldVersion == 16L) {
                oldVersion++
            }

            if (oldVersion == 17L) {
                oldVersion++
            }

            // Each forum class is created only if it is not already present. The blocks are nested
            // because a class can only be linked to schema objects that were created in this same
            // run.
            if (oldVersion == 18L) {
                if (!schema.contains("ForumComment")) {
                    val forumComment = schema.create("ForumComment")
                        .addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                        .addField("userId", Int::class.javaPrimitiveType!!)
                        .addField("userName", String::class.java)
                        .addField("image", String::class.java)
                        .addField("userImage", String::class.java)
                        .addField("banned", Boolean::class.javaPrimitiveType!!)
                        .addField("message", String::class.java)
                        .addField("created", String::class.java)
                        .addField("updated", String::class.java)

                    // This check is reached only when ForumComment was created just above. If
                    // ForumComment already exists, none of ForumPosts, ForumCategory,
                    // ForumPagination or ForumPostPagination is checked or created here.
                    if (!schema.contains("ForumPosts")) {

                        // `replies` links to the ForumComment schema created just above, so this
                        // class must come after it.
                        val forumPosts = schema.create("ForumPosts")
                            .addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                            .addField("userId", Int::class.javaPrimitiveType!!)
                            .addField("userName", String::class.java)
                            .addField("isAdminPost", Boolean::class.javaPrimitiveType!!)
                            .addField("title", String::class.java)
                            .addField("banned", Boolean::class.javaPrimitiveType!!)
                            .addField("content", String::class.java)
                            .addField("image", String::class.java)
                            .addField("userImage", String::class.java)
                            .addField("slug", String::class.java)
                            .addRealmListField("replies", forumComment)
                            .addField("approved", Boolean::class.javaPrimitiveType!!)
                            .addField("anonymous", Boolean::class.javaPrimitiveType!!)
                            .addField("liked", Boolean::class.javaPrimitiveType!!)
                            .addField("saved", Boolean::class.javaPrimitiveType!!)
                            .addField("totalLikes", Int::class.javaPrimitiveType!!)
                            .addField("deletedAt", String::class.java)
                            .addField("created", String::class.java)
                            .addField("updated", String::class.java)


                        if (!schema.contains("ForumCategory")) {

                            schema.create("ForumCategory")
                                .addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                                .addField("title", String::class.java)
                                .addField("description", String::class.java)
                                .addField("slug", String::class.java)
                                .addField("position", Int::class.javaPrimitiveType!!)
                                .addField("enabled", Boolean::class.javaPrimitiveType!!)
                                .addField("deletedAt", String::class.java)
                                .addField("created", String::class.java)
                                .addField("updated", String::class.java)
                        }

                        // ForumPagination uses `primaryId` rather than `id` as its key, and it
                        // must exist before ForumPostPagination links to it.
                        if (!schema.contains("ForumPagination")) {
                            val forumListPagination = schema.create("ForumPagination")
                                .addField("primaryId", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                                .addField("currentPage", Int::class.javaPrimitiveType!!)
                                .addField("hasNextPage", Boolean::class.javaPrimitiveType!!)
                                .addField("hasPreviousPage", Boolean::class.javaPrimitiveType!!)
                                .addField("perPage", Int::class.javaPrimitiveType!!)
                                .addField("totalItems", Int::class.javaPrimitiveType!!)
                                .addField("totalPages", Int::class.javaPrimitiveType!!)

                            if (!schema.contains("ForumPostPagination")) {

                                // The key `forumType` is a boxed Integer, so it is nullable. Each
                                // row pairs a list of posts with one pagination object.
                                schema.create("ForumPostPagination")
                                    .addField("forumType", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
                                    .addRealmListField("items", forumPosts)
                                    .addRealmObjectField("pagination", forumListPagination)
                            }
                        }
                    }
                }

                // ForumNotification links to no other class, so it is checked on its own outside
                // the forum nesting.
                if (!schema.contains("ForumNotification")) {

                    schema.create("ForumNotification")
                        .addField("id", Int::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                        .addField("postId", Int::class.javaObjectType)
                        .addField("created", Date::class.java)
                        .addField("updated", Date::class.java)
                        .addField("actorName", String::class.java)
                        .addField("notificationType", String::class.java)
                        .addField("englishTitle", String::class.java)
                        .addField("swedishTitle", String::class.java)
                        .addField("chineseTitle", String::class.java)
                        .addField("englishBody", String::class.java)
                        .addField("swedishBody", String::class.java)
                        .addField("chineseBody", String::class.java)
                        .addField("isDirty", Boolean::class.javaPrimitiveType!!)
                        .addField("seen", Boolean::class.javaPrimitiveType!!)
                        .addField("messageReceiverId", Int::class.javaObjectType)
                        .addField("messageBodyId", String::class.java)
                        .addField("message", String::class.java)
                        .addField("profileImage", String::class.java)
                }

                // The message classes follow the same nesting as the forum classes: MessageDetail
                // links to Attachment, ClinicMessage and AdminMessage. It is reached only when all
                // three were created in this run.
                if (!schema.contains("Attachment")) {
                    val attachmentSchema = schema.create("Attachment")
                        .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                        .addField("fileName", String::class.java)
                        .addField("created", Date::class.java)
                        .addField("updated", Date::class.java)


                    if (!schema.contains("ClinicMessage")) {

                        // The key and `enabled` are boxed types here, so they are nullable, unlike
                        // the primitive keys in the forum classes.
                        val clinicMessage = schema.create("ClinicMessage")
                            .addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String::class.java)
                            .addField("email", String::class.java)
                            .addField("phone", String::class.java)
                            .addField("enabled", Boolean::class.javaObjectType)
                            .addField("created", Date::class.java)
                            .addField("updated", Date::class.java)
                            .addField("imageName", String::class.java)

                        if (!schema.contains("AdminMessage")) {

                            val adminMessage = schema.create("AdminMessage")
                                .addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
                                .addField("name", String::class.java)
                                .addField("email", String::class.java)
                                .addField("phone", String::class.java)
                                .addField("enabled", Boolean::class.javaObjectType)
                                .addField("created", Date::class.java)
                                .addField("updated", Date::class.java)

                            if (!schema.contains("MessageDetail")) {

                                // Each message holds its attachments as a list and its clinic and
                                // admin senders as single links; `seen` and `isDirty` start as
                                // false.
                                schema.create("MessageDetail")
                                    .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                                    .addField("fromEmail", String::class.java)
                                    .addField("toEmail", String::class.java)
                                    .addField("subject", String::class.java)
                                    .addField("message", String::class.java)
                                    .addField("seen", Boolean::class.javaPrimitiveType!!)
                                    .addField("created", Date::class.java)
                                    .addField("updated", Date::class.java)
                                    .addField("isDirty", Boolean::class.javaPrimitiveType!!)
                                    .addRealmListField("attachments",attachmentSchema)
                                    .addRealmObjectField("clinic", clinicMessage)
                                    .addRealmObjectField("messageAdmin", adminMessage)
                            }
                        }
                    }
                }

                // This increment lets version 18 continue into the version 19 block.
                oldVersion++
            }



            // Version 19 adds a User flag and the personal board classes. This block does not
            // advance the counter.
            if (oldVersion == 19L) {

                val user = schema.get("User")


                // Existing users get false for this primitive flag.
                user?.addField("personalBoardWelcomeScreenViewed", Boolean::class.javaPrimitiveType!!)


                // PersonalBoard is created only if CycleResultModel was created in this run,
                // because its `cycles` list needs that schema object.
                if (!schema.contains("CycleResultModel")){
                    val cycleResultModel =  schema.create("CycleResultModel")
                        .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                        .addField("title", String::class.java)
                        .addField("tempTitle", String::class.java)
                        .addField("count", Int::class.javaObjectType)
                        .addField("isVisible", Boolean::class.javaObjectType)


                    if (!schema.contains("PersonalBoard")) {

                        schema.create("PersonalBoard")
                            .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                            .addField("color", String::class.java)
                            .addField("boardType", String::class.java)
                            .addField("deleted", Boolean::class.javaPrimitiveType!!)
                            .addField("isDirty", Boolean::class.javaPrimitiveType!!)
                            .addField("localUpdated", String::class.java)
                            .addField("deletedAt", String::class.java)
                            .addField("created", String::class.java)
                            .addField("updated", String::class.java)
                            .addField("freeText", String::class.java)
                            .addField("fontSize", String::class.java)
                            .addField("textAlignment", String::class.java)
                            .addRealmListField("cycles", cycleResultModel)


                    }

                }
            }


        }  catch (e: NullPointerException) {
            // The stack trace is printed, and Realm then treats the migration as finished even
            // though the steps after the failure did not run.
            e.printStackTrace()
        }
    }
}
