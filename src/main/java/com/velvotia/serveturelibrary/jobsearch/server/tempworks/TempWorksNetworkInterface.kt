/*
 * Retrofit call for one page of TempWorks jobs, chosen by skip and take, with optional search
 * text, radius, coordinates and zip code. TempWorksJobsResponse holds the page, and its data may
 * be null.
 */
package com.velvotia.serveturelibrary.jobsearch.server.tempworks

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface TempWorksNetworkInterface {
    /**
     * Null arguments are left out of the query.
     */
    @GET("api/jobs")
    fun getJobs(
        @Query("skip") skip: Int,
        @Query("take") take: Int,
        @Query("sortBy") sortBy: Int,
        @Query("countryCode") countryCode: Int,
        @Query("distance") distance: Int?,
        @Query("searchText") searchText: String?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("zipCode") zipCode: Int?
    ): Observable<Response<TempWorksJobsResponse>>
}

class TempWorksJobsResponse {
    var data: ArrayList<TempWorksJob>? = null
}
