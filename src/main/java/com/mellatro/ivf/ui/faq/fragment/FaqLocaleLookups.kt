package com.mellatro.ivf.ui.faq.fragment

import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.FaqCategory

/** A category of the FAQ map and its questions. */
internal fun Map.Entry<FaqCategory, List<Faq>>.getCategory() = key

internal fun Map.Entry<FaqCategory, List<Faq>>.getQuestions() = value

/** A translated field in the given language, when there is one. */
private fun translated(translations: List<Pair<String?, Pair<String?, String?>>>, locale: String, field: String) =
    translations.firstOrNull { it.first == locale && it.second.first == field }?.second?.second

/** The category's name in the language, else its own name. */
internal fun FaqCategory.getName(locale: String): String? =
    translated(translations.orEmpty().map { it.locale to (it.field to it.content) }, locale, "name") ?: name

/** The question in the language, else its own question. */
internal fun Faq.getQuestion(locale: String): String? =
    translated(translations.orEmpty().map { it.locale to (it.field to it.content) }, locale, "question") ?: question

/** The answer in the language, else its own answer. */
internal fun Faq.getAnswer(locale: String): String? =
    translated(translations.orEmpty().map { it.locale to (it.field to it.content) }, locale, "answer") ?: answer

/** The picture of the question: its "image" translation in any language, if it has one. */
internal fun Faq.getImageUrl(): String? = translations.orEmpty().firstOrNull { it.field == "image" }?.content
internal fun <K, V> Map<K, V>.indexOf(entry: Map.Entry<K, V>) = entries.indexOf(entry)
