/*
 * Talks to the API host over HTTPS and mirrors what it returns into the local database and shared
 * preferences. authenticateUser posts the user's credentials, and saveTokenResponse stores the
 * returned token. getOAuthToken supplies that token to every other request and signs in again from
 * stored credentials when the token is missing or close to running out. The generic request
 * helpers share one OkHttpClient, record the latest call in mCall, and return parsed JSON, or null
 * when the device is offline. The table-filling Fetch methods each empty their tables, GET a list
 * and insert it. SyncDefinitions runs those methods either one after another or as eight parallel
 * tasks; the tasks count completions in a shared counter before onSyncComplete records the sync
 * time and notifies a SyncDelegate.
 */
package com.zenbeno.nektarapps.Functions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomProgressDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompanyDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProject;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactTypeDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItemDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.ProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeaderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSectionsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettingsDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and nested types. Every request helper calls call.execute(), which
 * blocks the calling thread until the reply arrives, so the helpers belong on a background thread.
 * The AsyncTask classes at the end of the class call them from doInBackground for this reason.
 */
public class CoreDataFunctions {
    private static final String TAG = "com.zenbeno.nektarapps.Functions.CoreDataFunctions";
    /**
     * Media type passed to every RequestBody.create call in this class, so each outgoing body is
     * marked as UTF-8 JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client instance serves every request in the class, so all calls share its connection
     * pool and its disk cache. Connect, write and read each time out after 90 seconds. The client
     * is built during class initialisation, which runs constructCache at that moment.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .cache(constructCache())
            .build();

    /**
     * Holds the most recent Call started by any helper here and is overwritten on every request,
     * so only the latest call can be reached from outside for cancelling. Each helper assigns it
     * before execute() and checks isCanceled() before reading the body, so a call cancelled from
     * another thread yields no data.
     */
    public static Call mCall = null;
    /**
     * Creates the HTTP disk cache in the application cache directory, capped at 10 * 1024 * 1024 =
     * 10,485,760 bytes. It runs from the static initialiser, so NektarApplication.getAppContext()
     * must already return a context when this class first loads. Only requests whose CacheControl
     * allows it can be answered from this cache; in this class that means makeGetJsonRequest with
     * allowCache set.
     */
    private static Cache constructCache()
    {
        return new okhttp3.Cache(NektarApplication.getAppContext().getCacheDir(), 10 * 1024 * 1024);
    }

    //region Auth

