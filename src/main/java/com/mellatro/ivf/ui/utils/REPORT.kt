/*
 * Report kinds; reportType equals each constant's name, including REPORT_TYPE itself.
 */
package com.mellatro.ivf.ui.utils

enum class REPORT(val reportType: String) {
    BUG_REPORT("BUG_REPORT"),
    DELETE_ACCOUNT("DELETE_ACCOUNT"),
    REPORT_TYPE("REPORT_TYPE")
}
