/*
 * Wraps fades in Completables that complete when the animation ends. fadeIn starts from
 * transparent only if the view was hidden. fadeOut leaves the view INVISIBLE, so it keeps its
 * layout space.
 */
package com.velvotia.serveturelibrary.jobsearch.util

import android.view.View
import io.reactivex.Completable

fun View.fadeIn(duration: Long): Completable = Completable.create { emitter ->
    if (visibility != View.VISIBLE) alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).withEndAction { emitter.onComplete() }
}

fun View.fadeOut(duration: Long): Completable = Completable.create { emitter ->
    animate().alpha(0f).setDuration(duration).withEndAction {
        visibility = View.INVISIBLE
        emitter.onComplete()
    }
}
