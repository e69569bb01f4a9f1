/*
 * saveSearch reads the stored list through getHistoryList, puts the text at the front and writes
 * the list back, so both work on one preferences entry. Blank text and "All Jobs" are never saved.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobSearchHistory
import com.velvotia.serveturelibrary.util.DataManager

/**
 * Search history, newest first, kept as JSON in the app's preferences.
 */
class CommonPresenter(private val context: Context) {

    private val gson = Gson()

    fun saveSearch(searchText: String) {
        val text = searchText.trim()
        if (text.isEmpty() || text == "All Jobs") return
        val history = getHistoryList()
        // Matching ignores case: saving "nurse" after "Nurse" leaves one entry, the new one, at
        // the front.
        history.removeAll { it.searchText.equals(text, ignoreCase = true) }
        history.add(0, ExternalJobSearchHistory(text, System.currentTimeMillis()))
        // Only the newest ten are written, so an eleventh distinct save drops the oldest.
        prefs().edit().putString(HISTORY_KEY, gson.toJson(history.take(MAX_ENTRIES))).apply()
    }

    /**
     * No stored value gives a new empty list.
     */
    fun getHistoryList(): ArrayList<ExternalJobSearchHistory> =
        prefs().getString(HISTORY_KEY, null)?.let {
            // The TypeToken keeps the element type, so Gson builds ExternalJobSearchHistory
            // objects rather than maps.
            gson.fromJson<ArrayList<ExternalJobSearchHistory>>(it, object : TypeToken<ArrayList<ExternalJobSearchHistory>>() {}.type)
        } ?: ArrayList()

    private fun prefs() = context.getSharedPreferences(DataManager.KEY, Context.MODE_PRIVATE)

    companion object {
        private const val HISTORY_KEY = "job_search_history"
        private const val MAX_ENTRIES = 10
    }
}
