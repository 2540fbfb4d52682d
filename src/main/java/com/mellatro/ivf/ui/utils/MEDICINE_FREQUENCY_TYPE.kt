/*
 * Medicine frequency options, each holding the label text shown for it.
 */
package com.mellatro.ivf.ui.utils

enum class MEDICINE_FREQUENCY_TYPE (val frequency : String){

    ONE_TIME("One Time"),
    DAILY("Daily")


}
