/*
 * Logs page loads and reloads every clicked link inside the same WebView.
 */
package com.example.teste

import android.webkit.WebView
import android.webkit.WebViewClient

internal class MainActivityGetWebView2 : WebViewClient()
{
    override fun onPageFinished(view: WebView, url: String) {

        println("#######################################################")
        // The anonymous object's enclosing method is this callback, so the log line ends with its
        // name.
        println("${MainActivity.log_name}::${object {}.javaClass.enclosingMethod?.name}")

    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {

        println("#######################################################")
        println("${MainActivity.log_name}::${object {}.javaClass.enclosingMethod?.name}")

        println(url)
        if (url != null) {
            view?.loadUrl(url)
        }

        // True marks the load as handled, so no external app opens the link.
        return true

    }
}
