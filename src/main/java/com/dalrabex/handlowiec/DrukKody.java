/*
 * Supplies the raw printer control sequences, such as line and form feeds, pitch, character-set
 * and Datecs print-mode commands; DrukKPKW uses GetLF to end each printed line.
 */
package com.dalrabex.handlowiec;

import java.nio.charset.StandardCharsets;

/**
 * Printer control sequences returned as Strings built from raw bytes, mostly with the platform
 * default charset.
 */
public class DrukKody
{
	/**
	 * Unlike the other methods, this returns the bytes themselves rather than a String.
	 */
	public byte[] LF()
	{
	    byte b[] = {0x10,0x13};
	    return b;
	}

	
	public String GetLF()
	{
	    byte b[] = {10};
	    String s1 = new String(b);
	    return s1;
	}	

	public String GetFF()
	{
	    byte b[] = {12};
	    String s1 = new String(b);
	    return s1;
	}	

	/**
	 * Gives a carriage return plus line feed, while GetLF gives only the line feed.
	 */
	public String SetLF()
	{
	    byte b[] = {13,10};
	    String s1 = new String(b);
	    return s1;
	}

	public String cpi10()
	{
	    byte b[] = {0x12,0x1b,0x50};
	    String s1 = new String(b);
	    return s1;
	}
	
	public String cLatin2()
	{
	    byte b[] = {0x1b,0x50};
	    String s1 = new String(b);
	    return s1;
	}
	
	public String cpi12()
	{
	    byte b[] = {0x12,0x1b,0x4d};
	    String s1 = new String(b);
	    return s1;
	}
	
	public String LATIN()
	{
		byte b[] = {18,27,77};
		String s2 = new String(b);
		return s2;
	}
	
	public String FONTA()
	{
		byte b[] = {8,77,0,65};
		String s2 = new String(b);
		return s2;
	}

	public String FONTB()
	{
		byte b[] = {8,77,0,66};
		String s2 = new String(b);
		return s2;
	}
	
	public String FONTC()
	{
		byte b[] = {8,77,0,67};
		String s2 = new String(b);
		return s2;
	}
	
	public String cpi17condensed()
	{
	    byte b[] = {0x1b,0x50,0x1b,0x0f};
	    String s1 = new String(b);
	    return s1;
	}
	
	public String cpi20condensed()
	{
	    byte b[] = {0x1b,0x4d,0x1b,0x0f};
	    String s1 = new String(b);
	    return s1;
	}

	/**
	 * Returns the same bytes as cpi17condensed, just as cpi20 matches cpi20condensed.
	 */
	public String cpi17()
	{
	    byte b[] = {0x1b,0x50,0x1b,0x0f};
	    String s1 = new String(b);
	    return s1;
	}

	public String cpi20()
	{
	    byte b[] = {0x1b,0x4d,0x1b,0x0f};
	    String s1 = new String(b);
	    return s1;
	}
	
		
	/**
	 * (byte)num keeps only the low 8 bits, e.g. 300 becomes 44; ISO-8859-1 maps each byte 0 to 255
	 * to the char of the same value, so values above 0x7f pass through unchanged.
	 */
	public String Datecs_cpi(int num)
	{
	    byte b[] = {0x1b,0x21, (byte)num};
	    String s1 = new String(b, StandardCharsets.ISO_8859_1);
	    return s1;
	}

	
	public String Datecs_cpiDhDwB()
	{
	    byte b[] = {0x1b,0x21,(byte)0xff};
	    String s1 = new String(b, StandardCharsets.ISO_8859_1);
	    return s1;
	}
	
	public String Datecs_cpiDhDwBClearA()
	{
		byte b[] = {0x1b,0x21,(byte)0x00};
		String s1 = new String(b);
		return s1;
	}	
	
	public String Datecs_cpiDhDwBClearB()
	{
		byte b[] = {0x1b,0x21,(byte)0x80};
		String s1 = new String(b, StandardCharsets.ISO_8859_1);
		return s1;
	}
	
	public String Datecs_cpiDhDw()
	{
	    byte b[] = {0x1b,0x21,0x1f};
	    String s1 = new String(b);
	    return s1;
	}	
	
}
