/*
 * Sends one HTTP request on a new background thread and reports the result through callbacks. get
 * adds URL-encoded query pairs plus a fixed sAj=1 pair, sets headers that include a shared cookie
 * string and, for POST, streams a multipart body built from CurlFormData entries, copying file
 * bytes raw. After the request, sCBFLoaded receives the body text, which is empty unless the
 * status is 200 and the response type is "text". Failures call sCBFNotLoaded with -1 or -2
 * instead.
 */
package com.example.teste

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class Curl {
    companion object {
        /**
         * This value is sent as the Cookie header on every request from every thread, even when it
         * is empty.
         */
        private var pLastCookie = ""

        /**
         * get returns at once, and all of the work and both callbacks run on the new thread, not
         * on the caller's thread.
         */
        fun get (
            sURL: String,
            sFormData: List<CurlFormData>?,
            sGetVars: List<CurlURLData>?,
            sCBFLoaded: ((sResult: String) -> Unit)? = null,
            sCBFNotLoaded: ((sResult: Int) -> Unit)? = null,
            sMethod: String = "GET",
            sResponseType: String = "text",
            sMimeType: String = "",
            sAuthorization: String = ""
        ) {
            Thread {
                try {
                    // The boundary is built from the current time, for example "===12345===". It
                    // separates the multipart parts and is used only for POST.
                    val boundary = "===" + System.currentTimeMillis() + "==="
                    var get_var = "?"
                    if (sURL.indexOf("?", 0, true ) > -1) {
                        get_var = "&"
                    }
                    if (sGetVars != null) {
                        for (curlURLData in sGetVars) {
                            // Only the value is encoded and the name is used as is. Each pair ends
                            // with "&", so the query always finishes with a trailing "&".
                            get_var += curlURLData.pName + "=" + URLEncoder.encode(curlURLData.pValue, "UTF-8") + "&"
                        }
                    }
                    get_var +="sAj=1&"

                    try {
                        val url = URL(sURL + get_var)
                        var responsePacket : String = ""
                        with(url.openConnection() as HttpURLConnection) {
                            setRequestProperty("Cookie", pLastCookie)
                            requestMethod = sMethod
                            if (sMimeType.length > 0) addRequestProperty("Content-Type", sMimeType)
                            setRequestProperty("charset", "utf-8")
                            setRequestProperty("User-Agent", "MyAgent")
                            connectTimeout = 30000
                            readTimeout = 30000
                            if (sAuthorization.length > 0) addRequestProperty("Authorization", sAuthorization)

                            // The match is exact, so other methods such as PUT send no body at
                            // all.
                            if (sMethod == "POST") {
                                if (sMimeType.length == 0) {
                                    addRequestProperty("Content-Type", "multipart/form-data")
                                }
                                setRequestProperty("Connection", "Keep-Alive");
                                setRequestProperty("Cache-Control", "no-cache");
                                // setRequestProperty replaces any earlier Content-Type. A POST
                                // therefore always declares multipart with this boundary, even
                                // when sMimeType was given.
                                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                                // Chunked mode with 1 MiB chunks lets the body stream without a
                                // known length. It has to be set before outputStream is obtained.
                                setChunkedStreamingMode(1 * 1024 * 1024)
                                doInput = true
                                doOutput = true
                                useCaches = false
                                // The PrintWriter and the raw file copy share this stream. The
                                // writer is flushed at 174 before the file bytes, so that the part
                                // headers come before the content.
                                val outputStream = outputStream
                                val outputStreamWriter = OutputStreamWriter(outputStream, "UTF-8")
                                val printWriter = PrintWriter(outputStreamWriter, true)
                                if (sFormData != null) {
                                    for (curlFormData in sFormData) {
                                        printWriter.append("--").append(boundary).append("\r\n")
                                        if (curlFormData.pIsFile) {
                                            printWriter.append("Content-Disposition: file; name=\"").append(curlFormData.pName)
                                                .append("\"; filename=\"").append(curlFormData.pFileName).append("\"")
                                                .append("\r\n")
                                            printWriter.append("Content-Type: ").append(curlFormData.pFileType).append("\r\n")
                                            printWriter.append("\r\n")
                                            printWriter.flush()
                                            val fileInputStream = FileInputStream(curlFormData.pFile)
                                            // use closes the file even if the copy fails. Any
                                            // failure here propagates to the inner catch and
                                            // yields -1.
                                            fileInputStream.use { it.copyTo(outputStream, 1 * 1024 * 1024) }
                                            outputStream.flush()
                                        } else {
                                            printWriter.append("Content-Disposition: form-data; name=\"").append(curlFormData.pName).append("\"")
                                                .append("\r\n")
                                            printWriter.append("\r\n")
                                            printWriter.append(curlFormData.pValue)
                                        }
                                        // A CRLF ends every part, whether it holds a file or text,
                                        // before the next boundary line.
                                        printWriter.append("\r\n")
                                        printWriter.flush()
                                    }
                                }
                                // The closing delimiter "--boundary--" ends the body. Closing the
                                // writer flushes and closes the request stream before responseCode
                                // is read.
                                printWriter.append("--").append(boundary).append("--").append("\r\n")
                                printWriter.close()
                            }
                            // Any status other than 200, such as 201 or 404, skips the read and
                            // leaves responsePacket empty.
                            when (responseCode) {
                                HttpURLConnection.HTTP_OK -> {
                                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                                    when (sResponseType) {
                                        "text" -> {
                                            // Only the "text" type reads the body, so any other
                                            // sResponseType value leaves the result empty.
                                            responsePacket = bufferedReader.use { it.readText() }
                                        }
                                    }
                                }
                            }

                            disconnect()
                            println("AAAAAAA_____1")
                            println(responsePacket)
                            println("AAAAAAA_____2")

                            // This runs for every status that does not throw, so an empty string
                            // can mean either an empty body or a status other than 200.
                            if (sCBFLoaded != null) {
                                sCBFLoaded.invoke(responsePacket)
                            }
                        }
                    } catch (e: Exception) {
                        println("AAAAAAA___ExceptionException_CONNECTION__1")
                        e.printStackTrace()
                        println("AAAAAAA___ExceptionException_CONNECTION__1")

                        // -1 covers failures in the URL, the connection, the upload, the response
                        // or sCBFLoaded itself.
                        if (sCBFNotLoaded != null) {
                            sCBFNotLoaded.invoke(-1)
                        }
                    }
                } catch (e: Exception) {
                    println("AAAAAAA___ExceptionException__1")
                    e.printStackTrace()
                    println("AAAAAAA___ExceptionException__1")

                   // -2 covers failures that happen while the query string is being built, before
                   // any connection is made.
                   if (sCBFNotLoaded != null) {
                        sCBFNotLoaded.invoke(-2)
                    }
                }
            }.start()
        }
    }

    /**
     * A name and value pair that get appends to the URL query.
     */
    class CurlURLData {
        var pName: String = ""
        var pValue: String = ""
    }


    /**
     * pIsFile selects a file part, which uses pFile, pFileName and pFileType, or a text part,
     * which uses pValue. pName names the part in both cases.
     */
    class CurlFormData  {
        var pName: String = ""
        var pValue: String = ""
        var pFile: File? = null
        var pFileName: String = ""
        var pFileType: String = ""
        var pIsFile: Boolean = false
    }
}
