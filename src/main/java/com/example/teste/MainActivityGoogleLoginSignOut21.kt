package com.example.teste

/**
 * Marker class for the completion listener in MainActivity.google_login_signOut.
 */
internal class MainActivityGoogleLoginSignOut21
