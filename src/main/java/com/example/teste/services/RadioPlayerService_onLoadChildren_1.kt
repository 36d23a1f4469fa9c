/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_onLoadChildren_1 internal constructor()
