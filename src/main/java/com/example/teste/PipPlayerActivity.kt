/*
 * Shows a live video stream sized to the screen in an activity that can shrink into a
 * picture-in-picture window, while RadioPlayerService does the playback and both sides talk
 * through app-internal broadcasts. On start it registers a receiver for actions prefixed with
 * MainActivity.internal_talk_id and pings the service with SERVICE_ALIVE. A reply, or a
 * SERVICE_START_CBF after the service was started because no reply came within 500 ms, binds to
 * the service and runs a stored one-shot callback that broadcasts VIDEO_PLAY with the stream URL.
 * Incoming broadcasts then drive the UI: LOADING and START attach the player to the SurfaceView
 * and swap play for stop, STOP swaps back, PROGRESS_* toggle the spinner, and VIDEO_RESIZE_DETECT
 * sizes the surface to the video. The receiver lives from onStart to onStop and the binding until
 * onDestroy.
 */
package com.example.teste

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.util.Rational
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.example.teste.databinding.FragmentGalleryBinding
import com.example.teste.services.RadioPlayerService

import java.util.Timer
import java.util.TimerTask

class PipPlayerActivity : AppCompatActivity() {
    private lateinit var binding: FragmentGalleryBinding
    /**
     * Holds the receiver exactly while it is registered: set in conversation_create_broadcast and
     * cleared in conversation_destroy_broadcast, whose null check keeps unregisterReceiver from
     * being called a second time for the same receiver.
     */
    private var p_conversation_receiver:    BroadcastReceiver? =    null
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; callers reach it through ?.
     * so work that needs the service is skipped while it is null, for example before the
     * asynchronous bind has delivered its callback.
     */
    private var p_service_watcher:          RadioPlayerService? =   null
    /**
     * True only after bindService returned true; it guards unbindService, which throws for a
     * connection that is not bound.
     */
    private var p_service_watcher_is_binded = false
    private var p_service_watcher_is_runing = false
    /**
     * True from arming the 500 ms no-reply timer until it fires or a reply cancels it; while true,
     * further checks only resend the ping and arm no second timer.
     */
    private var p_service_watcher_timer_running = false
    private var p_service_watcher_timer_schedule: TimerTask? = null;
    private var p_service_watcher_timer_to_start: Timer? =     null
    /**
     * One-shot action run after binding: service_watcher_execute_cbf invokes it and then resets it
     * to an empty lambda, and closing the PiP window clears it so a pending start does nothing.
     */
    private var p_service_watcher_cbf: () -> Unit = {}
    /**
     * The same instance is passed to bindService and unbindService, which is how the unbind
     * matches the earlier bind.
     */
    private val p_service_watcher_connection = object : ServiceConnection {


        override fun onServiceDisconnected(name: ComponentName?)
        {
            println("#######################################################")
            println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

            // Delivered when the service's process goes away; nulling the reference makes the ?.
            // calls skip the service until a later bind reconnects.
            p_service_watcher = null
        }


        override fun onServiceConnected(name: ComponentName?, service: IBinder?)
        {
            println("#######################################################")
            println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

            // The cast requires the binder to be a RadioPlayerService.service_watcher_binder; a
            // null binder or any other type throws here.
            val binder: RadioPlayerService.service_watcher_binder = service as RadioPlayerService.service_watcher_binder
            p_service_watcher = binder.getService()

        }
    }
    /**
     * Stream address sent as s_url_var in VIDEO_PLAY and passed to load_video_on_surface; nothing
     * in this class changes it.
     */
    private var p_url_to_play: String = "https://cdn.stream.example/live/mobile/playlist.m3u8";
    /**
     * Request code of the PiP pause PendingIntent built in createPipAction.
     */
    private val REQUEST_CODE: Int = 101
    // The last size from VIDEO_RESIZE_DETECT, which a resize without arguments keeps.
    private var p_video_width = 1280
    private var p_video_height = 720
    /**
     * Layout listener now attached to the surface, kept so play_video_on_surface can remove it
     * before it adds a new one.
     */
    private var p_layout_listener: View.OnLayoutChangeListener? = null
    /**
     * Registers one receiver for the internal actions and dispatches each incoming action to the
     * matching UI or service-watcher method; with no handler given, onReceive runs on the main
     * thread. It must be paired with conversation_destroy_broadcast, which onStop calls.
     */
    fun conversation_create_broadcast()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        // Each action is the app-wide MainActivity.internal_talk_id prefix plus a suffix, and the
        // when branches below match the same strings, so a suffix added in one place has to be
        // added in the other.
        val s_intent_filter = IntentFilter()
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.SERVICE_ALIVE_REPLY"   )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.SERVICE_START_CBF"     )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.VIDEO_RESIZE_DETECT"   )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.PIP_DESTROY"           )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.PROGRESS_PUBLIC_SHOW"  )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.PROGRESS_PUBLIC_HIDE"  )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.PLAYING_PUBLIC_LOADING")
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.PLAYING_PUBLIC_START"  )
            s_intent_filter.addAction( "${MainActivity.internal_talk_id}.PLAYING_PUBLIC_STOP"   )

        val s_conversation_receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_DATE_CHANGED->{

                    }
                    Intent.ACTION_TIME_CHANGED->{

                    }
                    "${MainActivity.internal_talk_id}.SERVICE_ALIVE_REPLY"->{
                        println("Achou::${MainActivity.internal_talk_id}.SERVICE_ALIVE_REPLY")
                        // Reply to the SERVICE_ALIVE ping: the service is already running, so the
                        // pending start timer is cancelled and the activity binds.
                        service_watcher_timer_get_response()
                    }
                    "${MainActivity.internal_talk_id}.SERVICE_START_CBF"->{
                        println("Achou::${MainActivity.internal_talk_id}.SERVICE_START_CBF")
                        // Follows the timer path that started the service; binding here is what
                        // then runs the stored callback.
                        service_watcher_bind_service()
                    }
                    "${MainActivity.internal_talk_id}.PIP_DESTROY"->{
                        println("Achou::${MainActivity.internal_talk_id}.PIP_DESTROY")
                        // Lets another part of the app close this activity, PiP window included.
                        finish()
                    }
                    "${MainActivity.internal_talk_id}.PLAY_VIDEO"->{
                        println("Achou::${MainActivity.internal_talk_id}.PLAY_VIDEO")
                        setTimeout(::play_video, 100)
                    }
                    "${MainActivity.internal_talk_id}.PROGRESS_PUBLIC_SHOW"->{
                        println("Achou::${MainActivity.internal_talk_id}.PROGRESS_PUBLIC_SHOW")
                        progress_bar_show()
                    }
                    "${MainActivity.internal_talk_id}.PROGRESS_PUBLIC_HIDE"->{
                        println("Achou::${MainActivity.internal_talk_id}.PROGRESS_PUBLIC_HIDE")
                        progress_bar_hide()
                    }
                    "${MainActivity.internal_talk_id}.PLAYING_PUBLIC_LOADING"->{
                        println("Achou::${MainActivity.internal_talk_id}.PLAYING_PUBLIC_LOADING")
                        playing_broadcast_loading()
                    }
                    "${MainActivity.internal_talk_id}.PLAYING_PUBLIC_START"->{
                        println("Achou::${MainActivity.internal_talk_id}.PLAYING_PUBLIC_START")
                        playing_broadcast_start()
                    }
                    "${MainActivity.internal_talk_id}.PLAYING_PUBLIC_STOP"->{
                        println("Achou::${MainActivity.internal_talk_id}.PLAYING_PUBLIC_STOP")
                        playing_broadcast_stop()
                    }
                    "${MainActivity.internal_talk_id}.VIDEO_RESIZE_DETECT"->{
                        println("Achou::${MainActivity.internal_talk_id}.VIDEO_RESIZE_DETECT")

                        // Missing extras fall back to 1280x720. The size is stored before resizing
                        // so that later video_resize calls without arguments reuse it.
                        val s_video_width   = intent.getIntExtra("s_video_width"    , 1280);
                        val s_video_height  = intent.getIntExtra("s_video_height"   , 720);

                        p_video_width = s_video_width
                        p_video_height = s_video_height
                        video_resize(s_video_width, s_video_height)
                    }
                }
            }
        }
        p_conversation_receiver = s_conversation_receiver
        // On O and later the receiver is registered as not exported, so it does not get these
        // actions from other apps; earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(s_conversation_receiver, s_intent_filter, RECEIVER_NOT_EXPORTED)
        } else
        {
            registerReceiver(s_conversation_receiver, s_intent_filter)
        }
    }
    fun conversation_destroy_broadcast()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        // Returns early when nothing is registered, so repeated calls do nothing and
        // unregisterReceiver, which throws for an unknown receiver, never gets a stale one.
        when (val s_receiver = p_conversation_receiver)
        {
            null -> {return}
            else -> {
                unregisterReceiver(s_receiver)
                p_conversation_receiver = null
            }
        }
    }
    /**
     * Shared across instances: auto_play is reset to true in onCreate and set false when the PiP
     * window is closed, and change_to_pip sets load_start_cbf and hide_buttons_box.
     */
    companion object {
        val log_name             = "PipPlayerActivity"
        var auto_play            = true
        var hide_buttons_box     = false
        var load_start_cbf       = false
    }
    /**
     * BIND_AUTO_CREATE creates the service if needed. The stored callback runs whether or not
     * bindService succeeds, and bindService returns before onServiceConnected is delivered, so at
     * callback time p_service_watcher may still be null.
     */
    fun service_watcher_bind_service()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val s_intent = Intent(this, RadioPlayerService::class.java)

        if (bindService(s_intent, p_service_watcher_connection,  Context.BIND_AUTO_CREATE)){
            p_service_watcher_is_binded = true
            println("is_binded")
            service_watcher_execute_cbf()
        } else {
            println("is_not_binded")
            service_watcher_execute_cbf()
        }
    }
    /**
     * Undoes the bind only when one is recorded, so an activity that never bound can still be
     * destroyed without unbindService throwing.
     */
    fun service_watcher_unbind_service(){
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        if (p_service_watcher_is_binded){
            unbindService(p_service_watcher_connection)
            p_service_watcher_is_binded = false
        }
    }
    /**
     * Entry point of the alive check that play_video runs after storing its callback.
     */
    private fun service_watcher_check(){
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        service_watcher_timer_start()
    }
    // Pings the service; if no alive reply cancels the timer within 500 ms, the service is started
    private fun service_watcher_timer_start(){
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        // The ping goes out on every call, even while a timer is armed, so a repeated check can
        // still be answered before the timer fires.
        val send_alive_intent = Intent()
        send_alive_intent.action = "${MainActivity.internal_talk_id}.SERVICE_ALIVE"
        sendBroadcast(send_alive_intent)
        if (p_service_watcher_timer_running)
            return;
        // A Timer made this way is not a daemon; its thread ends when the task cancels it or when
        // a reply cancels it first.
        p_service_watcher_timer_to_start = Timer()
        p_service_watcher_timer_schedule = object : TimerTask() {
            override fun run()
            {
                println("#######################################################")
                println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

                // One-shot: ends the timer's thread and lets the next check arm a new one.
                p_service_watcher_timer_to_start?.cancel()
                p_service_watcher_timer_running = false
                // Runs on the Timer thread, not the main thread. After this start the bind waits
                // for a SERVICE_START_CBF broadcast.
                service_watcher_start()
            }
        }
        // Fires once after 500 ms; the timer was assigned just above, so the !! cannot meet null
        // here.
        p_service_watcher_timer_to_start!!.schedule(p_service_watcher_timer_schedule, 500)
        p_service_watcher_timer_running = true;
    }
    private fun service_watcher_execute_cbf(){
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        println(p_service_watcher_cbf)

        // Because the callback is reset right after it runs, only the first bind runs
        // start_play_video: a reply that arrives after the timer already fired binds again but
        // invokes only the empty lambda.
        p_service_watcher_cbf.invoke()
        p_service_watcher_cbf = {}
    }
    /**
     * Cancels the task and its Timer and clears both. If the timer already fired, the cancels do
     * nothing and the service start it requested stays in effect.
     */
    fun service_watcher_timer_get_response()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        p_service_watcher_is_runing = true;
        p_service_watcher_timer_schedule?.cancel()
        p_service_watcher_timer_to_start?.cancel()
        p_service_watcher_timer_schedule = null;
        p_service_watcher_timer_to_start = null;
        p_service_watcher_timer_running = false;

        service_watcher_bind_service()
    }
    /**
     * On O and later startForegroundService is used, which requires the service to call
     * startForeground soon after it starts.
     */
    fun service_watcher_start(){
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, RadioPlayerService::class.java))
        } else
        {
            startService(Intent(this, RadioPlayerService::class.java))
        }
    }
    /**
     * Stops the service by class; a service that clients still hold bound keeps running until they
     * unbind.
     */
    fun service_watcher_stop(){
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        stopService(Intent(this, RadioPlayerService::class.java))
    }

    /**
     * Wires click handlers and must run after setContentView, because each view is looked up by id
     * and missing ones are skipped through ?. calls. Play and stop only broadcast PLAY and PAUSE;
     * the buttons swap only when PLAYING_PUBLIC_* broadcasts come back.
     */
    fun content_actions_create()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        // Taps on the video surface and on the overlay box both toggle the control buttons.
        val p_player_bts_show_hide = findViewById<SurfaceView>(R.id.surfaceView)
        p_player_bts_show_hide?.setOnClickListener {
            println("#######################################################")
            println("t_play_bt.setOnClickListener")
            player_bts_show_hide()
        }
        val p_player_bts_box_click      = findViewById<LinearLayout>(R.id.player_bts_show_hide)
        p_player_bts_box_click?.setOnClickListener {
            println("#######################################################")
            println("t_player_bts_box_click.setOnClickListener")
            player_bts_show_hide()
        }
        val p_pip_bt                    = findViewById<ImageButton>(R.id.IBTPipStart)
        p_pip_bt?.setOnClickListener {
            println("#######################################################")
            println("t_pip_bt.setOnClickListener")
            // PiP needs API 26, so on older versions this button does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                change_to_pip()
            }
        }
        val p_play_bt                   = findViewById<ImageButton>(R.id.IBTPlay)
        p_play_bt?.setOnClickListener {
            println("#######################################################")
            println("t_play_bt.setOnClickListener")
            val s_intent = Intent()
                s_intent.action = "${MainActivity.internal_talk_id}.PLAY"
            sendBroadcast(s_intent)
        }
        val p_stop_bt                   = findViewById<ImageButton>(R.id.IBTStop)
        p_stop_bt?.setOnClickListener {
            println("#######################################################")
            println("t_stop_bt.setOnClickListener")
            val s_intent = Intent()
            s_intent.action = "${MainActivity.internal_talk_id}.PAUSE"
            sendBroadcast(s_intent)
        }
        val p_share_bt                  = findViewById<ImageButton>(R.id.IBTShare)
        p_share_bt?.setOnClickListener {
            println("#######################################################")
            println("t_stop_share.setOnClickListener")
            // ACTION_SEND with text/plain shares a fixed title and message; the chooser asks the
            // user for the target app each time.
            val send_intent = Intent().apply {
                action = Intent.ACTION_SEND
                val s_title = "Rádio Exemplo - A rádio da alegria!"
                putExtra(Intent.EXTRA_TITLE, s_title)
                val s_url = "https://www.radio-exemplo.example"
                val s_text = "Olá, já viu o que esta rolando na Rádio Exemplo, a rádio da alegria? $s_url"
                putExtra(Intent.EXTRA_TEXT, s_text)
                type = "text/plain"
            }
            val shareIntent1 = Intent.createChooser(send_intent, "Compartilhar com:")
                    startActivity(shareIntent1)
        }
    }
    /**
     * Enters PiP at the ratio RadioPlayerService.video_width:video_height, then adds the PiP pause
     * action and sets the shared flags.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    protected fun change_to_pip() {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        // enterPictureInPictureMode throws IllegalArgumentException for ratios outside about
        // 2.39:1 to 1:2.39; 1280x720 gives 16:9, which lies inside that range.
        val s_aspect_ratio = Rational(RadioPlayerService.video_width, RadioPlayerService.video_height)

        val s_pip_builder = PictureInPictureParams.Builder()
            s_pip_builder.setAspectRatio(s_aspect_ratio)
        this.enterPictureInPictureMode(s_pip_builder.build())

        // Runs after entering, so setPictureInPictureParams updates the window already shown with
        // the pause action.
        createPipAction()
        load_start_cbf      = true
        hide_buttons_box    = true
        val play_pause_box  = findViewById<LinearLayout>(R.id.buttons_box_LinearLayout)
        when (play_pause_box)
        {
            null -> return
            else -> {
            }
        }
    }
    override fun onPictureInPictureModeChanged( isInPictureInPictureMode: Boolean, newConfig: Configuration)
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        // Closing the PiP window stops the activity, so CREATED here means a close rather than an
        // expand: playback is paused by broadcast and any pending start callback is dropped.
        if (this.lifecycle.currentState === Lifecycle.State.CREATED) {
            println("#######################################################")
            println("user clicked on close button of PiP window")
        
            auto_play = false
            send_stop_video()

            p_service_watcher_cbf = {}
        }
        else if (this.lifecycle.currentState === Lifecycle.State.STARTED)
        {
            if (isInPictureInPictureMode)
            {
                println("#######################################################")
                println("// user clicked on minimize button")
            }
            else
            {
                println("#######################################################")
                println("// user clicked on maximize button of PiP window")
                // Called without arguments, so the layout is recomputed for the size from the last
                // VIDEO_RESIZE_DETECT (1280x720 until one arrives).
                video_resize()
            }
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }
    /**
     * Builds one PiP action that broadcasts PAUSE through an immutable PendingIntent; below S it
     * is also one-shot, so it can be sent once until createPipAction builds it again. The action
     * carries the label Info and a stop icon.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createPipAction()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val s_actions: ArrayList<RemoteAction?> = ArrayList<RemoteAction?>()
        // Intent(action) names no component, so the broadcast goes to any receiver registered for
        // that action.
        val s_pause_intent: Intent = Intent(MainActivity.internal_talk_id+".PAUSE")
        val s_actions_Pause_PendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getBroadcast(this, REQUEST_CODE, s_pause_intent, PendingIntent.FLAG_IMMUTABLE) else
                PendingIntent.getBroadcast(this, REQUEST_CODE, s_pause_intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val s_actions_Pause_Icon: Icon = Icon.createWithResource(this, R.drawable.ic_baseline_stop_24)
        val s_actions_Pause_Item = RemoteAction(s_actions_Pause_Icon, "Info",
            "Video Info",
            s_actions_Pause_PendingIntent
        )
        s_actions.add(s_actions_Pause_Item)

        val s_pip_builder = PictureInPictureParams.Builder().setActions(s_actions)
        this.setPictureInPictureParams(s_pip_builder.build())
    }

    /**
     * Hands the URL and the surface to the bound service and then sizes the surface. LOADING and
     * START both call it, so it may run twice per playback; if the service is not bound yet the
     * load is skipped while the resize still runs.
     */
    private fun play_video_on_surface() {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val p_surface_view = findViewById<SurfaceView>(R.id.surfaceView)
        p_service_watcher?.load_video_on_surface(p_url_to_play, p_surface_view)
        video_resize()

        p_surface_view?.let { elem_view ->
            // One listener at a time: the one from an earlier LOADING or START is replaced.
            p_layout_listener?.let(elem_view::removeOnLayoutChangeListener)
            // Each layout pass that changes the surface's bounds recomputes the size; video_resize
            // sets new params, and the pass that follows ends on the same bounds, so the check
            // below ends the cycle.
            p_layout_listener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                println("addOnLayoutChangeListener")

                println("#######################################################")
                println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

                // resize only when the bounds really changed, since resizing changes the layout again
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    println("######################################################if (left != oldLeft#")
                    elem_view.getGlobalVisibleRect(Rect())
                    video_resize()
                }
            }
            elem_view.addOnLayoutChangeListener(p_layout_listener)
        }
    }

    /**
     * Sizes the surface to fill the screen width at the video's ratio, or the screen height when
     * that would be too tall, and then hides the control buttons.
     */
    private fun video_resize(s_width: Int = p_video_width, s_height: Int = p_video_height) {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        println(s_width)
        println(s_height)

        val s_aspectRatio = s_width.toFloat() / s_height.toFloat()

        // Display size in pixels, which follows the orientation; the surface is bounded by it.
        val screenWidth = windowManager.defaultDisplay.width
        val screenHeight = windowManager.defaultDisplay.height

        val fl_screenWidth = screenWidth.toFloat()
        val fl_screenHeight = screenHeight.toFloat()

        // This throws if the layout lacks these views, so it must only run after setContentView.
        val p_surface_view = findViewById<SurfaceView>(R.id.surfaceView)!!
        val p_linear_layout = findViewById<LinearLayout>(R.id.linearLayout)!!
        val params: ViewGroup.LayoutParams = p_surface_view.layoutParams


        println(s_aspectRatio)
        println(screenWidth.toFloat() / screenHeight)
        println(screenWidth)
        println(screenHeight)
        println(s_width)
        println(s_height)

        var s_new_screenWidth   = screenWidth
        // Height at full width; the *100 and /100 cancel. Example: a 1080-wide portrait screen and
        // a 1280x720 video give 1080*720/1280 = 607. A height of 0 gives 0.
        var s_new_screenHeight  = ((fl_screenWidth *100)   / s_width.toFloat() /100 * s_height.toFloat()).toInt()
        // Too tall for the screen: a 2340x1080 landscape screen gives 2340*720/1280 = 1316 > 1080,
        // so the window goes fullscreen, the action bar is hidden and the size is fitted to the
        // height. Nothing in this method clears the flag when a later size fits.
        if (s_new_screenHeight > screenHeight) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            supportActionBar?.hide()

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Scales the width down by the overflow: 1080/1316*2340 = 1920, so the view becomes
            // 1920x1080, the same as 1080*1280/720.
            s_new_screenWidth  = ((fl_screenHeight *100)   / s_new_screenHeight /100 * fl_screenWidth).toInt()
            s_new_screenHeight = screenHeight
        }


        params.width = s_new_screenWidth
        params.height = s_new_screenHeight

        val p_linear_params: ViewGroup.LayoutParams = p_linear_layout.layoutParams
        // The container's height is changed in place and takes effect on the layout pass that
        // setting the surface's params below requests.
        p_linear_params.height = s_new_screenHeight

        println(screenHeight - params.height)

        // Reassigning the params makes the view request a new layout, which reaches the listener
        // added in play_video_on_surface.
        p_surface_view.layoutParams = params

        // Every resize hides the control buttons, so a tap is needed to show them again.
        player_bts_hide()
    }
    /**
     * The one-shot callback stored by play_video: asks the service by broadcast to play
     * p_url_to_play.
     */
    private fun start_play_video()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val s_intent = Intent()
        s_intent.action = "${MainActivity.internal_talk_id}.VIDEO_PLAY"
            s_intent.putExtra( "s_url_var", p_url_to_play)
        sendBroadcast(s_intent)
    }
    /**
     * The callback is stored before the check, since the reply or start broadcast that runs it can
     * arrive at any time after the ping.
     */
    private fun play_video()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        p_service_watcher_cbf = ::start_play_video
        service_watcher_check()
    }
    private fun player_bts_hide()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val p_player_bts_box = findViewById<LinearLayout>(R.id.app_player_box_bts)
            p_player_bts_box?.visibility = View.GONE
        val p_player_black_background = findViewById<LinearLayout>(R.id.app_player_black_background)
            p_player_black_background?.visibility = View.VISIBLE
    }
    /**
     * Flips only the button box between GONE and VISIBLE; the black background ends VISIBLE in
     * both branches.
     */
    private fun player_bts_show_hide()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val p_player_bts_box = findViewById<LinearLayout>(R.id.app_player_box_bts)
        p_player_bts_box?.let {
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
                val p_player_black_background = findViewById<LinearLayout>(R.id.app_player_black_background)
                    p_player_black_background?.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
                val p_player_black_background = findViewById<LinearLayout>(R.id.app_player_black_background)
                    p_player_black_background?.visibility = View.VISIBLE
            }
        }
    }
    private fun send_stop_video()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val s_intent = Intent()
        s_intent.action = "${MainActivity.internal_talk_id}.PAUSE"
        sendBroadcast(s_intent)
    }
    /**
     * LOADING and START do the same: attach the stream to the surface and show stop instead of
     * play.
     */
    fun playing_broadcast_loading()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        play_video_on_surface()
        val p_play_bt = findViewById<ImageButton>(R.id.IBTPlay)
            p_play_bt?.visibility = View.GONE
        val p_stop_bt = findViewById<ImageButton>(R.id.IBTStop)
            p_stop_bt?.visibility = View.VISIBLE
    }
    fun playing_broadcast_start()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        play_video_on_surface()
        val p_play_bt = findViewById<ImageButton>(R.id.IBTPlay)
            p_play_bt?.visibility = View.GONE
        val p_stop_bt = findViewById<ImageButton>(R.id.IBTStop)
            p_stop_bt?.visibility = View.VISIBLE
    }
    fun playing_broadcast_stop()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val p_play_bt = findViewById<ImageButton>(R.id.IBTPlay)
        p_play_bt?.visibility = View.VISIBLE
        val p_stop_bt = findViewById<ImageButton>(R.id.IBTStop)
        p_stop_bt?.visibility = View.GONE
    }
    /**
     * Only the spinner is shown; the R.id.linearLayout container hidden by progress_bar_hide keeps
     * its visibility.
     */
    private fun progress_bar_show()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val p_progress_bar = findViewById<ProgressBar>(R.id.progress_bar_object)
            p_progress_bar?.visibility = View.VISIBLE
    }
    private fun progress_bar_hide()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        val p_progress_bar = findViewById<ProgressBar>(R.id.progress_bar_object)
            p_progress_bar?.visibility = View.GONE
        // This throws if R.id.linearLayout is absent from the layout. The container is hidden
        // along with the spinner.
        val p_linear_progress_bar = findViewById<LinearLayout>(R.id.linearLayout)!!
            p_linear_progress_bar.visibility = View.GONE
    }

    /**
     * Back is only logged; returning super's result keeps the default back behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        println(keyCode)

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            println("back button pressed")
            Log.d(this::class.java.name, "back button pressed")
        }

        return super.onKeyDown(keyCode, event)
    }
    /**
     * Each start registers the receiver and runs the alive check, so coming back from the
     * background pings the service again and, once bound, broadcasts VIDEO_PLAY again.
     */
    override fun onStart()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        super.onStart()

        conversation_create_broadcast()
        play_video()
    }
    override fun onStop()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        // Unregistered at stop, not pause, so the PiP window (paused, still started) keeps
        // receiving. It is a no-op when nothing is registered, so stop/start cycles stay balanced.
        conversation_destroy_broadcast()

        super.onStop()
    }
    /**
     * Unbinding waits until destroy so the binding outlives the stop and start cycles of PiP and
     * of the background.
     */
    override fun onDestroy()
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        service_watcher_unbind_service()
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?)
    {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")

        super.onCreate(savedInstanceState)
        auto_play = true
        binding = FragmentGalleryBinding.inflate(layoutInflater)
        // The later findViewById calls look views up in this layout, so they depend on this line
        // coming first.
        setContentView(R.layout.fragment_gallery)


        overridePendingTransition(androidx.appcompat.R.anim.abc_slide_in_bottom, androidx.appcompat.R.anim.abc_slide_out_bottom)

        val p_progress_bar = findViewById<ProgressBar>(R.id.progress_bar_center_main)
        // Tints the spinner's indeterminate drawable with R.color.bg_menu; SRC_IN keeps the
        // drawable's alpha and replaces its colour.
        p_progress_bar?.let { it.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.bg_menu), PorterDuff.Mode.SRC_IN) }

        content_actions_create()
    }
    /**
     * Each call creates a new non-daemon Timer thread, which ends once the callback has run. The
     * callback runs on that thread, not the UI thread, after sTimeout ms.
     */
    fun setTimeout(sCBF: () -> Unit, sTimeout: Long){
        // The outer Thread only creates the timer and exits at once; the timer's own thread waits
        // and then runs the callback.
        Thread {
            try {
                val timer = Timer("SettingUp", false)
                timer.schedule(object : TimerTask() {
                    override fun run()
                    {
                        timer.cancel()
                        sCBF.invoke()
                    }
                }, sTimeout)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start();
    }
}
