/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_load_video_on_surface_2 internal constructor()
