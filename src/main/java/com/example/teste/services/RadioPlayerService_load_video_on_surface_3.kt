/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_load_video_on_surface_3 internal constructor()
