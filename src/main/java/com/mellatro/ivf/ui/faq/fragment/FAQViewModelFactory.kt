/*
 * Each call creates a new FAQRepository and returns a new FAQViewModel built on it.
 */
package com.mellatro.ivf.ui.faq.fragment

import com.mellatro.ivf.ui.faq.repository.FAQRepository
import com.mellatro.ivf.ui.faq.viewmodel.FAQViewModel

internal object FAQViewModelFactory : () -> FAQViewModel by {
    val faqRepository = FAQRepository()
    FAQViewModel(faqRepository)
}
