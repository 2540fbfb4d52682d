/*
 * Wraps a no-argument callback; invoking this object just runs it.
 */
package com.mellatro.ivf.ui.forum

internal class CheckUserBlockStatusAction(
    private val work: () -> Unit,
) : () -> Unit {
    override operator fun invoke(): Unit =  work()
}
