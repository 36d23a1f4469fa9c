/*
 * An empty class with no members; only same-module code can create it.
 */
package com.example.teste.services

class RadioPlayerServiceSurfaceDestroyed1 internal constructor(){}
