package com.dalrabex.handlowiec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handlowiec
 * Utility. Metody pomocnicze bez stanu.
 */
public class Utility {

    /**
     * One weight for each of the first nine digits; the tenth digit is the check digit.
     */
    private static final int[] WAGI_NIP = {6, 5, 7, 2, 3, 4, 5, 6, 7};

    /**
     * Polish NIP check: 10 digits once '-' and spaces are removed, and the weighted sum of the
     * first nine mod 11 equals the tenth (a sum giving 10 is never valid). Null is invalid.
     */
    public static boolean isTaxValid(String nip) {
        if (nip == null)
            return false;
        // Only '-' and spaces are removed; any other separator fails the 10-digit test.
        String cyfry = nip.replace("-", "").replace(" ", "");
        if (!cyfry.matches("\\d{10}"))
            return false;
        int suma = 0;
        for (int i = 0; i < WAGI_NIP.length; i++)
            suma += WAGI_NIP[i] * (cyfry.charAt(i) - '0');
        // Example: 1234563218 gives a sum of 118, and 118 mod 11 = 8, which matches the last
        // digit.
        int kontrolna = suma % 11;
        return kontrolna != 10 && kontrolna == cyfry.charAt(9) - '0';
    }

    /** Reads the whole file as UTF-8 text. */
    public static String getStringFromFile(String sciezka) throws IOException {
        // The stream is closed in finally, also when a read throws.
        InputStream in = new FileInputStream(sciezka);
        try {
            ByteArrayOutputStream bufor = new ByteArrayOutputStream();
            byte[] blok = new byte[8192];
            int n;
            while ((n = in.read(blok)) != -1)
                bufor.write(blok, 0, n);
            // Decoding happens once at the end, so a multi-byte character split across two
            // 8192-byte blocks stays intact.
            return bufor.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
