/*
 * Declares the Retrofit calls for the Bullhorn sign-in steps and the job search. Each returns an
 * RxJava Observable of the raw Response, so callers can read the status and headers.
 * BullhornServer builds each interface on its own base URL.
 */
package com.velvotia.serveturelibrary.jobsearch.server.bullhorn

import com.velvotia.serveturelibrary.jobsearch.model.bullhorn.BHExternalJob
import com.velvotia.serveturelibrary.jobsearch.model.bullhorn.BHLogin
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface BullhornAuthNetworkInterface {
    /**
     * With Response<Void> only the status and headers come back; the body is discarded.
     */
    @GET("oauth/authorize")
    fun oAuthUser(
        @Query("client_id") clientId: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("response_type") responseType: String,
        @Query("action") action: String
    ): Observable<Response<Void>>

    /**
     * Every argument goes into the query string, so this POST has no form or JSON body.
     */
    @POST("oauth/token")
    fun getToken(
        @Query("code") code: String,
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("grant_type") grantType: String
    ): Observable<Response<BullhornTokenResponse>>
}

interface BullhornLoginNetworkInterface {
    @GET("rest-services/login")
    fun login(
        @Query("access_token") accessToken: String,
        @Query("version") version: String,
        @Query("ttl") ttl: Int
    ): Observable<Response<BHLogin>>
}

interface BullhornRestNetworkInterface {
    @GET("search/JobOrder")
    fun getJobs(
        @QueryMap marketPlace: Map<String, String>,
        @Query("query") query: String,
        @Query("fields") fields: String,
        @Query("start") start: Int,
        @Query("count") count: Int
    ): Observable<Response<BullhornJobsResponse>>
}

class BullhornTokenResponse {
    var access_token: String? = null
}

/**
 * Follows the nested results.data shape of the search answer; either level may be null.
 */
class BullhornJobsResponse {
    var results: Results? = null

    class Results {
        var data: List<BHExternalJob>? = null
    }
}
