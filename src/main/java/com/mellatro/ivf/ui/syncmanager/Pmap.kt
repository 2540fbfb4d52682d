/*
 * Runs f on every element concurrently, waits for all of them, and returns the results in input
 * order.
 */
package com.mellatro.ivf.ui.syncmanager

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun <T, R> Iterable<T>.pmap(f: suspend (T) -> R): List<R> = coroutineScope {
    map { async { f(it) } }
            .map { it.await() }
}
