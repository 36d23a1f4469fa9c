/*
 * Hosts the radio site in a WebView and turns certain site links into app actions. onCreateView
 * inflates the binding and sets up the WebView with JavaScript, DOM storage, cookies and a changed
 * user agent. It then installs a WebViewClient and loads the last remembered URL. Each clicked
 * site URL is split into base, query and fragment, and the base picks one outcome: a cache-mode
 * change before a normal load, an app broadcast or activity start that replaces the load, or a
 * plain load that also updates last_url. Links to other hosts go to the system, and finished pages
 * record the site cookie and broadcast progress-hide and play-state requests.
 */
package com.example.teste.ui.home

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.example.teste.MainActivity
import com.example.teste.PipPlayerActivity
import com.example.teste.R
import com.example.teste.databinding.FragmentHomeBinding
import com.example.teste.ui.gallery.GalleryFragment

/**
 * Fragment whose view is a single WebView. The companion values outlive any one instance, so a
 * recreated fragment resumes from the URL the previous one last loaded.
 */
class HomeFragment : Fragment() {

    /**
     * Set in onCreateView. The WebViewClient callbacks read it through binding when they start the
     * picture-in-picture activity.
     */
    private var _binding: FragmentHomeBinding? = null

    /**
     * Non-null view of _binding. It throws NullPointerException if read before onCreateView has
     * assigned _binding.
     */
    private val binding get() = _binding!!

    companion object {

        val log_name = HomeFragment::class.java.simpleName
        /**
         * Starting page, and afterwards the URL of the latest normal navigation.
         * shouldOverrideUrlLoading writes it, onCreateView reloads it, and onReceivedError
         * compares against it to decide whether to show the offline page.
         */
        var last_url: String? = "https://mobile.radio.example/?teste=1"
        /**
         * Cookie string that CookieManager reports for the most recent finished site page; it is
         * only written here.
         */
        var last_cookie: String? = ""
        /**
         * Appended verbatim to the WebView user agent, so the server receives it with every
         * request.
         */
        val app_version : String = "{[app-radio/version:1.2]}{[app-radio/version:1.3]}"

    }

    private fun is_site_url (url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        return (scheme == "http" || scheme == "https") &&
                uri.host.equals("mobile.radio.example", ignoreCase = true)
    }

    /**
     * Navigates the NavHostFragment's controller along nav_to_gallery. It then also replaces the
     * same container's content with a new GalleryFragment through a direct fragment transaction
     * tagged "fragmnetId".
     */
    private fun open_player_fragment () {

        println ("#######################################################")
        // An anonymous object's class reports the method it was created in, so this prints the
        // name of the current function. The same pattern recurs in the callbacks below.
        println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

        val home_fragment_host = (this.activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment_content_main)) as NavHostFragment
        var navController = home_fragment_host.navController
        navController.navigate(R.id.nav_to_gallery)

