package com.example.teste

/**
 * Marker class for MainActivity.google_login_signOut.
 */
internal class MainActivityGoogleLoginSignOut1
