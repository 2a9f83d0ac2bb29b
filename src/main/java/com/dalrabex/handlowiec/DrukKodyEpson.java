/*
 * A DrukKody subclass that declares again eight of its methods with the same byte values, so for
 * those methods an instance gives the same sequences as the base class.
 */
package com.dalrabex.handlowiec;

public class DrukKodyEpson extends DrukKody
{

	public DrukKodyEpson()
	{
		Init();
	}

	/**
	 * Called from the constructor; an override in a subclass would run before that subclass's
	 * fields are initialized.
	 */
	void Init()
	{}

	public byte[] LF()
	{
		byte b[] = {0x10, 0x13};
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

	public String SetLF()
	{
		byte b[] = {13, 10};
		String s1 = new String(b);
		return s1;
	}

	public String cpi10()
	{
		byte b[] = {0x12, 0x1b, 0x50};
		String s1 = new String(b);
		return s1;
	}

	public String cLatin2()
	{
		byte b[] = {0x1b, 0x50};
		String s1 = new String(b);
		return s1;
	}

	public String cpi12()
	{
		byte b[] = {0x12, 0x1b, 0x4d};
		String s1 = new String(b);
		return s1;
	}

	public String cpi17()
	{
		byte b[] = {0x1b, 0x50, 0x1b, 0x0f};
		String s1 = new String(b);
		return s1;
	}


}
