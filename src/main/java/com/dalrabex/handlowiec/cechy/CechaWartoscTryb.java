/*
 * Pairs a value string with an integer mode matched against TrybFiltraCech codes.
 */
package com.dalrabex.handlowiec.cechy;

public class CechaWartoscTryb
{
    public String   Wartosc;
    public Integer  Tryb;

    public CechaWartoscTryb(String wartosc, Integer tryb)
    {
        Wartosc = wartosc;
        Tryb    = tryb;
    }
}
