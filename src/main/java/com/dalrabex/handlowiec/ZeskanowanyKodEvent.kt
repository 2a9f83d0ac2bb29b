/*
 * Event carrying one scanned code; outside code can read it but not change it.
 */
package com.dalrabex.handlowiec

class ZeskanowanyKodEvent(skan: String) {
    var skan = ""
        private set

    init {
        this.skan = skan
    }
}
