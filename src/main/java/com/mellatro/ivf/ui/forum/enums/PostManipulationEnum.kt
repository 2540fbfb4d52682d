/*
 * Three post actions whose code values 0 to 2 equal their ordinals.
 */
package com.mellatro.ivf.ui.forum.enums

enum class PostManipulationEnum (val code: Int) {
    Edit(0), Delete(1),
    Report(2)
}
