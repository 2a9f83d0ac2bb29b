/*
 * Buffers the code being read. ustawKod stores the trimmed input (for example "  123 " becomes
 * "123") unless it contains the filtered text, dodajZnak appends to the buffer, and odczytanyKod
 * returns the code once and then clears it.
 */
package com.dalrabex.mmagazynier.domain

import android.util.Log

class Skaner {

    companion object {
        /**
         * Static, so the last accepted code is shared by all instances.
         */
        @JvmField
        var FullLastSkan:String = ""
    }

    private var odczytywanyKod = ""

    fun ustawKod(kod: String?) {
        if (kod == null) {return}
        val kodTrim = kod.trim()
        if(kodTrim.contains("scan-filter.example")) {return}
        FullLastSkan = kodTrim
        try {
            odczytywanyKod = kodTrim
        } catch (e: NoClassDefFoundError) {
            Log.d("Zebra", "Zebra not supported on device")
        }
    }

    fun odczytanyKod(): String {
        val skan = odczytywanyKod
        odczytywanyKod = ""
        Log.i("Skaner", "Odczytany kod: '$skan'")
        return skan
    }

    fun dodajZnak(znak: String): String {
        odczytywanyKod += znak
        return odczytywanyKod
    }
}
