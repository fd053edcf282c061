package com.zenbeno.nektarapps.TelematicsController;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The telematics calls of the web API. Each takes the endpoint path already formatted from its
 * string resource; it is resolved against https://<api host>/ and sent with the user's bearer
 * token. Every reply is a NektarResult.
 */
public class TelematicsOperations {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", "bearer " + CoreDataFunctions.getOAuthToken())
                    .header("Accept", "application/json")
                    .build()))
            .build();

    interface TelematicsService {
        @GET
        Call<NektarResult> get(@Url String endpoint);
    }

    /**
     * The API host is read for each call, since it changes when the testing API is switched on.
     */
    private TelematicsService getService(Context context) {
        String apiHostname = context.getString(UserConstants.isApiTestingEnabled ? R.string.api_hostname_testing_beta : R.string.api_hostname_beta);
        return new Retrofit.Builder()
                .baseUrl("https://" + apiHostname + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
                .build()
                .create(TelematicsService.class);
    }

    /**
     * The device installed on the asset; an unsuccessful result means none is.
     */
    public Call<NektarResult> getTelematicsRelationshipForAsset(Context context, String requestUrl) {
        return getService(context).get(requestUrl);
    }

    /**
     * When the asset's device last reported, as a string value.
     */
    public Call<NektarResult> getTelematicsLastUpdate(Context context, String requestUrl) {
        return getService(context).get(requestUrl);
    }
}
