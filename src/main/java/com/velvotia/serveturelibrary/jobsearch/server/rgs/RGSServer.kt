/*
 * Holds process-wide RGS client state in a companion object. initializeRGSService copies the base
 * URL, username and password from the credential entries for the RGS api id and drops the cached
 * interface. getRGSNetworkInterface then builds a Retrofit client once and reuses it, so
 * initialization has to come first or the getter returns null. Responses are parsed with a
 * snake_case Gson whose job adapter also copies the configured filter fields into each job.
 */
package com.velvotia.serveturelibrary.jobsearch.server.rgs

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.server.ServerInitializer
import com.velvotia.serveturelibrary.model.ApiInfo
import com.velvotia.serveturelibrary.model.response.GeneralData
import com.velvotia.serveturelibrary.model.response.JobSearchConfig
import com.velvotia.serveturelibrary.util.Config
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RGSServer {
    companion object {
        private val DEBUG_PROXY_SERVER_URL = "https://api.jobsproxy.example/"
        /**
         * Null until first built and reset on every initialization, so the next get rebuilds with
         * the current base URL.
         */
        private var rgsNetworkInterface: RGSNetworkInterface?=null
        private const val RGSbaseUrlKey = "rgs_base_url"
        var RGSbaseUrl = ""
        private const val RGSUsernameKey = "rgs_username"
        var RGSUsername:String = ""
        private const val RGSPasswordKey = "rgs_password"
        var RGSPassword :String = ""
        /**
         * This Gson has no naming policy and no job adapter, so calling it inside the adapter does
         * not recurse.
         */
        private val gson = Gson()
        /**
         * Evaluated once, when the companion is first used. If Config has no initial data at that
         * moment, the filters stay null for the life of the process and no extra fields are ever
         * copied.
         */
        private val jobSearchFilters = if (Config.getInstance().defaultInitialDataResponse != null) {
            val jobSearchConfig: GeneralData? = Config.getInstance().defaultInitialDataResponse.getGeneralName("job_search_config")
            // A missing config entry passes null to fromJson, which yields null, so filters end up
            // null.
            val jobSearchConfigResponse = gson.fromJson(jobSearchConfig?.data_content, JobSearchConfig::class.java)
            jobSearchConfigResponse?.filters
        } else {
            null
        }

        fun getRGSNetworkInterface() : RGSNetworkInterface?{
            if (rgsNetworkInterface == null && RGSbaseUrl.isNotEmpty()){
                // A property such as jobTitle maps to the key job_title. The registered adapter
                // handles each RGSExternalJob found in a parsed response.
                val gsonBuilder = GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .setLenient()
                        .registerTypeAdapter(RGSExternalJob::class.java,getRGSJobDeserializer())
                        .create()
                // Redirects are not followed, so a 3xx reply reaches callers as an ordinary
                // Response, and each phase times out after 25 seconds.
                val client = OkHttpClient.Builder()
                        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .followRedirects(false)
                        .connectTimeout(25L, TimeUnit.SECONDS)
                        .readTimeout(25L,TimeUnit.SECONDS)
                        .writeTimeout(25L,TimeUnit.SECONDS)
                        .build()

                val retrofit = Retrofit.Builder()
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
                        .baseUrl(RGSbaseUrl)
                        .build()

                rgsNetworkInterface = retrofit.create(RGSNetworkInterface::class.java)
            }
            return rgsNetworkInterface
        }

        fun initializeRGSService(apiCredentials: List<ApiInfo>?){
            // Credentials missing from the list keep their earlier values. With no rgs_username
            // entry, for example, the previous username stays in place.
            rgsNetworkInterface = null
            apiCredentials?.forEach {
                // Entries for other apis are ignored, and a repeated field name overwrites the
                // earlier value.
                when(it.apiId){
                    ServerInitializer.RGS_API_ID->{
                        it.credentials.forEach {credential->
                            when(credential.fieldName){
                                RGSbaseUrlKey-> {
                                    RGSbaseUrl = credential.fieldValue
                                }
                                RGSUsernameKey-> {
                                    RGSUsername = credential.fieldValue
                                }
                                RGSPasswordKey-> {
                                    RGSPassword = credential.fieldValue
                                }
                            }
                        }
                    }
                    else ->{
                        //do nothing
                    }
                }
            }

        }

        /**
         * JSON text is returned in both branches. A string value Nurse becomes "Nurse" with its
         * quotes, 5 becomes 5, and an explicit JSON null becomes null.
         */
        private fun getJsonElementAsString(jsonElement: JsonElement): String {
            val value = if (jsonElement.isJsonPrimitive) {
                jsonElement.asJsonPrimitive.toString()
            } else {
                jsonElement.toString()
            }
            return value
        }

        // Copies the raw values of the configured filter fields into the job's extra fields
        private fun getRGSJobDeserializer(): JsonDeserializer<RGSExternalJob> {
            // json.asJsonObject throws if a job element is not a JSON object.
            return JsonDeserializer { json, typeOfT, context ->
                var job = gson.fromJson(json,RGSExternalJob::class.java)
                val jsonObject = json.asJsonObject
                val extraFields : MutableMap<String,String> = mutableMapOf()
                jobSearchFilters?.forEach {
                    // A configured search_field missing from the job JSON is left out.
                    jsonObject[it.search_field]?.let { value -> extraFields[it.search_field] = getJsonElementAsString(value) }
                }
                // Replaces whatever value the plain Gson parse left in this field.
                job.extraFieldsForFilters = extraFields
                job
            }
        }
    }
}
