/*
 * Forwards each request to the injected FAQRepository, so every call starts a new Realm query and
 * returns a separate LiveData that the caller must observe.
 */
package com.mellatro.ivf.ui.faq.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mellatro.ivf.ui.faq.repository.FAQRepository
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.FaqCategory

class FAQViewModel(private val faqRepository: FAQRepository) : ViewModel() {

    fun getAllFAQ(): MutableLiveData<Map<FaqCategory, List<Faq>>> {
        return faqRepository.getAllFAQ()
    }

    fun getAllFAQCategory(): MutableLiveData<List<FaqCategory>> {
        return faqRepository.getAllFAQCategory()
    }
}
