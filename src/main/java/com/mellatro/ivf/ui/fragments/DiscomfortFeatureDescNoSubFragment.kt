package com.mellatro.ivf.ui.fragments

/**
 * Argument key for the feature name in the bundle.
 */
private const val FEATURE_NAME = "featureName"
