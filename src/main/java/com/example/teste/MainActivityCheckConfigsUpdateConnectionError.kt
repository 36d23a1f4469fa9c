/*
 * Turns an Int-taking callback into a connection-failure report: invoke builds a JSONObject from a
 * fixed error reply, then passes an empty string to the optional not-loaded callback. The parse
 * runs first, so the callback is reached only if the literal parses.
 */
package com.example.teste

import org.json.JSONObject

/**
 * Callback that parses a fixed connection error response and then
 * calls the "not loaded" callback with an empty string.
 */
internal class MainActivityCheckConfigsUpdateConnectionError(
    private val sCBFNotLoaded: ((configs: String) -> Unit)?,
) : ((Int) -> Unit) {

    /**
     * ret is never read, so every call reports the same result.
     */
    override fun invoke(ret: Int) {
        try {

            // The literal holds one error entry twice: once in the error_msgs list and once under
            // the GroupID key _0.
            val connection_error_response = "{\"success\":false,\"warning\":false,\"error\":true,\"error_msgs\":[{\"ID\":0,\"Msg\":\"Connection error.\",\"Scope\":\"start\",\"GroupID\":\"_0\",\"Details\":false,\"HTMLReferences\":[]}],\"GroupID\":{\"_0\":[{\"ID\":0,\"Msg\":\"Connection error.\",\"Scope\":\"start\",\"GroupID\":\"_0\",\"Details\":false,\"HTMLReferences\":[]}]}}\n"
            // If parsing throws, the catch below logs it and the callback is skipped.
            val oJson = JSONObject(connection_error_response)

            // #########################################
            // CB (FN)
            // #########################################
            if(
                sCBFNotLoaded != null
            ){
                // Always passes an empty string; a null callback is skipped.
                sCBFNotLoaded("")
            }

        } catch (e: Exception) {
            // Any exception is only printed, including one thrown by the callback itself; invoke
            // never rethrows.
            e.printStackTrace()
        }
    }
}
