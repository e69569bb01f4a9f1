package com.velvotia.serveturelibrary.jobsearch.presenter

import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField

/**
 * Builds Bullhorn search/JobOrder query and field strings.
 */
class BHPresenter {
    private var currentRegion = ""
    private var currentStateName = ""

    fun setCurrentRegion(region: String, stateName: String) {
        currentRegion = region
        currentStateName = stateName
    }

    /**
     * Open jobs, matching the text in title or description, in the given city or else the current
     * state. With showRemote, remote jobs match wherever they are.
     */
    fun createFullQueryString(searchText: String, showRemote: Boolean, extraFilters: List<DynamicField>?, cityName: String?): String {
        val clauses = mutableListOf("isOpen:1", "isDeleted:0")
        if (searchText.isNotBlank() && searchText != "All Jobs") {
            clauses += "(title:${quote(searchText)} OR publicDescription:${quote(searchText)})"
        }
        val location = when {
            !cityName.isNullOrBlank() -> "address.city:${quote(cityName)}"
            currentRegion.isNotEmpty() -> "(address.state:${quote(currentRegion)} OR address.state:${quote(currentStateName)})"
            else -> null
        }
        when {
            location != null && showRemote -> clauses += "($location OR onSite:${quote("Remote")})"
            location != null -> clauses += location
        }
        extraFilters?.forEach { field ->
            field.getDefaultTypeValue()?.let { clauses += "${field.getName()}:${quote(it.toString())}" }
        }
        return clauses.joinToString(" AND ")
    }

    /**
     * The partner may name one more field that holds the job category.
     */
    fun createFieldsString(categoryField: Any?): String =
        listOfNotNull(BASE_FIELDS, (categoryField as? String)?.takeIf { it.isNotBlank() }).joinToString(",")

    private fun quote(value: String) = "\"" + value.replace("\"", "\\\"") + "\""

    companion object {
        private const val BASE_FIELDS = "id,title,publicDescription,address,payRate,startDate"
    }
}
