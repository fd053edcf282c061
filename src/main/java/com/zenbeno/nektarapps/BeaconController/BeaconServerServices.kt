package com.zenbeno.nektarapps.BeaconController

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.Functions.CoreDataFunctions
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * The beacon calls of the web API. Each takes the endpoint path already formatted from its string
 * resource; the path is resolved against https://<api host>/ and sent with the user's bearer
 * token, like the app's other calls. Every reply is a NektarResult.
 */
interface BeaconServerServices {

    @GET
    fun getBeaconAttributes(@Url endpoint: String): Call<NektarResult>

    @GET
    fun getBeacon(@Url endpoint: String): Call<NektarResult>

    @POST
    fun postBeacon(@Url endpoint: String, @Body nektarBeacon: NektarBeacon): Call<NektarResult>

    @HTTP(method = "DELETE", hasBody = true)
    fun deleteBeacon(@Url endpoint: String, @Body body: JsonObject): Call<NektarResult>

    companion object {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("Authorization", "bearer " + CoreDataFunctions.getOAuthToken())
                            .header("Accept", "application/json")
                            .build()
                    )
                }
                .build()
        }

        /**
         * Built per call, since the API host changes when the testing API is switched on.
         */
        private fun service(): BeaconServerServices = Retrofit.Builder()
            .baseUrl("https://" + UserConstants.getApiHostname() + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
            .create(BeaconServerServices::class.java)

        /**
         * The asset definition's advanced attributes: whether it takes beacons and telematics.
         */
        fun getBeaconAttributesForAsset(endpoint: String): Call<NektarResult> = service().getBeaconAttributes(endpoint)

        fun getBeaconForAsset(endpoint: String): Call<NektarResult> = service().getBeacon(endpoint)

        /**
         * Attaches the beacon to the asset, or replaces the one attached.
         */
        fun updateBeaconForAsset(endpoint: String, nektarBeacon: NektarBeacon): Call<NektarResult> = service().postBeacon(endpoint, nektarBeacon)

        /**
         * Like the app's other deletes, this sends an empty JSON object as the body.
         */
        fun deleteBeaconForAsset(endpoint: String): Call<NektarResult> = service().deleteBeacon(endpoint, JsonObject())
    }
}
