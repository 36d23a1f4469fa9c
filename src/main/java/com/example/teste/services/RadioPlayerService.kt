/*
 * Runs a foreground Android service that plays a stream or track through an ExoPlayer, or through
 * a MediaPlayer for m3u8 and mp4 URLs, and keeps a MediaSessionCompat, a media-style notification
 * and the app's UI in step with it. Commands come in three ways: as non-exported broadcasts whose
 * actions are prefixed with MainActivity.internal_talk_id, as media-session callbacks, or as media
 * buttons delivered to onStartCommand. All of them end in the same start, stop, previous and next
 * methods. Track changes are requests built by curl on the server prefix held in hash_var;
 * play_music applies each JSON reply and, while playing, broadcasts AUDIO_PLAY, an action this
 * same receiver handles. Shared playback state lives in the companion object, and the
 * notification, the session metadata, the one-second progress timer and the UI broadcasts all read
 * it. onCreate must create the media session before any notification is built or media button is
 * handled.
 */
package com.example.teste.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RemoteViews
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.util.EventLogger

import com.example.teste.MainActivity
import com.example.teste.R
import com.example.teste.notifications.NotificationStatusBar
import com.example.teste.ui.home.HomeFragment

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

import org.json.JSONObject

/**
 * The class also implements SurfaceHolder.Callback, and the service object itself is the callback
 * it registers on each holder. That lets a fragment's SurfaceView stay bound to the MediaPlayer as
 * the surface is created, resized and destroyed.
 */
@Suppress("DEPRECATION")
@Keep
public class RadioPlayerService : Service(), SurfaceHolder.Callback {
    /**
     * Gives an in-process client a direct reference to this service object, so it can call its
     * public methods without any IPC.
     */
    inner class LocalBinder : Binder() {
        fun getService(): RadioPlayerService {
            return this@RadioPlayerService
        }
    }

    /**
     * This is the binder that onBind returns. Its getService logs the call and hands back the
     * service itself, so bound clients call methods such as loadVideo or startPlayerActions
     * directly on it.
     */
    inner class service_watcher_binder : Binder() {
        fun getService(): RadioPlayerService {
            println("#######################################################")
            // object {} declares an anonymous class whose enclosingMethod is the function it
            // appears in, so this prints the current method's name. The same logging idiom is
            // repeated across the class.
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            return this@RadioPlayerService
        }
    }

    /**
     * Per-player video state, zeroed by both doExoMediaPlayerCleanUp and doMediaPlayerCleanUp. The
     * size actually sent to the UI goes through the companion's video_width and video_height
     * instead.
     */
    private var p_video_width = 0
    private var p_video_height = 0
    private var p_video_ready_to_be_played = false
    private var p_video_size_known = false
    /**
     * The channel is created on Android O and later in notification_player_buider. The description
     * string is also used as the channel name and as the notification group key.
     */
    private val p_channel_id = "i.apps.notifications"
    private val p_channel_description = "Radio Exemplo"
    private var p_media_session_compat: MediaSessionCompat? = null
    private var p_media_session: MediaSession? = null
    /**
     * Holds the service object itself rather than a snapshot of its base context. It can therefore
     * be used for notifications and PendingIntents after attachBaseContext, even though it is
     * assigned during construction.
     */
    private val p_context: Context = this
    /**
     * notify, startForeground and cancel all use this one id, so every redraw replaces the same
     * notification and cancel removes it.
     */
    private val p_notification_id = 1
    /**
     * All three are assigned on each notification_player_buider call. notification_player_destroy
     * reads p_notification_manager, so a notification must have been built at least once before it
     * runs.
     */
    lateinit var p_notification_manager: NotificationManager
    lateinit var p_notification_content_view: RemoteViews
    lateinit var p_notification: Notification
    private val p_service_watcher_binder = service_watcher_binder()
    /**
     * Each restart path releases the other player: restartExoPlayer cleans up the MediaPlayer for
     * non-video URLs, and restartMediaPlayer cleans up the ExoPlayer for video URLs.
     */
    private var p_player: MediaPlayer? = null
    private var p_exo_player: ExoPlayer? = null
    private var p_conversation_receiver: BroadcastReceiver? = null
    private var p_player_url_playing: String? = null
    /**
     * Set by onCompletion when an mp3 ends and cleared when ExoPlayer reports playing again. While
     * it is set, both progress updaters force current_time to 0.
     */
    private var p_playing_ended = false
    private var p_playing_video = false

    private var p_playbackstateBuilder: PlaybackStateCompat? = null

    /**
     * The holder currently given to the MediaPlayer as its display, or null. load_video_on_surface
     * and the surface callbacks set it, and surfaceDestroyed clears it.
     */
    private var p_surface_video_holder: SurfaceHolder? = null

