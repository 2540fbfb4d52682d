package com.mellatro.ivf.ui.fragments

import com.mellatro.ivf.ui.model.Prescription

/**
 * These are top-level properties, so one copy is shared by every instance and outlives any single
 * fragment.
 */
var prescriptionId: String = ""
private var prescription: Prescription? = null
var numberofTimes: Int? = 0
private var medFrequency: String? = null
private var unit: String? = null
private var dose: Float? = 0F
private var timeInHour: Int = 0
private var timeInMinute: Int = 0
private var selectedTime: String = " "
private var isEdit = false
private var isEditFromMedDetail = false
