/*
 * Reads FAQ entries and FAQ categories from the default Realm with asynchronous queries and
 * returns detached copies through LiveData. Each method returns an empty MutableLiveData at once
 * and opens its own Realm instance; a change listener posts into the LiveData once the query
 * yields rows, then removes its listeners and closes that instance.
 */
package com.mellatro.ivf.ui.faq.repository

import androidx.lifecycle.MutableLiveData

import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.FaqCategory

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

class FAQRepository {
    fun getAllFAQ(): MutableLiveData<Map<FaqCategory, List<Faq>>> {
        val data: MutableLiveData<Map<FaqCategory, List<Faq>>> = MutableLiveData()
        val realm = Realm.getDefaultInstance()

        val faqResults: RealmResults<Faq>? = realm.where(Faq::class.java)
            .findAllAsync()
        faqResults?.addChangeListener(RealmChangeListener<RealmResults<Faq>> { results ->
            if (results.size != 0) {
                // Rows are copied out before the Realm is closed, then grouped by category in
                // query order; for example, FAQs in categories A, B, A give {A: [first, third], B:
                // [second]}.
                val sortedDataByGroups: MutableMap<FaqCategory, MutableList<Faq>> =
                    realm.copyFromRealm(results).groupByTo(
                        mutableMapOf()
                    ) { it.category!! }

                data.postValue(sortedDataByGroups)
                results.removeAllChangeListeners()
                realm.close()
            }
        })
        return data
    }

    /**
     * Same pattern as getAllFAQ; the categories are copied out of Realm before posting.
     */
    fun getAllFAQCategory(): MutableLiveData<List<FaqCategory>> {
        val data: MutableLiveData<List<FaqCategory>> = MutableLiveData()
        val realm = Realm.getDefaultInstance()
        val faqCategoryResults: RealmResults<FaqCategory>? = realm.where(FaqCategory::class.java)
            .findAllAsync()
        faqCategoryResults?.addChangeListener(RealmChangeListener<RealmResults<FaqCategory>> { results ->
            if (results.size != 0) {
                val cc = realm.copyFromRealm(results)
                data.postValue(cc)
                results.removeAllChangeListeners()
                realm.close()
            }
        })
        return data
    }
}
