package com.example.teste

/**
 * Marker class for MainActivity.google_login_handleSignInResult.
 */
internal class MainActivityGoogleLoginHandleSignInResult1
