/*
 * Pairs a Towar with a quantity, a date text and a description.
 */
package com.dalrabex.handlowiec;

public class Zasob {

    Double ile;
    String Zdnia;
    String Opis;
    Towar Tow;

    public Zasob(Towar aTow){
        Tow = aTow;
    }
}
