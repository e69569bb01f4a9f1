/*
 * Login reply holding a single token, null until set.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs

class RGSLoginResponse {
    var token: String? = null
}
