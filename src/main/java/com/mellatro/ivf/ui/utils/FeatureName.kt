/*
 * Feature identifiers, each paired with an upper-case string code held as its value.
 */
package com.mellatro.ivf.ui.utils

enum class FeatureName(val featureName: String) {
    Discomforts("DISCOMFORTS"),
    WaitingRoom("WAITING_ROOM"),
    Faq("FAQ"),
    IvfJourney("IVFJOURNEY"),
    IvfJourneyFromTreatment("IVFJOURNEY_FROM_TREATMENT"),
}