    public static String authError = "";
    /**
     * Posts the credentials as a form to the authentication endpoint and passes the parsed reply
     * to saveTokenResponse, which stores the token and returns the Auth. When offline it returns a
     * bare new Auth() and touches no storage. Any IO or parse failure leaves jr null, which
     * saveTokenResponse also turns into a new Auth(). This method never calls getOAuthToken, so
     * getOAuthToken can call it without looping.
     */
    public static Auth authenticateUser(String username, String password, String grantType, String authCode, boolean isEmulated)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return new Auth();
        }
        JsonElement jr = null;

        try
        {
            // Lenient parsing lets Gson accept replies that bend strict JSON syntax instead of
            // throwing.
            Gson gson = new GsonBuilder().setLenient().create();
            String jsonData = "";
            Request r = null;
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.authenticate_user_post_beta))
                    .appendQueryParameter("isLegacy", Boolean.toString(!UserConstants.allowV2Functions()))
                    .toString();
            Log.v(TAG, "AUTH URL: " + url);
            // The password is replaced by a placeholder in this log line; the other three
            // parameters appear as given.
            Log.v(TAG, "AUTH PARAMS: " + String.format("(%s|%s|%s|%s)", username, "[PASSWORD REMOVED]", grantType, authCode));

            try
            {
                // Time zone offset in whole hours and whether the zone uses DST
                Calendar cal = new GregorianCalendar();
                // ZONE_OFFSET is the raw offset in milliseconds and excludes daylight saving.
                // Integer division truncates toward zero, so +5:30 gives 19,800,000 / 3,600,000 =
                // 5 and −3:30 gives −3. Half-hour zones therefore lose their fractional part.
                int offset = cal.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);
                // Reports whether the zone observes daylight saving at all, not whether it is in
                // effect right now. It is sent next to the offset, which never includes daylight
                // saving.
                boolean useDST = cal.getTimeZone().useDaylightTime();

                // device_udid comes from the Device_UDID preference, or else from the upper-cased
                // ANDROID_ID. The fallback is an argument, so ANDROID_ID is read and upper-cased
                // even when the preference exists.
                FormBody.Builder formEncodingBuilder = new FormBody.Builder()
                        .add("username", username)
                        .add("password", password)
                        .add("grant_type", grantType)
                        .add("timezone_offset", String.valueOf(offset))
                        .add("timezone_use_dst", String.valueOf(useDST))
                        .add("platform", "Android")
                        .add("device_udid", NektarApplication.getStringFromSharedPrefs("Device_UDID",
                                Settings.Secure.getString(NektarApplication.getAppContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID).toUpperCase()));

                // The 2fa_code field is added only when a code is present. A first attempt without
                // a code therefore sends no such field at all.
                if(authCode != null && !authCode.isEmpty())
                {
                    formEncodingBuilder.add("2fa_code", authCode);
                }

                // The emulated-client ids are added only when a client is selected; otherwise the
                // request goes out without them. Inside this block the name client means the
                // ClientDetails, not the shared OkHttpClient. The newCall further down lies
                // outside the block and uses the static client.
                if (isEmulated) {
                    // Emulated client parameters if required
                    ClientDetails client = ClientDetails.getSelectedClient();
                    if (client != null) {
                        formEncodingBuilder.add("emclid", String.valueOf(client.clientId))
                                .add("emdid", String.valueOf(client.databaseId));
                    }
                }

                RequestBody rb = formEncodingBuilder.build();

                // Content-Length is taken from the built form body. FORCE_NETWORK keeps the
                // authentication reply from ever being served out of the disk cache.
                r = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Content-Length", String.valueOf(rb.contentLength()))
                        .addHeader("Accept", "application/json")
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .post(rb)
                        .build();

                Log.test("REQUEST AUTH STRING>>>>", r.toString());

                Log.test("REQUEST HEADERS>>>>", r.headers().toString());

                // The call is stored in mCall before execute() blocks, so other code can cancel
                // the sign-in while it is waiting.
                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();
                // Unlike the other helpers, this one reads the body without checking
                // isSuccessful(). An error reply's body therefore still reaches saveTokenResponse,
                // which inspects au.hasError().
                if(!call.isCanceled()) {
                    jsonData = response.body().string();
                }
                // Closing releases the connection back to the pool. This also covers the cancelled
                // path, where the body was never read.
                response.close();

            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making JSON request. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making JSON request. The exception is as follows: " +
                        ex, ex);
            }

            // Only a non-empty body is parsed. Otherwise jr stays null and saveTokenResponse
            // returns a fresh Auth.
            if (jsonData != null && !jsonData.isEmpty()) {
                jr = gson.fromJson(jsonData, JsonElement.class);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.authenticateUser(). The error is as follows: " +
                    e, e);
        }

        // Runs on every path past the network check, including after exceptions, with jr either
        // parsed or still null.
        return saveTokenResponse(jr, username, password);
    }

    /**
     * Maps the reply onto Auth and inserts it, recording the new row id in UserConstants before
     * checking for errors, so failed attempts are stored as well. On an error reply only authError
     * may change. On success it writes the token fields and username to the main preferences with
     * apply, then writes the credentials to the encrypted preferences with commit, and finally
     * clears authError. A null reply returns a new Auth() and writes nothing.
     */
    private static Auth saveTokenResponse(JsonElement jr, String username, String password)
    {
        Auth au = null;
        if (jr != null)
        {
            Gson gson = new GsonBuilder().serializeNulls().create();
            au = gson.fromJson(jr, Auth.class);
            long authid = Auth.insertAuth(au);
            UserConstants.setAuthId(authid);

            if (au.hasError())
            {
                Log.e(TAG, "The response resulted in an error while trying to request a token. The " +
                        "response is as follows: " + jr.toString());
                // authError keeps whatever text it held before when the reply carries an empty
                // error description.
                if (!au.getErrorDescription().isEmpty()) {
                    authError = au.errorDescription;
                }
            }
            else
            {
                Log.i(TAG, "Extracting token values.....");

                // databaseId reaches UserConstants only on a successful reply.
                UserConstants.databaseId = au.databaseId;

                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Seconds since the epoch, stored as Auth_TokenSavedTime. getOAuthToken later adds
                // Auth_TokenExpiryTime to this value as a number of seconds.
                long timeinsecondsatcreation = cal.getTimeInMillis() / 1000;

                SharedPreferences.Editor editor = NektarApplication.getMainSharedPreferences().edit();

                //Stores the token values in shared preferences.
                editor.putString("Auth_AccessToken", au.getToken());
                editor.putString("Auth_TokenType", au.getTokenType());
                editor.putLong("Auth_TokenSavedTime", timeinsecondsatcreation);
                editor.putLong("Auth_TokenExpiryTime", au.getExpiry());

                // This value only feeds the log line below. The one-hour margin that actually
                // decides renewal is recomputed inside getOAuthToken.
                long comparetime = timeinsecondsatcreation - 3600;

                Log.test("TOKEN TIMES>>>>>", String.valueOf(timeinsecondsatcreation + " " + au.getExpiry() + " " + comparetime));

                //Store the username in shared pref
                editor.putString("User_UserName",username);
                // Store temporary user name
                editor.putString("Temp_User_UserName", username);

                // apply updates the in-memory preferences at once and writes to disk later. That
                // is why getOAuthToken can read the new token keys right after authenticateUser
                // returns.
                editor.apply();

                // Encrypted prefs
                SharedPreferences.Editor encryptedEditor = LoginCredentials.INSTANCE
                        .getEncryptedSharedPreferences(NektarApplication.getAppContext())
                        .edit();
                // The same username and password go to the encrypted store under both the User_
                // keys and the Temp_User_ keys.
                encryptedEditor.putString("User_UserName", username);
                encryptedEditor.putString("User_Password", password);
                encryptedEditor.putString("Temp_User_UserName", username);
                encryptedEditor.putString("Temp_User_Password", password);

                // use commit to make sure the credentials are retained immediately after:
                encryptedEditor.commit();

                // A successful sign-in clears any message left over from an earlier failed
                // attempt.
                authError = "";
            }
        }
        else
        {
            au = new Auth();
        }
        return au;
    }

    /**
     * Returns the stored access token while it is valid. Otherwise it signs in again with the
     * stored username and password and returns the new token. Every failure returns the literal
     * string "Error" instead of null, and the request helpers then send that as "bearer Error". A
     * token is valid while now − expiry <= saved − 3600, which is the same as now <= saved +
     * expiry − 3600, so renewal starts one hour before the token runs out. Example: saved
     * 1,000,000 and expiry 86,400 stay valid until now reaches 1,082,800.
     */
    public static String getOAuthToken()
    {
        String token = null;

        // A missing key yields the empty default, which sends control down the sign-in-again
        // branch.
        token = NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", "");
        LoginCredentials.AuthCredentials authCredentials = LoginCredentials.INSTANCE
                .getAuthCredentials(NektarApplication.getAppContext());
        String username = authCredentials.getUsername();
        String password = authCredentials.getPassword();
        // Current time in whole seconds, on the same scale as the saved time written by
        // saveTokenResponse. It is taken before any sign-in attempt below.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timeinseconds = cal.getTimeInMillis() / 1000;

        //If the token is empty authenticate user again, get a new token, and try and return
        //the new token.
        if(token == null || token.isEmpty())
        {
            // Uses the "password" grant with no 2FA code and no emulation. When this succeeds,
            // saveTokenResponse has already rewritten the preference keys that are read next.
            if(!authenticateUser(username, password, "password", null, false).hasError())
            {
                long timeTokenwassaved = NektarApplication.getLongFromSharedPrefs("Auth_TokenSavedTime", 0);
                // 604800 is used only when no expiry was ever stored.
                long timeTokenexpires = NektarApplication.getLongFromSharedPrefs("Auth_TokenExpiryTime", 604800);
                token = NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", "");

                if(token != null && !token.isEmpty()) {
                    // "- +" is plain subtraction with a unary plus on timeTokenexpires.
                    long differenceintimes = timeinseconds - + timeTokenexpires;
                    long comparetime = timeTokenwassaved - 3600;

                    // The token was just saved, so saved is at or slightly after now, and this
                    // passes when expiry exceeds 3600. With saved equal to now and expiry 3600,
                    // the test becomes now − 3600 < now − 3600, which is false, so the method
                    // returns "Error".
                    if(differenceintimes < comparetime)
                    {
                        Log.v(TAG, "Token was initially non existent but authorization was a success. A new token was received and will be returned");
                        return token;
                    }
                    else
                    {
                        Log.e(TAG, "An error occurred getting an OAuth token. No token was already " +
                                "existing so a new token was generated. The new token was already expired upon receipt.");
                        return "Error";
                    }
                }
                else {
                    Log.e(TAG, "An error occurred getting an OAuth token. No token was already " +
                            "existing so a new token was generated. The new token was already expired upon receipt.");
                    return "Error";
                }
            }
            else
            {
                Log.e(TAG, "An error occurred getting an OAuth token. There was no existing token " +
                        "so an attempt at creating a new token was made, but it failed.");
                return "Error";
            }

        }
        else
        {
            // An existing token is checked with the same formula as a new one, using whatever
            // values the last successful sign-in stored.
            long timeTokenwassaved = NektarApplication.getLongFromSharedPrefs("Auth_TokenSavedTime", 0);
            long timeTokenexpires = NektarApplication.getLongFromSharedPrefs("Auth_TokenExpiryTime", 604800);

            long differenceintimes = timeinseconds - + timeTokenexpires;
            long comparetime = timeTokenwassaved - 3600;

            //The token is not empty but may have expired so check if it is valid and if it hasn't expired, return the token
            if(differenceintimes <= comparetime)
            {
                Log.v(TAG, "Authorization was a success. The existing token was still valid and will be returned");
                return token;
            }
            // The token is not empty but has expired so get a new one and try and return the new token
            else
            {
                // Renewal follows the same steps as the missing-token branch. Its checks reuse
                // timeinseconds, which was captured before this sign-in started.
                if(!authenticateUser(username, password, "password", null, false).hasError())
                {
                    timeTokenwassaved = NektarApplication.getLongFromSharedPrefs("Auth_TokenSavedTime", 0);
                    timeTokenexpires = NektarApplication.getLongFromSharedPrefs("Auth_TokenExpiryTime", 604800);
                    token = NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", "");

                    if(token != null && !token.isEmpty()) {
                        differenceintimes = timeinseconds - + timeTokenexpires;
                        comparetime = timeTokenwassaved - 3600;

                        // Strict comparison again, so a renewed token with expiry 3600 or less is
                        // rejected, as in the missing-token branch.
                        if (differenceintimes < comparetime) {
                            Log.v(TAG, "Authorization was a success. A new token was received and will be returned");
                            return token;
                        } else {
                            Log.e(TAG, "An error occurred getting an OAuth token. The previous token was " +
                                    "expired so an attempt to create a new token was made. The new token was already expired upon receipt.");
                            return "Error";
                        }
                    }
                    else {
                        Log.e(TAG, "An error occurred getting an OAuth token. The previous token was " +
                                "expired so an attempt to create a new token was made. The new token was already expired upon receipt.");
                        return "Error";
                    }
                }
                else
                {
                    Log.e(TAG, "An error occurred getting an OAuth token. The previous token was " +
                            "expired so an attempt to create a new token was made, but it failed.");
                    return "Error";
                }
            }
        }
    }
    //endregion

    //region Json Requests

    //region Generics
    @Deprecated
    public static JSONArray makePostFormJsonRequest(String url, JSONObject params)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        // Posts params as a JSON body with the bearer token and returns a JSONArray. The result is
        // null when offline or on any exception or Error. It is an empty array when no body was
        // read, which covers a non-2xx reply, a cancelled call or an IO failure. Otherwise it is
        // the reply coerced into an array as shown below. A failed request and an empty reply
        // therefore look the same to callers.
        String jsonData = "";
        JSONArray ja = null;

        try
        {
            Log.v(TAG, "Request URL: " + url);
            Log.v(TAG, "Request JSON: " + params.toString());

            try
            {
                RequestBody rb = RequestBody.create(JSON, params.toString());

                // getOAuthToken runs while the request is being built, so it may block on a full
                // sign-in before this request is even sent.
                Request r = new Request.Builder()
                        .url(url)
                        .header("Authorization","bearer " + getOAuthToken())
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Content-Length", String.valueOf(rb.contentLength()))
                        .addHeader("Accept", "application/json")
                        .post(rb)
                        .build();

                Log.v("REQUEST STRING", String.valueOf(r));
                Log.v("REQUEST HEADERS", String.valueOf(r.headers()));
                // bodyToString re-serialises the body for the log only; if it fails, the log shows
                // "null".
                Log.v("REQUEST BODY", String.valueOf(bodyToString(rb)));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();
                // The body is read only for a 2xx reply on a call that was not cancelled.
                if(response.isSuccessful() && !call.isCanceled())
                {
                    jsonData = response.body().string();
                    Log.test("RESPONSE STRING", jsonData);
                }
                response.close();
            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making JSON request. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making JSON request. The exception is as follows: " +
                        ex, ex);
            }

            if (jsonData.isEmpty())
            {
                //Return an empty JSON array
                return new JSONArray();
            }
            else
            {
                // The reply must be a JSON object, since a reply that is itself an array makes
                // JSONObject throw and the method returns null. Examples:
                // {"d":[{"id":1},{"id":2}]} yields that inner array; {"d":{"id":1}} is wrapped
                // into [{"id":1}]; {"id":1} without a "d" key becomes [{"id":1}].
                JSONObject object = new JSONObject(jsonData);
                String arrayStr = "[" + object.toString() + "]";

                //Responses wrapped in a "d" attribute hold the array JSON in that attribute
                if (object.has("d")) {
                    arrayStr = object.get("d").toString();
                    // Only the first character decides whether the "d" value is already an array
                    // or must be wrapped in brackets.
                    if (!arrayStr.substring(0, 1).equals("[")) {
                        arrayStr = "[" + arrayStr + "]";
                    }
                }

                ja = new JSONArray(arrayStr);
            }
            Log.v(TAG, "Request Response: " + ja);

        } catch (Exception e) {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makePostFormJsonRequest. The error is as follows: " +
                    e, e);
        } catch (Error err) {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makePostFormJsonRequest. The error is as follows: " +
                    err, err);
            Toast.makeText(NektarApplication.getAppContext(),
                    "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return ja;
    }

    /**
     * GETs url with the bearer token, always going to the network. It returns a JSONArray or a
     * JSONObject depending on the reply's shape. The result is null when offline or on any
     * failure, and an empty JSONArray when no body was read.
     */
    @Deprecated
    public static Object makeGetFormJsonRequest(String url)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        String jsonData = "";
        Object jobj = null;

        try
        {
            Log.v(TAG, "Request URL: " + url);

            try
            {

                Request r = new Request.Builder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .url(url)
                        .header("Authorization","bearer " + getOAuthToken())
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Accept", "application/json")
                        .get()
                        .build();

                Log.v("REQUEST STRING", String.valueOf(r));
                Log.v("REQUEST HEADERS", String.valueOf(r.headers()));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();

                if(response.isSuccessful() && !call.isCanceled())
                {
                    jsonData = response.body().string();
                    Log.test("RESPONSE STRING", String.valueOf(jsonData));
                }
                response.close();

            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making JSON request. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making JSON request. The exception is as follows: " +
                        ex, ex);
            }

            if (jsonData.isEmpty())
            {
                //Return an empty array
                return new JSONArray();
            }
            else
            {
                // Could be a JSONArray or JSONObject - check the JSON String for type
                if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
                    // JSONArray type must be returns in an array start/end brackets
                    jobj = new JSONArray(jsonData);
                }
                else {
                    jobj = new JSONObject(jsonData);
                }
            }
            Log.v(TAG, "Request Response: " + jobj);

        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makeGetFormJsonRequest. The error is as follows: " +
                    e, e);
        }
        catch (Error err)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makeGetFormJsonRequest. The error is as follows: " +
                    err, err);
            Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }


        return jobj;
    }

    /**
     * PUTs params as a JSON body with the bearer token and returns the reply parsed by Gson. The
     * result is null when offline. When no body was read, jr keeps the value it was initialised
     * with. This overload sets no cache control, unlike the JsonElement overload.
     */
    public static JsonElement makePutJsonRequest(String url, JSONObject params)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        String jsonData = "";
        Gson gson = new Gson();
        JsonElement jr = gson.fromJson(jsonData, JsonElement.class);

        try
        {
            Log.v(TAG, "Request PUT URL in CoreDataFunctions.makePutJsonRequest: " + url);
            try
            {
                RequestBody rb = RequestBody.create(JSON, params.toString());

                Request r = new Request.Builder()
                        .url(url)
                        .header("Authorization","bearer " + getOAuthToken())
                        .addHeader("Content-type", "application/json")
                        .addHeader("Accept", "application/json")
                        .put(rb)
                        .build();

                Log.v("REQUEST PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(r));
                Log.v("REQUEST HEADER PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(r.headers()));
                // The body is rendered through bodyToString purely for logging.
                Log.v("REQUEST BODY PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(bodyToString(r.body())));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();

                if(response.isSuccessful() && !call.isCanceled()) {
                    jsonData = response.body().string();
                    Log.test("RESPONSE PUT STRING", jsonData);
                }
                response.close();
            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " +
                        ex, ex);
            }

            // Only a non-empty body replaces jr. Malformed JSON throws inside Gson, and the outer
            // catch then leaves jr at its initial value.
            if (!jsonData.isEmpty())
            {
                jr = gson.fromJson(jsonData, JsonElement.class);
            }

            Log.v(TAG, "Request Response in CoreDataFunctions.makePutJsonRequest: " + jr);
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " +
                    e, e);
        }
        catch (Error error)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " +
                    error, error);
            Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return jr;
    }
    /**
     * Same steps as the JSONObject overload, but the body comes from a Gson JsonElement and the
     * request forces the network.
     */
    public static JsonElement makePutJsonRequest(String url, JsonElement params)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        String jsonData = "";
        Gson gson = new Gson();
        JsonElement jr = gson.fromJson(jsonData, JsonElement.class);

        try
        {
            Log.v(TAG, "Request PUT URL in CoreDataFunctions.makePutJsonRequest: " + url);

            try
            {
                RequestBody rb = RequestBody.create(JSON, params.toString());

                Request r = new Request.Builder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .url(url)
                        .header("Authorization","bearer " + getOAuthToken())
                        .addHeader("Content-type", "application/json")
                        .addHeader("Accept", "application/json")
                        .put(rb)
                        .build();

                Log.v("REQUEST PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(r));
                Log.v("REQUEST HEADER PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(r.headers()));
                Log.v("REQUEST BODY PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(bodyToString(r.body())));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();

                if(response.isSuccessful() && !call.isCanceled()) {
                    jsonData = response.body().string();
                    Log.test("RESPONSE PUT STRING", jsonData);
                }
                response.close();

            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " +
                        ex, ex);
            }

            if (!jsonData.isEmpty()) {
                jr = gson.fromJson(jsonData, JsonElement.class);
            }

            Log.v(TAG, "Request Response in CoreDataFunctions.makePutJsonRequest: " + jr);
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " +
                    e, e);
        }
        catch (Error error)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " +
                    error, error);
            Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return jr;
    }

    /**
     * POSTs a Gson JsonElement as the body with the bearer token, forcing the network. The reply
     * is handled like the PUT helpers: null when offline, the parsed reply when a non-empty 2xx
     * body arrives, and the initial jr otherwise.
     */
    public static JsonElement makePostJsonRequest(String url, JsonElement params)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        String jsonData = "";
        Gson gson = new Gson();
        JsonElement jr = gson.fromJson(jsonData, JsonElement.class);

        try
        {
            Log.v(TAG, "Request POST URL in CoreDataFunctions.makePostJsonRequest: " + url);

            try
            {
                RequestBody rb = RequestBody.create(JSON, params.toString());

                Request r = new Request.Builder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .url(url)
                        .header("Authorization","bearer "
                                + getOAuthToken())
                            .addHeader("Content-type", "application/json")
                        .addHeader("Accept", "application/json")
                        .post(rb)
                        .build();

                Log.v("REQUEST POST STRING in CoreDataFunctions.makePostJsonRequest", String.valueOf(r));
                Log.v("REQUEST HEADER POST STRING in CoreDataFunctions.makePostJsonRequest", String.valueOf(r.headers()));
                Log.v("REQUEST BODY POST STRING in CoreDataFunctions.makePostJsonRequest", String.valueOf(bodyToString(r.body())));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();
                if(response.isSuccessful() && !call.isCanceled()) {
                    jsonData = response.body().string();
                    // Only 2xx replies on calls that were not cancelled are read; any other status
                    // leaves jsonData empty.
                    Log.test("RESPONSE POST STRING", jsonData);
                }
                response.close();

            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making POST JSON request in CoreDataFunctions.makePostJsonRequest. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making POST JSON request in CoreDataFunctions.makePostJsonRequest. The exception is as follows: " +
                        ex, ex);
            }

            if (!jsonData.isEmpty()) {
                jr = gson.fromJson(jsonData, JsonElement.class);
            }

            Log.v(TAG, "Request Response in CoreDataFunctions.makePostJsonRequest: " + jr);
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makePostJsonRequest. The error is as follows: " +
                    e, e);
        } catch (Error error)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makePostJsonRequest. The error is as follows: " +
                    error, error);
            Toast.makeText(NektarApplication.getAppContext(),
                    "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return jr;
    }

    /**
     * Authenticated GET that always goes to the network.
     */
    public static JsonElement makeGetJsonRequest(String url)
    {
        return makeGetJsonRequest(url,true, false);
    }

    /**
     * Authenticated GET in which the caller decides whether a cached reply is acceptable.
     */
    public static JsonElement makeGetJsonRequest(String url, boolean allowCache) {
        return makeGetJsonRequest(url, true, allowCache);
    }
    /**
     * The general GET. isOAuth false skips getOAuthToken entirely, so an unauthenticated endpoint
     * can be called without triggering a sign-in. The network check still runs first, so when
     * offline it returns null even if the cache could have answered.
     */
    public static JsonElement makeGetJsonRequest(String url, boolean isOAuth, boolean allowCache)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        String jsonData = "";
        Gson gson = new Gson();
        JsonElement jr = gson.fromJson(jsonData, JsonElement.class);

        try
        {
            Log.v(TAG, "Request GET URL in CoreDataFunctions.makeGetJsonRequest: " + url);

            try
            {
                // With allowCache, a stored reply up to 3600 seconds old is served from the disk
                // cache. Example: a reply cached 30 minutes earlier comes back without a round
                // trip, provided its own headers let OkHttp store it. Without allowCache, the
                // request always goes to the network.
                CacheControl cacheControl = allowCache ? new CacheControl.Builder().maxAge(3600,
                        TimeUnit.SECONDS).build() : CacheControl.FORCE_NETWORK;

                Request.Builder builder = new Request.Builder()
                        .cacheControl(cacheControl)
                        .url(url)
                        .addHeader("Content-type", "application/json")
                        .addHeader("Accept", "application/json")
                        .get();

                // The Authorization header is added last, and only for authenticated calls.
                if(isOAuth)
                {
                    builder.addHeader("Authorization", "bearer " + getOAuthToken());
                }

                Request r = builder.build();

                Log.v("REQUEST GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(r));
                Log.v("REQUEST HEADER GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(r.headers()));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();

                if(response.isSuccessful() && !call.isCanceled()) {
                    jsonData = response.body().string();
                    Log.test("RESPONSE STRING", jsonData);
                }
                response.close();

            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " +
                        ex, ex);
            }

            if (!jsonData.isEmpty()) {
                jr = gson.fromJson(jsonData, JsonElement.class);
            }

            Log.v(TAG, "Request Response in CoreDataFunctions.makeGetJsonRequest: " + jr);
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " +
                    e, e);
        } catch (Error err)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " +
                    err, err);
            Toast.makeText(NektarApplication.getAppContext(),
                    "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return jr;
    }

    /**
     * Authenticated GET that returns the raw body stream of a 2xx reply instead of parsing it. The
     * caller owns that stream and must close it to release the response and its connection. Every
     * other outcome closes the response, where one exists, and returns null, as does being
     * offline.
     */
    public static InputStream makeGetJsonRequest(String url, Class myclass)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }

        Gson gson = new Gson();

        try
        {
            Log.v(TAG, "Request GET URL in CoreDataFunctions.makeGetJsonRequest: " + url);

            try
            {
                Request r = new Request.Builder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .url(url)
                        .header("Authorization","bearer " + getOAuthToken())
                        .addHeader("Content-type", "application/json")
                        .addHeader("Accept", "application/json")
                        .get()
                        .build();

                Log.v("REQUEST GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(r));
                Log.v("REQUEST HEADER GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(r.headers()));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();

                if(response.isSuccessful() && !call.isCanceled())
                {
                    // Returning here skips response.close() below, so the response stays open
                    // until the caller closes the stream.
                    return response.body().byteStream();
                }
                response.close();

            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " +
                        ex, ex);
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " +
                    e, e);
        } catch (Error err)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " +
                    err, err);
            Toast.makeText(NektarApplication.getAppContext(),
                    "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return null;
    }

    /**
     * Sends a DELETE that carries a JSON body, with the bearer token. Results follow the PUT and
     * POST helpers: null when offline, otherwise the parsed reply or the initial jr.
     */
    public static JsonElement makeDeleteJsonRequest(String url, JsonElement params)
    {
        //Check Network status
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            Log.test(TAG, "Network unavailable");
            return null;
        }
        String jsonData = "";
        Gson gson = new Gson();
        JsonElement jr = gson.fromJson(jsonData, JsonElement.class);

        try
        {
            Log.v(TAG, "Request DELETE URL in CoreDataFunctions.makeDeleteJsonRequest: " + url);

            try
            {
                RequestBody rb = RequestBody.create(JSON, params.toString());

                Request r = new Request.Builder()
                        .url(url)
                        .header("Authorization","bearer " + getOAuthToken())
                        .addHeader("Content-type", "application/json")
                        .addHeader("Accept", "application/json")
                        .delete(rb)
                        .build();

                Log.v("REQUEST DELETE STRING in CoreDataFunctions.makeDeleteJsonRequest", String.valueOf(r));
                Log.v("REQUEST HEADER DELETE STRING in CoreDataFunctions.makeDeleteJsonRequest", String.valueOf(r.headers()));
                Log.v("REQUEST BODY DELETE STRING in CoreDataFunctions.makeDeleteJsonRequest", String.valueOf(bodyToString(r.body())));

                Call call = client.newCall(r);
                mCall = call;
                Response response = call.execute();

                if(response.isSuccessful() && !call.isCanceled())
                {
                    jsonData = response.body().string();
                    Log.test("RESPONSE DELETE STRING", jsonData);
                }
                response.close();
            }
            catch (IOException ex)
            {
                Log.e(TAG, "An IO Exception occurred while making DELETE JSON request in CoreDataFunctions.makeDeleteJsonRequest. The exception is as follows: " +
                        ex, ex);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "An Exception occurred while making DELETE JSON request in CoreDataFunctions.makeDeleteJsonRequest. The exception is as follows: " +
                        ex, ex);
            }

            if (!jsonData.isEmpty())
            {
                jr = gson.fromJson(jsonData, JsonElement.class);
            }

            Log.v(TAG, "Request Response in CoreDataFunctions.makeDeleteJsonRequest: " + jr);
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in CoreDataFunctions.makeDeleteJsonRequest. The error is as follows: " +
                    e, e);
        }
        catch (Error error)
        {
            Log.e(TAG, "An error occurred in CoreDataFunctions.makeDeleteJsonRequest. The error is as follows: " +
                    error, error);
            Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. " +
                            "Please try closing some background apps to free some memory.",
                    Toast.LENGTH_LONG).show();
        }

        return jr;
    }

