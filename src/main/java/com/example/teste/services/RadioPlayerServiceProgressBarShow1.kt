/*
 * An empty class with no members; its constructor is visible only within this module.
 */
package com.example.teste.services

class RadioPlayerServiceProgressBarShow1 internal constructor(){}
