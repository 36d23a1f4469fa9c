/*
 * Turns app widget and notification button broadcasts into app-internal broadcasts. onReceive
 * first hands each intent to the framework, then matches its action string and calls one private
 * helper per button. Each helper logs its own name, sometimes shows a toast, and sends a broadcast
 * whose action is MainActivity.internal_talk_id followed by a suffix such as ".PLAY". previous,
 * next and openPage attach static values read from RadioPlayerService at the moment of the press,
 * so they carry whatever state the service holds then.
 */
package com.example.teste.notifications

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.example.teste.MainActivity
import com.example.teste.services.RadioPlayerService

/**
 * Implementation of App Widget functionality.
 */
class NotificationStatusBar : AppWidgetProvider() {

    var NOTIFICATION_ID: String = "notification-id"

    var NOTIFICATION: String = "notification"

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        println("#######################################################")
        // Prints the running method's name: the anonymous object records its enclosing method, so
        // this prints "NotificationStatusBar::onUpdate".
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)

        for (appWidgetId in appWidgetIds) {
            val intent = Intent(context, NotificationStatusBar::class.java)
            // FLAG_IMMUTABLE is passed because Android 12 and later require every PendingIntent to
            // state its mutability.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)
        // The widget broadcasts (update, deleted, ...) reach onUpdate and onDeleted through here.
        super.onReceive(context, intent)

        val action = intent.action
        println(action)
        println(context)
        println(intent)
        // Matching is exact and case-sensitive; a null or unlisted action does nothing beyond the
        // super call above.
        when (action) {
            "previous" -> {
                previous(context)
            }
            "openPage" -> {
                openPage(context)
            }
            "fav" -> {
                fav(context)
            }
            "next" -> {
                next(context)
            }
            "play" -> {
                play(context)
            }
            "stop" -> {
                stop(context)
            }
            "close" -> {
                // The "close" button leads to finalize, which takes a Context and so does not
                // override Object.finalize.
                finalize(context)
            }
            "android.intent.action.MEDIA_BUTTON" -> {
                // The key event extra is not read, so any media button press sends the PLAY
                // broadcast.
                play(context)
            }
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)

        for (elt in appWidgetIds) {
            println("#######################################################")
            println(appWidgetIds)
        }
        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Sends an implicit broadcast with no component or package set, so it reaches only receivers
     * registered for this exact action string.
     */
    private fun play(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)
        Toast.makeText(context, "Ouvindo a melhor do Brasil!!", Toast.LENGTH_SHORT).show()

        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PLAY"
        context?.sendBroadcast(intent)
    }

    private fun stop(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)
        Toast.makeText(context, "Pause", Toast.LENGTH_SHORT).show()

        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".PAUSE"
        context?.sendBroadcast(intent)
    }

    private fun finalize(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)
        println(context)
        Toast.makeText(context, "Obrigado por ouvir a MELHOR DO BRASIL!", Toast.LENGTH_SHORT).show()

        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".NOTIFICATION_DESTROY"
        println(intent)
        context?.sendBroadcast(intent)
        println(context)
    }

    /**
     * Sends two broadcasts carrying the same "s_url" extra, OPEN_PAGE first and then SHOW_PAGE.
     */
    private fun openPage(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)


        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".OPEN_PAGE"
        intent.putExtra("s_url", RadioPlayerService.current_page)
        context?.sendBroadcast(intent)

        val intent3 = Intent()
        intent3.action = MainActivity.internal_talk_id + ".SHOW_PAGE"
        intent3.putExtra("s_url", RadioPlayerService.current_page)
        context?.sendBroadcast(intent3)
    }

    /**
     * Passes RadioPlayerService.hash_var under "s_hash_var" so the receiver can step back from the
     * current item; next does the same with NEXT_PLAY.
     */
    private fun previous(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)


        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".BACK_PLAY"
        intent.putExtra("s_hash_var", RadioPlayerService.hash_var)
        context?.sendBroadcast(intent)
    }

    private fun next(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)

        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".NEXT_PLAY"
        intent.putExtra("s_hash_var", RadioPlayerService.hash_var)
        context?.sendBroadcast(intent)
    }

    /**
     * Carries no extra, so the receiver has to work out for itself which item is playing.
     */
    private fun fav(context: Context?) {
        println("#######################################################")
        println(log_name + "::" + object : Any() {}.javaClass.enclosingMethod?.name)
        val intent = Intent()
        intent.action = MainActivity.internal_talk_id + ".FAV_PLAYING"
        context?.sendBroadcast(intent)
    }

    companion object {
        /**
         * Used as the log prefix. Because it is a nullable var, setting it to null makes the
         * prefix print as "null::" and does not throw.
         */
        var log_name: String? = "NotificationStatusBar"
    }

}
