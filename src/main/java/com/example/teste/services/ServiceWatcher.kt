/*
 * Plays an audio stream from a bound Android service and shows a custom notification while it
 * plays. Clients bind through onBind, get the service from the returned binder, and call
 * startPlaying and stopPlaying on it. startPlaying creates the MediaPlayer through loadAudio when
 * none exists, posts the notification and makes the service foreground, then prepares
 * asynchronously and starts on the prepared callback. stopPlaying releases the player, loads a
 * fresh one and removes the notification. pIsPlaying and pMediaPlayer are the state both paths
 * test, and a receiver registered by createConversationBroadcast is unregistered when the service
 * is destroyed.
 */
package com.example.teste.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import com.example.teste.R
import com.example.teste.notifications.NotificationStatusBar

import java.io.IOException

class ServiceWatcher: Service()
{
    companion object
    {
        // Prefix for most log lines printed here, followed by :: and the calling method's name.
        var log_name = "ServiceWatcher"
    }

    /**
     * Channel id used both to create the channel and to build the notification on Android O and
     * later; the description is passed as the channel's user-visible name.
     */
    private val p_channel_id = "i.apps.notifications"
    private val p_channel_description = "Test notification"
    /**
     * The service itself, used as the Context for the intent and the builders in
     * notify_player_start.
     */
    private val p_context: Context = this
    /**
     * One id shared by notify, startForeground and cancel, so all three address the same
     * notification.
     */
    private val p_notification_id = 1
    /**
     * These lateinit fields are first assigned in notify_player_start; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var p_notification : Notification
    lateinit var p_notification_builder: Notification.Builder
    lateinit var p_notification_channel: NotificationChannel
    lateinit var p_notification_content_view : RemoteViews
    lateinit var p_notification_manager: NotificationManager
    /**
     * The single binder handed out by onBind, so every client reaches the same service instance.
     */
    private val p_service_watcher_binder = service_watcher_binder()
    /**
     * Null until loadAudio first runs, and again after a failed prepare.
     */
    private var pMediaPlayer: MediaPlayer? = null
    /**
     * Set when startPlaying posts the notification, cleared by stopPlaying or a failed prepare; it
     * does not wait for the player to actually start.
     */
    private var pIsPlaying = false
    /**
     * Kept so the receiver can be unregistered on the next createConversationBroadcast or in
     * onDestroy.
     */
    private var p_receiver: BroadcastReceiver? = null

    inner class service_watcher_binder : Binder()
    {
        fun getService() : ServiceWatcher
        {
            println("#######################################################");
            // The anonymous object's enclosing method is getService, so this prints
            // ServiceWatcher::getService.
            println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
            return this@ServiceWatcher
        }

        /**
         * Lets a bound client stop playback through the binder without first fetching the service.
         */
        fun getServicetest()
        {
            println("#######################################################");
            println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
            stopPlaying();
        }
    }

    inner class LocalBinder : Binder()
    {
        fun getService() : ServiceWatcher
        {
            return this@ServiceWatcher
        }
    }

