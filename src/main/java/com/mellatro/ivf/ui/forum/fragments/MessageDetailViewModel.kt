/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.lifecycle.ViewModel

class MessageDetailViewModel : ViewModel()
