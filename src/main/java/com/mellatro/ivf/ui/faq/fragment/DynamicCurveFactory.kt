/*
 * Calling this object with a Context constructs a new DynamicCurve.
 */
package com.mellatro.ivf.ui.faq.fragment

import android.content.Context

import com.mellatro.ivf.ui.view.DynamicCurve

internal object DynamicCurveFactory : (Context) -> DynamicCurve by ::DynamicCurve
