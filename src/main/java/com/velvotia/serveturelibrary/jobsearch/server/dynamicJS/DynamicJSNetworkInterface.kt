/*
 * Retrofit declaration of three calls under relative api/WorkNExternal paths. Each call passes the
 * Authorization header exactly as given and returns an RxJava Observable of the whole Response, so
 * callers see the status code as well as the parsed body.
 */
package com.velvotia.serveturelibrary.jobsearch.server.dynamicJS

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface DynamicJSNetworkInterface {
    @POST("api/WorkNExternal/jobsearch")
    fun getJobs(@Header("Authorization") token:String, @Body reequestBody: DynamicJSGetJobsReqestModel): Observable<Response<DynamicJSGetJobsResponseModel>>

    @POST("api/WorkNExternal/jobapply")
    fun applyForJob(@Header("Authorization") token:String, @Body reequestBody: DynamicJSApplyForJobRequest): Observable<Response<DynamicJSApplyForJobResponse>>

    /**
     * CandidateId is sent as a query parameter, while the other two calls send JSON bodies.
     */
    @GET("api/WorkNExternal/jobapplicationlist")
    fun getMyJobs(@Header("Authorization") token:String, @Query("CandidateId") CandidateId : Long): Observable<Response<DynamicJSGetMyJobsResponse>>
}
