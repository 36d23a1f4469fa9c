/*
 * An empty class with no members, constructible only within this module.
 */
package com.example.teste.services

class RadioPlayerServiceUpdateMusicProgressTimerStart1Run1 internal constructor(){}