    /**
     * Both overrides have empty bodies, so attaching this callback to a controller produces no
     * reaction to state or metadata changes.
     */
    private val mMediaControllerCompatCallback: MediaControllerCompat.Callback =
        object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {}
            override fun onMetadataChanged(metadata: MediaMetadataCompat) {}
        }

    /**
     * Registers one receiver for every command action. The actions are prefixed with
     * MainActivity.internal_talk_id so they stay apart from other apps' action strings.
     * onStartCommand calls this only while p_conversation_receiver is null, which keeps it from
     * registering twice.
     */
    fun conversation_create_broadcast() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intentFilter = IntentFilter()
        intentFilter.addAction(MainActivity.internal_talk_id + ".SERVICE_ALIVE")
        intentFilter.addAction(MainActivity.internal_talk_id + ".VIDEO_PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".VIDEO_STOP")
        intentFilter.addAction(MainActivity.internal_talk_id + ".VIDEO_PAUSE")
        intentFilter.addAction(MainActivity.internal_talk_id + ".STOP")
        intentFilter.addAction(MainActivity.internal_talk_id + ".PAUSE")
        intentFilter.addAction(MainActivity.internal_talk_id + ".PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".IS_PLAYING")
        intentFilter.addAction(MainActivity.internal_talk_id + ".AUDIO_PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".AUDIO_STOP")
        intentFilter.addAction(MainActivity.internal_talk_id + ".AUDIO_PAUSE")
        intentFilter.addAction(MainActivity.internal_talk_id + ".LOOP_PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".SHUFFLE_PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".BACK_PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".NEXT_PLAY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".OTHERS")
        intentFilter.addAction(MainActivity.internal_talk_id + ".SERVICE_DESTROY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".NOTIFICATION_DESTROY")
        intentFilter.addAction(MainActivity.internal_talk_id + ".MEDIA_BUTTON")
        intentFilter.addAction(MainActivity.internal_talk_id + ".SHOW_ALERT")
        intentFilter.addAction(MainActivity.internal_talk_id + ".FAV_PLAYING")
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // Each branch compares the action with one prefixed string and returns after handling it,
        // so at most one branch runs per broadcast. The receiver is registered without a Handler,
        // so onReceive runs on the main thread.
        p_conversation_receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                println("#######################################################")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                println(context)
                println(intent)
                val action = intent.action
                println(action)
                if (action == Intent.ACTION_TIME_CHANGED) {
                    return
                }
                if (action == Intent.ACTION_DATE_CHANGED) {
                    return
                }
                // Lets the activity check whether the service is running. The answer goes out as a
                // separate SERVICE_ALIVE_REPLY broadcast.
                if (action == MainActivity.internal_talk_id + ".SERVICE_ALIVE") {
                    println("Achou::" + MainActivity.internal_talk_id + ".SERVICE_ALIVE")
                    conversation_broadcast_reply_to_main()
                    return
                }
                // finalize here is the private method below. It only broadcasts MAIN_DESTROY and
                // does not stop this service or its players.
                if (action == MainActivity.internal_talk_id + ".SERVICE_DESTROY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".SERVICE_DESTROY")
                    finalize(context)
                    return
                }
                // Handles a dismissed notification by stopping picture-in-picture, pausing,
                // removing the notification and asking the activity to close.
                if (action == MainActivity.internal_talk_id + ".NOTIFICATION_DESTROY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".NOTIFICATION_DESTROY")
                    notification_destroy_by_user(context)
                    return
                }
                // Both toggles are flipped here and echoed to the UI at once. Shuffle only has an
                // effect on the next previous or next request, where it is appended to the query
                // string.
                if (action == MainActivity.internal_talk_id + ".SHUFFLE_PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".SHUFFLE_PLAY")
                    shuffle = !shuffle
                    playing_broadcast_player_bt_state()
                    return
                }
                if (action == MainActivity.internal_talk_id + ".LOOP_PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".LOOP_PLAY")
                    loop = !loop
                    playing_broadcast_player_bt_state()
                    return
                }
                // An empty extra is treated like a missing one, so the previous server prefix is
                // reused. previous_music then asks the server for the prior track on a background
                // thread.
                if (action == MainActivity.internal_talk_id + ".BACK_PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".BACK_PLAY")
                    // A missing hash stays null and keeps hash_var.
                    val s_hash_var = intent.getStringExtra("s_hash_var")
                    if (s_hash_var != null) {
                        if (s_hash_var.length > 0) {
                            hash_var = s_hash_var
                        }
                    }
                    previous_music()
                    return
                }
                if (action == MainActivity.internal_talk_id + ".NEXT_PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".NEXT_PLAY")
                    // Same hash handling as BACK_PLAY: a null or empty extra keeps the current
                    // hash_var before next_music builds its request.
                    val s_hash_var = intent.getStringExtra("s_hash_var")
                    if (s_hash_var != null) {
                        if (s_hash_var.length > 0) {
                            hash_var = s_hash_var
                        }
                    }
                    next_music()
                    return
                }else if (action == MainActivity.internal_talk_id + ".PAUSE") {
                    println("Achou::" + MainActivity.internal_talk_id + ".PAUSE")
                    stopPlayerActions()
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".PLAY")
                    startPlayerActions()
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".IS_PLAYING") {
                    println("Achou::" + MainActivity.internal_talk_id + ".IS_PLAYING")
                    sendPlayerState()
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".VIDEO_PAUSE") {
                    println("Achou::" + MainActivity.internal_talk_id + ".VIDEO_PAUSE")
                    stopPlayerActions()
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".VIDEO_STOP") {
                    println("Achou::" + MainActivity.internal_talk_id + ".VIDEO_STOP")
                    stopPlayerActions()
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".AUDIO_PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".AUDIO_PLAY")
                    val s_url_var = intent.getStringExtra("s_url_var")
                    val s_hash_var = intent.getStringExtra("s_hash_var")
                    if (s_url_var == null) {
                        startPlayerActions(url_current_playing)
                    } else {
                        startPlayerActions(s_url_var)
                    }
                    if (s_hash_var != null) {
                        if (s_hash_var.length > 0) {
                            hash_var = s_hash_var
                            get_music_infos()
                        }
                    }
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".VIDEO_PLAY") {
                    println("Achou::" + MainActivity.internal_talk_id + ".VIDEO_PLAY")
                    val s_url_var = intent.getStringExtra("s_url_var")
                    val s_hash_var = intent.getStringExtra("s_hash_var")
                    if (s_url_var == null) {
                        startPlayerActions(url_current_playing)
                    } else {
                        startPlayerActions(s_url_var)
                    }
                    if (s_hash_var != null) {
                        if (s_hash_var.length > 0) {
                            hash_var = s_hash_var
                            get_music_infos()
                        }
                    }
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".SHOW_ALERT") {
                    println("Achou::" + MainActivity.internal_talk_id + ".SHOW_ALERT")
                    // Prefixing with an empty string turns a missing extra into the literal text
                    // "null" instead of passing null to the toast.
                    val text = "" + intent.getStringExtra("s_text")
                    show_alert_message(context, text)
                    return
                }
                else if (action == MainActivity.internal_talk_id + ".FAV_PLAYING") {
                    println("Achou::" + MainActivity.internal_talk_id + ".FAV_PLAYING")
                    fav_current_playing(context)
                    return
                }
            }
        }
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out. ContextCompat applies the flag
        // only on platform versions that understand it.
        ContextCompat.registerReceiver(
            this,
            p_conversation_receiver!!,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Unregisters only while a receiver is held and then clears the field, so a second call does
     * nothing. Unregistering a receiver that is already gone would throw IllegalArgumentException.
     */
    fun conversation_destroy_broadcast() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        p_conversation_receiver?.let {
            unregisterReceiver(it)
        }
        p_conversation_receiver = null
    }

    /**
     * Reply to SERVICE_ALIVE. It carries no extras, so the reply itself is the whole answer.
     */
    fun conversation_broadcast_reply_to_main() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".SERVICE_ALIVE_REPLY"
        sendBroadcast(intent)
    }

    /**
     * onStartCommand sends this through setTimeout, so it goes out from a timer thread about 1 ms
     * after each start command.
     */
    fun conversation_broadcast_started() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".SERVICE_START_CBF"
        sendBroadcast(intent)
    }

    /**
     * Rebuilds the whole notification from the current shared state on every call and posts it
     * under the same id, replacing the previous one. When the POST_NOTIFICATIONS permission is
     * missing, the check only writes log lines and notify is still called.
     */
    private fun show_notification() {
        p_notification = notification_player_buider().build()
        if (ActivityCompat.checkSelfPermission(
                p_context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            println("#######################################################")
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        }
        NotificationManagerCompat.from(p_context).notify(p_notification_id, p_notification)
    }

    /**
     * Marks the session STOPPED, not PAUSED, before redrawing. The notification's play/pause
     * button follows the playing flag, so callers set that flag first, as stopPlayerActions does.
     */
    private fun show_paused_notification() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        set_media_playback_state(PlaybackStateCompat.STATE_STOPPED)
        show_notification()
    }

    private fun show_playing_notification() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
        show_notification()
    }

    /**
     * Runs on every redraw: it fetches the manager again and re-creates the channel. Once the
     * channel exists, Android keeps its importance and sound settings and only updates its name
     * and description.
     */
    private fun notification_player_buider(): NotificationCompat.Builder {
        p_notification_manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        p_notification_content_view =
            RemoteViews(packageName, R.layout.notification_status_bar)
        val bigView =
            RemoteViews(packageName, R.layout.notification_status_bar_large)

        val playIntent = Intent(p_context, NotificationStatusBar::class.java)
        playIntent.action = "play"
        // All six broadcast PendingIntents use request code 0. They stay distinct because their
        // actions differ, and Intent.filterEquals compares actions. FLAG_MUTABLE gives them the
        // explicit mutability that newer Android versions require.
        val playPendingIntent = PendingIntent.getBroadcast(
            p_context, 0, playIntent,
            PendingIntent.FLAG_MUTABLE
        )
        val stopIntent = Intent(p_context, NotificationStatusBar::class.java)
        stopIntent.action = "stop"
        val stopPendingIntent = PendingIntent.getBroadcast(
            p_context, 0, stopIntent,
            PendingIntent.FLAG_MUTABLE
        )
        val closeIntent = Intent(p_context, NotificationStatusBar::class.java)
        closeIntent.action = "close"
        val closePendingIntent = PendingIntent.getBroadcast(
            p_context, 0, closeIntent,
            PendingIntent.FLAG_MUTABLE
        )
        val previousIntent = Intent(p_context, NotificationStatusBar::class.java)
        previousIntent.action = "previous"
        val previousPendingIntent = PendingIntent.getBroadcast(
            p_context, 0, previousIntent,
            PendingIntent.FLAG_MUTABLE
        )
        val nextIntent = Intent(p_context, NotificationStatusBar::class.java)
        nextIntent.action = "next"
        val nextPendingIntent = PendingIntent.getBroadcast(
            p_context, 0, nextIntent,
            PendingIntent.FLAG_MUTABLE
        )
        val favIntent = Intent(p_context, NotificationStatusBar::class.java)
        favIntent.action = "fav"
        val favPendingIntent = PendingIntent.getBroadcast(
            p_context, 0, favIntent,
            PendingIntent.FLAG_MUTABLE
        )
        // Requires init_media_session to have run, as notification_player_start does from
        // onCreate. Otherwise the !! throws here.
        val token = p_media_session_compat!!.sessionToken
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(p_channel_id, p_channel_description, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.lockscreenVisibility =
                Notification.VISIBILITY_PUBLIC
            notificationChannel.setSound(null, null)
            p_notification_manager.createNotificationChannel(notificationChannel)
        }
        val cmp_ctr: MediaControllerCompat = p_media_session_compat!!.controller
        // setContentIntent is applied here and again after the style is set. The last call wins,
        // so tapping the notification sends the openPage broadcast rather than the session
        // activity.
        val builder = NotificationCompat
            .Builder(p_context, p_channel_id)
            .setContentTitle(current_subtitle)
            .setContentText(current_subtitle)
            .setSound(null)
            .setContentIntent(cmp_ctr.sessionActivity)
            .setDeleteIntent(closePendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.newlogo_500x500)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.newlogo_500x500))
            .setContentIntent(cmp_ctr.sessionActivity)
            .setWhen(0)
            .setGroup(p_channel_description)
            .setAutoCancel(false)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
        // The order of the addAction calls sets the indexes used by setShowActionsInCompactView.
        // With is_not_live the actions are fav 0, previous 1, play/pause 2 and next 3, so (1, 2,
        // 3) shows previous, play/pause and next. For a live stream only fav 0 and play/pause 1
        // exist, so 1 picks play/pause.
        if (current_fav) {
            builder.addAction(R.drawable.ic_fav_new_set, "Fav", favPendingIntent)
        } else {
            builder.addAction(R.drawable.ic_fav_new_unset, "Fav", favPendingIntent)
        }
        if (is_not_live) {
            builder.addAction(R.drawable.ic_previous_new, "Next", previousPendingIntent)
        }
        if (playing) {
            builder.addAction(R.drawable.ic_baseline_pause_24, "Pause", stopPendingIntent)
        } else {
            builder.addAction(R.drawable.ic_baseline_play_arrow_24, "Play", playPendingIntent)
        }
        if (is_not_live) {
            builder.addAction(R.drawable.ic_next_new, "Next", nextPendingIntent)
        }

        // The cancel button and the delete intent both send the close action, so dismissing the
        // notification and pressing cancel reach NotificationStatusBar the same way.
        if (is_not_live) {
            builder.setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(1, 2, 3) // para definir quais views aparecem antes de expandir a notificação
                    .setMediaSession(token)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(closePendingIntent)
            )
        } else {
            builder.setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(1) // para definir quais views aparecem antes de expandir a notificação
                    .setMediaSession(token)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(closePendingIntent)
            )
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.newlogo_500x500))

        // Tapping the notification broadcasts openPage to NotificationStatusBar, with the action
        // repeated in the AN_ACTION extra.
        val intent2 = Intent(p_context, NotificationStatusBar::class.java)
        intent2.action = "openPage"
        intent2.putExtra("AN_ACTION", "openPage")
        val pendingClickIntent = PendingIntent.getBroadcast(p_context, 0, intent2, PendingIntent.FLAG_MUTABLE)
        builder.setContentIntent(pendingClickIntent)
        return builder
    }

    /**
     * Called from onCreate. It creates the session, posts a STOPPED notification, and then
     * promotes the service to the foreground with that same notification. startForeground relies
     * on show_notification having assigned p_notification just before.
     */
    private fun notification_player_start() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        init_media_session()
        if (p_media_session_compat != null) {
            p_media_session_compat!!.isActive = true
        }
        set_media_playback_state(PlaybackStateCompat.STATE_STOPPED)
        show_notification()
        startForeground(p_notification_id, p_notification)
    }

    private fun notification_player_destroy() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        p_notification_manager.cancel(p_notification_id)
    }

    /**
     * The order matters. stopPlayerActions redraws a paused notification, so cancelling only after
     * it leaves no notification showing. MAIN_DESTROY then asks the activity to close.
     */
    private fun notification_destroy_by_user(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        stopPipPlayer()
        stopPlayerActions()
        notification_player_destroy()
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".MAIN_DESTROY"
        context?.sendBroadcast(intent)
    }

    /**
     * Every bind gets the same binder instance, so all clients reach this one service object.
     */
    override fun onBind(intent: Intent): IBinder? {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        return p_service_watcher_binder
    }

    /**
     * Receives transport controls from the MediaStyle buttons, the lock screen and media buttons
     * routed through MediaButtonReceiver. It maps them onto the same methods the broadcast
     * receiver uses.
     */
    private var p_media_session_callback: MediaSessionCompat.Callback =
        object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                super.onPlay()
                // successfullyRetrievedAudioFocus returns true unconditionally, so onPlay always
                // goes on to startPlayerActions.
                if (!successfullyRetrievedAudioFocus()) {
                    return
                }
                startPlayerActions()
            }

            override fun onPause() {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                super.onPause()
                stopPlayerActions()
            }

            override fun onSkipToPrevious() {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                previous_music()
            }

            override fun onSkipToNext() {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                next_music()
            }

            // The position is stored before seeking, so progress and metadata use it even if the
            // seek fails. Only the ExoPlayer is seeked. When just the MediaPlayer exists,
            // p_exo_player!! throws NullPointerException, which the first catch logs.
            override fun onSeekTo(pos: Long) {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                current_time = pos
                try {
                    p_exo_player!!.seekTo(current_time)
                    set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
                } catch (e: NullPointerException) {
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    println("####################################################### NullPointerException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    println("####################################################### IllegalArgumentException")
                    println(e)
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    println("####################################################### SecurityException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    println("####################################################### IllegalStateException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IOException) {
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    println("####################################################### IOException")
                    println(e)
                    e.printStackTrace()
                }
            }

            // Rebroadcasts as FAV_PLAYING, so the session's favourite button goes through the same
            // receiver path as the UI button.
            override fun onCustomAction(action: String, extras: Bundle?) {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                println(action)
                if (action == "fav") {
                    val intent = Intent()
                    intent.action = MainActivity.internal_talk_id + ".FAV_PLAYING"
                    sendBroadcast(intent)
                }
            }

            // mediaId is parsed as a decimal raw resource id, and the descriptor is opened and
            // closed again. A non-numeric id throws NumberFormatException, which is not an
            // IOException and so escapes this catch.
            override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
                println("#######################################################_MEDIA")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                super.onPlayFromMediaId(mediaId, extras)
                try {
                    val afd = resources.openRawResourceFd(mediaId.toInt())
                        ?: return
                    afd.close()
                } catch (e: IOException) {
                    return
                }
            }
        }

    private fun successfullyRetrievedAudioFocus(): Boolean {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        return true
    }

    /**
     * Acts only on the ExoPlayer. GAIN resumes playback and restores full volume after ducking.
     * LOSS stops the player, which drops its media, so resuming goes through prepare in
     * startPlayerActions. LOSS_TRANSIENT pauses.
     */
    fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                println("#######################################################")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                if (p_exo_player != null) {
                    if (!p_exo_player!!.isPlaying) {
                        p_exo_player!!.play()
                    }
                    p_exo_player!!.volume = 1.0f // E.g. you had lost audio focus for playback.
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (p_exo_player != null && p_exo_player!!.isPlaying) {
                    println("#######################################################")
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    p_exo_player?.stop()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                println("#######################################################")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                p_exo_player?.pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level.
                println("#######################################################")
                println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                p_exo_player?.volume = 0.3f
            }
        }
    }

    /**
     * Publishes both metadata and playback state to the session on every call. The progress timer
     * calls it about once a second, so it is the main path by which position reaches controllers.
     * Live streams expose only play and pause. For example, a live stream in STATE_PLAYING gets
     * PAUSE | PLAY_PAUSE and no skip or seek.
     */
    private fun set_media_playback_state(state: Int) {
        val builder = PlaybackStateCompat.Builder()
        val favIntent = Intent(p_context, NotificationStatusBar::class.java)
        favIntent.action = "fav"
        val favPendingIntent = PendingIntent.getBroadcast(
            p_context, 0, favIntent,
            PendingIntent.FLAG_MUTABLE
        )

        if (state == PlaybackStateCompat.STATE_PLAYING) {
            if (is_not_live) {
                builder.setActions(
                    PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SEEK_TO or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                )
            } else {
                builder.setActions(
                    PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                )
            }
        } else {
            if (is_not_live) {
                builder.setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_SEEK_TO or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
            } else {
                builder.setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                )
            }
        }
        // The icon follows current_fav. The action id "fav" is the string onCustomAction compares
        // against.
        if (current_fav) {
            builder.addCustomAction(
                PlaybackStateCompat.CustomAction.Builder(
                    "fav", "fav",
                    R.drawable.ic_fav_new_set
                ).build()
            )
        } else {
            builder.addCustomAction(
                PlaybackStateCompat.CustomAction.Builder(
                    "fav", "fav",
                    R.drawable.ic_fav_new_unset
                ).build()
            )
        }

        // The duration comes from total_time, so its value depends on which path last set it: the
        // prepared listener, the timeline updater or the fixed live value. The track count and
        // track number are fixed values.
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, current_title)
            .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, current_subtitle)
            .putString(MediaMetadata.METADATA_KEY_ARTIST, current_subtitle)
            .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, current_subtitle)
            .putString(MediaMetadata.METADATA_KEY_TITLE, current_title)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, total_time)
            .putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS, 5)
            .putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, 100)
            .build()
        if (p_media_session_compat != null) {
            p_media_session_compat!!.setMetadata(metadata)
        }
        // A playback speed of 0 stops controllers from extrapolating the position between updates.
        // The position shown therefore moves only when this method runs again.
        builder.setState(state, current_time, 0f)
        if (p_media_session_compat != null) {
            p_media_session_compat!!.setPlaybackState(builder.build())
        }
    }

    /**
     * Naming MediaButtonReceiver as the event receiver sends media-button intents to this
     * service's onStartCommand. MediaButtonReceiver.handleIntent there forwards them to
     * p_media_session_callback.
     */
    private fun init_media_session() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val mEventReceiver = ComponentName(this, MediaButtonReceiver::class.java)
        p_media_session_compat =
            MediaSessionCompat(applicationContext, "Tag", mEventReceiver, null)
        p_media_session_compat?.setCallback(p_media_session_callback)
        p_media_session_compat?.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
        p_media_session_compat?.isActive = true
    }

    /**
     * Releases the session but keeps the reference. It is meant to be called last, from onDestroy.
     */
    private fun destroy_media_session() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        p_media_session_compat?.release()
    }

    /**
     * Declared without override, because the class extends Service and not
     * MediaBrowserServiceCompat. It returns a root named after the app only when the caller's
     * package equals this app's, and null otherwise.
     */
    fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        return if (TextUtils.equals(clientPackageName, packageName)) {
            MediaBrowserServiceCompat.BrowserRoot(getString(R.string.app_name), null)
        } else null
    }

    fun onLoadChildren(parentId: String, result: Any?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
    }

    /**
     * Attaches a fragment's SurfaceView to the MediaPlayer and registers this service for that
     * holder's lifecycle callbacks. When no MediaPlayer exists, p_player!! throws
     * NullPointerException and the inner catch logs it. The spinner is hidden whatever happened.
     */
    fun load_video_on_surface(
        sURL: String = url_current_playing,
        sFragmentSurfaceView: SurfaceView?
    ) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(sFragmentSurfaceView)
        if (sFragmentSurfaceView != null) {
            try {
                p_surface_video_holder = sFragmentSurfaceView.holder
                if (p_surface_video_holder != null) {
                    p_surface_video_holder?.addCallback(this)
                    println(p_surface_video_holder)
                    try {
                        p_player!!.setDisplay(p_surface_video_holder)
                        p_player!!.setScreenOnWhilePlaying(true)
                        println("#######################################################setVideoSurfaceHolder")
                    } catch (e: NullPointerException) {
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println("####################################################### NullPointerException")
                        println(e)
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        // Falls back to no display and drops the screen-on flag, so the
                        // MediaPlayer can keep decoding audio without a surface.
                        p_surface_video_holder = null
                        p_player!!.setDisplay(p_surface_video_holder)
                        p_player!!.setScreenOnWhilePlaying(false)
                        println("#######################################################setDisplayIllegalArgumentException")
                    } catch (e: SecurityException) {
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println("####################################################### SecurityException")
                        println(e)
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println("####################################################### IllegalStateException")
                        println(e)
                        e.printStackTrace()
                    } catch (e: IOException) {
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println("####################################################### IOException")
                        println(e)
                        e.printStackTrace()
                    }
                }
            } catch (e: IllegalArgumentException) {
                println("####################################################### IllegalArgumentException")
                println(e)
                e.printStackTrace()
            } catch (e: SecurityException) {
                println("####################################################### SecurityException")
                println(e)
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                println("####################################################### IllegalStateException")
                println(e)
                e.printStackTrace()
            } catch (e: IOException) {
                println("####################################################### IOException")
                println(e)
                e.printStackTrace()
            }
        }
        progress_bar_hide()
    }

    fun loadVideo(sURL: String = url_current_playing, sFragmentSurfaceView: SurfaceView?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        startVideo(sURL, sFragmentSurfaceView)
    }

    /**
     * Reapplies the stored holder to the MediaPlayer; the SurfaceView argument is only logged. A
     * holder must already have been set by load_video_on_surface or a surface callback, otherwise
     * the display is set to null. Requires an existing MediaPlayer.
     */
    private fun startVideo(sURL: String? = url_current_playing, sFragmentSurfaceView: SurfaceView?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(sFragmentSurfaceView)
        p_player!!.setDisplay(p_surface_video_holder)
        if (p_playing_video) {
            println("#######################################################p_playing_video_exist")
            println(sFragmentSurfaceView)
            println(p_surface_video_holder)
        }
    }

    /**
     * Only restartExoPlayer calls this, and only for video URLs, so the ExoPlayer clean-up branch
     * below is the one taken. The extension check is repeated because this method sets the shared
     * flags itself.
     */
    private fun restartMediaPlayer(s_url: String = url_current_playing) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println("#######################################################s_url")
        println(s_url)
        // Splits on the last dot anywhere in the URL. ".../song.MP3" yields "mp3" after
        // lowercasing, so is_not_live is true. A URL whose only dot is in the host yields the rest
        // of the URL after that dot, so both flags are false. If there is no dot, lastIndexOf
        // returns -1 and the extension stays empty.
        val t_dot_idx = s_url.lastIndexOf(".")
        println(t_dot_idx)
        var t_url_filter_var: String = ""
        if (t_dot_idx > 0) {
            t_url_filter_var = s_url.substring(t_dot_idx + 1, s_url.length)
        }
        println("#######################################################t_url_filter_var")
        println(t_url_filter_var)
        is_not_live = t_url_filter_var.lowercase(Locale.ROOT) == "mp3"
        is_video = t_url_filter_var.lowercase(Locale.ROOT) == "m3u8" ||
                t_url_filter_var.lowercase(Locale.ROOT) == "mp4"
        // For video, any ExoPlayer is released first, so only the MediaPlayer below produces sound
        // and picture.
        if (is_video) {
            if (p_exo_player != null) {
                doExoMediaPlayerCleanUp()
            }
        } else {
            restartExoPlayer(s_url)
        }
        try {
            // A different URL drops the old MediaPlayer entirely. The same URL keeps it, and the
            // code further down just calls start() to resume.
            if (s_url != url_current_playing) {
                doMediaPlayerCleanUp()
            }
            // Listeners are attached only when a new MediaPlayer is created, so they stay with
            // that instance across resumes of the same URL.
            if (p_player == null) {
                p_player = MediaPlayer()
                // A value of 100 means fully buffered, so the spinner hides and the UI is told
                // playback started. Any lower value shows loading on each update, so a stream that
                // never reaches 100 keeps reporting loading.
                p_player!!.setOnBufferingUpdateListener { _, percent ->
                    println("#######################################################")
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    if (percent == 100) {
                        progress_bar_hide()
                        playing_broadcast_start()
                    } else {
                        progress_bar_show()
                        playing_broadcast_loading()
                    }
                }
                // PLAYING is published after onCompletion, which by then may have looped back to 0
                // or sent a request for the next track.
                p_player!!.setOnCompletionListener {
                    println("#######################################################")
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    onCompletion()
                    set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
                }
                // Zero sizes are skipped, because MediaPlayer reports 0 x 0 when there is no video
                // or its size is not yet known. In that case the UI is not asked to resize.
                p_player!!.setOnVideoSizeChangedListener { mp, width, height ->
                    println("#######################################################")
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    println(width)
                    println(height)
                    if (width != 0 && height != 0) {
                        video_width = width
                        video_height = height

                        // resize surface view
                        video_resize_broadcast()
                    }
                }

                // waiting for media player to be ready
                p_player!!.setOnPreparedListener { mediaplayer ->
                    println("#######################################################")
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    p_video_ready_to_be_played = true
                    // Set only once the stream is prepared. A failed load leaves the old URL in
                    // place, and the next call with the same URL retries.
                    url_current_playing = s_url
                    // Note the inverse: mp3 tracks get the fixed total_time and restart the count
                    // at 0, while other sources use MediaPlayer.getDuration. getDuration returns
                    // -1 when no duration is available.
                    if (is_not_live) {
                        total_time = 605000
                        current_time = 0
                    } else {
                        total_time = mediaplayer.duration.toLong()
                    }
                    // Keeping prechecked_total_time in step stops update_music_progress_timeline
                    // from redrawing the notification again straight away.
                    prechecked_total_time = total_time
                    set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
                    show_notification()
                    p_player!!.start()
                    // Cancel comes first because update_music_progress_timer_start does nothing
                    // while a timer is marked running. Cancelling restarts the one-second delay
                    // from now.
                    update_music_progress_timer_cancel()
                    update_music_progress_timer_start()
                    playing_broadcast_start()
                    progress_bar_hide()
                }
                // A partial wake lock keeps the CPU running while the screen is off, so playback
                // continues. setWakeMode needs the WAKE_LOCK permission.
                p_player!!.setScreenOnWhilePlaying(false)
                p_player!!.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
                p_player!!.setVolume(1.0f, 1.0f)
            } else {
                if (s_url != url_current_playing) {
                    println("#######################################################Mediastop")
                    p_player!!.stop()
                    println("#######################################################release")
                    p_player!!.release()
                }
            }
            // A new URL loads in the background: prepareAsync() returns at once, and the prepared
            // listener starts the player and records the URL. For mp3 tracks, a saved current_time
            // above 0 is restored. Live streams reset the titles to the defaults.
            if (s_url != url_current_playing) {
                p_player!!.setDataSource(s_url)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    p_player!!.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                } else {
                    p_player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                p_player!!.prepareAsync()
                if (is_not_live) {
                    if (current_time > 0) {
                        p_player!!.seekTo(current_time.toInt())
                    }
                } else {
                    current_title = default_title
                    current_subtitle = default_subtitle
                }
            } else {
                // Same URL: the prepared player is resumed without loading its data source again.
                p_player!!.start()
            }
        } catch (e: NullPointerException) {
            // Every failure in this method is only logged. The player is left in whatever state it
            // reached, and the spinner and UI flags are not reset here.
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### NullPointerException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
        }
    }

    /**
     * Main entry point for starting a source. A URL ending in .mp3 sets is_not_live and plays
     * through one reused ExoPlayer. A URL ending in .m3u8 or .mp4 sets is_video and is handed to
     * restartMediaPlayer.
     */
    private fun restartExoPlayer(s_url: String = url_current_playing) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println("#######################################################s_url")
        println(s_url)
        val t_dot_idx = s_url.lastIndexOf(".")
        println(t_dot_idx)
        var t_url_filter_var: String = ""
        if (t_dot_idx > 0) {
            t_url_filter_var = s_url.substring(t_dot_idx + 1, s_url.length)
        }
        println("#######################################################t_url_filter_var")
        println(t_url_filter_var)
        is_not_live = t_url_filter_var.lowercase(Locale.ROOT) == "mp3"
        is_video = t_url_filter_var.lowercase(Locale.ROOT) == "m3u8" ||
                t_url_filter_var.lowercase(Locale.ROOT) == "mp4"
        if (is_video) {
            // restartMediaPlayer returns Unit, so this returns straight away and skips all the
            // ExoPlayer work below.
            return restartMediaPlayer(s_url)
        } else {
            if (p_player != null) {
                doMediaPlayerCleanUp()
            }
        }
        // Closes any picture-in-picture player before audio playback takes over.
        stopPipPlayer()
        try {
            // A new ExoPlayer has nothing loaded, so url_current_playing is cleared. That forces
            // the setMediaItem branch below to run even when the URL has not changed.
            if (p_exo_player == null) {
                url_current_playing = ""
                p_exo_player = ExoPlayer.Builder(this).build()
                // EventLogger writes ExoPlayer's internal events to logcat.
                p_exo_player!!.addAnalyticsListener(EventLogger())

                // Add listeners
                p_exo_player!!.addListener(object : Player.Listener {
                    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                        println("#######################################################")
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        super.onTimelineChanged(timeline, reason)
                        update_music_progress_timeline()
                    }

                    override fun onPositionDiscontinuity(
                        oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo,
                        @Player.DiscontinuityReason reason: Int
                    ) {
                        println("#######################################################")
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                        update_music_progress_timeline()
                    }

                    // This is where ExoPlayer's play and pause are mirrored into the progress
                    // timer, the UI and the spinner. It never changes the playing flag; in this
                    // class only startPlayerActions and stopPlayerActions set that flag.
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        println("#######################################################")
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println(isPlaying)
                        update_music_progress_timeline()
                        if (isPlaying) {
                            // Clearing the ended flag lets progress count again after a loop or a
                            // new track.
                            p_playing_ended = false
                            update_music_progress_timer_cancel()
                            update_music_progress_timer_start()
                            playing_broadcast_start()
                            progress_bar_hide()
                        } else {
                            update_music_progress_timer_cancel()
                            playing_broadcast_stop()
                            progress_bar_hide()
                        }
                    }

                    // BUFFERING shows the spinner, and ENDED runs the same completion logic as the
                    // MediaPlayer's completion listener. Hiding the spinner is left to
                    // onIsPlayingChanged and onEvents.
                    override fun onPlaybackStateChanged(@Player.State playbackState: Int) {
                        println("#######################################################")
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        super.onPlaybackStateChanged(playbackState)
                        println(playbackState)
                        when (playbackState) {
                            Player.STATE_IDLE -> println("STATE_IDLE")
                            Player.STATE_BUFFERING -> {
                                println("STATE_BUFFERING")
                                progress_bar_show()
                                playing_broadcast_loading()
                            }

                            Player.STATE_READY -> println("STATE_READY")
                            Player.STATE_ENDED -> {
                                println("STATE_ENDED")
                                onCompletion()
                                set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
                            }
                        }
                        update_music_progress_timeline()
                    }

                    // Media3 calls onEvents after the individual callbacks of the same batch. A
                    // playback-state or playWhenReady change therefore hides the spinner here,
                    // including right after BUFFERING showed it.
                    override fun onEvents(player: Player, events: Player.Events) {
                        println("#######################################################")
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println(player)
                        println(events)
                        if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) || events.contains(
                                Player.EVENT_PLAY_WHEN_READY_CHANGED
                            )
                        ) {
                            println("uiModule.updateUi(player)")
                            progress_bar_hide()
                        }
                        update_music_progress_timeline()
                    }

                    // HTTP failures are told apart only in the log. Nothing is retried, and the
                    // playing flag keeps its value.
                    override fun onPlayerError(error: PlaybackException) {
                        println("#######################################################")
                        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                        println(error)
                        val cause = error.cause
                        println(cause)
                        if (cause is HttpDataSource.HttpDataSourceException) {
                            // An HTTP error occurred.
                            println("HttpDataSource.HttpDataSourceException")
                            if (cause is HttpDataSource.InvalidResponseCodeException) {
                                println("HttpDataSource.InvalidResponseCodeException")
                            } else {
                                println("note that it may be null.")
                            }
                        }
                        update_music_progress_timeline()
                    }
                })
            } else {
                // Same instance, new URL: stop() drops the old media but keeps the player, so it
                // can be reused below.
                if (s_url != url_current_playing) {
                    println("#######################################################Mediastop")
                    p_exo_player!!.stop()
                    println("#######################################################release")
                }
            }
            println("####################################################### s_urls_url")
            println(s_url)
            println(url_current_playing)
            // Unlike the MediaPlayer path, the URL is recorded as soon as prepare() is called. A
            // second call with the same URL then only calls play().
            if (s_url != url_current_playing) {
                println("#######################################################MediaItem")
                val mediaItem = MediaItem.fromUri(s_url)
                println("#######################################################setMediaItem")
                p_exo_player!!.setMediaItem(mediaItem)
                println("#######################################################prepare")

                // Prepare the player.
                p_exo_player!!.prepare()
                url_current_playing = s_url
            }
            println("#######################################################play")
            // play() sets playWhenReady, so a source that is still preparing starts as soon as it
            // is ready, and a paused one resumes.
            p_exo_player!!.play()
        } catch (e: NullPointerException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### NullPointerException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
        }
    }

    /**
     * Only logs, so removing the app's task does not stop playback from here.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        super.onTaskRemoved(rootIntent)
    }

    private fun video_resize_broadcast() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".VIDEO_RESIZE_DETECT"
        intent.putExtra("s_video_width", video_width)
        intent.putExtra("s_video_height", video_height)
        sendBroadcast(intent)
    }

    /**
     * One-shot timer: each start schedules a single task 1000 ms ahead, and update_music_progress
     * re-arms it. Together they form a loop of roughly one second that runs while playing.
     */
    private var p_update_music_progress_timer: Timer? = null
    private var p_update_music_progress_timer_schedule: TimerTask? = null
    private var p_update_music_progress_timer_running = false
    /**
     * Start and cancel are synchronized, so the timer thread and the main thread cannot interleave
     * changes to the running flag. A call made while the timer is running does nothing.
     */
    @Synchronized
    private fun update_music_progress_timer_start() {
        if (!p_update_music_progress_timer_running) {
            p_update_music_progress_timer = Timer()
            p_update_music_progress_timer_schedule = object : TimerTask() {
                override fun run() {
                    println("####################################################### p_update_music_progress_timer_schedule")
                    println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                    update_music_progress()
                }
            }
            p_update_music_progress_timer!!.schedule(p_update_music_progress_timer_schedule, 1000)
            p_update_music_progress_timer_running = true
        }
    }

    /**
     * Cancels both the pending task and the Timer's thread, then clears the running flag so the
     * next start creates a new Timer.
     */
    @Synchronized
    fun update_music_progress_timer_cancel() {
        if (p_update_music_progress_timer_schedule != null) {
            p_update_music_progress_timer_schedule!!.cancel()
        }
        if (p_update_music_progress_timer != null) {
            p_update_music_progress_timer!!.cancel()
        }
        p_update_music_progress_timer_schedule = null
        p_update_music_progress_timer = null
        p_update_music_progress_timer_running = false
    }

    /**
     * Advances current_time by 1000 ms per tick instead of reading the player, then re-arms
     * itself. For example, three ticks from 0 while playing give 3000. The loop ends once playing
     * is false or the ended flag is set, because neither of those branches re-arms the timer.
     */
    private fun update_music_progress() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (p_playing_ended) {
            current_time = 0
        } else if ((p_exo_player != null || p_player != null) && playing) {
            current_time += 1000
            set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
            update_music_progress_timer_cancel()
            update_music_progress_timer_start()
        }
    }

    /**
     * For an mp3, loop replays from 0 on whichever player exists; otherwise the server is asked
     * for the next track. A live source does nothing here. The ended flag holds progress at 0
     * until ExoPlayer reports playing again.
     */
    private fun onCompletion() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (is_not_live) {
            p_playing_ended = true
            current_time = 0
            if (loop) {
                if (p_exo_player != null) {
                    p_exo_player!!.seekTo(current_time)
                }
                if (p_player != null) {
                    p_player!!.seekTo(current_time.toInt())
                }
            } else {
                next_music()
            }
        } else {
            println("####################################################### is live")
        }
    }

    /**
     * Reads the real position from the player; for live streams it also uses the position to
     * detect stalls. The outer check requires an ExoPlayer. The MediaPlayer reads inside therefore
     * apply only when both players exist, and then they replace the ExoPlayer's values.
     */
    private fun update_music_progress_timeline() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            if (p_playing_ended) {
                current_time = 0
            } else if (p_exo_player != null && playing) {
                if (is_not_live) {
                    if (p_exo_player != null) {
                        current_time = p_exo_player!!.currentPosition
                        // ExoPlayer reports C.TIME_UNSET as its duration until the length is
                        // known, and that value is copied into total_time as it is.
                        total_time = p_exo_player!!.duration
                    }
                    if (p_player != null) {
                        current_time = p_player!!.currentPosition.toLong()
                        total_time = p_player!!.duration.toLong()
                    }
                    // A changed duration, for example when a new track's length becomes known,
                    // redraws the notification once. Recording the new value stops the next call
                    // from redrawing again.
                    if (prechecked_total_time != total_time) {
                        show_playing_notification()
                        prechecked_total_time = total_time
                    }
                    set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
                } else {
                    // A live stream has no duration, so the fixed total is used again on every
                    // update.
                    total_time = 605000
                    var ptr_current_time: Long = 0
                    if (p_exo_player != null) {
                        ptr_current_time = p_exo_player!!.currentPosition
                    }
                    if (p_player != null) {
                        ptr_current_time = p_player!!.currentPosition.toLong()
                    }
                    // A position that has not moved since the last call counts as a stall: the
                    // spinner shows and current_idle_time grows by 1000 per call. From 0, five
                    // stalled calls give 1000 to 5000, and the sixth gives 6000, which is above
                    // 5000 and wraps back to 0. A moved position hides the spinner if a stall was
                    // counted and resets the count.
                    if (current_time == ptr_current_time) {
                        progress_bar_show()
                        current_idle_time += 1000
                        println(current_idle_time)
                        if (current_idle_time > 5000) {
                            current_idle_time = 0
                        }
                    } else {
                        if (current_idle_time > 0) {
                            progress_bar_hide()
                        }
                        current_idle_time = 0
                    }
                    current_time = ptr_current_time
                    set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
                }
            }
        } catch (e: IllegalArgumentException) {
            // Every failure path restarts the one-second timer, so an error during one update does
            // not end the progress loop.
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
            update_music_progress_timer_cancel()
            update_music_progress_timer_start()
        } catch (e: SecurityException) {
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
            update_music_progress_timer_cancel()
            update_music_progress_timer_start()
        } catch (e: IllegalStateException) {
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
            update_music_progress_timer_cancel()
            update_music_progress_timer_start()
        } catch (e: IOException) {
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
            update_music_progress_timer_cancel()
            update_music_progress_timer_start()
        }
    }

    /**
     * Rebinds the MediaPlayer to the holder on every change and keeps the screen on while it
     * plays. Requires p_player to be non-null, as it is while a video URL is loaded through
     * restartMediaPlayer.
     */
    override fun surfaceChanged(surfaceholder: SurfaceHolder, format: Int, width: Int, height: Int) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            p_surface_video_holder = surfaceholder
            p_surface_video_holder?.addCallback(this)
            println("#######################################################p_playing_video_exist")
            p_player!!.setDisplay(p_surface_video_holder)
            p_player!!.setScreenOnWhilePlaying(true)
        } catch (e: IllegalArgumentException) {
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
        }
    }

    /**
     * The display must be detached before the surface goes away. Afterwards the MediaPlayer keeps
     * decoding without a display.
     */
    override fun surfaceDestroyed(surfaceholder: SurfaceHolder) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            p_surface_video_holder = null
            p_player!!.setDisplay(p_surface_video_holder)
            p_player!!.setScreenOnWhilePlaying(false)
        } catch (e: IllegalArgumentException) {
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
        } catch (e: NullPointerException) {
            println("####################################################### NullPointerException")
            println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
        }
    }

    /**
     * Binds the new surface as soon as it exists. The screen-on flag is left to surfaceChanged,
     * which follows right after.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            p_surface_video_holder = holder
            p_surface_video_holder?.addCallback(this)
            println("#######################################################p_playing_video_exist")
            p_player!!.setDisplay(p_surface_video_holder)
        } catch (e: IllegalArgumentException) {
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
        }
    }

    /**
     * Requires a non-null ExoPlayer, which callers check first. Nulling the field makes
     * restartExoPlayer build a fresh player with new listeners, and at that point it also clears
     * url_current_playing.
     */
    private fun doExoMediaPlayerCleanUp() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        p_video_width = 0
        p_video_height = 0
        p_video_ready_to_be_played = false
        p_video_size_known = false
        p_exo_player!!.stop()
        p_exo_player!!.release()
        p_exo_player = null
    }

    /**
     * The null check lets onDestroy call this unconditionally, whether or not a MediaPlayer was
     * ever created.
     */
    private fun doMediaPlayerCleanUp() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        p_video_width = 0
        p_video_height = 0
        p_video_ready_to_be_played = false
        p_video_size_known = false
        if (p_player != null) {
            p_player!!.stop()
            p_player!!.release()
            p_player = null
        }
    }

    /**
     * The playing flag and the loading state are set first, so the notification and UI change at
     * once. With the same URL, an existing ExoPlayer is prepared and played, while an existing
     * MediaPlayer is resumed only for an mp3. A live MediaPlayer source, or any other case, is
     * loaded from scratch through restartExoPlayer.
     */
    fun startPlayerActions(s_url: String = url_current_playing) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        playing = true
        progress_bar_show()
        show_playing_notification()
        playing_broadcast_loading()
        if (s_url == url_current_playing) {
            if (p_exo_player != null) {
                try {
                    if (p_exo_player == null || !p_exo_player!!.isPlaying) {
                        // prepare() acts only when the player is idle, as after the stop() a live
                        // pause uses. After an mp3 pause it has no effect, and play() simply
                        // resumes.
                        p_exo_player!!.prepare()
                        if (p_exo_player != null) p_exo_player!!.play()
                    }
                } catch (e: IllegalArgumentException) {
                    println("####################################################### IllegalArgumentException")
                    println(e)
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    println("####################################################### SecurityException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    println("####################################################### IllegalStateException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IOException) {
                    println("####################################################### IOException")
                    println(e)
                    e.printStackTrace()
                }
                // These steps sit outside the try, so the timer and the start broadcast run even
                // if prepare or play threw.
                update_music_progress_timer_cancel()
                update_music_progress_timer_start()
                playing_broadcast_start()
                progress_bar_hide()
            } else if (p_player != null) {
                // A live MediaPlayer source is not resumed in place: the else branch reloads it
                // through restartExoPlayer.
                if (is_not_live) {
                    try {
                        if (p_player == null || !p_player!!.isPlaying) {
                            if (p_player != null) p_player!!.start()
                        }
                    } catch (e: IllegalArgumentException) {
                        println("####################################################### IllegalArgumentException")
                        println(e)
                        e.printStackTrace()
                    } catch (e: SecurityException) {
                        println("####################################################### SecurityException")
                        println(e)
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        println("####################################################### IllegalStateException")
                        println(e)
                        e.printStackTrace()
                    } catch (e: IOException) {
                        println("####################################################### IOException")
                        println(e)
                        e.printStackTrace()
                    }
                    update_music_progress_timer_cancel()
                    update_music_progress_timer_start()
                    playing_broadcast_start()
                    progress_bar_hide()
                } else {
                    restartExoPlayer(s_url)
                }
            } else {
                restartExoPlayer(s_url)
            }
        } else {
            restartExoPlayer(s_url)
        }
    }

    /**
     * The playing flag goes false first, so the paused notification drawn next shows the Play
     * button. An mp3 is paused to keep its position; the MediaPlayer is paused in both cases.
     */
    fun stopPlayerActions() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        playing = false
        show_paused_notification()
        if (p_exo_player != null) {
            if (is_not_live) {
                try {
                    if (p_exo_player != null) p_exo_player!!.pause()
                } catch (e: IllegalArgumentException) {
                    println("####################################################### IllegalArgumentException")
                    println(e)
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    println("####################################################### SecurityException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    println("####################################################### IllegalStateException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IOException) {
                    println("####################################################### IOException")
                    println(e)
                    e.printStackTrace()
                }
            } else {
                // A live ExoPlayer is stopped rather than paused. Resuming then prepares the
                // stream again instead of continuing from audio buffered before the pause.
                try {
                    if (p_exo_player != null) p_exo_player!!.stop()
                } catch (e: IllegalArgumentException) {
                    println("####################################################### IllegalArgumentException")
                    println(e)
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    println("####################################################### SecurityException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    println("####################################################### IllegalStateException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IOException) {
                    println("####################################################### IOException")
                    println(e)
                    e.printStackTrace()
                }
            }
        } else if (p_player != null) {
            if (is_not_live) {
                try {
                    if (p_player != null) p_player!!.pause()
                } catch (e: IllegalArgumentException) {
                    println("####################################################### IllegalArgumentException")
                    println(e)
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    println("####################################################### SecurityException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    println("####################################################### IllegalStateException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IOException) {
                    println("####################################################### IOException")
                    println(e)
                    e.printStackTrace()
                }
            } else {
                try {
                    if (p_player != null) p_player!!.pause()
                } catch (e: IllegalArgumentException) {
                    println("####################################################### IllegalArgumentException")
                    println(e)
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    println("####################################################### SecurityException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    println("####################################################### IllegalStateException")
                    println(e)
                    e.printStackTrace()
                } catch (e: IOException) {
                    println("####################################################### IOException")
                    println(e)
                    e.printStackTrace()
                }
            }
        }
        progress_bar_hide()
        playing_broadcast_stop()
    }

    /**
     * Reports the real state of whichever player is active, checking the ExoPlayer first. The
     * playing flag is left unchanged.
     */
    fun sendPlayerState() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            if (p_exo_player != null && p_exo_player!!.isPlaying) {
                println("111")
                show_playing_notification()
                playing_broadcast_start()
            } else if (p_player != null && p_player!!.isPlaying) {
                println("222")
                show_playing_notification()
                playing_broadcast_start()
            } else {
                println("333")
                show_paused_notification()
                playing_broadcast_stop()
            }
        } catch (e: IllegalArgumentException) {
            println("####################################################### IllegalArgumentException")
            println(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            println("####################################################### SecurityException")
            println(e)
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            println("####################################################### IllegalStateException")
            println(e)
            e.printStackTrace()
        } catch (e: IOException) {
            println("####################################################### IOException")
            println(e)
            e.printStackTrace()
        }
    }

    /**
     * This is private and takes a Context parameter, so it does not override Object.finalize and
     * the garbage collector never calls it.
     */
    private fun finalize(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".MAIN_DESTROY"
        context?.sendBroadcast(intent)
    }

    private fun playing_broadcast_loading() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PLAYING_PUBLIC_LOADING"
        // loop and shuffle are sent as the strings "true" and "false", not as booleans, so
        // receivers must read them with getStringExtra. The same encoding is used by the start,
        // stop and button-state broadcasts.
        val t_loop = if (loop) "true" else "false"
        val t_shuffle = if (shuffle) "true" else "false"
        intent.putExtra("loop", t_loop)
        intent.putExtra("shuffle", t_shuffle)
        sendBroadcast(intent)
    }

    private fun playing_broadcast_start() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PLAYING_PUBLIC_START"
        val t_loop = if (loop) "true" else "false"
        val t_shuffle = if (shuffle) "true" else "false"
        intent.putExtra("loop", t_loop)
        intent.putExtra("shuffle", t_shuffle)
        sendBroadcast(intent)
    }

    private fun playing_broadcast_stop() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PLAYING_PUBLIC_STOP"
        val t_loop = if (loop) "true" else "false"
        val t_shuffle = if (shuffle) "true" else "false"
        intent.putExtra("loop", t_loop)
        intent.putExtra("shuffle", t_shuffle)
        sendBroadcast(intent)
    }

    /**
     * Sent after a loop or shuffle toggle. Unlike the playback broadcasts, it also carries the
     * playing flag.
     */
    private fun playing_broadcast_player_bt_state() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PLAYER_PUBLIC_BTS_STATE"
        val t_playing = if (playing) "true" else "false"
        val t_loop = if (loop) "true" else "false"
        val t_shuffle = if (shuffle) "true" else "false"
        intent.putExtra("playing", t_playing)
        intent.putExtra("loop", t_loop)
        intent.putExtra("shuffle", t_shuffle)
        sendBroadcast(intent)
    }

    private fun progress_bar_show() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PROGRESS_PUBLIC_SHOW"
        sendBroadcast(intent)
    }

    private fun progress_bar_hide() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PROGRESS_PUBLIC_HIDE"
        sendBroadcast(intent)
    }

    /**
     * When the activity is flagged as destroyed, all setup is skipped: no session exists,
     * startForeground is not called, and onStartCommand skips its own work too.
     */
    override fun onCreate() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        super.onCreate()
        if (!MainActivity.main_destroyed) {
            notification_player_start()
        }
    }

    /**
     * Returns Service's default result, START_STICKY for current target SDKs.
     * MediaButtonReceiver.handleIntent passes any media-button key event in the intent to the
     * session created in onCreate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service is starting, due to a call to startService()
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (!MainActivity.main_destroyed) {
            MediaButtonReceiver.handleIntent(p_media_session_compat, intent)
            // A later start command (e.g. a media button) keeps the receiver and heartbeat it has.
            if (p_conversation_receiver == null) {
                i_am_live()
                conversation_create_broadcast()
            }
            // Sends SERVICE_START_CBF from a timer thread instead of sending it synchronously
            // during onStartCommand.
            setTimeout(
                {
                    conversation_broadcast_started()
                }, 1)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun stopPipPlayer() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PIP_DESTROY"
        sendBroadcast(intent)
    }

    /**
     * service_destroyed is set before cleanup starts. Then both players are released, the receiver
     * is unregistered, and the notification and the session are removed in that order.
     */
    override fun onDestroy() {        // The service is no longer used and is being destroyed
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        stopService(
            Intent(
                this@RadioPlayerService,
                RadioPlayerService::class.java
            )
        )
        service_destroyed = true
        if (p_exo_player != null) {
            doExoMediaPlayerCleanUp()
        }
        doMediaPlayerCleanUp()
        conversation_destroy_broadcast()
        notification_player_destroy()
        destroy_media_session()
        super.onDestroy()
    }

    /**
     * Each call starts a thread whose only job is to create a Timer. The callback then runs on
     * that Timer's own non-daemon thread after sTimeout ms, and the thread ends after it. If
     * MainActivity is already destroyed when this is called, the callback is dropped without
     * notice.
     */
    fun setTimeout(sCBF: () -> Unit, sTimeout: Long) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (!MainActivity.main_destroyed) {
            Thread(Runnable {
                try {
                    val timer = Timer("SettingUp", false)
                    timer.schedule(sTimeout) {
                        timer.cancel()
                        sCBF.invoke()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()

        }
    }

    /**
     * Heartbeat: this re-checks MainActivity.main_destroyed every 15000 ms by rescheduling itself
     * through setTimeout. The first check after the activity is gone stops the service, and the
     * system then calls onDestroy. Example: an activity closed at 20 s is noticed at the 30 s check.
     */
    fun i_am_live() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println("#######################################################")
        // Only MainActivity.main_destroyed affects the decision below; the companion's own
        // main_destroyed is just printed.
        println(main_destroyed)
        println(MainActivity.main_destroyed)
        println("#######################################################")
        if (!MainActivity.main_destroyed) {
            setTimeout(
                {
                    i_am_live()
                }, 15000
            )
        } else {
            stopSelf()
        }
    }

    /**
     * The spinner is hidden first and shown again only if a request actually goes out. A null
     * hash_var means no server prefix is known yet, so no request is made.
     */
    private fun previous_music() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(hash_var)
        progress_bar_hide()
        if (hash_var != null) {
            progress_bar_show()
            // The command is appended directly to hash_var. With shuffle off the request is
            // hash_var followed by "back&shuffle=false", and curl then adds "&sAj=1&", or
            // "?sAj=1&" when the URL has no "?".
            val url = hash_var + "back&shuffle=" + if (shuffle) "true" else "false"
            println(url)
            curl(url, null, null, {
                check_ajax_play_music_response(it)
            }, {
                check_ajax_play_music_response_error(it)
            })
        } else {
            progress_bar_hide()
        }
    }

    /**
     * Mirrors previous_music with the "next" command, and the reply is handled the same way by
     * check_ajax_play_music_response.
     */
    private fun next_music() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(hash_var)
        progress_bar_hide()
        if (hash_var != null) {
            progress_bar_show()
            val url = hash_var + "next&shuffle=" + if (shuffle) "true" else "false"
            println(url)
            curl(url, null, null, {
                check_ajax_play_music_response(it)
            }, {
                check_ajax_play_music_response_error(it)
            })
        } else {
            progress_bar_hide()
        }
    }

    /**
     * Uses the "getinfos" command with shuffle fixed to false, so shuffle never affects which
     * track's details come back.
     */
    private fun get_music_infos() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(hash_var)
        progress_bar_hide()
        if (hash_var != null) {
            progress_bar_show()
            val url = hash_var + "getinfos&shuffle=false"
            println(url)
            curl(url, null, null, {
                check_ajax_play_music_response(it)
            }, {
                check_ajax_play_music_response_error(it)
            })
        } else {
            progress_bar_hide()
        }
    }

    /**
     * Applies a successful server reply. optString returns an empty string for a missing key, so
     * absent titles fall back to the defaults. A non-empty url_ajax becomes the new hash_var, so
     * the next back or next request is built on this track's prefix.
     */
    private fun play_music(tJSONObject: JSONObject? = null) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (tJSONObject != null) {
            val t_post_title = tJSONObject.optString("post_title")
            val t_post_subtitle = tJSONObject.optString("post_subtitle")
            if (t_post_title.length > 0) {
                current_title = t_post_title
            } else {
                current_title = default_title
            }
            if (t_post_subtitle.length > 0) {
                current_subtitle = t_post_subtitle
            } else {
                current_subtitle = default_subtitle
            }
            val urlAddress = tJSONObject.optString("post_link")
            val url_mp3 = tJSONObject.optString("url_mp3")
            val url_ajax = tJSONObject.optString("url_ajax")
            val t_post_faved = tJSONObject.optString("post_faved")
            val only_update_infos = tJSONObject.optString("only_update_infos")
            // post_faved must equal "faved" exactly. Any other value, including a missing key,
            // sets current_fav to false.
            if (t_post_faved == "faved") {
                current_fav = true
            } else {
                current_fav = false
            }
            // An empty url_ajax leaves hash_var unchanged, so navigation continues from the
            // previous prefix.
            if (url_ajax.length > 0) {
                hash_var = url_ajax
            }
            current_page = urlAddress
            println("=======")
            println(url_mp3)
            println("==")
            println(url_ajax)
            println("=======")
            if (playing) {
                set_media_playback_state(PlaybackStateCompat.STATE_PLAYING)
            } else {
                set_media_playback_state(PlaybackStateCompat.STATE_STOPPED)
            }
            show_notification()
            // Unless only_update_infos is "1", a playing service sends itself AUDIO_PLAY with the
            // new mp3 URL and hash, and the UI is always told to open the track page.
            if (only_update_infos != "1") {
                if (playing) {
                    val intent = Intent()
                    intent.action = MainActivity.internal_talk_id + ".AUDIO_PLAY"
                    intent.putExtra("s_url_var", url_mp3)
                    intent.putExtra("s_hash_var", url_ajax)
                    this.sendBroadcast(intent)
                }
                val intent = Intent()
                intent.action = MainActivity.internal_talk_id + ".OPEN_PAGE"
                intent.putExtra("s_url", urlAddress)
                intent.putExtra("s_url_var", url_mp3)
                this.sendBroadcast(intent)
            }
        }
    }

    /**
     * Called on curl's background thread. optBoolean returns false for a missing or non-boolean
     * "success", so such replies are treated as errors and error_msg is shown, or an empty text if
     * there is none. Text that is not valid JSON throws JSONException, which is printed, and the
     * spinner stays as it was.
     */
    fun check_ajax_play_music_response(sResponseText: String? = null) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(sResponseText)
        if (sResponseText != null) {
            try {
                val t_responseJSON = JSONObject(sResponseText)
                val success = t_responseJSON.optBoolean("success")
                if (success) {
                    play_music(t_responseJSON)
                } else {
                    // error
                    val t_error_msg = t_responseJSON.optString("error_msg")
                    progress_bar_hide()
                    send_alert_message(t_error_msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Receives -1 or -2 from curl. The code is ignored, and a fixed connection-error alert is
     * broadcast, which the SHOW_ALERT branch turns into a toast.
     */
    fun check_ajax_play_music_response_error(sResponseError: Int? = null) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            val t_responseJSON = JSONObject("" +
                    "{" +
                    "\"success\":false," +
                    "\"warning\":false," +
                    "\"error\":true," +
                    "\"error_msgs\":[" +
                    "{" +
                    "\"ID\":0," +
                    "\"Msg\":\"Connection error.\"," +
                    "\"Scope\":\"start\"," +
                    "\"GroupID\":\"_0\"," +
                    "\"Details\":false," +
                    "\"HTMLReferences\":[]" +
                    "}" +
                    "]," +
                    "\"GroupID\":{" +
                    "\"_0\":[{" +
                    "\"ID\":0," +
                    "\"Msg\":\"Connection error.\"," +
                    "\"Scope\":\"start\"," +
                    "\"GroupID\":\"_0\"," +
                    "\"Details\":false," +
                    "\"HTMLReferences\":[]}" +
                    "]}" +
                    "}\n")
            send_alert_message("Erro de conexão.")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A call with no arguments resolves to this parameterless overload rather than the one with a
     * defaulted parameter. This overload sends the current favourite state as faved=true or false,
     * and the reply's post_faved, applied by the JSONObject overload, becomes the new state.
     */
    private fun fav_music() {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(hash_var)
        progress_bar_hide()
        if (hash_var != null) {
            progress_bar_show()
            val url = hash_var + "fav&faved=" + (if (current_fav) "true" else "false") +
                    "&shuffle=false"
            println(url)
            curl(url, null, null, {
                check_ajax_fav_music_response(it)
            }, {
                check_ajax_fav_music_response_error(it)
            })
        } else {
            progress_bar_hide()
        }
    }

    /**
     * Applies only the titles and the favourite state from the reply and redraws the notification.
     * hash_var and playback are left unchanged.
     */
    private fun fav_music(tJSONObject: JSONObject? = null) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (tJSONObject != null) {
            val t_post_title = tJSONObject.optString("post_title")
            val t_post_subtitle = tJSONObject.optString("post_subtitle")
            if (t_post_title.length > 0) {
                current_title = t_post_title
            } else {
                current_title = default_title
            }
            if (t_post_subtitle.length > 0) {
                current_subtitle = t_post_subtitle
            } else {
                current_subtitle = default_subtitle
            }
            val urlAddress = tJSONObject.optString("post_link")
            val url_mp3 = tJSONObject.optString("url_mp3")
            val url_ajax = tJSONObject.optString("url_ajax")
            val t_post_faved = tJSONObject.optString("post_faved")
            if (t_post_faved == "faved") {
                current_fav = true
            } else {
                current_fav = false
            }
            show_notification()
            send_alert_message("Musica favoritada.")
            println("=======")
            println(url_mp3)
            println("==")
            println(url_ajax)
            println("=======")
            progress_bar_hide()
        }
    }

    /**
     * Uses the same parsing rules as check_ajax_play_music_response, but a success goes to the
     * JSONObject overload of fav_music.
     */
    fun check_ajax_fav_music_response(sResponseText: String? = null) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        if (sResponseText != null) {
            try {
                val t_responseJSON = JSONObject(sResponseText)
                val success = t_responseJSON.optBoolean("success")
                if (success) {
                    fav_music(t_responseJSON)
                } else {
                    // error
                    val t_error_msg = t_responseJSON.optString("error_msg")
                    send_alert_message(t_error_msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun check_ajax_fav_music_response_error(sResponseError: Int? = null) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            val t_responseJSON = JSONObject("" +
                    "{" +
                    "\"success\":false," +
                    "\"warning\":false," +
                    "\"error\":true," +
                    "\"error_msgs\":[" +
                    "{" +
                    "\"ID\":0," +
                    "\"Msg\":\"Connection error.\"," +
                    "\"Scope\":\"start\"," +
                    "\"GroupID\":\"_0\"," +
                    "\"Details\":false," +
                    "\"HTMLReferences\":[]" +
                    "}" +
                    "]," +
                    "\"GroupID\":{" +
                    "\"_0\":[{" +
                    "\"ID\":0," +
                    "\"Msg\":\"Connection error.\"," +
                    "\"Scope\":\"start\"," +
                    "\"GroupID\":\"_0\"," +
                    "\"Details\":false," +
                    "\"HTMLReferences\":[]}" +
                    "]}" +
                    "}\n")
            send_alert_message("Erro de conexão.")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One multipart part. When pIsFile is set, the bytes of pFile are sent with pFileName and
     * pFileType; otherwise a text field pName with the value pValue is sent.
     */
    class CurlFormData {
        var pIsFile = false
        var pName = ""
        var pValue = ""
        var pFile: File? = null
        var pFileName = ""
        var pFileType = ""
    }

    /**
     * One query parameter. curl URL-encodes pValue but appends pName exactly as given.
     */
    class CurlURLData {
        var pName = ""
        var pValue = ""
    }

    /**
     * Runs the whole request on a new thread, and both callbacks run on that thread. sCBFLoaded
     * receives the body text, which stays empty unless the status is 200 and sResponseType is
     * "text". sCBFNotLoaded receives -1 when the connection or reading fails and -2 when building
     * the query fails.
     */
    private fun curl(
        sURL: String,
        sFormData: List<CurlFormData>?,
        sGetVars: List<CurlURLData>?,
        sCBFLoaded: ((String?) -> Unit)? = null,
        sCBFNotLoaded: ((Int) -> Unit)? = null,
        sMethod: String = "GET",
        sResponseType: String = "text",
        sMimeType: String = "",
        sAuthorization: String = ""
    ) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println(sURL)
        val thread = Thread {
            try {
                val lineEnd = "\r\n"
                val charset = "UTF-8"
                val boundary = "===" + System.currentTimeMillis() + "==="
                val maxBufferSize = 1024 * 1024
                val chunkLength = 1024 * 1024
                // Query example: sURL "X?a=1" with one parameter b = "c d" becomes
                // "X?a=1&b=c+d&sAj=1&", since URLEncoder writes a space as "+". Without a "?" in
                // sURL, the query starts with "?", and the trailing "&" is kept.
                var get_var = "?"
                if (sURL.indexOf("?", 0, true) > -1) {
                    get_var = "&"
                }
                if (sGetVars != null) {
                    for (curlURLData in sGetVars) {
                        get_var = get_var + curlURLData.pName + "=" + URLEncoder.encode(
                            curlURLData.pValue,
                            charset
                        ) + "&"
                    }
                }
                get_var += "sAj=1&"
                val query_url = sURL + get_var
                try {
                    val obj = URL(query_url)
                    var responsePacket = ""
                    val conn = obj.openConnection() as HttpURLConnection
                    // Sends the cookie string kept in HomeFragment.last_cookie with every request.
                    conn.setRequestProperty("Cookie", HomeFragment.last_cookie)
                    var os: OutputStream?
                    conn.requestMethod = sMethod
                    val iLen = sMimeType.length
                    if (iLen > 0) {
                        conn.addRequestProperty("Content-Type", sMimeType)
                    }
                    conn.setRequestProperty("charset", "utf-8")
                    conn.setRequestProperty("User-Agent", "MyAgent")
                    conn.connectTimeout = 30000 // 30 * 1000 milliseconds
                    conn.readTimeout = 30000 // 30 * 1000 milliseconds

                    if (sAuthorization.isNotEmpty()) {
                        conn.addRequestProperty("Authorization", sAuthorization)
                    }
                    // For POST the final Content-Type is always multipart/form-data with the
                    // boundary. setRequestProperty replaces any value added earlier for that
                    // header, including sMimeType.
                    if (sMethod == "POST") {
                        if (sMimeType.length == 0) {
                            conn.addRequestProperty("Content-Type", "multipart/form-data")
                        }
                        conn.setRequestProperty("Connection", "Keep-Alive")
                        conn.setRequestProperty("Cache-Control", "no-cache")
                        conn.setRequestProperty(
                            "Content-Type",
                            "multipart/form-data; boundary=$boundary"
                        )
                        // Chunked streaming sends the body without knowing its length in advance,
                        // so large file parts are not buffered in memory as a whole.
                        conn.setChunkedStreamingMode(chunkLength)
                        conn.doInput = true
                        conn.doOutput = true
                        conn.useCaches = false
                        os = conn.outputStream
                        val writer = PrintWriter(OutputStreamWriter(os, charset), true)
                        if (sFormData != null) {
                            for (curl_form_data in sFormData) {
                                writer.append("--").append(boundary).append(lineEnd)
                                if (curl_form_data.pIsFile) {
                                    // Add a file as form binary data
                                    writer.append("Content-Disposition: file; name=\"")
                                        .append(curl_form_data.pName)
                                        .append("\"; filename=\"").append(curl_form_data.pFileName)
                                        .append("\"").append(lineEnd)
                                    writer.append("Content-Type: ").append(curl_form_data.pFileType)
                                        .append(lineEnd)
                                    writer.append(lineEnd)
                                    // The writer is flushed before the file bytes are copied
                                    // straight into os, so the part headers reach the stream ahead
                                    // of the binary data.
                                    writer.flush()
                                    val fis = FileInputStream(curl_form_data.pFile)
                                    fis.copyTo(os, maxBufferSize)
                                    os.flush()
                                    fis.close()
                                } else {
                                    // Add a post var
                                    writer.append("Content-Disposition: form-data; name=\"")
                                        .append(curl_form_data.pName)
                                        .append("\"").append(lineEnd)
                                    writer.append(lineEnd)
                                    writer.append(curl_form_data.pValue)
                                }
                                writer.append(lineEnd)
                                writer.flush()
                            }
                        }
                        // A blank line, then the closing "--boundary--", which marks the end of
                        // the multipart body; closing the writer also closes the output stream.
                        writer.append(lineEnd).flush()
                        // last boundary
                        writer.append("--").append(boundary).append("--").append(lineEnd)
                        writer.close()
                    }
                    // Only HTTP 200 reads a body. Any other status leaves responsePacket empty,
                    // and that empty text still goes to sCBFLoaded.
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) { //success
                        val reader = BufferedReader(InputStreamReader(conn.inputStream))
                        if (sResponseType == "text") {
                            reader.use {
                                responsePacket = it.readText()
                            }
                        }
                    }
                    conn.disconnect()
                    println("AAAAAAA_____1")
                    println(responsePacket)
                    println("AAAAAAA_____2")
                    // An exception thrown by sCBFLoaded is caught by the handler just below, so
                    // sCBFNotLoaded(-1) can run after the success callback.
                    if (sCBFLoaded != null) sCBFLoaded(responsePacket)
                } catch (e: Exception) {
                    println("AAAAAAA___ExceptionException_CONNECTION__1")
                    e.printStackTrace()
                    println("AAAAAAA___ExceptionException_CONNECTION__1")
                    if (sCBFNotLoaded != null) sCBFNotLoaded(-1)
                }
            } catch (e: Exception) {
                println("AAAAAAA___ExceptionException__1")
                e.printStackTrace()
                println("AAAAAAA___ExceptionException__1")
                if (sCBFNotLoaded != null) sCBFNotLoaded(-2)
            }
        }
        thread.start()
    }

    /**
     * Called from the receiver on the main thread, where Toast can be shown. Any failure is only
     * printed.
     */
    private fun show_alert_message(context: Context, text: String?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The toast appears immediately, before the server has replied. The result comes later through
     * check_ajax_fav_music_response.
     */
    private fun fav_current_playing(context: Context) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        println("=========")
        println(hash_var)
        println("=====")
        println(current_fav)
        println("=====")
        println(current_page)
        println("=========")
        try {
            fav_music()
            val toast = Toast.makeText(context, "Favoritando musica.", Toast.LENGTH_SHORT)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes the text through the SHOW_ALERT broadcast, whose receiver runs on the main thread and
     * can show a toast; the callers of this method run on curl's background thread.
     */
    private fun send_alert_message(text: String?) {
        println("#######################################################")
        println(log_name + "::" + object {}.javaClass.enclosingMethod?.name)
        try {
            val intent = Intent()
            intent.action = MainActivity.internal_talk_id + ".SHOW_ALERT"
            intent.putExtra("s_text", text)
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Process-wide state that other classes read directly. It outlives the service instance, so
     * values such as url_current_playing and current_time carry over if the service is created
     * again in the same process.
     */
    companion object {
        @Keep
        var service_destroyed = false

        @Keep
        var log_name: String? = "RadioPlayerService"

        /**
         * Intended playback state, set by startPlayerActions and stopPlayerActions. It decides the
         * notification's play/pause button and whether the progress timer keeps re-arming.
         */
        @Keep
        var playing = false

        @Keep
        var loop = false

        @Keep
        var shuffle = false

        @Keep
        var is_video = false

        /**
         * True only for URLs whose extension is "mp3", in any letter case. It gates the skip and
         * seek actions, looping or advancing at completion, and pausing versus stopping.
         */
        @Keep
        var is_not_live = false

        /**
         * Server prefix for the back, next, getinfos and fav requests. It stays null until a
         * broadcast or a server reply provides one, and while it is null those requests are
         * skipped.
         */
        @Keep
        var hash_var: String? = null

        @Keep
        var main_destroyed = false

        /**
         * Default source for a start without a URL. Every restart compares against it to choose
         * between resuming and reloading.
         */
        @Keep
        var url_current_playing = "https://stream.example:20000/live"

        @Keep
        var video_width = 1280

        @Keep
        var video_height = 720

        /**
         * Playback position in milliseconds, sent to the session as the playback-state position.
         */
        @Keep
        var current_time: Long = 0

        @Keep
        var current_fav = false

        @Keep
        var current_page = ""

        /**
         * Stall counter for live streams in milliseconds. update_music_progress_timeline adds 1000
         * per unchanged reading and wraps back to 0 past 5000.
         */
        @Keep
        var current_idle_time: Long = 0

        @Keep
        var default_title = "Radio Exemplo"

        @Keep
        var default_subtitle = "Alegria que irradia!"

        @Keep
        var current_title = default_title

        @Keep
        var current_subtitle = default_subtitle

        /**
         * Duration in milliseconds used for the session's duration metadata, and the fixed value
         * reused for live streams.
         */
        @Keep
        var total_time: Long = 605000

        /**
         * Starts equal to total_time, so the first timeline check does not trigger an extra
         * notification redraw.
         */
        @Keep
        var prechecked_total_time: Long = total_time
    }
}
