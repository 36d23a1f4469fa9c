/*
 * Declares an empty class whose constructor is visible only inside this module.
 */
package com.example.teste.services

class RadioPlayerService_load_video_on_surface_1 internal constructor()
