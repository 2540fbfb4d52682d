package com.mellatro.ivf.ui.forum.enums

// Define an enum to represent sort types
enum class SortType {
    ASC, // Ascending order
    DESC // Descending order
}
