package com.example.teste

/**
 * Marker class for MainActivity.google_login_signIn.
 */
internal class MainActivityGoogleLoginSignIn1
