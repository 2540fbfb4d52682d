/*
 * Stand-in for the old Play Core library's Task name (com.google.android.play:core isn't served):
 * the served app-update library returns Google Play services' Task, which this name stands for.
 */
package com.google.android.play.core.tasks

typealias Task<T> = com.google.android.gms.tasks.Task<T>
