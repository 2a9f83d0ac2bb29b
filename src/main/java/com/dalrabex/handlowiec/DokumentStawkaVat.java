/*
 * Holds net, VAT and gross totals for one VAT rate, all starting at zero.
 */
package com.dalrabex.handlowiec;

public class DokumentStawkaVat {

	public int Vat;
	public double WartoscN;
	public double WartoscV;
	public double WartoscB;

	public DokumentStawkaVat(int iVat){
		Vat = iVat;
		WartoscN = 0;
		WartoscB = 0;		
		WartoscV = 0;
	}

}
