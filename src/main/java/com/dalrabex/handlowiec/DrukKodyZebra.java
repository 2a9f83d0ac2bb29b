/*
 * Supplies printer control strings as fixed byte sequences turned into Strings with the platform
 * default charset, and LF() returns raw bytes. The line and form feed methods match the other
 * printer classes, while the size selectors here start with byte 0x12 before their ESC sequence.
 */
package com.dalrabex.handlowiec;

// Kody zerujące i obsługa  polskich znaków
public class DrukKodyZebra extends DrukKody{
    public DrukKodyZebra()
    {
        Init();
    }
    @Override
    public byte[] LF() {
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
        byte[] c = {13, 10};
        String lf = new String(c);
        return lf;
    }
    @Override
    public String cpi10(){
        byte[] c = {0x12,0x1b,'P'};
        return new String(c);
    }
    @Override
    public String cLatin2(){
        byte[] c = {(byte)0x1B, (byte) 0x50 };
        return new String(c);
    }
    @Override
    public String cpi12(){
        byte[] c = {0x12,0x1b,'M'};
        return new String(c);
    }

    void Init(){
    }

    @Override
    public String cpi17(){
        // Starts with the same two bytes that cLatin2 returns, then adds a further ESC sequence.
        byte c[] = { 0x1B,0x50,0x1B, 0x0f};
        return new String(c);
    }
}
