/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_doExoMediaPlayerCleanUp_1 internal constructor()
