package com.dalrabex.handlowiec;

import java.io.UnsupportedEncodingException;

/**
 * Checksum of a Posnet frame: CRC-16/CCITT (polynomial 0x1021, initial value 0) over the
 * Windows-1250 bytes of the frame body, the bytes that are sent.
 */
public class Crc16 {

    /** The CRC as 4 upper-case hex digits, e.g. "31C3" for "123456789". */
    public static String formatCRC(String tekst) {
        byte[] bajty;
        try {
            bajty = tekst.getBytes("Windows-1250");
        } catch (UnsupportedEncodingException e) {
            // tak samo jak KasaFiskalna.wyslijDane: bez Windows-1250 wysyłane jest domyślne kodowanie
            bajty = tekst.getBytes();
        }
        int crc = 0;
        for (byte b : bajty) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++)
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xFFFF;
        }
        return String.format("%04X", crc);
    }
}
