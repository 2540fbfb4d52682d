/*
 * Carries one onboarding option as five strings and implements Parcelable, so it can be written to
 * a Parcel and rebuilt from one in the same order.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import android.os.Parcel
import android.os.Parcelable

data class Choice(
    val id: String,
    val label: String,
    val goto: String,
    val action: String,
    val type: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings must be written in the same order that createFromParcel reads them back, because a
     * Parcel is read sequentially.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(label)
        dest.writeString(goto)
        dest.writeString(action)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Choice> {

            // If the parcel holds a null string, its !! throws a NullPointerException.
            override fun createFromParcel(source: Parcel): Choice {
                return Choice(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Choice?> {
                return arrayOfNulls(size)

            }

        }
    }


}
