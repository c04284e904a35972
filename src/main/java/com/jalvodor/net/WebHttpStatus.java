/*
 * Names the standard HTTP status codes as int constants and decides with isError whether a code
 * signals failure. The constants are plain numbers, so they compare directly with a status read
 * from a response.
 */
package com.jalvodor.net;

public class WebHttpStatus {
	public static final int CONTINUE				=100;
	public static final int SWITCHPROTOCOL			=101;
	public static final int SUCCESS					=200;
	public static final int CREATED					=201;
	public static final int ACCEPTED				=202;
	/**
	 * 203 is the standard Non-Authoritative Information code.
	 */
	public static final int UNAUTHORIZEDINFO		=203;
	public static final int NOCONTENT				=204;
	public static final int RESETCONTENT			=205;
	public static final int PARTIALCONTENT			=206;
	public static final int MULTIPLECHOICE			=300;
	public static final int MOVEDPERMANENTLY		=301;
	public static final int MOVEDTEMPORARY			=302;
	public static final int VIEWOTHERLOCATION		=303;
	public static final int UNMODIFIED				=304;
	public static final int USEPROXY				=305;
	public static final int TEMPORARY				=307;
	public static final int BAD						=400;
	public static final int UNAUTHORIZED			=401;
	public static final int REFUSED					=403;
	public static final int NOTFOUND				=404;
	public static final int METHODDISABLED			=405;
	/**
	 * 406 is Not Acceptable.
	 */
	public static final int DISALLOW				=406;
	public static final int PROXYAUTHREQUIRED		=407;
	public static final int REQUESTTIMEOUT     		=408;
	public static final int CONFLICT           		=409;
	public static final int DELETED            		=410;
	public static final int UNEFFECTIVELENGTH  		=411;
	public static final int PRECONDITIONFAILED 		=412;
	public static final int ENTITYTOOLARGE     		=413;
	public static final int URITOOLONG         		=414;
	public static final int UNSUPPORTEDMEDIATYPE    =415;
	public static final int OUTOFRANGE         		=416;
	/**
	 * 417 is Expectation Failed, the last 4xx code named here.
	 */
	public static final int UNMETNEEDS         		=417;
	public static final int INTERNALERROR      		=500;
	public static final int NOTIMPLEMENTED     		=501;
	public static final int BADGATEWAY         		=502;
	public static final int UNAVAILABLESERVICE 		=503;
	public static final int GATEWAYTIMEOUT     		=504;
	public static final int HTTPVERSIONNOTSUPPORTED =505;

	/**
	 * Any negative value, or any code from 400 up, counts as an error. So 304 gives false, 404 and
	 * 503 give true, and 0 gives false.
	 */
	public static boolean isError(int statusCode) {
		return (statusCode<0) || (statusCode>=WebHttpStatus.BAD);
	}
}
