/*
 * Lets a presenter take a view and later drop it.
 */
package com.velvotia.serveturelibrary.jobsearch.base

interface BasePresenter<T> {
    fun addView(view: T)
    fun removeView()
}
