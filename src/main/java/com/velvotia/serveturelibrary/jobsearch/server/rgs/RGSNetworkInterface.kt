/*
 * Retrofit declaration of the RGS endpoints. authenticate sends a plain string map and gets a
 * login response, and every other call takes a bearer token in the Authorization header. search
 * and apply are scoped by a brandId path segment, and the branch and application lookups put their
 * arguments straight into the URL path.
 */
package com.velvotia.serveturelibrary.jobsearch.server.rgs

import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSAppliedJobsResponse
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSBranch
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSLoginResponse
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSSearchResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface RGSNetworkInterface {

    /**
     * The leading slash makes Retrofit resolve this against the host root, so any path segment in
     * the base URL is dropped for this call only.
     */
    @POST("/Api/Account/Authenticate")
    fun authenticate(@Body requestBody : HashMap<String, String>): Observable<Response<RGSLoginResponse>>

    /**
     * Null map values are left out by Gson's default settings rather than sent as null.
     */
    @POST("{brandId}/Api/WorkN/Job/Search")
    fun search(@Header("Authorization") bearerToken : String, @Body requestBody : HashMap<String, Any?>,@Path("brandId") brandId : String): Observable<Response<RGSSearchResponse>>

    /**
     * No body is parsed, so the outcome can only be read from the Response status code.
     */
    @POST("{brandId}/Api/WorkN/Candidate/Apply")
    fun apply(@Header("Authorization") bearerToken : String, @Body requestBody : HashMap<String, Any>,@Path("brandId") brandId : String): Observable<Response<Void>>

    /**
     * Each path value is inserted in its string form, so distance 10, lat 51.5 and long -0.12 give
     * WithinProximity/10/Coordinates/51.5/-0.12.
     */
    @GET("Api/WorkN/Department/WithinProximity/{distance}/Coordinates/{lat}/{long}")
    fun getBranchesCoordinates(@Header("Authorization") bearerToken : String,@Path("distance") distance : Int, @Path("lat") lat : Double,@Path("long") long : Double): Observable<Response<ArrayList<RGSBranch>>>

    /**
     * postalCode is an Int, so only its numeric value reaches the path and leading zeros of a
     * textual code are not kept.
     */
    @GET("Api/WorkN/Department/WithinProximity/{distance}/PostalCode/{postalCode}")
    fun getBranchesPostalCode(@Header("Authorization") bearerToken : String,@Path("distance") distance : Int, @Path("postalCode") postalCode : Int): Observable<Response<ArrayList<RGSBranch>>>

    @GET("Api/WorkN/CandidateApplication/{candidateId}")
    fun getAppliedList(@Header("Authorization") bearerToken : String,@Path("candidateId") candidateId : Long): Observable<Response<RGSAppliedJobsResponse>>
}
