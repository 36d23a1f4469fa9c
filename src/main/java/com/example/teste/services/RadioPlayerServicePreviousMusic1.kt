/*
 * An empty class with no members, constructible only inside this module.
 */
package com.example.teste.services

class RadioPlayerServicePreviousMusic1 internal constructor(){}
