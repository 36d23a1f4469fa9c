/*
 * Hosts a WebView-driven radio app: it shows HomeFragment, registers a non-exported receiver for
 * app-prefixed actions, and turns each action into service calls, WebView JavaScript or Google
 * sign-in steps. A play request stores the stream URL and hash and parks start_play_audio in
 * p_service_watcher_cbf. It then pings RadioPlayerService and starts the service if no reply comes
 * within 500 ms. Player-state broadcasts become master_mobile_app_player_actions calls in the
 * companion WebView. On create, configs.con is read and refreshed when stale before an
 * interstitial ad loads, and the FCM token fetch opens a WebSocket; destruction tears all this
 * down and ends the process.
 */
package com.example.teste

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.example.teste.databinding.ActivityMainBinding
import com.example.teste.services.RadioPlayerService
import com.example.teste.ui.home.HomeFragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

import kotlin.concurrent.schedule
import kotlin.system.exitProcess

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

/**
 * Companion fields are process-wide and outlive any one instance. onCreate sets main_created and
 * main_destroyed, onDestroy sets main_destroyed, and every WebView call in this class reads the
 * companion webview.
 */
class MainActivity : AppCompatActivity() {
    private val TAG = "MainActivity"

    companion object {
        /**
         * Request code passed to startActivityForResult with the sign-in intent and matched in
         * onActivityResult; results with other codes only reach the superclass.
         */
        const val RC_SIGN_IN = 9001

        /**
         * Holds the "infos" object from the cached or freshly fetched config. openLastsConfigs and
         * checkConfigsUpdate write it, and the ad loader reads ADsCampaignID from it.
         */
        var configs: JSONObject? = null

        var log_name = "MainActivity"
        /**
         * Prefix of every custom action this activity sends or listens for, for example
         * com.example.teste.PLAY_AUDIO.
         */
        var internal_talk_id  = "com.example.teste"

        /**
         * Hash forwarded with each AUDIO_PLAY broadcast. Every play request overwrites it, with
         * null when the intent lacks s_hash_var.
         */
        var hash_var: String? = null
        var main_created: Boolean = false
        var main_destroyed: Boolean = false
        var pip_destroyed: Boolean = false
        var service_destroyed: Boolean = false
        var not_pip: Boolean = false
        var webview: WebView? = null
    }

    /**
     * These three are joined in order with an action name to form the config endpoint, so
     * checkConfigsUpdate calls the admin-ajax action get_lasts_app_updates on this host over
     * HTTPS.
     */
    private var pServiceProtocol: String = "https://"
    private var pServiceHost: String = "mobile.radio.example"
    private var pServiceAjax: String = "/wp-admin/admin-ajax.php?action="
    private var p_service_watcher_is_runing: Boolean = false
    /**
     * Pending work for when the service is known to be up. play_audio sets it to start_play_audio,
     * and service_watcher_execute_cbf runs it once and then puts back a log-only body, so a later
     * stray reply does not replay a play request.
     */
    private var p_service_watcher_cbf: () -> Unit = fun(){
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
    }
    /**
     * True while a 500 ms start timer is armed; it guards against arming a second one.
     */
    private var p_service_watcher_timer_running: Boolean = false
    private var p_service_watcher_timer_schedule: TimerTask? = null
    private var p_service_watcher_timer_to_start: Timer? = null
    /**
     * lateinit, so reading it before google_login_create has run throws; the receiver therefore
     * calls google_login_create before every sign-in, sign-out or revoke.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. The grant result is not acted on.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
    }
    /**
     * Asks only on Android 13 and later, and only when the permission is missing and no rationale
     * is due. When a rationale is due, nothing is shown or requested.
     */
    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // A rationale should be shown; the permission is not requested here.
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
    /**
     * Set by conversation_create_broadcast and used by conversation_destroy_broadcast to
     * unregister; it keeps its value after unregistering.
     */
    private var p_conversation_receiver: BroadcastReceiver? = null

