/*
 * Holds session details for the whole process in static fields: user, client, device id, feature
 * switches and the current auth id. Values arrive either one at a time through the setters or in
 * bulk from the main shared preferences through setUserConstants. The host getters read the
 * testing and staging flags at call time, so changing a flag affects every URL built after that.
 * V2 behaviour is allowed when either the runtime flag or the fixed app-level flag is true.
 */
package com.zenbeno.nektarapps.CustomClasses;

import android.content.SharedPreferences;

import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

public class UserConstants
{
	public static String deviceUdid;
	public static String clientShortName;
	public static String clientName;
	public static String userName;
	public static String userEmail;

	public static int databaseId;
	public static int userId;
	public static int userClientId;

	public static boolean isApiTestingEnabled;
	public static boolean userHasProfilePic;
	public static boolean isWebStagingEnabled;
	public static boolean isV2Enabled;

	public static String clientId;

	/**
	 * Evaluated once from a fixed literal checked against three prefixes. The literal matches none
	 * of them, so this is false, and allowV2Functions then depends only on isV2Enabled.
	 */
	public static final boolean isAppV2Enabled = "acmereseller".toLowerCase().startsWith( "nektar" ) ||
												 "acmereseller".toLowerCase().startsWith( "reflektar" ) ||
												 "acmereseller".toLowerCase().startsWith( "hydragen" );
	private static String userToken;
	/**
	 * Stays NEKTAR until setFileManagerProvider is called.
	 */
	public static ClientSettings.FILE_MANAGER_PROVIDER fileManagerProvider = ClientSettings.FILE_MANAGER_PROVIDER.NEKTAR;
	// Id of the current auth process
	private static long authId =-1;

	public static boolean isV2Enabled()
	{
		return isV2Enabled;
	}

	public static void setIsV2Enabled( boolean isV2Enabled )
	{
		UserConstants.isV2Enabled = isV2Enabled;
	}

	public static boolean isAppV2Enabled()
	{
		return isAppV2Enabled;
	}

	public static boolean allowV2Functions()
	{
		return isV2Enabled() || isAppV2Enabled();
	}

	public static void setUserName( String userName )
	{
		UserConstants.userName = userName;
	}

	public static void setUserId( int userId )
	{
		UserConstants.userId = userId;
	}

	public static void setUserEmail( String userEmail )
	{
		UserConstants.userEmail = userEmail;
	}

	public static void setUserClientId( int userClientId )
	{
		UserConstants.userClientId = userClientId;
	}

	public static void setUserHasProfilePic( boolean userHasProfilePic )
	{
		UserConstants.userHasProfilePic = userHasProfilePic;
	}

	public static void setClientName( String clientName )
	{
		UserConstants.clientName = clientName;
	}

	public static void setClientShortName( String clientShortName )
	{
		UserConstants.clientShortName = clientShortName;
	}

	public static void setClientId( String clientId )
	{
		UserConstants.clientId = clientId;
	}

	public static String getClientId()
	{
		// A null or empty client id is reported as "-1". For example, after setUserConstants runs
		// with no stored "Client_ClientID", clientId is "" and this returns "-1".
		return ( clientId != null && !clientId.isEmpty() ) ? clientId : "-1";
	}

	public static void setDeviceUdid( String deviceUdid )
	{
		UserConstants.deviceUdid = deviceUdid;
	}

	/**
	 * An instance method that still writes the static fields. Missing preferences become "" or
	 * false. The id fields, databaseId and deviceUdid are left unchanged.
	 */
	public void setUserConstants()
	{
		SharedPreferences sharedPreferences = NektarApplication.getMainSharedPreferences();

		userName        = sharedPreferences.getString( "User_UserName", "" );
		userEmail       = sharedPreferences.getString( "User_UserEmail", "" );
		userHasProfilePic = sharedPreferences.getBoolean( "User_HasProfilePic", false );

		clientId        = sharedPreferences.getString( "Client_ClientID", "" );
		clientName      = sharedPreferences.getString( "Client_ClientName", "" );
		clientShortName = sharedPreferences.getString( "Client_ClientShortName", "" );
	}

	public static void setFileManagerProvider( ClientSettings.FILE_MANAGER_PROVIDER fileManagerProvider )
	{
		UserConstants.fileManagerProvider = fileManagerProvider;
	}

	public static String getUrlScheme()
	{
		return "https";
	}

	public static String getApiHostname()
	{
		// The testing hostname is chosen only while isApiTestingEnabled is true. Otherwise the
		// regular API hostname resource is used.
		return NektarApplication.getResourceString( isApiTestingEnabled ? R.string.api_hostname_testing_beta : R.string.api_hostname_beta );
	}

	public static String getWebHostname()
	{
		// Staging is used only when the staging flag is set and V2 functions are allowed. Either
		// one false gives the www hostname.
		return NektarApplication.getResourceString( ( isWebStagingEnabled && allowV2Functions() ) ? R.string.app_hostname_staging : R.string.app_hostname_www );
	}

	public static long getAuthId()
	{
		return authId;
	}

	public static void setAuthId( long authId )
	{
		UserConstants.authId = authId;
	}
}