//endregion

//region DataEntity Processing

    public static void clearAllClientSpecificDataEntities()
    {
        //Delete entities/DAOs from the database using app application
        NektarApplication.deleteAllDaos();

        //Clear Shared Preferences - Sync related dates
        SharedPreferences sharedPrefs = NektarApplication.getMainSharedPreferences();
        // Runs after NektarApplication.deleteAllDaos has wiped the entity tables and clears the
        // sync-related preferences. putString with null removes the key, so Sync_LastSyncOccurred
        // disappears. Sync_InitialSyncOccurred set to false makes checkForSyncNeeded ask for a
        // first-time sync.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (sharedPrefs.contains("Dashboard_LayoutID"))
            editor.remove("Dashboard_LayoutID");
        editor.remove("NotificationHub_RegistrationID");
        editor.putString("Sync_LastSyncOccurred", null);
        editor.putBoolean("Sync_InitialSyncOccurred", false);
        editor.apply();
    }

    /**
     * Empties every definition table, every working asset and task table, and the contact and
     * project tables, so the next sync starts empty. List items are only detached: that clears the
     * DAO's in-memory entity cache, while the rows stay until FetchListItems deletes them.
     */
    public static void clearAllSyncRelatedDataTables()
    {
        //Reset database tables to allow a resync to occur.
        AssetElementsDao assetElementDao = AssetElements.getAssetElementDaoInstance();
        assetElementDao.deleteAll();
        AssetDefinition_TDao assetDef_TDao = AssetDefinition_T.getAssetDefinitionDaoInstance();
        assetDef_TDao.deleteAll();
        AssetSectionDefinition_TDao assetSectionDef_TDao = AssetSectionDefinition_T.getAssetSectionDefinitionDaoInstance();
        assetSectionDef_TDao.deleteAll();
        AssetElementDefinition_TDao assetElementDef_TDao = AssetElementDefinition_T.getAssetElementDefinitionDaoInstance();
        assetElementDef_TDao.deleteAll();
        AssetElementAttribute_TDao assetElementAttribute_tDao = AssetElementAttribute_T.getAssetElementAttrsDaoInstance();
        assetElementAttribute_tDao.deleteAll();
        WorkingAsset.getWorkingAssetDaoInstance().deleteAll();
        WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();
        WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();
        ListItemDao listItemsDao = ListItem.getListItemDaoInstance();
        listItemsDao.detachAll();
        TaskDefHeaderDao taskDefinitionHeaderDao = TaskDefHeader.getTaskDefHeaderDaoInstance();
        taskDefinitionHeaderDao.deleteAll();
        TaskDefSectionsDao taskDefinitionSectionDao = TaskDefSections.getTaskDefSectionsDaoInstance();
        taskDefinitionSectionDao.deleteAll();
        TaskDefElementsDao taskDefinitionElementDao = TaskDefElements.getTaskDefElementsDaoInstance();
        taskDefinitionElementDao.deleteAll();
        TaskDefElementsExtDao taskDefinitionElementExtendedDao = TaskDefElementsExt.getTaskDefElementsExtDaoInstance();
        taskDefinitionElementExtendedDao.deleteAll();
        WorkingTask.getWorkingTaskDaoInstance().deleteAll();
        WorkingTaskSection.getWorkingTaskSectionDaoInstance().deleteAll();
        WorkingTaskElement.getWorkingTaskElementDaoInstance().deleteAll();
        ContactDao contactDao = Contact.getContactDaoInstance();
        contactDao.deleteAll();
        ContactTypeDao contactTypeDao = ContactType.getContactTypeDaoInstance();
        contactTypeDao.deleteAll();
        ContactCompanyDao contactCompanyDao = ContactCompany.getContactCompanyDaoInstance();
        contactCompanyDao.deleteAll();
        ContactProjectDao contactProjectDao = ContactProject.getContactProjectDaoInstance();
        contactProjectDao.deleteAll();
        ProjectDao projectDao = Project.getProjectDaoInstance();
        projectDao.deleteAll();
    }

    /**
     * Decides in three stages whether the user should be prompted to sync. It returns a map with
     * SyncNeeded "true" and a Message resource text, or SyncNeeded "False" with no message. It
     * returns null when the server check throws. The stages run in order: the initial-sync flag,
     * then local table counts, then the server's answer for the last sync date.
     */
    public static Map<String, String>  checkForSyncNeeded()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.d(TAG,"Checking if sync is needed...");
        SharedPreferences sharedPrefs = NektarApplication.getMainSharedPreferences();
        boolean initialSyncOccurred = sharedPrefs.getBoolean("Sync_InitialSyncOccurred", false);
        if (!initialSyncOccurred)
        {
            //The app has not done an initial sync yet
            Map<String, String> message = new HashMap<>();
            message.put("SyncNeeded", "true");
            message.put("Message", NektarApplication
                    .getResourceString(R.string.first_time_sync_msg));
            Log.d(TAG,"Initial sync has not occurred yet. Provided user with initial sync dialog");
            return message;
        }

        long listitemCount = ListItem.getListItemCount();
        // An empty list-item table always triggers a prompt. Which asset table is checked depends
        // on the mode: the _T definitions when V2 functions are allowed, the legacy AssetElements
        // otherwise.
        if (listitemCount == 0 || (UserConstants.allowV2Functions() && AssetDefinition_T.getAssetDefinitionDaoInstance().count() == 0) ||
                (!UserConstants.allowV2Functions() && AssetElements.getAssetElementDaoInstance().count() == 0))
        {
            //List items or asset definitions are missing - bring up the sync option
            Map<String, String> message = new HashMap<>();
            message.put("SyncNeeded", "true");
            message.put("Message", NektarApplication
                    .getResourceString(R.string.list_definition_resync_msg));
            Log.d(TAG, "It appears that no list definitions have been previously synced. " +
                    "Provided user with sync dialog");
            return message;
        }
        else
        {
            //ListItems and Asset Elements were previously synced - check with the previous sync date passed to the endpoint
            try
            {
                // lastSyncDate is the UTC "yyyy-MM-dd HH:mm:ss" string written by onSyncComplete,
                // or empty if no sync was ever recorded.
                Uri.Builder builder =  new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(R.string.check_for_sync_get_beta))
                        .appendQueryParameter("lastSyncDate",
                                sharedPrefs.getString("Sync_LastSyncOccurred", ""));
                String url = builder.build().toString();
                // A null reply, for example when offline, leaves syncNeeded false, so this stage
                // never prompts without a server answer.
                JsonElement res = CoreDataFunctions.makeGetJsonRequest(url);
                boolean syncNeeded = false;
                if (res != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    // A sync is flagged only when success is true and value holds a non-null
                    // boolean. Any other reply counts as no sync needed.
                    if (result.success && !result.value.isJsonNull()) {
                        syncNeeded = result.value.getAsBoolean();
                    }
                }
                if (syncNeeded)
                {
                    //A sync occurred since the last time the app synced definitions - bring up dialog to prompt sync
                    Map<String, String> message = new HashMap<>();
                    message.put("SyncNeeded", "true");
                    message.put("Message", NektarApplication
                            .getResourceString(R.string.items_resync_msg));
                    Log.d(TAG,"A sync is required. Provided user with sync dialog");
                    return message;
                }
                else
                {
                    //No sync required
                    Map<String, String> message = new HashMap<>();
                    // The negative answer is spelled "False" with a capital F, while the positive
                    // answer is lower-case "true". Callers comparing strings must match each
                    // spelling.
                    message.put("SyncNeeded", "False");
                    return message;
                }
            }
            catch(Exception e)
            {
                // A failure here shows a connection-error toast and falls through to return null.
                Log.e(TAG, "An error occurred checking if a sync was required. " +
                        "The error was: " + e, e);
                Toast.makeText(NektarApplication.getAppContext(),
                        NektarApplication.getResourceString(R.string.error_server_conn_msg),
                        Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    /**
     * Resolves the stored username to a user id, fetches that user, and stores the id, email and
     * client id in preferences and UserConstants. FetchClientDetails and FetchClientSettings read
     * User_ClientID, so they only do work after this has stored it. It does nothing when no
     * username is stored, and any exception is only logged.
     */
    public static void FetchUserDetails()
    {
        Log.d(TAG,"Fetching User Details...");
        try {
            SharedPreferences sharedPrefs = NektarApplication.getMainSharedPreferences();
            String username = sharedPrefs.getString("User_UserName", "");
            if (username != null && !username.isEmpty()) {
                Uri.Builder builder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname());

                // Fetch User ID
                builder.appendPath(NektarApplication.getResourceString(R.string
                        .fetch_user_id_for_username_get_beta, username));
                String url = builder.build().toString();
                JsonElement res = makeGetJsonRequest(url);
                // If the id lookup returns nothing, userId stays −1 and the details request is
                // still sent with "-1".
                int userId = -1;
                if (res != null && !res.isJsonNull()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    userId = result.value.getAsInt();
                }

                // Fetch User Details
                builder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname());
                builder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_get_beta,
                        String.valueOf(userId)));
                url = builder.build().toString();
                res = makeGetJsonRequest(url);

                // Attempt to convert the JSON response to User object
                if (res != null && !res.isJsonNull()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    User user = gson.fromJson(result.value, User.class);
                    //Stored UserID to shared pref
                    String prevUserId = sharedPrefs.getString("User_UserID",null);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("User_UserID", String.valueOf(user.userId));
                    editor.putString("User_UserEmail", user.email);
                    editor.putString("User_ClientID", String.valueOf(user.clientId));
                    // Update UserConstants as well
                    UserConstants.setUserId(user.userId);
                    UserConstants.setUserEmail(user.email);
                    UserConstants.setUserClientId(user.clientId);
                    // Counts as the same user when no id was stored before or when the stored id
                    // equals the looked-up id. Example: a stored "42" and a lookup of 42 leave the
                    // preference untouched. A stored "42" and a lookup of 57 set
                    // User_HasProfilePic to false.
                    boolean isSameUser = prevUserId == null || prevUserId.equals(String.valueOf(userId));
                    // If it is a new user, update profile pic acccordingly
                    if (!isSameUser)
                        editor.putBoolean("User_HasProfilePic",false);
                    // UserConstants receives isSameUser itself, so on a first login, with no
                    // previous id, it is set true while the preference stays as it was.
                    UserConstants.setUserHasProfilePic(isSameUser);
                    editor.apply();
                }
            }
        } catch(Exception e){
            Log.e(TAG,"Exception raised while fetching user details. The exception is as follows: " + e, e);
        }
    }

    /**
     * Fetches one user by id and returns the value held inside the NektarResult. An empty or null
     * id returns null. A null or JSON-null reply is returned as it came. An exception after the
     * request returns the raw reply.
     */
    public static JsonElement FetchUserDetailsByUserID(String userID)
    {
        Log.i(TAG,"Fetching User Details For userID...");
        JsonElement res = null;
        try {

            if(userID != null && !userID.isEmpty()) {
                Uri.Builder builder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname());
                builder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_get_beta, userID));
                String url = builder.build().toString();
                res = makeGetJsonRequest(url);

                // Return the user JSON held in the result value
                if (res != null && !res.isJsonNull()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    return result.value;
                }
            }
        } catch(Exception e){
            Log.e(TAG,"Exception raised while fetching client details. The exception is as follows: " + e, e);
        }
        return res;
    }
    /**
     * Two-step lookup: the username is resolved to an id, then that user is fetched, and the
     * result's value is returned. As in FetchUserDetails, a failed first step sends the second
     * request with −1.
     */
    public static JsonElement FetchUserDetailsByUserName(String userName)
    {
        Log.i(TAG,"Fetching User Details For userName...");
        JsonElement res = null;
        try {

            if(userName != null && !userName.isEmpty()) {
                Uri.Builder builder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname());
                builder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_id_for_username_get_beta, userName));
                String url = builder.build().toString();
                res = makeGetJsonRequest(url);

                // Read the user ID from the response
                int userId = -1;
                if (res != null && !res.isJsonNull()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    userId = result.value.getAsInt();
                }

                builder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname());
                builder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_get_beta, String.valueOf(userId)));
                url = builder.build().toString();
                res = makeGetJsonRequest(url);

                // Return the user JSON held in the result value
                if (res != null && !res.isJsonNull()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    return result.value;
                }
            }
        } catch(Exception e){
            Log.e(TAG,"Exception raised while fetching client details. The exception is as follows: " + e, e);
        }
        return res;
    }
    /**
     * Needs User_ClientID from FetchUserDetails; it fetches that client and copies its id, name
     * and short name into preferences and UserConstants. It also copies v2Enabled into
     * UserConstants, then calls logUserOnCrashlytics once those values are in place. An empty
     * client id makes it do nothing.
     */
    public static void FetchClientDetails()
    {
        Log.i(TAG,"Fetching Client Details...");
        try {
            SharedPreferences sharedPrefs = NektarApplication.getMainSharedPreferences();
            String clientId = sharedPrefs.getString("User_ClientID", "");
            if (clientId != null && !clientId.isEmpty()) {
                Uri.Builder builder =  new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(R.string.fetch_client_details_get_beta, clientId));
                String url = builder.build().toString();
                JsonElement res = makeGetJsonRequest(url);

                // Attempt to convert the JSON response to ClientDetails object
                if (res != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    // getAsJsonObject throws when value is not a JSON object. The catch below
                    // absorbs that, and nothing is stored.
                    JsonObject jObj = result.value.getAsJsonObject();
                    if (jObj != null) {
                        ClientDetails cd = gson.fromJson(jObj, ClientDetails.class);

                        //Store client details to shared pref
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("Client_ClientID", String.valueOf(cd.clientId));
                        editor.putString("Client_ClientName", cd.clientName);
                        editor.putString("Client_ClientShortName", cd.clientShortName);
                        editor.apply();

                        // Update UserConstants as well
                        UserConstants.setClientId(String.valueOf(cd.clientId));
                        UserConstants.setClientName(cd.clientName);
                        UserConstants.setClientShortName(cd.clientShortName);
                        UserConstants.setIsV2Enabled(cd.v2Enabled);

                        NektarApplication.logUserOnCrashlytics();
                    }
                }
            }
        } catch(Exception e){
            Log.e(TAG,"Exception raised while fetching client details. The exception is as follows: " + e, e);
        }
    }

    /**
     * Fetches the client's settings. It replaces the single ClientSettings row, sets the file
     * manager provider, and copies the default asset prefix and work-order flag into preferences.
     * Like FetchClientDetails, it needs User_ClientID and does nothing without it.
     */
    public static void FetchClientSettings()
    {
        Log.d(TAG,"Fetching Client Settings...");
        try {
            SharedPreferences sharedPrefs = NektarApplication.getMainSharedPreferences();
            String clientId = sharedPrefs.getString("User_ClientID", "");
            if (clientId != null && !clientId.isEmpty()) {
                Uri.Builder builder =  new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(R.string.fetch_client_settings_get_beta, clientId));
                String url = builder.build().toString();
                JsonElement res = makeGetJsonRequest(url);

                // Attempt to convert the JSON response to ClientSettings object
                if (res != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(res, NektarResult.class);
                    JsonObject jObj = result.value.getAsJsonObject();
                    if (jObj != null) {
                        ClientSettings settings = gson.fromJson(jObj, ClientSettings.class);

                        // Store the clients settings in the local database
                        ClientSettingsDao dao = ClientSettings.getClientSettingsDaoInstance();

                        //Delete current settings, if any
                        dao.deleteAll();

                        //Insert new settings record
                        dao.insert(settings);

                        // Update UserConstants
                        UserConstants.setFileManagerProvider(settings.getFileManagerType());

                        // These two preference keys are written only after the database row has
                        // been replaced.
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("clientSettings_DefaultAssetPrefix",settings.defaultAssetPrefix);
                        editor.putBoolean("workOrderMenuPermission_WorkOrderEnabled",settings.isWorkOrderEnabled);
                        editor.apply();
                    }
                }
            }
        } catch(Exception e){
            Log.e(TAG,"Exception raised while fetching client settings. The exception is as follows: " + e, e);
        }
    }

    /**
     * Clears the permission table before the request, so going offline or getting a failed reply
     * leaves no permissions stored. Permissions are inserted only when the reply succeeds with a
     * non-empty array.
     */
    public static void FetchMobilePermissions()
    {
        Log.i(TAG,"Fetching Mobile Permissions...");
        try {
            PermissionDao permissionDao = Permission.getPermissionDaoInstance();
            permissionDao.deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_mobile_permissions_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            ArrayList<Permission> permissionList = null;
            if (res != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if (result.success)
                {
                    // The result value holds the array of permissions
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0)
                    {
                        // Create a list of permissions for insertion - use gson to
                        // convert the JSONArray into a list of permissions (based off the setup in Permissions dao)
                        Type listType = new TypeToken<Collection<Permission>>() { }.getType();
                        permissionList = gson.fromJson(arr, listType);

                        permissionDao.insertInTx(permissionList);
                    }
                }
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting mobile permissions into the database. The error is: " + e, e);
        }
    }
    //endregion

    //region Item Fetch Methods/Functions

    public static void FetchAssetElements()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Asset Elements...");
        try{
            // Empties the legacy asset element table and all three working asset tables before the
            // request. Any failure after this point therefore leaves them empty.
            AssetElementsDao dao = AssetElements.getAssetElementDaoInstance();
            dao.deleteAll();

            WorkingAsset.getWorkingAssetDaoInstance().deleteAll();

            WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();

            WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_asset_elements_get_beta));

            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting asset elements");
                ArrayList<AssetElements> assetElementList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of asset elements
                    JsonArray arr = result.value.getAsJsonArray();
                    // An empty array skips insertion, so the tables stay empty after a successful
                    // reply too.
                    if (arr.size() > 0) {
                        // Get a list of asset elements for insertion - use gson to
                        // convert the JSONArray into a list of asset elements (based off the setup in AssetElements dao)
                        Type listType = new TypeToken<Collection<AssetElements>>() { }.getType();
                        assetElementList = gson.fromJson(arr, listType);

                        // insertInTx writes the whole list in one database transaction.
                        dao.insertInTx(assetElementList);
                    }
                }
                Log.i(TAG, "Finished inserting asset elements");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting asset elements into the database. The error is: " + e, e);
        }
    }

    public static void FetchAssetElements_T()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Asset_T Definitions...");
        try {
            // The V2 path: all four asset definition tables and the working asset tables are
            // emptied before the request.
            AssetDefinition_TDao assetDef_TDao = AssetDefinition_T.getAssetDefinitionDaoInstance();
            assetDef_TDao.deleteAll();

            AssetSectionDefinition_TDao assetSectDef_TDao = AssetSectionDefinition_T.getAssetSectionDefinitionDaoInstance();
            assetSectDef_TDao.deleteAll();

            AssetElementDefinition_TDao assetElemDef_TDao = AssetElementDefinition_T.getAssetElementDefinitionDaoInstance();
            assetElemDef_TDao.deleteAll();

            AssetElementAttribute_TDao assetElemAttr_TDao = AssetElementAttribute_T.getAssetElementAttrsDaoInstance();
            assetElemAttr_TDao.deleteAll();

            WorkingAsset.getWorkingAssetDaoInstance().deleteAll();

            WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();

            WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_asset_type_defs_t_get_beta));

            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting asset_t definitions");
                ArrayList<AssetDefinition_T> assetDefList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of asset definitions
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Get a list of asset definitions for insertion - use gson to
                        // convert the JSONArray into a list of asset definitions (based off the setup in AssetDefinition_T dao)
                        Type listType = new TypeToken<Collection<AssetDefinition_T>>() { }.getType();
                        assetDefList = gson.fromJson(arr, listType);

                        // Insert new asset definitions to the local database and their associated subsection definitions, and their associated element definitions.
                        assetDef_TDao.insertInTx(assetDefList);
                        for (AssetDefinition_T assetDef:assetDefList) {
                            List<AssetSectionDefinition_T> sectionDefs = assetDef.getSections();
                            // Sections and elements are skipped when null or empty. Attributes are
                            // skipped only when null.
                            if (sectionDefs != null && !sectionDefs.isEmpty()) {
                                assetSectDef_TDao.insertInTx(sectionDefs);
                                for (AssetSectionDefinition_T assetSectDef:sectionDefs) {
                                    List<AssetElementDefinition_T> elemDefs = assetSectDef.getElements();
                                    if (elemDefs != null && !elemDefs.isEmpty()) {
                                        assetElemDef_TDao.insertInTx(elemDefs);
                                        for (AssetElementDefinition_T assetElemDef: elemDefs) {
                                            List<AssetElementAttribute_T> elemAttrs = assetElemDef.getAttributes();
                                            if (elemAttrs != null) {
                                                assetElemAttr_TDao.insertInTx(elemAttrs);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Log.i(TAG, "Finished inserting asset_t definitions");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting asset_t definitions into the database. The error is: " + e, e);
        }
    }

    public static void FetchListItems()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching List Items...");
        try {
            ListItemDao dao = ListItem.getListItemDaoInstance();
            // detachAll after deleteAll also drops the entity objects the DAO held in memory for
            // the deleted rows.
            dao.deleteAll();
            dao.detachAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_list_items_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting list items");
                ArrayList<ListItem> listItems = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of list items
                    JsonArray arr = result.value.getAsJsonArray();
                    // A successful but empty reply leaves the list-item table empty, which makes
                    // checkForSyncNeeded prompt again.
                    if (arr.size() > 0) {
                        // Create a list of list items for insertion - use gson to
                        // convert the JSONArray into a list of ListItem (based off the setup in ListItems dao)
                        Type listType = new TypeToken<Collection<ListItem>>() {
                        }.getType();
                        listItems = gson.fromJson(arr, listType);

                        dao.insertInTx(listItems);
                    }
                }
                Log.i(TAG, "Finished inserting list items");
            }
        } catch(Exception ex){
            Log.e(TAG,"An exception occurred inserting list items into the database. The error is: " + ex, ex);
        }catch(Error e){
            Log.e(TAG,"An error occurred inserting list items into the database. The error is: " + e, e);
        }
    }

    public static void FetchTaskDefinitionsV6()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Task Definitions...");
        try {
            // Empties all four task definition tables and all four working task tables, including
            // WorkingTaskElementExt, before the request.
            TaskDefHeaderDao taskDefHeaderDao = TaskDefHeader.getTaskDefHeaderDaoInstance();
            taskDefHeaderDao.deleteAll();

            TaskDefSectionsDao dao = TaskDefSections.getTaskDefSectionsDaoInstance();
            dao.deleteAll();

            TaskDefElementsDao taskDefElemDao = TaskDefElements.getTaskDefElementsDaoInstance();
            taskDefElemDao.deleteAll();

            TaskDefElementsExtDao taskDefElemExtDao = TaskDefElementsExt.getTaskDefElementsExtDaoInstance();
            taskDefElemExtDao.deleteAll();

            WorkingTask.getWorkingTaskDaoInstance().deleteAll();

            WorkingTaskSection.getWorkingTaskSectionDaoInstance().deleteAll();

            WorkingTaskElement.getWorkingTaskElementDaoInstance().deleteAll();

            WorkingTaskElementExt.getWorkingTaskExtDaoInstance().deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_task_definitions_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting task definitions");
                ArrayList<TaskDefHeader> taskDefHeaderList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of task definitions
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Create a list of task definitions for insertion - use gson to
                        // convert the JSONArray into a list of task definitions (based off the setup in task def dao)
                        Type listType = new TypeToken<Collection<TaskDefHeader>>() { }.getType();
                        taskDefHeaderList = gson.fromJson(arr, listType);

                        // Insert new task definitions to the local database and their associated subsection definitions, and their associated element definitions.
                        taskDefHeaderDao.insertInTx(taskDefHeaderList);
                        for (TaskDefHeader taskDef:taskDefHeaderList) {
                            List<TaskDefSections> sectionDefs = taskDef.getSections();
                            if (sectionDefs != null && !sectionDefs.isEmpty()) {
                                dao.insertInTx(sectionDefs);
                                for (TaskDefSections taskSectDef:sectionDefs) {
                                    List<TaskDefElements> elemDefs = taskSectDef.getElements();
                                    if (elemDefs != null && !elemDefs.isEmpty()) {
                                        taskDefElemDao.insertInTx(elemDefs);
                                        for (TaskDefElements taskElemDef: elemDefs) {
                                            List<TaskDefElementsExt> elemExtDefs = taskElemDef.getExtendedDefs();
                                            // Extended definitions are skipped only when null;
                                            // sections and elements are skipped when null or
                                            // empty.
                                            if (elemExtDefs != null) {
                                                taskDefElemExtDao.insertInTx(elemExtDefs);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Log.i(TAG, "Finished inserting task element task definitions");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting task definitions into the database. The error is: " + e, e);
        }
    }

    public static void FetchContacts()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Contacts...");
        try {
            // Contacts are deleted before the request, so a failed fetch leaves the table empty.
            ContactDao dao = Contact.getContactDaoInstance();
            dao.deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_contacts_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting contacts");
                ArrayList<Contact> contactList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of contacts
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Create a list of contacts for insertion - use gson to
                        // convert the JSONArray into a list of Contact (based off the setup in Contact dao)
                        Type listType = new TypeToken<Collection<Contact>>() {
                        }.getType();
                        contactList = gson.fromJson(arr, listType);

                        dao.insertInTx(contactList);
                    }
                }
                Log.i(TAG, "Finished inserting contacts");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting contacts into the database. The error is: " + e, e);
        }
    }

    public static void FetchContactTypes()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Contact Types...");
        try {
            // Same clear-then-fetch pattern, applied to contact types.
            ContactTypeDao dao = ContactType.getContactTypeDaoInstance();
            dao.deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_contact_types_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting contact types");
                ArrayList<ContactType> contactTypeList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of contact types
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Create a list of contact types for insertion - use gson to
                        // convert the JSONArray into a list of ContactType (based off the setup in ContactType dao)
                        Type listType = new TypeToken<Collection<ContactType>>() {
                        }.getType();
                        contactTypeList = gson.fromJson(arr, listType);

                        dao.insertInTx(contactTypeList);
                    }
                }
                Log.i(TAG, "Finished inserting contact types");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting contact types into the database. The error is: " + e, e);
        }
    }

    public static void FetchContactCompanies()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Contact Companies...");
        try {
            // Same clear-then-fetch pattern, applied to contact companies.
            ContactCompanyDao dao = ContactCompany.getContactCompanyDaoInstance();
            dao.deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_contact_companies_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting contact companies");
                ArrayList<ContactCompany> contactCompanyList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of contact companies
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Create a list of contact companies for insertion - use gson to
                        // convert the JSONArray into a list of ContactCompany (based off the setup in ContactCompany dao)
                        Type listType = new TypeToken<Collection<ContactCompany>>() {
                        }.getType();
                        contactCompanyList = gson.fromJson(arr, listType);

                        dao.insertInTx(contactCompanyList);
                    }
                }
                Log.i(TAG, "Finished inserting contact companies");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting contact companies into the database. The error is: " + e, e);
        }
    }

    public static void FetchProjectContacts()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Project Contacts...");
        try {
            // Same clear-then-fetch pattern, applied to project contacts.
            ContactProjectDao dao = ContactProject.getContactProjectDaoInstance();
            dao.deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_project_contacts_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting contact projects");
                ArrayList<ContactProject> contactProjectList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of project contacts
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Create a list of contact projects for insertion - use gson to
                        // convert the JSONArray into a list of ContactProject (based off the setup in ContactProject dao)
                        Type listType = new TypeToken<Collection<ContactProject>>() {
                        }.getType();
                        contactProjectList = gson.fromJson(arr, listType);

                        dao.insertInTx(contactProjectList);
                    }
                }
                Log.i(TAG, "Finished inserting project contacts");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting project contacts into the database. The error is: " + e, e);
        }
    }

    public static void FetchProjects()
    {
        String TAG = CoreDataFunctions.TAG;
        Log.i(TAG,"Fetching Projects...");
        try {
            // Same clear-then-fetch pattern, applied to projects.
            ProjectDao dao = Project.getProjectDaoInstance();
            dao.deleteAll();

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_projects_get_beta));
            String url = builder.build().toString();
            JsonElement res = makeGetJsonRequest(url);

            if(res != null && !res.isJsonNull())
            {
                Log.i(TAG,"Inserting projects");
                ArrayList<Project> projectList = null;
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(res, NektarResult.class);
                if(result.isSuccess())
                {
                    // The result value holds the array of projects
                    JsonArray arr = result.value.getAsJsonArray();
                    if (arr.size() > 0) {
                        // Create a list of projects for insertion - use gson to
                        // convert the JSONArray into a list of Project (based off the setup in Project dao)
                        Type listType = new TypeToken<Collection<Project>>() {
                        }.getType();
                        projectList = gson.fromJson(arr, listType);

                        dao.insertInTx(projectList);
                    }
                }
                Log.i(TAG, "Finished inserting projects");
            }
        } catch(Exception e){
            Log.e(TAG,"An error occurred inserting projects into the database. The error is: " + e, e);
        }
    }
    //endregion

    //region AsyncTasks and Sync method

    public interface SyncDelegate{
        /**
         * Called on the main thread from onSyncComplete once a definition sync finishes.
         */
        void definitionSyncComplete();
    }

    /**
     * Completion counter shared by the eight parallel fetch tasks. It is created lazily and reset
     * to zero in the quick-sync branch of SyncDefinitions. That branch is the only one that starts
     * those tasks, so they never see it null.
     */
    private static AtomicInteger servicesProcessed;
    /**
     * Refreshed from Sync_AllowQuickSync at the start of every sync.
     */
    private static boolean isQuickSyncAllowed = false;
    /**
     * Equals the number of tasks started by startNektarSyncAsyncTasks. Progress is the count times
     * 10, so the parallel path ends at 80.
     */
    private static final int totalServicesCount = 8;
    /**
     * Records the current UTC time as Sync_LastSyncOccurred, the value checkForSyncNeeded later
     * sends. It also sets Sync_InitialSyncOccurred on the first sync. The delegate is notified in
     * finally, so it is called even when storing the date throws.
     */
    private static void onSyncComplete(SyncDelegate syncDelegate)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currDate = sdf.format(new Date());

            //Store the date and time in shared preferences
            SharedPreferences sharedPrefs = NektarApplication.getMainSharedPreferences();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("Sync_LastSyncOccurred", currDate);

            //Flag that the initial sync has occurred if it was not flagged before
            boolean initialSyncOccurred = sharedPrefs.getBoolean("Sync_InitialSyncOccurred", false);
            if (!initialSyncOccurred)
                editor.putBoolean("Sync_InitialSyncOccurred", true);

            editor.apply();
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred storing the date of the last sync.");
        } finally{
            if (syncDelegate != null)
                syncDelegate.definitionSyncComplete();
        }
    }

    /**
     * Runs a definition sync behind a non-cancelable progress dialog. doInBackground returns one
     * of four outcomes: Offline, CachedItems, Continue or Success. onPostExecute then either shows
     * an alert, completes the sync, or hands the dialog to the parallel fetch tasks.
     */
    public static class SyncDefinitions extends AsyncTask<Void, Object, String> {
        /**
         * A ThreadLocal only returns the value on the thread that set it. The constructor,
         * onPreExecute and onPostExecute must therefore all run on the same thread, which is
         * normally the main thread.
         */
        private final ThreadLocal<Context> context = new ThreadLocal<>();
        /**
         * In the quick-sync path this dialog is passed to the fetch tasks. They advance it and
         * dismiss it once all eight finish.
         */
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;
        SharedPreferences sharedPrefs = null;

        public SyncDefinitions(Context context, SyncDelegate delegate) {
            this.context.set(context);
            this.delegate = delegate;
            sharedPrefs = NektarApplication.getMainSharedPreferences();
        }

        @Override
        protected void onPreExecute() {
            // Starts indeterminate; updateDialogProgress and the fetch tasks switch it to a 0–100
            // bar at the first progress step.
            dialog = new CustomProgressDialog(this.context.get());
            dialog.setTitle(this.context.get().getString(R.string.syncing_definitions_title_text));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Relies on every publishProgress call passing a String message first and an Integer
            // percentage second.
            String message = (String)values[0];
            int progress = (Integer)values[1];
            updateDialogProgress(message, progress);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Checks run in order: no network gives "Offline", any WorkingCache rows give
            // "CachedItems", and only after both are clear does a sync begin.
            if (!NetworkStatus.getNetworkStatus(TAG)) {
                return "Offline";
            } else if (WorkingCache.getCacheCount() > 0) {
                return "CachedItems";
            } else {

                // Read on the background thread at the start of each sync; it chooses parallel
                // fetch tasks over the sequential run.
                isQuickSyncAllowed = sharedPrefs.getBoolean("Sync_AllowQuickSync", false);

                if (isQuickSyncAllowed)
                {
                    if (servicesProcessed == null) {
                        servicesProcessed = new AtomicInteger();
                    }
                    // The counter is reset here, before onPostExecute starts the eight tasks, so
                    // their counts begin at zero.
                    servicesProcessed.set(0);
                    //Continue with sync after onPost Execute is called.
                    return "Continue";
                } else {
                    // The sequential path does all the fetching on this background thread before
                    // returning.
                    startNektarSyncFetch();
                    return "Success";
                }
            }
        }

        @Override
        protected void onPostExecute(String values)
        {
            // Any unrecognised value goes the same way as "Continue" and starts the parallel
            // tasks.
            switch(values){
                case "CachedItems":
                    break;
                case "Offline":
                    MenuActivity.showPositiveAlert(context.get(),
                            NektarApplication.getResourceString(R.string.network_status_text),
                            NektarApplication.getResourceString(R.string.error_active_internet_msg));
                    break;
                case "Success":
                    onSyncComplete(delegate);
                    break;
                case "Continue":
                default:
                    startNektarSyncAsyncTasks();
                    break;
            }

            //If onPostExecute is using UI related things - only execute it if the execution does not continue.
            //Allow for the start of sync Async items to start it.
            if (!values.equals("Continue")) {


                // Pending WorkingCache rows block the sync, and the user is told so here.
                if (values.equals("CachedItems")) {
                    MenuActivity.showPositiveAlert(this.context.get(),
                            NektarApplication.getResourceString(R.string.unable_to_sync_text),
                            NektarApplication.getResourceString(R.string.unable_to_sync_msg));
                }


                // For every outcome except "Continue", the dialog is dismissed here and the
                // context reference is dropped. For "Continue", the fetch tasks dismiss the
                // dialog.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    context.remove();
                }
            }

            super.onPostExecute(values);
        }

        /**
         * THREAD_POOL_EXECUTOR runs the eight tasks in parallel, so they finish in any order. Each
         * task counts itself in onPostExecute. Mobile permissions are not among these tasks.
         */
        private void startNektarSyncAsyncTasks() {
            Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;

            new FetchAssetElementsAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchListItemsAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchTaskDefinitionsAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchContactsAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchContactTypesAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchContactCompaniesAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchProjectContactsAsync(dialog, delegate).executeOnExecutor(exec);
            new FetchProjectsAsync(dialog, delegate).executeOnExecutor(exec);
        }

        /**
         * Runs the fetches one after another in a fixed order, publishing 10% more after each. The
         * asset step picks V2 or legacy definitions, and mobile permissions come last at 90%.
         */
        private void startNektarSyncFetch() {

            if (UserConstants.allowV2Functions()) {
                FetchAssetElements_T();
            }
            else {
                FetchAssetElements();
            }
            publishProgress("Asset elements fetched", 10);

            FetchListItems();
            publishProgress("List items fetched", 20);

            FetchTaskDefinitionsV6();
            publishProgress("Task definitions fetched", 30);

            FetchContacts();
            publishProgress("Contacts fetched", 40);

            FetchContactTypes();
            publishProgress("Contact types fetched", 50);

            FetchContactCompanies();
            publishProgress("Contact companies fetched", 60);

            FetchProjectContacts();
            publishProgress("Project contacts fetched", 70);

            FetchProjects();
            publishProgress("Projects fetched", 80);

            FetchMobilePermissions();
            publishProgress("Permissions fetched", 90);

        }

        /**
         * Runs on the main thread from onProgressUpdate. It switches the dialog to a determinate
         * bar on the first call and ignores a progress of zero or less. The message is logged only
         * while the dialog is showing.
         */
        private void updateDialogProgress(String message, int progress) {
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                if (progress > 0) {
                    dialog.setProgress(progress);
                }
                Log.i(TAG, message);
            }
        }

    }

    /**
     * One of the eight parallel fetch tasks. It fetches V2 or legacy asset definitions exactly as
     * the sequential path does.
     */
    public static class FetchAssetElementsAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchAssetElementsAsync(CustomProgressDialog dialog, SyncDelegate delegate)
        {
            this.dialog = dialog;
            this.delegate = delegate;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            if (UserConstants.allowV2Functions()) {
                FetchAssetElements_T();
            }
            else {
                FetchAssetElements();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the eight tasks increment and read the
            // counter one at a time. The count rises even when the dialog is gone, but completion
            // below happens only while the dialog is still showing.
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                // Progress is ten points per finished task: the third task to finish sets 30, the
                // eighth sets 80.
                dialog.setProgress(actionsProcessed * 10);

                // Only the task that brings the count to eight sees this condition. It records the
                // sync time, notifies the delegate, then dismisses the dialog.
                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Parallel list-item fetch; it counts completion the same way as the asset task.
     */
    public static class FetchListItemsAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchListItemsAsync(CustomProgressDialog dialog, SyncDelegate delegate)
        {
            this.dialog = dialog;
            this.delegate = delegate;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            FetchListItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }
    /**
     * Parallel task-definition fetch, counted toward the same total of eight.
     */
    public static class FetchTaskDefinitionsAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchTaskDefinitionsAsync(CustomProgressDialog dialog, SyncDelegate delegate)
        {
            this.dialog = dialog;
            this.delegate = delegate;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            FetchTaskDefinitionsV6();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Parallel contact fetch, counted toward the same total of eight.
     */
    public static class FetchContactsAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchContactsAsync(CustomProgressDialog dialog, SyncDelegate delegate) {
            this.dialog = dialog;
            this.delegate = delegate;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            FetchContacts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Parallel contact-type fetch, counted toward the same total of eight.
     */
    public static class FetchContactTypesAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchContactTypesAsync(CustomProgressDialog dialog, SyncDelegate delegate) {
            this.dialog = dialog;
            this.delegate = delegate;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            FetchContactTypes();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Parallel contact-company fetch, counted toward the same total of eight.
     */
    public static class FetchContactCompaniesAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchContactCompaniesAsync(CustomProgressDialog dialog, SyncDelegate delegate) {
            this.dialog = dialog;
            this.delegate = delegate;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            FetchContactCompanies();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Parallel project-contact fetch, counted toward the same total of eight.
     */
    public static class FetchProjectContactsAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchProjectContactsAsync(CustomProgressDialog dialog, SyncDelegate delegate) {
            this.dialog = dialog;
            this.delegate = delegate;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            FetchProjectContacts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Parallel project fetch, counted toward the same total of eight.
     */
    public static class FetchProjectsAsync extends AsyncTask<Void, Object, Void> {
        private CustomProgressDialog dialog;
        private SyncDelegate delegate;

        public FetchProjectsAsync(CustomProgressDialog dialog, SyncDelegate delegate) {
            this.dialog = dialog;
            this.delegate = delegate;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            FetchProjects();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            servicesProcessed.incrementAndGet();
            if(dialog != null && dialog.isShowing())
            {
                if(dialog.isIndeterminate()){
                    dialog.setIndeterminate(false);
                }
                int actionsProcessed = servicesProcessed.get();
                dialog.setProgress(actionsProcessed * 10);

                if(actionsProcessed >= totalServicesCount)
                {
                    onSyncComplete(delegate);
                    dialog.dismiss();
                }
            }
        }
    }
    //endregion

    //Helper Functions
    private static String bodyToString(final RequestBody body) {
        // Writes the request body into an Okio Buffer and decodes it as UTF-8 so it can be logged.
        // Any failure, including a null body, returns null instead of throwing.
        try {
            final RequestBody copy = body;
            final Buffer buffer = new Buffer();
            copy.writeTo(buffer);
            return buffer.readUtf8();
        }
        catch (Exception e) {
            return null;
        }
    }
    private static String bodyToString(final Request request){
        try {
            final Request copy = request;
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "did not work";
        }
    }
}
