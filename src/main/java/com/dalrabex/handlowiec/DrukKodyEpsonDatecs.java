/*
 * Supplies printer control strings for one printer family: each override builds a fixed byte
 * sequence, mostly starting with ESC (27), and turns it into a String with the platform default
 * charset, while LF() hands back the raw bytes instead.
 */
package com.dalrabex.handlowiec;

// Kody zerujące i obsługa  polskich znaków
public class DrukKodyEpsonDatecs extends DrukKody{
    public DrukKodyEpsonDatecs()
    {
        Init();
    }
    @Override
    public byte[] LF(){
        byte[] selectLf = { 0x10, (byte)19};
        return selectLf;
    }
    @Override
    public String GetLF(){
        byte[] c = {10};
        String lf = new String(c);
        return lf;
    }
    @Override
    public String GetFF(){
        byte[] c = {12};
        String ff= new String(c);
        return ff;
    }
    @Override
    public String SetLF(){
        // Unlike GetLF, puts a carriage return (13) in front of the line feed.
        byte[] c = {13, 10};
        String lf = new String(c);
        return lf;
    }
    @Override
    public String cpi10(){
        byte[] c = {27, 'k', 54 };
        return new String(c);
    }
    @Override
    public String cLatin2(){
        byte[] c = {(byte)0x1B, (byte) 0x50 };
        return new String(c);
    }
    @Override
    public String cpi12(){
        byte[] c = {0x1B, 'k', 0x31 };
        return new String(c);
    }

    @Override
    public String LATIN()
    {
        byte[] c = {0x1b, 0x74, 0x12};
        return new String(c);
    }

    /**
     * The body is empty, so the constructor's call changes no state.
     */
    void Init(){
    }

    @Override
    public String cpi17(){
        //10*1.7=17
        byte c[] = {0x1B,(byte)'k',0x39};
        return new String(c);
    }
    /**
     * Delegates to cpi17, so both methods yield identical sequences.
     */
    @Override
    public String cpi17condensed(){
        //10*1.7=17
        return cpi17();
    }
}
