/*
 * Tag for which job search built an item; ER only.
 */
package com.velvotia.serveturelibrary.jobsearch.model

enum class JobSearchType {
    ER
}