    /**
     * Registers one receiver for all the app's custom actions plus the Firebase and C2DM actions,
     * and the NOT_EXPORTED flag keeps other apps' broadcasts out. onReceive runs on the main
     * thread and branches on the action string. Filtered actions with no branch, such as
     * SHOW_VIDEO, PLAY_VIDEO or the Firebase ones, are only logged.
     */
    fun conversation_create_broadcast() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val filter = IntentFilter()
        filter.addAction("$internal_talk_id.SHOW_VIDEO")
        filter.addAction("$internal_talk_id.PLAY_VIDEO")
        filter.addAction("$internal_talk_id.PLAY_AUDIO")
        filter.addAction("$internal_talk_id.AUDIO_PLAY_WITH_SERVICES")
        filter.addAction("$internal_talk_id.SERVICE_ALIVE_REPLY")
        filter.addAction("$internal_talk_id.SERVICE_START_CBF")
        filter.addAction("$internal_talk_id.MAIN_DESTROY")
        filter.addAction("$internal_talk_id.PLAYING_PUBLIC_LOADING")
        filter.addAction("$internal_talk_id.PLAYING_PUBLIC_START")
        filter.addAction("$internal_talk_id.PLAYING_PUBLIC_STOP")
        filter.addAction("$internal_talk_id.PLAYER_PUBLIC_BTS_STATE")
        filter.addAction("$internal_talk_id.PROGRESS_PUBLIC_SHOW")
        filter.addAction("$internal_talk_id.PROGRESS_PUBLIC_HIDE")
        filter.addAction("$internal_talk_id.PROGRESS_MAIN_SHOW")
        filter.addAction("$internal_talk_id.PROGRESS_MAIN_HIDE")
        filter.addAction("$internal_talk_id.GOOGLE_LOGIN_CALL")
        filter.addAction("$internal_talk_id.GOOGLE_LOGOUT_CALL")
        filter.addAction("$internal_talk_id.GOOGLE_REVOKE_CALL")
        filter.addAction("$internal_talk_id.OPEN_PAGE")
        filter.addAction("$internal_talk_id.SHOW_PAGE")
        filter.addAction("com.google.firebase.MESSAGING_EVENT")
        filter.addAction("com.google.android.c2dm.intent.RECEIVE")
        filter.addAction("com.google.android.c2dm.intent.REGISTRATION")
        p_conversation_receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                System.out.println("#######################################################")
                System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
                System.out.println(context)
                System.out.println(intent)
                val action = intent.action
                System.out.println(action)
                if(action != "android.intent.action.DATE_CHANGED" && action != "android.intent.action.TIME_SET"){
                    // PLAY_AUDIO and AUDIO_PLAY_WITH_SERVICES are handled the same way. Each
                    // broadcasts PIP_DESTROY and takes the new URL only when one is given, so a
                    // missing s_url_var replays the previous stream. It always replaces hash_var
                    // and then starts playback through the service handshake.
                    if(action == "$internal_talk_id.PLAY_AUDIO") {
                        System.out.println("Achou::$internal_talk_id.PLAY_AUDIO")
                        stop_pip_player()
                        val s_url_var = intent.getStringExtra("s_url_var")
                        val s_hash_var = intent.getStringExtra("s_hash_var")
                        if (s_url_var != null) {
                            p_url_to_play = s_url_var
                        }
                        hash_var = s_hash_var
                        play_audio()
                    } else if(action == "$internal_talk_id.AUDIO_PLAY_WITH_SERVICES") {
                        System.out.println("Achou::$internal_talk_id.AUDIO_PLAY_WITH_SERVICES")
                        stop_pip_player()
                        val s_url_var = intent.getStringExtra("s_url_var")
                        val s_hash_var = intent.getStringExtra("s_hash_var")
                        if (s_url_var != null) {
                            p_url_to_play = s_url_var
                        }
                        hash_var = s_hash_var
                        play_audio()
                    } else if(action == "$internal_talk_id.SERVICE_ALIVE_REPLY") {
                        System.out.println("Achou::$internal_talk_id.SERVICE_ALIVE_REPLY")
                        service_watcher_timer_get_response()
                    } else if(action == "$internal_talk_id.SERVICE_START_CBF") {
                        System.out.println("Achou::$internal_talk_id.SERVICE_START_CBF")
                        service_watcher_execute_cbf()
                    } else if(action == "$internal_talk_id.MAIN_DESTROY") {
                        System.out.println("Achou::$internal_talk_id.MAIN_DESTROY")
                        setTimeout({
                            finish()
                            finishAffinity()
                            moveTaskToBack(true)
                            System.exit(-1)
                        }, 1000)
                    } else if(action == "$internal_talk_id.PROGRESS_MAIN_SHOW") {
                        System.out.println("Achou::$internal_talk_id.PROGRESS_MAIN_SHOW")
                        progress_bar_show()
                    } else if(action == "$internal_talk_id.PROGRESS_MAIN_HIDE") {
                        System.out.println("Achou::$internal_talk_id.PROGRESS_MAIN_HIDE")
                        progress_bar_hide()
                    } else if(action == "$internal_talk_id.PROGRESS_PUBLIC_SHOW") {
                        System.out.println("Achou::$internal_talk_id.PROGRESS_PUBLIC_SHOW")
                        progress_bar_show()
                    } else if(action == "$internal_talk_id.PROGRESS_PUBLIC_HIDE") {
                        System.out.println("Achou::$internal_talk_id.PROGRESS_PUBLIC_HIDE")
                        progress_bar_hide()
                    } else if(action == "$internal_talk_id.PLAYING_PUBLIC_LOADING") {
                        System.out.println("Achou::$internal_talk_id.PLAYING_PUBLIC_LOADING")
                        val s_playing: String = intent.getStringExtra("playing").toString()
                        val s_loop: String = intent.getStringExtra("loop").toString()
                        val s_shuffle: String = intent.getStringExtra("shuffle").toString()
                        playing_broadcast_loading(s_loop, s_shuffle)
                    } else if(action == "$internal_talk_id.PLAYING_PUBLIC_START") {
                        System.out.println("Achou::$internal_talk_id.PLAYING_PUBLIC_START")
                        val s_playing: String = intent.getStringExtra("playing").toString()
                        val s_loop: String = intent.getStringExtra("loop").toString()
                        val s_shuffle: String = intent.getStringExtra("shuffle").toString()
                        playing_broadcast_start(s_loop, s_shuffle)
                    } else if(action == "$internal_talk_id.PLAYING_PUBLIC_STOP") {
                        System.out.println("Achou::$internal_talk_id.PLAYING_PUBLIC_STOP")
                        val s_playing: String = intent.getStringExtra("playing").toString()
                        val s_loop: String = intent.getStringExtra("loop").toString()
                        val s_shuffle: String = intent.getStringExtra("shuffle").toString()
                        playing_broadcast_stop(s_loop, s_shuffle)
                    } else if(action == "$internal_talk_id.PLAYER_PUBLIC_BTS_STATE") {
                        System.out.println("Achou::$internal_talk_id.PLAYER_PUBLIC_BTS_STATE")
                        val s_playing: String = intent.getStringExtra("playing").toString()
                        val s_loop: String = intent.getStringExtra("loop").toString()
                        val s_shuffle: String = intent.getStringExtra("shuffle").toString()
                        player_broadcast_bts_state(s_playing, s_loop, s_shuffle)
                    } else if(action == "$internal_talk_id.GOOGLE_LOGIN_CALL") {
                        System.out.println("Achou::$internal_talk_id.GOOGLE_LOGIN_CALL")
                        google_login_create()
                        google_login_signIn()
                    } else if(action == "$internal_talk_id.GOOGLE_LOGOUT_CALL") {
                        System.out.println("Achou::$internal_talk_id.GOOGLE_LOGOUT_CALL")
                        google_login_create()
                        google_login_signOut()
                    } else if(action == "$internal_talk_id.GOOGLE_REVOKE_CALL") {
                        System.out.println("Achou::$internal_talk_id.GOOGLE_REVOKE_CALL")
                        google_login_create()
                        google_login_revokeAccess()
                    } else if(action == "$internal_talk_id.OPEN_PAGE") {
                        System.out.println("Achou::$internal_talk_id.OPEN_PAGE")
                        val s_url_var = intent.getStringExtra("s_url_var")
                        val s_url = intent.getStringExtra("s_url")
                        if (s_url_var != null) {
                            p_url_to_play = s_url_var
                        }
                        open_page_url(s_url)
                    } else if(action == "$internal_talk_id.SHOW_PAGE") {
                        System.out.println("Achou::$internal_talk_id.SHOW_PAGE")
                    }
                }
            }
        }
        ContextCompat.registerReceiver(this, p_conversation_receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the receiver only if one was ever created; onDestroy calls it.
     */
    fun conversation_destroy_broadcast() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        if(p_conversation_receiver!=null){
            unregisterReceiver(p_conversation_receiver)
        }
    }

    private var p_url_to_play: String = "https://streaming.radio.example:20000/live"
    private var binding: ActivityMainBinding? = null

    /**
     * Entry point of the service handshake; play_audio calls it after parking its callback.
     */
    private fun service_watcher_check() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        service_watcher_timer_start()
    }

    /**
     * Liveness handshake with RadioPlayerService. It broadcasts SERVICE_ALIVE and arms a 500 ms
     * timer. A SERVICE_ALIVE_REPLY inside that window cancels the timer, and the pending callback
     * runs at once. Without a reply the timer starts the service, and the callback waits for
     * SERVICE_START_CBF instead. The ping goes out on every call, but the running flag keeps at
     * most one timer armed, so repeated play requests in one window share it. The flag clears when
     * the timer fires or a reply arrives.
     */
    private fun service_watcher_timer_start(){
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val intent: Intent = Intent().apply {
            action = "$internal_talk_id.SERVICE_ALIVE"
        }
        sendBroadcast(intent)
        if(!p_service_watcher_timer_running){
            p_service_watcher_timer_to_start = Timer()
            p_service_watcher_timer_schedule = object : TimerTask()
            {
                override fun run()
                {
                    System.out.println("#######################################################")
                    System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
                    // One-shot: ends the timer's thread and lets the next play request arm a new one.
                    p_service_watcher_timer_to_start?.cancel()
                    p_service_watcher_timer_running = false
                    service_watcher_start()
                }
            }
            // Fires once after 500 ms on the Timer's own thread, so service_watcher_start runs off
            // the main thread.
            p_service_watcher_timer_to_start!!.schedule(p_service_watcher_timer_schedule, 500)
            p_service_watcher_timer_running = true
        }
    }

    /**
     * Schedules the parked callback 100 ms later on a timer thread and then resets it. The order
     * matters: the current lambda is passed as the argument before the reassignment, so the
     * scheduled run still starts playback, while a later call finds only the log-only body.
     */
    private fun service_watcher_execute_cbf() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        setTimeout(p_service_watcher_cbf, 100)
        p_service_watcher_cbf = fun(){
            System.out.println("#######################################################")
            System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        }
    }

    /**
     * Runs on SERVICE_ALIVE_REPLY. Cancelling and nulling both the task and the Timer means the
     * 500 ms start never fires, and clearing the running flag lets the next play request arm a
     * fresh timer. If the timer has already fired, the parked callback still runs from here, and a
     * later SERVICE_START_CBF finds only the log-only body.
     */
    fun service_watcher_timer_get_response() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        p_service_watcher_is_runing = true
        p_service_watcher_timer_schedule?.cancel()
        p_service_watcher_timer_to_start?.cancel()
        p_service_watcher_timer_to_start = null
        p_service_watcher_timer_schedule = null
        p_service_watcher_timer_running = false
        service_watcher_execute_cbf()
    }

    /**
     * From Android 8 (API 26) on, starting the service uses startForegroundService, which obliges
     * the service to call startForeground soon after; older versions use startService.
     */
    fun service_watcher_start() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(Intent(this, RadioPlayerService::class.java))
        } else {
            startService(Intent(this, RadioPlayerService::class.java))
        }
    }

    /**
     * Within this class, only onDestroy calls it.
     */
    fun service_watcher_stop() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        stopService(Intent(this, RadioPlayerService::class.java))
    }

    /**
     * Sends the play command with the current stream URL and hash. It reaches the service only as
     * a broadcast, which is why play_audio routes it through the handshake and does not call it
     * directly.
     */
    fun start_play_audio() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val intent: Intent = Intent().apply {
            action = "$internal_talk_id.AUDIO_PLAY"
            putExtra("s_url_var", p_url_to_play)
            putExtra("s_hash_var", hash_var)
        }
        sendBroadcast(intent)
    }

    /**
     * Parks start_play_audio as the callback and runs the handshake, and whichever comes first of
     * the reply or the service-start broadcast triggers it. start_play_audio reads p_url_to_play
     * and hash_var when it runs, so a second request in the same window still sends the latest
     * values.
     */
    private fun play_audio() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        p_service_watcher_cbf = fun(){
            System.out.println("#######################################################")
            System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
            start_play_audio()
        }
        service_watcher_check()
    }

    /**
     * Adds HomeFragment into the nav host container under the tag fragmnetId. The isDestroyed
     * check avoids committing on a destroyed fragment manager, which throws IllegalStateException.
     */
    private fun open_home_fragment() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val nextFrag: Fragment = HomeFragment()
        if (!supportFragmentManager.isDestroyed) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.nav_host_fragment_content_main, nextFrag, "fragmnetId")
                .commit()
        }
    }

    /**
     * Sends a PIP_DESTROY broadcast; it is called before each new play request and on destroy.
     */
    private fun stop_pip_player() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val intent: Intent = Intent().apply {
            action = "$internal_talk_id.PIP_DESTROY"
        }
        sendBroadcast(intent)
    }

    /**
     * Sends a NOTIFICATION_DESTROY broadcast in the same way, only from onDestroy.
     */
    private fun stop_notification_player() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val intent: Intent = Intent().apply {
            action = "$internal_talk_id.NOTIFICATION_DESTROY"
        }
        sendBroadcast(intent)
    }

    /**
     * The callback runs on the "SettingUp" Timer thread after sTimeout milliseconds, never on the
     * main thread. Anything it touches must be safe off the UI thread. Each call starts a new
     * non-daemon timer thread, which ends once the callback has run.
     */
    fun setTimeout(
        sCBF: () -> Unit,
        sTimeout: Long
    ) {
        // The outer thread only creates and schedules the Timer and then ends. The try catches
        // failures in that setup, while exceptions thrown by sCBF happen later on the Timer
        // thread, outside it.
        val t: Thread = Thread(Runnable {
            try {
                val timer = Timer("SettingUp", false)
                timer.schedule(sTimeout) {
                    System.out.println("#######################################################")
                    System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
                    timer.cancel()
                    sCBF()
                }
            } catch (e: Exception){
                e.printStackTrace()
            }
        })
        t.start()
    }

    /**
     * Returns the shared companion WebView, which starts as null; each caller here skips its
     * WebView work when it gets null.
     */
    fun getWebView(): WebView? {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        return webview
    }

    /**
     * Loads the page and shows the progress bar. A null or empty URL, or a null WebView, leaves
     * both untouched.
     */
    fun open_page_url(s_url: String? = null) {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        System.out.println(s_url)
        if(s_url!=null && s_url.length > 0) {
            val webView = getWebView()
            System.out.println(webView)
            if (webView != null) {
                webView.loadUrl(s_url)
                progress_bar_show()
            }
        }
    }

    /**
     * Pushes the full button state to the page's player script and then hides the progress bar,
     * even when no WebView is present. With playing true, loop false and shuffle true, the page
     * runs master_mobile_app_player_actions({playing:true, loop:false, shuffle:true}) inside an
     * immediately called function. The values are inserted unquoted, so each must be a valid
     * JavaScript expression such as true or false.
     */
    fun player_broadcast_bts_state(s_playing: String = "false", s_loop: String = "false", s_shuffle: String = "false") {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val webView = getWebView()
        System.out.println(webView)
        if (webView != null) {
            val script = "(function(){master_mobile_app_player_actions({playing:$s_playing, loop:$s_loop, shuffle:$s_shuffle});})()"
            System.out.println(script)
            webView.loadUrl("javascript:" + script)
            webView.evaluateJavascript(script) { value ->
                System.out.println("#######################################################evaluateJavascript")
            }
        }
        progress_bar_hide()
    }

    /**
     * Works like playing_broadcast_start, but reports playing:false and adds play_loading:true;
     * the progress bar is left as it is.
     */
    fun playing_broadcast_loading(s_loop: String = "false", s_shuffle: String = "false") {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val webView = getWebView()
        System.out.println(webView)
        if (webView != null) {
            val script = "(function(){master_mobile_app_player_actions({playing:false, play_loading:true, loop:$s_loop, shuffle:$s_shuffle});})()"
            System.out.println(script)
            webView.loadUrl("javascript:" + script)
            webView.evaluateJavascript(script) { value ->
                System.out.println("#######################################################evaluateJavascript")
            }
        }
    }

    /**
     * Reports playing:true with the given loop and shuffle flags.
     */
    fun playing_broadcast_start(s_loop: String = "false", s_shuffle: String = "false") {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val webView = getWebView()
        System.out.println(webView)
        if (webView != null) {
            val script = "(function(){master_mobile_app_player_actions({playing:true, loop:$s_loop, shuffle:$s_shuffle});})()"
            System.out.println(script)
            webView.loadUrl("javascript:" + script)
            webView.evaluateJavascript(script) { value ->
                System.out.println("#######################################################evaluateJavascript")
            }
        }
    }

    /**
     * Reports playing:false; unlike the other playing_* methods, it does not print the script.
     */
    fun playing_broadcast_stop(s_loop: String = "false", s_shuffle: String = "false") {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val webView = getWebView()
        System.out.println(webView)
        if (webView != null) {
            val script = "(function(){master_mobile_app_player_actions({playing:false, loop:$s_loop, shuffle:$s_shuffle});})()"
            webView.loadUrl("javascript:" + script)
            webView.evaluateJavascript(script) { value ->
                System.out.println("#######################################################evaluateJavascript")
            }
        }
    }

    /**
     * Builds a fresh client on every call. It asks for an ID token for the login_google_app_id
     * client ID and for the email address, on top of the default profile scope.
     */
    private fun google_login_create() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val google_app_id: String? = resources.getString(R.string.login_google_app_id)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(google_app_id)
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Launches the Google account picker; the outcome comes back in onActivityResult with
     * RC_SIGN_IN.
     */
    private fun google_login_signIn() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            google_login_handleSignInResult(task)
        }
    }

    /**
     * Turns the signed-in account into a URL-encoded form and posts it through the WebView.
     * Missing account fields become empty strings, except the photo URL, where null.toString()
     * sends the text null. The hash_id resource names the last field and hash_check is its value.
     * When getResult throws ApiException, only the status code is logged and nothing is posted.
     */
    private fun google_login_handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val google_id : String = account?.id ?: ""
            Log.i("Google ID", google_id)
            val google_first_name : String = account?.givenName ?: ""
            Log.i("Google First Name", google_first_name)
            val google_last_name : String = account?.familyName ?: ""
            Log.i("Google Last Name", google_last_name)
            val google_email : String = account?.email ?: ""
            Log.i("Google Email", google_email)
            val google_profile_url : String? = account?.photoUrl.toString()
            Log.i("Google Profile Pic URL", google_profile_url.toString())
            val google_id_token : String? = account?.idToken ?: ""
            // The token itself is a credential and is not written to the log.
            Log.i("Google ID Token", if (google_id_token.isNullOrEmpty()) "" else "<redacted>")
            val webView = getWebView()
            System.out.println(webView)
            if (webView != null) {
                val time_mili = System.currentTimeMillis()
                val hash_id = resources.getString(R.string.login_post_form_hash_id)
                val hash_check =  resources.getString(R.string.login_post_form_hash_check)
                val post_form_action =  resources.getString(R.string.login_post_form_action)
                System.out.println(hash_id)
                System.out.println(hash_check)
                System.out.println(post_form_action)
                val postData: String =
                    "googleId="+URLEncoder.encode(google_id, "UTF-8")+
                "&googleFirstName="+URLEncoder.encode(google_first_name, "UTF-8")+
                "&googleLastName="+URLEncoder.encode(google_last_name, "UTF-8")+
                "&googleEmail="+URLEncoder.encode(google_email, "UTF-8")+
                "&googleProfilePicURL="+URLEncoder.encode(google_profile_url, "UTF-8")+
                "&googleIdToken="+URLEncoder.encode(google_id_token, "UTF-8")+
                "&"+hash_id+"="+URLEncoder.encode(hash_check, "UTF-8");
                // postUrl sends the form as a POST body from the WebView, and the response is
                // shown there. The v query parameter carries the current time in milliseconds,
                // which gives each post a distinct URL.
                webview?.postUrl(post_form_action+"?v="+time_mili, postData.toByteArray())
                val script = "(function(){master_mobile_app_player_actions_start();})()"
                System.out.println(script)
                System.out.println("#######################################################evaluateJavascript")
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("failed code=", e.statusCode.toString())
        }
    }

    /**
     * Signs out of the Google client; completion is only logged, and the page is not told.
     */
    private fun google_login_signOut() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        mGoogleSignInClient.signOut()
            .addOnCompleteListener(this) {
                System.out.println("#######################################################")
                System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
            }
    }

    /**
     * Revokes the access granted to the app; completion is only logged.
     */
    private fun google_login_revokeAccess() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        mGoogleSignInClient.revokeAccess()
            .addOnCompleteListener(this) {
                System.out.println("#######################################################")
                System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
            }
    }

    /**
     * Shows the bar with id progress_bar_object; open_page_url and the PROGRESS_* broadcasts call
     * it.
     */
    fun progress_bar_show() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        // A missing view gives null, which makes this a no-op.
        val progress_bar_object = findViewById<ProgressBar>(R.id.progress_bar_object)
        if(progress_bar_object != null){
            progress_bar_object.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space, so hiding it does not shift the surrounding views.
     */
    fun progress_bar_hide() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val progress_bar_object = findViewById<ProgressBar>(R.id.progress_bar_object)
        if(progress_bar_object != null){
            progress_bar_object.visibility = View.INVISIBLE
        }
    }

    /**
     * Initialises Mobile Ads and loads one interstitial for the given ad unit ID, while a null ID
     * skips everything. Calls from openLastsConfigs pass null only when configs itself is null,
     * because optString on an existing object returns a string. The load result arrives
     * asynchronously: success stores the ad in mInterstitialAd and failure clears it.
     */
    fun loadADs(sADsCampaign: String?) {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        System.out.println(sADsCampaign)
        if(sADsCampaign!=null){
            MobileAds.initialize(this@MainActivity) {}
            val adRequest = AdRequest.Builder().build()
            // InterstitialAd.load must run on the main thread. runOnUiThread posts it there, or
            // runs it at once when already on it, since loadADs is also reached from
            // checkConfigsUpdate callbacks whose thread Curl decides.
            runOnUiThread {
                InterstitialAd.load(this@MainActivity, sADsCampaign, adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        adError?.toString()?.let { Log.d(TAG, it) }
                        mInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.d(TAG, "Ad was loaded.")
                        mInterstitialAd = interstitialAd
                    }
                })
            }
            if (mInterstitialAd != null) {
                mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                    override fun onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d(TAG, "Ad dismissed fullscreen content.")
                        mInterstitialAd = null
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.")
                        // A failed show drops the reference too, so the same ad object is not
                        // shown again.
                        mInterstitialAd = null
                    }

                    override fun onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad showed fullscreen content.")
                    }
                }
            }
        }
    }

    /**
     * Decides whether the cached config is fresh enough by comparing the file's LastUpdateTS and
     * UpdateLimit with the current time in seconds. When the difference exceeds UpdateLimit, a
     * refresh runs and ads load whether it succeeds or not; otherwise ads load at once from the
     * cache. For example, now 1000, LastUpdateTS 400 and UpdateLimit 500 give 600 > 500, so the
     * server is asked again. A missing file or any parse or null error falls back to a refresh
     * that loads ads only on success.
     */
    fun openLastsConfigs() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val path = applicationContext.filesDir.absolutePath
        val configs_file = "$path/configs.con"
        val configs_f = File(configs_file)
        if(configs_f.exists()){
            val configs_content = configs_f.readText(Charsets.UTF_8)
            if (configs_content != null) {
                System.out.println("#######################################################")
                System.out.println(configs_content)
                System.out.println("#######################################################")
                try {
                    val configs_json = JSONObject(configs_content)
                    val infos_json = configs_json.optJSONObject("infos")
                    configs = infos_json
                    // optInt gives 0 for a missing key, so a missing LastUpdateTS makes diffTS the
                    // whole current epoch time and forces a refresh unless UpdateLimit is larger.
                    // A missing infos object makes both values null, and the !! below throws into
                    // the catch.
                    val LastUpdateTS = infos_json?.optInt("LastUpdateTS")
                    val UpdateLimit = configs?.optInt("UpdateLimit")
                    val nowTS : Long = System.currentTimeMillis() / 1000
                    val diffTS : Long = (nowTS - LastUpdateTS!!)
                    if(diffTS > UpdateLimit!!){
                        checkConfigsUpdate({
                            loadADs(configs?.optString("ADsCampaignID"))
                        }, {
                            loadADs(configs?.optString("ADsCampaignID"))
                        })
                    } else {
                        loadADs(configs?.optString("ADsCampaignID"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    checkConfigsUpdate({
                        loadADs(configs?.optString("ADsCampaignID"))
                    })
                }
            } else {
                checkConfigsUpdate({
                    loadADs(configs?.optString("ADsCampaignID"))
                })
            }
        } else {
            checkConfigsUpdate({
                loadADs(configs?.optString("ADsCampaignID"))
            })
        }
    }

    /**
     * Fetches get_lasts_app_updates from the service URL. The body is cached and applied only when
     * it parses and "success" is true. A false "success" or a parse error calls sCBFNotLoaded.
     */
    fun checkConfigsUpdate(sCBFLoaded: ((String) -> Unit)? = null, sCBFNotLoaded: ((String) -> Unit)? = null) {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        val path = applicationContext.filesDir.absolutePath
        val configs_file = "$path/configs.con"
        val configs_f = File(configs_file)
        var url: String = pServiceProtocol + pServiceHost + pServiceAjax + "get_lasts_app_updates"
        // The not-loaded callback is also handed to the connection-error handler object. The
        // success lambda receives the response body as a String.
        Curl.get(url, null, null, {
            content: String ->
            try {
                val configs_json = JSONObject(content)
                if (configs_json.optBoolean("success")) {
                    // Writes the whole response, success flag included, so openLastsConfigs later
                    // finds infos inside it; MODE_PRIVATE replaces any earlier file rather than
                    // appending.
                    applicationContext.openFileOutput("configs.con", Context.MODE_PRIVATE).use {
                        it.write(content.toByteArray())
                    }
                    configs = configs_json.optJSONObject("infos")
                    if (sCBFLoaded != null) {
                        sCBFLoaded(content)
                    }
                } else {
                    sCBFNotLoaded?.invoke("")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                sCBFNotLoaded?.invoke("")
            }
        }, MainActivityCheckConfigsUpdateConnectionError(sCBFNotLoaded))
    }

    /**
     * Back is routed to the WebView's history and super.onKeyDown is not called for it, so when
     * the WebView is null or has no history, Back does nothing further here. Other keys go to the
     * superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        System.out.println(keyCode)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("back button pressed")
            Log.d(javaClass.name, "back button pressed")
            webview?.goBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        super.onStart()
    }

    override fun onPause() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        super.onPause()
    }

    /**
     * Tears down in order: it sets the shared flag, broadcasts PIP_DESTROY, unregisters the
     * receiver, broadcasts NOTIFICATION_DESTROY and stops the service. Exceptions of the four
     * caught types from super.onDestroy are only printed, so execution still reaches exitProcess,
     * which ends the process with status -1 and takes down everything running in it.
     */
    public override fun onDestroy() {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        main_destroyed = true
        stop_pip_player()
        conversation_destroy_broadcast()
        stop_notification_player()
        service_watcher_stop()
        try {
            super.onDestroy()
        } catch (e: IllegalArgumentException) {
            System.out.println("####################################################### IllegalArgumentException")
            System.out.println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            System.out.println("####################################################### SecurityException")
            System.out.println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            System.out.println("####################################################### IllegalStateException")
            System.out.println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            System.out.println("####################################################### IOException")
            System.out.println(e)
            e.printStackTrace()
        }
        finish()
        finishAffinity()
        moveTaskToBack(true)
        exitProcess(-1)
    }

    /**
     * main_destroyed is cleared before super.onCreate, and the receiver is registered before the
     * layout is set. The config check with its ad load starts before the home fragment is added,
     * and main_created flips only after both have been started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        System.out.println("#######################################################")
        System.out.println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        main_destroyed = false
        super.onCreate(savedInstanceState)
        conversation_create_broadcast()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(R.layout.activity_main)
        val progress_bar_center_main = findViewById<ProgressBar>(R.id.progress_bar_center_main)
        if(progress_bar_center_main != null){
            // Tints the centre spinner's indeterminate drawable with bg_menu; SRC_IN keeps the
            // drawable's shape and replaces its colour.
            progress_bar_center_main.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.bg_menu), android.graphics.PorterDuff.Mode.SRC_IN)
        }
        val t_playing = intent.hasExtra("s_url_to_open")
        System.out.println(t_playing)
        System.out.println("######t_playingt_playing")
        System.out.println(t_playing)
        askNotificationPermission()
        openLastsConfigs()
        open_home_fragment()

        main_created = true

        // A Task listener added without an executor runs on the main thread, which lets it show
        // the Toast; the socket is opened on a separate thread.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            System.out.println("token: #######################################################")
            System.out.println(token)
            System.out.println("#######################################################")
            // Log and toast
            val msg = getString(R.string.msg_token_fmt, token)
            Log.d(TAG, msg)
            Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
            val runnable = Runnable {
                try {
                    System.out.println("tThread socket 111XXX")
                    val client: OkHttpClient = OkHttpClient()
                    // The Sec-WebSocket-Protocol header asks the server for the
                    // remote-control-protocol subprotocol during the handshake.
                    val request: Request = Request.Builder()
                        .url("wss://socket.radio.example:8080/echo-protocol/")
                        .addHeader("Sec-WebSocket-Protocol", "remote-control-protocol")
                        .addHeader("origin", "kotlin-app")
                        .build()
                    // newWebSocket returns at once and connects in the background, and all further
                    // events go to PieSocketListener. ws is not stored, so this class keeps no
                    // handle to send on or close the socket.
                    val listener: WebSocketListener = PieSocketListener()
                    val ws: WebSocket = client.newWebSocket(request, listener)
                    System.out.println("tThread socket 111")
                    System.out.println("tThread socket 2222")
                }catch(e: Exception){
                    System.out.println("tThread socket ___ExceptionException__1")
                    e.printStackTrace()
                    System.out.println("tThread socket ___ExceptionException__1")
                }
            }
            Thread(runnable).start()
        })
    }

    /**
     * Pins fontScale to 1.0 so the system font-size setting does not resize text. The override
     * must be applied before resources are first read, hence before super.attachBaseContext.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newOverride = Configuration(newBase?.resources?.configuration)
        newOverride.fontScale = 1.0f;
        applyOverrideConfiguration(newOverride);
        super.attachBaseContext(newBase);
    }
}
