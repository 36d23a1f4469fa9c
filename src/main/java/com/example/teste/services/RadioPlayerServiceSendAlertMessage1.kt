/*
 * An empty class with no members, constructible only within this module.
 */
package com.example.teste.services

class RadioPlayerServiceSendAlertMessage1 internal constructor(){}
