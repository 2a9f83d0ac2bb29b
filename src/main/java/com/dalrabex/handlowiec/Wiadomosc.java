/*
 * Holds one message: its id, date added, date read, text, and a numeric state; the list adapter
 * highlights state 2.
 */
package com.dalrabex.handlowiec;

public class Wiadomosc {

    String Id;
    String DataDodania;
    String DataOdczytania;
    String Tresc;
    int Stan;

    public Wiadomosc(String id, String dataDodania, String dataOdczytania, String tresc, int stan){
        this.Id = id;
        this.DataDodania =dataDodania;
        this.DataOdczytania = dataOdczytania;
        this.Tresc = tresc;
        this.Stan = stan;
    }
}
