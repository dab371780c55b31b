/*
 * Turns integer error codes into readable message strings. Two lookup functions compare a code
 * against the values in two nested annotation companions: one table holds common codes in the 5000
 * and 7000 ranges, the other network codes in the 1000 range. Any code a lookup does not list,
 * including codes from the other table, returns "General Error". The exception classes call
 * getNetworkErrorMessage to build their message text.
 */
package com.lorrovia.core.errors

class Errors  {

    companion object {
        /**
         * Compares the code against CommonErrorCodes values only, so a network code such as 1001
         * passed here returns "General Error".
         */
        fun getCommonErrorMessage(errorCode: Int): String {
            return when (errorCode) {
                // These three codes share one message, so 5002, 5003 and 5005 all return "Reseller
                // authentication failed".
                CommonErrorCodes.request_Failed_5002, CommonErrorCodes.general_Access_Token_Error_5003, CommonErrorCodes.access_Token_Parsing_Error_5005
                -> {
                    "Reseller authentication failed"
                }
                CommonErrorCodes.rresponse_Is_Null_7503 -> "Response is null"
                CommonErrorCodes.header_Is_Null_5081 -> "Header is null"
                CommonErrorCodes.Ping_Error_7309 -> "Error occurred while measuring latency."
                CommonErrorCodes.invalid_Url_7310 -> "Provided base URL is not valid. Base URL format can be \"http://example.com/\" OR \"https://example.com/\" OR \"http://www.example.com/\" OR \"https://www.example.com/\" with optional trailing '/'"
                else -> {
                    "General Error"
                }
            }
        }

        /**
         * Compares the code against NetworkErrorCodes values only; 1002 has no branch, so it falls
         * through to "General Error".
         */
        fun getNetworkErrorMessage(errorCode: Int): String {
            return when (errorCode) {
                NetworkErrorCodes.jsonParsingError1001 -> "Json parsing error"
                NetworkErrorCodes.web_Client_Exception_1003 -> "Web client exception"
                NetworkErrorCodes.apiError1004 -> "API error"
                NetworkErrorCodes.responseObjectNull1005 -> "Response object is null"
                NetworkErrorCodes.SERVER_ERROR_1006 -> "server error"
                NetworkErrorCodes.Response_Null_1007 -> "Response is null"
                NetworkErrorCodes.Response_Header_Null_1008 -> "Response header is null"
                NetworkErrorCodes.API_General_Error_1009 -> "API General Error"
                else -> {
                    "General Error"
                }
            }
        }
    }

    @Target(AnnotationTarget.TYPE)
    @Retention(
        AnnotationRetention.SOURCE
    )
    /**
     * Retained only in source and limited to type uses; the companion properties hold the numbers,
     * and the code in each name matches its value.
     */
    annotation class CommonErrorCodes {
        companion object {
            val request_Failed_5002 = 5002
            val general_Access_Token_Error_5003 = 5003
            val access_Token_Parsing_Error_5005 = 5005
            val header_Is_Null_5081 = 5081
            val rresponse_Is_Null_7503 = 7503
            val Ping_Error_7309 = 7309 // Ping Error
            val invalid_Url_7310 = 7310 // Invalid Url Error
        }
    }

    @Target(AnnotationTarget.TYPE)
    @Retention(
        AnnotationRetention.SOURCE
    )
    /**
     * The values here are the codes NetworkException and RepoException pass to
     * getNetworkErrorMessage.
     */
    annotation class NetworkErrorCodes {
        companion object {
            val jsonParsingError1001 = 1001
            val unusedError1002 = 1002
            val web_Client_Exception_1003 = 1003
            val apiError1004 = 1004
            var responseObjectNull1005 = 1005
            var SERVER_ERROR_1006: Int = 1006
            var Response_Null_1007: Int = 1007
            var Response_Header_Null_1008: Int = 1008
            var API_General_Error_1009: Int = 1009
        }
    }
}
