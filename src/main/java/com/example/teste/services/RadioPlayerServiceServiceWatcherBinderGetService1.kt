/*
 * An empty class with no members, constructible only within this module.
 */
package com.example.teste.services

class RadioPlayerServiceServiceWatcherBinderGetService1 internal constructor(){}
