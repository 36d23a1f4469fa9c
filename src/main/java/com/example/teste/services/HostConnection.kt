/*
 * Holds app-wide mutable defaults in a companion object: a tracking-permission flag, a share
 * message, a pre-roll ad request URL and an interstitial ad unit id.
 */
package com.example.teste.services

class HostConnection {

    companion object {
        var ATTrackingManagerPermission: Boolean = true
        var shareTextDefault = "Já viu o que está rolando na Rádio Exemplo, a rádio numero 1 em alegria? https://www.radio.example/"
        var preRollDefault = "https://pubads.g.doubleclick.net/gampad/ads?iu=/0000000/Pre_Roll_IOS&description_url=[placeholder]&tfcd=0&npa=0&sz=640x480&gdfp_req=1&unviewed_position_start=1&output=vast&env=vp&impl=s&correlator="
        var interstitialDefault = "ca-app-pub-0000000000000000/0000000000"
    }
}
