package com.example.teste

/**
 * Marker class for MainActivity.google_login_revokeAccess.
 */
internal class MainActivityGoogleLoginRevokeAccess1
