/*
 * Holds one client record and offers two lookups on it: reading a client feature value through a
 * shared cache, and testing the client against the adapter's search filter. Instances come from
 * database lookups by id, from a constructor taking every column, or from a copy. Only the
 * full-column and copy constructors compute the normalised Miasto_u and Adres_u that Szukaj reads,
 * and the adapter's filter calls Szukaj once per client for each constraint.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

public class Klient {
	
	public String Grupa;
	public String Ceny;
	public String Kod;
	
	public String Nazwa;
	public String Nazwa_u;
	
	public String Nazwa2;
	public String KodP;
	public String Miasto;
	public String Telefon;
	
	public String Adres;
	public String Adres2;
	public String Nip;
	public String Odb;
	
	public String Id;
	public int Blok_k;
	public int Blok_s;
	public String Email = "";
	public int Termin;
	public int FormaPlat;
	public int Rabat;
	public double Rabat2;
	
	private String Miasto_u;
	private String Adres_u;	
	public int K_Synchronizacja = 0;
	public String K_Filtr = "";
	
	public String bilans_opakowan;
		
	/**
	 * Loads the client by id and copies its fields. K_Synchronizacja, K_Filtr and bilans_opakowan
	 * keep their defaults, and there is no null check on the loaded record.
	 */
	public Klient(String KLTId){
		Klient k = MainActivity.dbPolaczenie.Klienci_PobierzJednegoWgId(KLTId);
	
		Kod=k.Kod;
		Ceny=k.Ceny;
		Grupa=k.Grupa;
		Nazwa=k.Nazwa;
		Nazwa_u=k.Nazwa_u;
		Nazwa2=k.Nazwa2;
		KodP=k.KodP;
		Miasto=k.Miasto;
		Telefon=k.Telefon;
		Adres=k.Adres;
		Adres2=k.Adres2;
		Nip=k.Nip;
		Odb=k.Odb;
		Id=k.Id;
		Blok_k=k.Blok_k;
		Blok_s=k.Blok_s;
		Email=k.Email;
		Termin=k.Termin;
		FormaPlat=k.FormaPlat;
		Rabat=k.Rabat;
		Rabat2=k.Rabat2;
	}
	
	
	/**
	 * Returns the client named by Odb when Odb is not blank after trimming, and otherwise returns
	 * this same object. Odb must not be null.
	 */
	public Klient GetPlatnik() {
		Klient kontrahent = null;
		
		if(this.Odb.trim().length()>0) 
			kontrahent = new Klient(this.Odb.trim(), 1);
		else
			kontrahent = this;
		
		
		return kontrahent;
	}
	
	
	/**
	 * Shared by every Klient and keyed by client Id and feature id, e.g. Id "12" with NGID "5"
	 * gives "12_5". No shown code removes entries, so a value stays cached for the life of the
	 * process.
	 */
	public static Hashtable<String, String> HtGrupy = new Hashtable<>();
	/**
	 * Same load as the single-argument constructor, but tolerates a missing record by leaving
	 * every field at its default. It also copies bilans_opakowan.
	 */
	public Klient(String KLTId,int p){
		Klient k = MainActivity.dbPolaczenie.Klienci_PobierzJednegoWgId(KLTId);
		
		if(k != null) {		
			Kod=k.Kod;		
			Ceny=k.Ceny;		
			Grupa=k.Grupa;		
			Nazwa=k.Nazwa;		
			
			Nazwa_u=k.Nazwa_u;
			
			Nazwa2=k.Nazwa2;		
			KodP=k.KodP;		
			Miasto=k.Miasto;		
			Telefon=k.Telefon;		
			Adres=k.Adres;		
			Adres2=k.Adres2;		
			Nip=k.Nip;		
			Odb=k.Odb;		
			Id=k.Id;	
			Blok_k=k.Blok_k;		
			Blok_s=k.Blok_s;		
			Email=k.Email;			
			Termin=k.Termin;			
			FormaPlat=k.FormaPlat;			
			Rabat=k.Rabat;			
			Rabat2=k.Rabat2;	
			bilans_opakowan = k.bilans_opakowan;
		}
	}
	
	
	/**
	 * The key uses Id and NGID untrimmed while the query trims them, so " 5" and "5" are cached
	 * separately even though they read the same row.
	 */
	public String GetGruapa(String NGID){
		String Wartosc="";

		
		String HtIndex = Id +"_"+NGID;
		if(HtGrupy.containsKey(HtIndex))
			return HtGrupy.get(HtIndex);
		
		
		
		String sSQL="select WC_Wartosc from WartosciCech where WC_Typ=0 and WC_ID = ? and WC_Nazwa=?";
		SQLiteDatabase dbPolaczenie = MainActivity.dbPolaczenie.dbPolaczenie;
				
		
		try{	 
				
			Cursor cursor4 = dbPolaczenie.rawQuery(sSQL, new String[] { Id.trim(), NGID.trim() });
	
		    // Only the first matching row is used, and a row-less result leaves "". The "" is
		    // cached too, so repeated lookups of a missing value skip the query.
		    if (cursor4.moveToFirst()) Wartosc = cursor4.getString(0);
		    cursor4.close();
			
			if(!Wartosc.equals(""))
				HtGrupy.put(HtIndex, Wartosc);
			else
				HtGrupy.put(HtIndex, "");
		} catch(Exception e) {
			// After a failure nothing is cached and "" is returned, so the next call queries
			// again.
			Log.e("BazaDanych-Klienci_Pobierz Grupę", "e_sSql: "+e.getMessage());
		}
		
		
		return Wartosc;  
	}
	
	
	Klient(String KLTKod,String KLTNazwa,String KLTImie,
			 String KLTKodP,String KLTMiasto,String KLTAdres,String KLTAdres2,
			 String KLTNIP,String KLTTelefon,String KLTOdb,
			 String KLTId, int KLTBlok_k, int KLTBlok_s, String KLTEmail,
			 String Grupa, int Termin, int FormaPlatnoci, int Rabat,
			 String Ceny,
			 double Rabat2,
			 String KLTNazwa_u,
			 int K_Synchronizacja,
			 String K_Filtr,
			 String Bilans_Opakowan
			)
	{
		this.Grupa = Grupa;
		this.Ceny = Ceny;
		this.Kod=KLTKod;
		this.Nazwa=KLTNazwa;
		
		
		this.Nazwa_u=KLTNazwa_u;

		
		this.Nazwa2=KLTImie;
		this.KodP=KLTKodP;
		this.Miasto=KLTMiasto;
		this.Telefon=KLTTelefon;
		this.Adres=KLTAdres;
		this.Adres2=KLTAdres2;
		this.Nip=KLTNIP;
		this.Odb=KLTOdb;
		this.Id=KLTId;
		this.Blok_k=KLTBlok_k;
		this.Blok_s=KLTBlok_s;
		this.Email=KLTEmail;
		this.Termin=Termin;
		this.FormaPlat=FormaPlatnoci;
		this.Rabat = Rabat;
		this.Rabat2=Rabat2;
		this.K_Synchronizacja = K_Synchronizacja;
		this.bilans_opakowan=Bilans_Opakowan;
		
		// Computed here and in the copy constructor; the other constructors leave them null, and
		// Szukaj calls methods on them.
		this.Miasto_u=BazaDanych.StringNaUnikod(this.Miasto);
		this.Adres_u=BazaDanych.StringNaUnikod(this.Adres);
		
		this.K_Filtr=K_Filtr;
	}	
	
	
	
	/**
	 * Copies stored fields but recomputes Miasto_u and Adres_u from Miasto and Adres. K_Filtr
	 * stays "" and bilans_opakowan stays null.
	 */
	Klient(Klient k){
		this.Grupa = k.Grupa;
		this.Ceny = k.Ceny;
		this.Kod=k.Kod;
		this.Nazwa=k.Nazwa;
		this.Nazwa_u=k.Nazwa_u;
		this.Nazwa2=k.Nazwa2;
		this.KodP=k.KodP;
		this.Miasto=k.Miasto;
		this.Telefon=k.Telefon;
		this.Adres=k.Adres;
		this.Adres2=k.Adres2;
		this.Nip=k.Nip;
		this.Odb=k.Odb;
		this.Id=k.Id;
		this.Blok_k=k.Blok_k;
		this.Blok_s=k.Blok_s;
		this.Email=k.Email;
		this.Termin=k.Termin;
		this.FormaPlat=k.FormaPlat;
		this.Rabat = k.Rabat;
		this.Rabat2=k.Rabat2;
		this.K_Synchronizacja = k.K_Synchronizacja;
		this.Miasto_u=BazaDanych.StringNaUnikod(this.Miasto);
		this.Adres_u=BazaDanych.StringNaUnikod(this.Adres);
	}
	
	
	public boolean Szukaj(String[] sFiltry, int iFiltrSwitch)
	{
		return Szukaj(sFiltry, iFiltrSwitch, null);
	}
	
	/**
	 * Block switch: 1 keeps clients with either block flag set, any other positive value keeps
	 * clients with neither set, and 0 or below skips the test. Every word must then be found in at
	 * least one of: Nazwa_u, the converted Kod, Nip without dashes and spaces, Miasto_u or
	 * Adres_u. For example, ["KOW","WARSZ"] passes a client with Nazwa_u "KOWALSKI" and Miasto_u
	 * "WARSZAWA".
	 */
	public boolean Szukaj(String[] sFiltry, int iFiltrSwitch, ArrayList<String> sGrupyFiltr)
	{
		boolean passed = true;
		
		if (iFiltrSwitch > 0) {
			// Blokada jest na kliencie
			if (iFiltrSwitch == 1)
				passed = (this.Blok_k == 1 || this.Blok_s == 1);
			else
				passed = (this.Blok_k == 0 && this.Blok_s == 0);
		}
		
		if(passed) {
			boolean match = true;
			// A null or empty word array matches everything. An empty word, for example one
			// produced by a double space in the search text, also matches any field, since
			// contains("") is true.
			if(sFiltry != null && sFiltry.length>0) {
				for(int f=0; f<sFiltry.length; f++) 
				{
					match = false;

					if((Nazwa_u.toUpperCase().contains(sFiltry[f].toString())))
					{
						match = true;
					}
					else if(BazaDanych.StringNaUnikodFast(Kod).toUpperCase().contains(sFiltry[f].toString().toUpperCase()))
					{
						match = true;
					}
					else if(Nip.replace("-", "").replace(" ", "").toUpperCase().contains(sFiltry[f].toString().toUpperCase()))
					{
						match = true;
					}
					else if(Miasto_u.toUpperCase().contains(sFiltry[f].toString().toUpperCase()))
					{
						match = true;
					}
					else if(Adres_u.toUpperCase().contains(sFiltry[f].toString().toUpperCase()) )
					{
						match = true;
					}

					if(!match)
						return false;

				}
			}
		
			// Wyszukano, teraz grupy..
			if(sGrupyFiltr != null && match)
			{
				// The group list is compared against the client's own Id.
				if(!sGrupyFiltr.contains(this.Id))
					return false;
			}
		
		}
		
		return (passed);
	}
	
}
