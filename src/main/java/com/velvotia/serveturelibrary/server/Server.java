/*
 * Wraps one Retrofit-generated Api, held by a lazily created singleton; its public methods forward
 * to the matching endpoint. The base URL is worked out once when the class loads and again on
 * setTestMode. setTestMode also drops the singleton, so the next getInstance builds an Api against
 * the new URL. Methods returning Call leave enqueue or execute to the caller, while Observable
 * ones run when subscribed. Results typed Response deliver every HTTP status with its body; bare
 * body types emit only on 2xx and send other statuses to onError.
 */
package com.velvotia.serveturelibrary.server;

import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.jobsearch.model.er.ERJobsearchResults;
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSGetJobsReqestModel;
import com.velvotia.serveturelibrary.jobsearch.server.shc.ShcJSGetJobsResponseModel;
import com.velvotia.serveturelibrary.model.RealmAttributeList;
import com.velvotia.serveturelibrary.model.ServerModelRequest;
import com.velvotia.serveturelibrary.model.response.AttributeListResponse;
import com.velvotia.serveturelibrary.model.response.BaseResponse;
import com.velvotia.serveturelibrary.model.response.InitialAttributes;
import com.velvotia.serveturelibrary.model.response.InitialData;
import com.velvotia.serveturelibrary.model.response.JobOrderReportsResponse;
import com.velvotia.serveturelibrary.model.response.LoginResponse;
import com.velvotia.serveturelibrary.model.response.PhoneLookupResponse;
import com.velvotia.serveturelibrary.model.response.ProfileInfoResponse;
import com.velvotia.serveturelibrary.model.response.RequestsResponse;
import com.velvotia.serveturelibrary.model.serverRequest.ServiceRequestCompletion;
import com.velvotia.serveturelibrary.util.DataManager;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class Server {

    /**
     * Set during class initialisation, so DataManager must already have a context the first time
     * Server is touched.
     */
    public static String RESOURCE_BASE = baseUrl();
    /**
     * False by default, which selects the server_base_url key.
     */
    private static boolean testMode;
    /**
     * Null until the first getInstance, and again after each setTestMode.
     */
    private static Server instance;

    /**
     * Built per instance from RESOURCE_BASE as it stands at construction; instances that already
     * exist keep their old URL.
     */
    private final Api api = createRetrofit(RESOURCE_BASE, new OkHttpClient.Builder()).create(Api.class);

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    /**
     * Order matters: testMode changes first so that baseUrl reads the matching key, then the
     * instance is dropped so the next getInstance uses the new URL. References already held keep
     * talking to the old one.
     */
    public static synchronized void setTestMode(boolean testMode) {
        Server.testMode = testMode;
        RESOURCE_BASE = baseUrl();
        instance = null;
    }

    /**
     * A URL stored under "server_base_url" ("server_test_base_url" in test mode) overrides the
     * server_base_url resource.
     */
    private static String baseUrl() {
        // In test mode this reads server_test_base_url, otherwise server_base_url; a missing key
        // gives null.
        String url = DataManager.stringValueWithKeyDefaultValueNull(testMode ? "server_test_base_url" : "server_base_url");
        return url != null ? url : DataManager.getContext().getString(R.string.server_base_url);
    }

    /**
     * Also usable for other base URLs. The logging interceptor is added to the builder passed in
     * and logs each request line and response status at BASIC level. Retrofit requires the base
     * URL to end with a slash.
     */
    public static Retrofit createRetrofit(String baseUrl, OkHttpClient.Builder client) {
        return new Retrofit.Builder()
                .client(client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Returns a Call, which RequesterJobsService enqueues.
     */
    public Call<ServerModelRequest> getRequestDetails(String token, Map<String, Object> body) {
        return api.getRequestDetails(token, body);
    }

    public Call<ProfileInfoResponse> getProfileInfo(String token, Map<String, Integer> body) {
        return api.getProfileInfo(token, body);
    }

    /**
     * This overload and the next post to the same path, one with a typed body and one with a map.
     */
    public Observable<AttributeListResponse> getRealmAttributes(String token, RealmAttributeList body) {
        return api.getRealmAttributes(token, body);
    }

    public Observable<AttributeListResponse> getRealmAttributes(String token, Map<String, Object> body) {
        return api.getRealmAttributes(token, body);
    }

    /**
     * Wrapped in Response, so the caller can check the status itself.
     */
    public Observable<Response<BaseResponse>> completeServiceRequest(String token, ServiceRequestCompletion body) {
        return api.completeServiceRequest(token, body);
    }

    public Observable<Response<BaseResponse>> submitReview(String token, Map<String, Object> body) {
        return api.submitReview(token, body);
    }

    public Observable<Response<BaseResponse>> cancelBundledAndUnbundledJobs(String token, Map<String, Object> body) {
        return api.cancelBundledAndUnbundledJobs(token, body);
    }

    /**
     * Like getMyRequests below, this returns a Call for the caller to run.
     */
    public Call<BaseResponse> updateCurrentLocation(String token, Map<String, Object> body) {
        return api.updateCurrentLocation(token, body);
    }

    public Call<RequestsResponse> getMyRequests(String token, Map<String, Object> body) {
        return api.getMyRequests(token, body);
    }

    public Observable<Response<ShcJSGetJobsResponseModel>> getShcJobs(String token, DynamicJSGetJobsReqestModel body) {
        return api.getShcJobs(token, body);
    }

    public Observable<Response<ERJobsearchResults>> getERJobs(String token, Map<String, Object> body) {
        return api.getERJobs(token, body);
    }

    /**
     * Bare body type: a non-2xx status arrives as an error, not as a value.
     */
    public Observable<BoldJobsResponse> getBoldJobs(String token, Map<String, Object> body) {
        return api.getBoldJobs(token, body);
    }

    public Observable<Response<ERJobsearchResults>> getJobDetails(String token, Map<String, Object> body) {
        return api.getJobDetails(token, body);
    }

    public Observable<Response<BaseResponse>> applyForJob(String token, Map<String, Object> body) {
        return api.applyForJob(token, body);
    }

    public Observable<Response<BaseResponse>> removeJobSubmission(String token, Map<String, Object> body) {
        return api.removeJobSubmission(token, body);
    }

    /**
     * This call and the six after it send no Authorization header.
     */
    public Observable<InitialData> getInitialData() {
        return api.getInitialData();
    }

    /**
     * Wrapped, so a non-2xx login still arrives as a value with its status.
     */
    public Observable<Response<LoginResponse>> login(Map<String, Object> body) {
        return api.login(body);
    }

    public Observable<Response<BaseResponse>> register(Map<String, Object> form) {
        return api.register(form);
    }

    /**
     * Parsed straight into the body type; a non-2xx status goes to onError.
     */
    public Observable<PhoneLookupResponse> lookupPhoneNumber(Map<String, Object> body) {
        return api.lookupPhoneNumber(body);
    }

    public Observable<InitialData> getMarketplaceInitialData(Map<String, Object> body) {
        return api.getMarketplaceInitialData(body);
    }

    public Observable<InitialAttributes> getMarketplaceAttributes(Map<String, Object> body) {
        return api.getMarketplaceAttributes(body);
    }

    public Observable<BaseResponse> submitScreenerAnswers(Map<String, Object> body) {
        return api.submitScreenerAnswers(body);
    }

    /**
     * MainJobsPresenter checks isSuccessful on the wrapped response.
     */
    public Observable<Response<JobOrderReportsResponse>> getJobOrderReports(String token, Map<String, Object> body) {
        return api.getJobOrderReports(token, body);
    }

    /**
     * Posts with only the token header and no body.
     */
    public Observable<AttributeListResponse> getRequestForm(String token) {
        return api.getRequestForm(token);
    }

    /**
     * A non-2xx status reaches MainRequestPresenter's error branch, which shows the error message.
     */
    public Observable<BaseResponse> createRequest(String token, Map<String, Object> body) {
        return api.createRequest(token, body);
    }

    /**
     * Each path is resolved against the base URL, and each token parameter is sent unchanged as
     * the Authorization header.
     */
    private interface Api {
        @GET("api/initial-data")
        Observable<InitialData> getInitialData();

        @POST("api/login")
        Observable<Response<LoginResponse>> login(@Body Map<String, Object> body);

        @POST("api/register")
        Observable<Response<BaseResponse>> register(@Body Map<String, Object> form);

        @POST("api/phone-lookup")
        Observable<PhoneLookupResponse> lookupPhoneNumber(@Body Map<String, Object> body);

        @POST("api/marketplace/initial-data")
        Observable<InitialData> getMarketplaceInitialData(@Body Map<String, Object> body);

        @POST("api/marketplace/attributes")
        Observable<InitialAttributes> getMarketplaceAttributes(@Body Map<String, Object> body);

        @POST("api/marketplace/screeners")
        Observable<BaseResponse> submitScreenerAnswers(@Body Map<String, Object> body);

        @POST("api/requester/job-order-reports")
        Observable<Response<JobOrderReportsResponse>> getJobOrderReports(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/request/form")
        Observable<AttributeListResponse> getRequestForm(@Header("Authorization") String token);

        @POST("api/request/create")
        Observable<BaseResponse> createRequest(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/request/details")
        Call<ServerModelRequest> getRequestDetails(@Header("Authorization") String token, @Body Map<String, Object> body);

        /**
         * This body is a map of integers only.
         */
        @POST("api/profile/info")
        Call<ProfileInfoResponse> getProfileInfo(@Header("Authorization") String token, @Body Map<String, Integer> body);

        @POST("api/realm/attributes")
        Observable<AttributeListResponse> getRealmAttributes(@Header("Authorization") String token, @Body RealmAttributeList body);

        /**
         * Gson serialises whichever body type is passed, so both overloads share this path.
         */
        @POST("api/realm/attributes")
        Observable<AttributeListResponse> getRealmAttributes(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/request/complete")
        Observable<Response<BaseResponse>> completeServiceRequest(@Header("Authorization") String token, @Body ServiceRequestCompletion body);

        @POST("api/request/review")
        Observable<Response<BaseResponse>> submitReview(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/job/cancel")
        Observable<Response<BaseResponse>> cancelBundledAndUnbundledJobs(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/user/location")
        Call<BaseResponse> updateCurrentLocation(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/request/list")
        Call<RequestsResponse> getMyRequests(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/jobsearch/shc")
        Observable<Response<ShcJSGetJobsResponseModel>> getShcJobs(@Header("Authorization") String token, @Body DynamicJSGetJobsReqestModel body);

        @POST("api/jobsearch/er")
        Observable<Response<ERJobsearchResults>> getERJobs(@Header("Authorization") String token, @Body Map<String, Object> body);

        /**
         * Parsed straight into BoldJobsResponse with no Response wrapper.
         */
        @POST("api/jobsearch/bold")
        Observable<BoldJobsResponse> getBoldJobs(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/jobsearch/details")
        Observable<Response<ERJobsearchResults>> getJobDetails(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/jobsearch/apply")
        Observable<Response<BaseResponse>> applyForJob(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST("api/jobsearch/remove-submission")
        Observable<Response<BaseResponse>> removeJobSubmission(@Header("Authorization") String token, @Body Map<String, Object> body);
    }
}