        val gallery_fragment = GalleryFragment()
        this.activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.nav_host_fragment_content_main, gallery_fragment, "fragmnetId")?.commit()
    }

    /**
     * Builds the view and prepares the WebView. The client must be installed before the first
     * loadUrl, or early navigations and page-finished events would bypass the routing and cookie
     * logic.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        println ("#######################################################")
        println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

        println ("==== 1")

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        println ("==== 2")

        val webview: WebView = binding.webview
        println (webview)
        webview.settings.javaScriptEnabled = true

        println ("==== 3")

        // Removes the "; wv" WebView marker and adds the app token. For example, "(Linux; Android
        // 13; X; wv) ..." becomes "(Linux; Android 13; X) ...; " followed by app_version.
        webview.settings.userAgentString = webview.settings.userAgentString.replace("; wv","") + "; " + app_version

        webview.settings.domStorageEnabled = true

        // Cookies, including third-party ones for this WebView, must be accepted so that
        // onPageFinished can read the site's session cookie.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)

        // Local base client holding the logging, cookie capture and error handling. Being local,
        // it captures the fragment, so activity, context and is_site_url resolve against the
        // current fragment. The object below subclasses it to add URL routing.
        open class CustomWebViewClient : WebViewClient()

        {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                super.onPageStarted(view, url, favicon)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                super.onPageCommitVisible(view, url)
            }

            // Runs for every finished page, including the bundled offline page. The two broadcasts
            // at the end are sent regardless of URL.
            override fun onPageFinished(view: WebView?, url: String?) {

                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                super.onPageFinished(view, url)

                println(url)

                // Only site pages update last_cookie, so the value is never overwritten by another
                // host's cookies.
                if(url != null) {
                    if (is_site_url(url)) {
                        val cookie = CookieManager.getInstance().getCookie(url)
                        last_cookie = cookie

                        println ("##############cookiescookiescookies")
                        println (url)
                        println ("######")
                        println ("##############cookiescookiescookies")
                    }
                }

                // Pairs with PROGRESS_MAIN_SHOW, which shouldOverrideUrlLoading sends before site
                // navigations. Receivers are whatever registers for these actions under
                // MainActivity.internal_talk_id.
                var hide_progress_intent = Intent()
                hide_progress_intent.action = MainActivity.internal_talk_id + ".PROGRESS_MAIN_HIDE"
                activity?.sendBroadcast(hide_progress_intent)

                var is_playing_intent = Intent()
                is_playing_intent.action = MainActivity.internal_talk_id+".IS_PLAYING"
                activity?.sendBroadcast(is_playing_intent)

            }

            override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                super.onFormResubmission(view, dontResend, resend)
            }

            // Shows the bundled offline page only when the failing URL equals last_url, so a
            // failed sub-resource or a different URL leaves the current page in place. A
            // top-anchored toast with the error description appears for every error.
            override fun onReceivedError(view: WebView,
                    errorCode: Int, description: String?, failingUrl: String?)
            {
                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                println (errorCode)
                println (description)
                println (failingUrl)

                if(failingUrl == last_url) {
                    view.loadUrl("file:///android_asset/no_internet_error.html")
                }

                val toast = Toast.makeText(context, description, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL,0,0)
                toast.show()
            }

        }

        // Client actually installed on the WebView. It adds the routing of clicked URLs on top of
        // the base client's page lifecycle handling.
        val customWebViewClient = object : CustomWebViewClient() {


            fun onPageFinisheds(view: WebView, url: String) {

                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                var hide_progress_intent = Intent()
                hide_progress_intent.action = MainActivity.internal_talk_id + ".PROGRESS_MAIN_HIDE"
                activity?.sendBroadcast(hide_progress_intent)

                var is_playing_intent = Intent()
                is_playing_intent.action = MainActivity.internal_talk_id+".IS_PLAYING"
                activity?.sendBroadcast(is_playing_intent)

            }


            // A true return means the WebView does not load the URL itself. Site URLs either
            // trigger an app action or are loaded explicitly with loadUrl, while other URLs are
            // handed to the system.
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?): Boolean
            {

                println ("#######################################################")
                println ("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                // With no WebView there is nothing to load into, so the WebView is left to its
                // default handling.
                if(view == null)
                    return (false)

                if (url != null) {

                    if (is_site_url(url)) {

                        println(url)

                        // Sent before the route is known, so it also precedes intercepted app
                        // routes; veja-pip sends its own hide before leaving.
                        var show_progress_intent = Intent()
                        show_progress_intent.action = MainActivity.internal_talk_id + ".PROGRESS_MAIN_SHOW"
                        activity?.sendBroadcast(show_progress_intent)

                        var url_var: String? = null
                        var url_base: String? = url

                        val url_var_pos = url.indexOf("?")
                        if(url_var_pos > 0) {

                            url_base = url.substring(0, url_var_pos)

                            println(url_base)
                            println(url.length)
                            println(url_var_pos + 1)

                            if( (url.length > url_var_pos + 1))
                                url_var = url.substring(url_var_pos + 1, url.length)
                        }

                        //###########################################################################
                        //System
                        //###########################################################################

                        var hash_var: String? = null

                        // The fragment is split off the query only, so a '#' with no '?' before it
                        // stays part of url_base. In the example, '#' sits at index 4, which gives
                        // hash_var "t" and url_var "id=7". A '#' at index 0 is not split, and a
                        // trailing '#' leaves hash_var null.
                        val hash = url_var?.indexOf("#")
                        if(hash != null && hash > 0) {

                            val url_var_no_hash = url_var?.substring(0, hash)

                            println (url_var_no_hash)

                            if (url_var != null) {

                                println(url_var.length)
                                println(hash + 1)

                                if( (url_var.length > hash + 1) )
                                    hash_var = url_var.substring(hash + 1, url_var.length)
                            }

                            url_var = url_var_no_hash
                        }

                        println ("#######################################################")
                        println ("#######################################################")
                        println (url_base)
                        println (url_var)
                        println (hash_var)

                        // Every site page except the bare root can switch the WebView to
                        // LOAD_NO_CACHE. The mode is set on the shared settings and this file
                        // never restores it, so it also applies to all later loads.
                        if (url_base !="https://mobile.radio.example/") {

                            println("#######################################################")
                            println("LOAD_NO_CACHE")

                            // Path after the site root "http(s)://host/"
                            val url_path = url_base?.substringAfter("://")?.substringAfter("/", "")
                            var url_path_slash_pos = url_path?.indexOf("/")

                            if (url_path_slash_pos != null) {
                                if (url_path_slash_pos > 0) {

                                    var menu = url_path?.substring(0, url_path_slash_pos)
                                    var menu_submenu = url_path?.substring(url_path_slash_pos + 1, url_path.length)

                                    println(menu)
                                    println(menu_submenu)

                                    // Matching is exact and case-sensitive; "logout/" yields menu
                                    // "logout" with an empty menu_submenu.
                                    when (menu) {
                                        "playlists" -> {
                                            if (menu_submenu == "as-favoritas/") {
                                                view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                                                println("SET_NO_CACHE")
                                            }
                                        }
                                        "logout" -> {
                                            view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                                            println("SET_NO_CACHE")
                                        }
                                        "promocao" -> {
                                            // Only promocao paths with more than two characters
                                            // after "promocao/" disable caching. For example,
                                            // "promocao/" itself yields an empty submenu and is
                                            // skipped.
                                            if (menu_submenu == null || menu_submenu.length <= 2) {
                                                //Do nothing
                                            } else {
                                                view.settings.cacheMode =
                                                    WebSettings.LOAD_NO_CACHE
                                                println("SET_NO_CACHE")
                                            }
                                        }
                                        "login" -> {
                                            view.settings.cacheMode =
                                                WebSettings.LOAD_NO_CACHE
                                            println("SET_NO_CACHE")
                                        }
                                        "meu-perfil" -> {
                                            view.settings.cacheMode =
                                                WebSettings.LOAD_NO_CACHE
                                            println("SET_NO_CACHE")
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                        }

                        //###########################################################################
                        //App
                        //###########################################################################

                        if (url_base == "https://mobile.radio.example/pause-pip/") {

                            // pause-pip sends a pause request carrying the query, then asks for
                            // the picture-in-picture player to be destroyed. Both broadcasts are
                            // sent in that order, and the page does not navigate.
                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                            println("#######################################################evaluateJavascript")

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".PAUSE"
                            intent.putExtra("url_var",url_var)
                            activity?.sendBroadcast(intent)

                            val intent2 = Intent()
                            intent2.action = MainActivity.internal_talk_id+".PIP_DESTROY"
                            activity?.sendBroadcast(intent2)

                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/ouca-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                            println("#######################################################evaluateJavascript")

                            println (url_var)

                            // Forwards the query and fragment so the receiver can start audio
                            // playback; the URL itself is never loaded.
                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".AUDIO_PLAY_WITH_SERVICES"
                            intent.putExtra("s_url_var",url_var)
                            intent.putExtra("s_hash_var",hash_var)
                            activity?.sendBroadcast(intent)

                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/ouca-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                            println("#######################################################evaluateJavascript")

                            println (url_var)

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".PLAY_AUDIO"
                            intent.putExtra("s_url_var",url_var)
                            intent.putExtra("s_hash_var",hash_var)
                            activity?.sendBroadcast(intent)

                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/veja-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                            println("#######################################################evaluateJavascript")

                            val intent1 = Intent()
                            intent1.action = MainActivity.internal_talk_id + ".PROGRESS_MAIN_HIDE"
                            activity?.sendBroadcast(intent1)

                            // Starts PipPlayerActivity in picture-in-picture mode with the
                            // fragment value. It uses a shared-element transition from the
                            // fragment's root view under the name "robot", which requires binding
                            // to be set.
                            val intent = Intent(activity, PipPlayerActivity::class.java)
                            intent.putExtra("s_to_pip",true)
                            intent.putExtra("s_hash_var",hash_var)

                            val options = ActivityOptions
                                    .makeSceneTransitionAnimation(activity,
                                            binding.root, "robot")

                            startActivity(intent, options.toBundle())

                            return(true)

                        }

                        if (url_base == "https://mobile.radio.example/api.whatsapp/send") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                            // Opens a fixed external URL through the system viewer instead of the
                            // site route. The clicked URL's query is not forwarded.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("https://api.whatsapp.com/send?phone=5500000000000")
                            startActivity(intent)

                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/login-google/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                            // Delegates sign-in to the activity through a broadcast and suppresses
                            // the page load.
                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".GOOGLE_LOGIN_CALL"
                            intent.putExtra("url_var",url_var)
                            activity?.sendBroadcast(intent)
                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/logout/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".GOOGLE_LOGOUT_CALL"
                            intent.putExtra("url_var",url_var)
                            activity?.sendBroadcast(intent)
                            println("####################################################### GOOGLE_LOGOUT_CALL")
                            // Unlike the other routes, returning false lets the WebView load the
                            // logout page itself after the broadcast. last_url is not updated for
                            // this navigation.
                            return (false)
                        }

                        // The loop, shuffle, back and next routes below each map to one playback
                        // broadcast and suppress the load. Back and next also forward the query
                        // and fragment.
                        if (url_base == "https://mobile.radio.example/loop-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".LOOP_PLAY"
                            activity?.sendBroadcast(intent)

                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/shuffle-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".SHUFFLE_PLAY"
                            activity?.sendBroadcast(intent)
                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/back-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".BACK_PLAY"
                            intent.putExtra("s_url_var",url_var)
                            intent.putExtra("s_hash_var",hash_var)
                            activity?.sendBroadcast(intent)

                            return (true)
                        }

                        if (url_base == "https://mobile.radio.example/next-pip/") {

                            println("#######################################################")
                            println("${log_name}::${object : Any() {}.javaClass.enclosingMethod?.name}")
                            println("NEXT_PLAY")

                            val intent = Intent()
                            intent.action = MainActivity.internal_talk_id+".NEXT_PLAY"
                            intent.putExtra("s_url_var",url_var)
                            intent.putExtra("s_hash_var",hash_var)
                            activity?.sendBroadcast(intent)
                            return (true)
                        }
                        //###########################################################################
                        //Normal
                        //###########################################################################

                        last_url = url
                        // Loaded explicitly, after last_url is recorded, so a later error on this
                        // URL triggers the offline page and a recreated fragment reopens it.
                        view.loadUrl(url)

                        return true

                    }
                }

                // Every URL that is not a site URL, including other hosts and non-http schemes, is
                // handed to the system to open in another app. A scheme that no app handles is
                // only logged.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                // Returns true even when no app could open the URL, so the WebView never tries to
                // load a non-site link itself.
                return true
            }

        }

        webview.setWebViewClient(customWebViewClient)



        // Shown first as a fallback. The following loadUrl of last_url replaces it whenever
        // last_url is non-null.
        webview.loadUrl("file:///android_asset/no_internet_error.html")

        println ("last_urllast_url")
        println (last_url)

        if(last_url != null)
            webview.loadUrl(last_url!!)

        // Publishes this WebView to MainActivity so code outside the fragment can reach the
        // current page.
        MainActivity.webview = webview

        return root

    }
}
