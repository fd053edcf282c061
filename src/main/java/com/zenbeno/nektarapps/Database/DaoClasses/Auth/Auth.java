package com.zenbeno.nektarapps.Database.DaoClasses.Auth;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of AUTH, read from the token reply of the authenticate call. An error reply fills only
 * error and errorDescription. id has no SerializedName and is the local row key.
 */
public class Auth {

    /** Error sent when the account needs a two-factor code. */
    public static final String TWO_FACTOR_AUTH_ERROR = "2fa";

    /** Error sent when two-factor sign in needs a phone number the account does not have. */
    public static final String TWO_FACTOR_AUTH_PHONE_ERROR = "2fa_phone";

    public Long id;

    @SerializedName("access_token")
    public String token;

    @SerializedName("token_type")
    public String tokenType;

    /** Lifetime of the token in seconds. */
    @SerializedName("expires_in")
    public long expiry;

    @SerializedName("error")
    public String error;

    @SerializedName("error_description")
    public String errorDescription;

    @SerializedName("databaseId")
    public int databaseId;

    @SerializedName("clientId")
    public int clientId;

    @SerializedName("userName")
    public String userName;

    @SerializedName("identityId")
    public String identityId;

    @SerializedName("email")
    public String email;

    @SerializedName("intercomUserHash")
    public String intercomUserHash;

    @SerializedName("isNektarAdmin")
    public boolean isNektarAdmin;

    public Auth(Long id, String token, String tokenType, long expiry, String error,
                String errorDescription, int databaseId, int clientId, String userName,
                String identityId, String email, String intercomUserHash, boolean isNektarAdmin) {
        this.id = id;
        this.token = token;
        this.tokenType = tokenType;
        this.expiry = expiry;
        this.error = error;
        this.errorDescription = errorDescription;
        this.databaseId = databaseId;
        this.clientId = clientId;
        this.userName = userName;
        this.identityId = identityId;
        this.email = email;
        this.intercomUserHash = intercomUserHash;
        this.isNektarAdmin = isNektarAdmin;
    }

    public Auth() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenType() {
        return this.tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiry() {
        return this.expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getError() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Null reads as "", so callers can test isEmpty() straight away.
     */
    public String getErrorDescription() {
        return errorDescription == null ? "" : errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public int getDatabaseId() {
        return this.databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIntercomUserHash() {
        return this.intercomUserHash;
    }

    public void setIntercomUserHash(String intercomUserHash) {
        this.intercomUserHash = intercomUserHash;
    }

    public boolean isNektarAdmin() {
        return this.isNektarAdmin;
    }

    public boolean getIsNektarAdmin() {
        return this.isNektarAdmin;
    }

    public void setIsNektarAdmin(boolean isNektarAdmin) {
        this.isNektarAdmin = isNektarAdmin;
    }

    /**
     * Any non-empty error counts, including the two-factor ones.
     */
    public boolean hasError() {
        return error != null && !error.isEmpty();
    }

    public boolean wasTwoFactorAuthError() {
        return TWO_FACTOR_AUTH_ERROR.equals(error);
    }

    public boolean wasTwoFactorAuthPhoneError() {
        return TWO_FACTOR_AUTH_PHONE_ERROR.equals(error);
    }

    public static AuthDao getAuthDaoInstance() {
        return NektarApplication.getDaoSession().getAuthDao();
    }

    /**
     * Stores the reply and returns its new row id.
     */
    public static long insertAuth(Auth auth) {
        return getAuthDaoInstance().insert(auth);
    }

    /**
     * The row of the current auth process (UserConstants.getAuthId). Before any sign in in this
     * process it falls back to the newest reply without an error, and to an empty Auth when the
     * table holds none, so callers never get null.
     */
    public static Auth getAuth() {
        AuthDao dao = getAuthDaoInstance();
        Auth auth = dao.load(UserConstants.getAuthId());

        if (auth == null) {
            List<Auth> lastAuth = dao.queryBuilder()
                    .whereOr(AuthDao.Properties.Error.isNull(), AuthDao.Properties.Error.eq(""))
                    .orderDesc(AuthDao.Properties.Id).limit(1).list();
            auth = lastAuth.isEmpty() ? new Auth() : lastAuth.get(0);
        }

        return auth;
    }

}
