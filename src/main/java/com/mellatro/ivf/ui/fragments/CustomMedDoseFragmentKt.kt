package com.mellatro.ivf.ui.fragments

/**
 * Bundle keys for the custom dose screen; changing a value breaks reading of arguments saved under
 * the old key.
 */
private const val ARG_MED_TYPE_ID = "id"
private const val ARG_MEDNAME = "medName"
private const val ARG_MED_ID = "medId"
private const val ARG_MED_DOSE = "dose"
private const val ARG_PRESCRIPION_ID = "prescriptionId"
private const val ARG_MEDUNIT_ID = "unitId"
private const val ARG_MEDUNIT = "medicationUnit"
private const val ARG_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"
private const val ARG_ISEDITMEDDOSE = "isEditCustomMedDose"
private const val ARG_MEDTYPE = "medType"
