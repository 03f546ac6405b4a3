/*
 * Defines shared, unchanging codes as static constants: String error codes "1" to "7" for failed
 * ad requests, and int action codes mostly grouped by thousands (1000s request, 2000s track, 3000s
 * configure, 5000 main). All int values here are distinct. The two SDK init codes and both
 * 4000-range codes break that grouping: WEBVIEW_LOAD_SUCCESS is 4000, and Track_Alive_Action,
 * headed as group 6, is 4001.
 */
package com.dorravan;

public class SoquAirCode {

	/**
	 * 0. general status code
	 * 1 Unknown Error
	 * 2 Status Code Error of Service
	 * 3 JsonObject is null
	 * 4 Json Parser Exception
	 * 5 Request exception
	 * 6 Response body is null
	 * 7 Temp object is null
	 */
	public final static String Req_Ad_Unknown_Error = "1";
	/**
	 * These error codes are Strings, not ints, so they cannot appear in the same switch as the int
	 * action codes below.
	 */
	public final static String Req_Ad_StatusCode_Error = "2";
	public final static String Req_Ad_JsonBody_Null = "3";
	public final static String Req_Ad_JsonException = "4";
	public final static String Req_Ad_Exception = "5";
	public final static String Req_Ad_ResponseBody_Null = "6";
	public final static String Req_Ad_TempData_Null = "7";
	
	/**
	 * 1. http or https response
	 */
	public final static int ADView_AD_Request_Finish = 1000;
	public final static int ADView_AD_Request_Error = 1001;
	public final static int ADView_LPG_Request_Finish = 1002;
	public final static int ADView_LPG_Request_Error = 1003;
	public final static int ADView_Refresh_Task = 1004;
	public final static int Request_AD_Action = 1005;
	public final static int Request_LPG_Cache_Action = 1006;
	public final static int Cancel_AD_Action = 1007;

	/**
	 * 1008 to 1012 are unassigned, so request codes jump from 1007 to 1013.
	 */
	public final static int Request_AD_Res_Action = 1013;
	public final static int Reeuest_LPG_Res_Action = 1014;
	public final static int Request_Template_Action = 1015;
	public final static int Request_Download_SDK_Action = 1016;

	
	/**
	 * 2. Track service
	 */
	public final static int Track_Init_Action = 2000;
	public final static int Track_System_Action = 2001;
	public final static int Track_Stream_Action = 2003;
	public final static int Track_ADImpression_Action = 2004;
	public final static int Track_Baidu_Action = 2006;
	public final static int Track_SNS_Action = 2008;
	public final static int Track_VideoAd_Action = 2009;
	public final static int Track_App_Action = 2010;
	public final static int Track_Template_Action = 2011;
	public final static int Track_CPA_Action = 2012;

	/**
	 * 3. Configure service
	 */
	public final static int Configure_Get_Action = 3000;
	public final static int Configure_Domain_Get_Action = 3001;

	/**
	 * 4. SoQuad SDK
	 */
	public final static int SoquAir_Load_SDK_Init = 100;
	/**
	 * These two init codes, 0 and 100, sit outside the thousand-based ranges used by the other
	 * action codes.
	 */
	public final static int SoquAir_SDK_Init = 0;
	
	/**
	 * web view
	 */
	public final static int WEBVIEW_LOAD_SUCCESS = 4000;

	
	/**
	 * 5. Main service 
	 */
	public final static int EntryService_Get_Action = 5000;
	
	/**
	 * 6. Alive service
	 */
	public final static int Track_Alive_Action = 4001;

}