    override fun onBind(intent: Intent): IBinder
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}")
        return p_service_watcher_binder
    }

    /**
     * Builds and posts the playing notification and promotes the service to the foreground. It
     * assigns the manager and content view fields on each call, so the cancel in stopPlaying
     * depends on this having run at least once.
     */
    private fun notify_player_start()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        p_notification_manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        p_notification_content_view = RemoteViews(packageName, R.layout.notification_status_bar)
        val p_notification_content_view_large = RemoteViews(packageName, R.layout.notification_status_bar_large)

        val playIntent = Intent(p_context, NotificationStatusBar::class.java)
        playIntent.putExtra("AN_ACTION", "play_audio")
        playIntent.putExtra("id", 1234)
        PendingIntent.getBroadcast(p_context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        println("teste111");
        // Channels exist only from Android O; creating a channel with an id that already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            println("teste111444");
            // High importance, lights on and vibration off are channel settings, so they apply to
            // every notification posted on this channel.
            p_notification_channel = NotificationChannel(p_channel_id, p_channel_description, NotificationManager.IMPORTANCE_HIGH)
            p_notification_channel.enableLights(true)
            p_notification_channel.lightColor = Color.GREEN
            p_notification_channel.enableVibration(false)
            p_notification_channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            p_notification_manager.createNotificationChannel(p_notification_channel)
            p_notification_builder = Notification.Builder(p_context, p_channel_id)
            .setCustomContentView(p_notification_content_view)
            .setCustomBigContentView(p_notification_content_view_large)
            .setSmallIcon(R.drawable.bgfmodia)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logofunk))
            .setWhen(0)
            .setGroup("alert")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            println("teste111444555");
        }
        else
        {
            println("teste111222");
            // Before O there is no channel, so priority is set on the builder instead.
            p_notification_builder = Notification.Builder(p_context)
            .setContent(p_notification_content_view_large)
            .setSmallIcon(R.drawable.logofunk)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logofunk))
            .setWhen(0)
            .setPriority(Notification.PRIORITY_MAX)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logofunk))
            .setVisibility(Notification.VISIBILITY_PUBLIC)
        }

        println("teste111444555666");
        // notify and startForeground use the same id, so the foreground call takes over the
        // notification just posted rather than adding another.
        p_notification = p_notification_builder.build()
        p_notification_manager.notify(p_notification_id, p_notification)
        startForeground(p_notification_id, p_notification);
    }

    override fun onCreate()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        // START_STICKY asks the system to recreate the service after it is killed; it then calls
        // this with a null intent.
        return START_STICKY
    }

    override fun onDestroy()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        // Skipped when createConversationBroadcast never registered a receiver.
        p_receiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * Creates a new MediaPlayer and sets its source. Errors from setDataSource are printed and
     * swallowed, leaving a player without a source; prepareAsync then throws in startPlaying,
     * which releases it. Any previous player must be released first, as stopPlaying does before
     * calling this.
     */
    fun loadAudio(sURL : String = "https://stream.example:8000/stream")
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        pMediaPlayer = MediaPlayer()

        try
        {
            pMediaPlayer!!.setDataSource(sURL);
        }
        catch(i_exception: IllegalArgumentException)
        {
            i_exception.printStackTrace()
        }
        catch(i_exception: SecurityException)
        {
            i_exception.printStackTrace();
        }
        catch(i_exception: IllegalStateException)
        {
            i_exception.printStackTrace();
        }
        catch(i_exception_global : IOException)
        {
            i_exception_global.printStackTrace()
        }
    }

    fun startPlaying()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        // With no player, this loads one and recurses once: loadAudio always leaves pMediaPlayer
        // non-null, so the second call takes the else branch.
        if(pMediaPlayer == null)
        {
            loadAudio()
            startPlaying()
        }
        else
        {
            // A repeat call while pIsPlaying is true does nothing, so the notification and the
            // prepare are not repeated.
            if(!pIsPlaying)
            {
                pIsPlaying = true;
                // The notification goes up before prepareAsync, so it is shown even when the
                // prepare then fails.
                notify_player_start()
                try
                {
                    pMediaPlayer!!.prepareAsync()
                }
                catch(i_exception: IllegalStateException)
                {
                    // The source failed to load: the next startPlaying loads it again.
                    i_exception.printStackTrace();
                    pIsPlaying = false;
                    pMediaPlayer!!.release()
                    pMediaPlayer = null
                    return
                }
                // Playback begins only when preparation finishes, in the prepared callback.
                pMediaPlayer!!.setOnPreparedListener()
                {
                    pMediaPlayer!!.start();
                }
            }
        }
    }

    fun stopPlaying()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        // Requires a prior startPlaying: pMediaPlayer and p_notification_manager are only set
        // there, and calling this earlier throws. A player still preparing, or one that failed,
        // is released too.
        if(pIsPlaying)
        {
            pIsPlaying = false;
            if (pMediaPlayer!!.isPlaying) pMediaPlayer!!.stop();
            pMediaPlayer!!.release();
            // Loading right after release means the next startPlaying finds a player with its
            // source already set and goes straight to prepare.
            loadAudio()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The int overload takes flags; STOP_FOREGROUND_REMOVE removes the notification along
            // with the foreground state.
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        else
        {
            // The boolean form with true likewise removes the notification.
            stopForeground(true)
        }
        // Also removes the notification that notify posted.
        p_notification_manager.cancel(p_notification_id);
    }

    /**
     * prevPendingIntent, pausePendingIntent and nextPendingIntent only log that they were called.
     */
    fun prevPendingIntent()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
    }

    fun pausePendingIntent()
    {
        println("#######################################################");
        println("pausePendingIntent");
    }

    fun nextPendingIntent()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
    }

    /**
     * Registers a receiver for com.example.teste.PLAYER_ACTION broadcasts; each one received calls
     * testeAct on this service.
     */
    fun createConversationBroadcast()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
        // A receiver from an earlier call is replaced, not left registered.
        this.p_receiver?.let { unregisterReceiver(it) }
        val ifilter = IntentFilter()
        ifilter.addAction("com.example.teste.PLAYER_ACTION")
        val p_receiver: BroadcastReceiver = object : BroadcastReceiver()
        {
            override fun onReceive(context: Context, intent: Intent)
            {
                println("#######################################################");
                // The enclosing method here is onReceive, so the log reads
                // ServiceWatcher::onReceive.
                println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
                println(context);
                println(intent);
                testeAct()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On O and later the flag form is used, marking the receiver as exported so broadcasts
            // from other apps can reach it.
            registerReceiver(p_receiver, ifilter, Context.RECEIVER_EXPORTED)
        }
        else
        {
            registerReceiver(p_receiver, ifilter)
        }
        // Stored only after registration, so onDestroy and the next call unregister exactly this
        // receiver.
        this.p_receiver = p_receiver
    }

    fun testeAct()
    {
        println("#######################################################");
        println("$log_name::${object{}.javaClass.enclosingMethod?.name}");
    }
}
