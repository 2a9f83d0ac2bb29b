/*
 * Prints a cash document (KasaRow) on a paired Bluetooth printer by filling in a text template.
 * Drukuj connects, then DajWydruk picks the KP or KW template in A4 or small size and reads it
 * line by line. It fills the date tokens and every ##...## field through Podmien, and sends each
 * line out at once through BluetoothWyslij. The socket is closed, and then the first I/O error
 * kept in bladDruku is rethrown. The printer name comes from the drukarka_nazwa parameter.
 */
package com.dalrabex.handlowiec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class DrukKPKW 
{
	private BluetoothAdapter mBluetoothAdapter = null;
	private	Set<BluetoothDevice> pairedDevices;
	private BluetoothSocket bs;
	/**
	 * Holds only the first IOException from writing or template reading; later errors are ignored
	 * until Drukuj resets it.
	 */
	private IOException bladDruku = null;

	BazaDanych DB;
	
	private boolean formatA4 = true;
	private String drukarkaNazwa = "";

	KasaRow Dok;
	DrukKody KS;

	
	public DrukKPKW(KasaRow Dok, DrukKody KS, boolean formatA4) 
	{
		DB = MainActivity.dbPolaczenie;
		this.Dok = Dok;
		this.KS = KS;
		this.formatA4 = formatA4;
		drukarkaNazwa = MainActivity.dbPolaczenie.Parametry_Get("drukarka_nazwa", "");
		drukarkaNazwa = (drukarkaNazwa == null) ? "" : drukarkaNazwa;
	}	
	
	  // *** WYSYŁANIE NA DRUKARKĘ ***
	  
	public void Drukuj(Context context) throws IOException
	{
		// Reset so that an error from an earlier print is not rethrown.
		bladDruku = null;
		// Returns false, without an exception, when the device has no Bluetooth or it is off;
		// Drukuj then returns silently and prints nothing.
		boolean polaczono = BluetoothPolacz();
		if(polaczono)
		{
			DajWydruk(context);
			// Closed before the rethrow, so a failed write does not leave the socket open.
			BluetoothZamknij();
			if (bladDruku != null)
				throw bladDruku;
		}
	}		
	
	@SuppressLint("NewApi")
	private boolean BluetoothPolacz() throws IOException
	{
		boolean polaczono = false;
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)		// czy dostępne na urządzeniu
			return false;
		if (!mBluetoothAdapter.isEnabled()) // czy został włączony
	    	return false;

		pairedDevices = mBluetoothAdapter.getBondedDevices();
		
		BluetoothDevice drukarka = null;
		
		// With a name set, the device whose name matches exactly is taken, and the last match
		// wins; with no name, each pass overwrites, so the last bonded device in iteration order
		// is used.
		for(BluetoothDevice iter: pairedDevices)
		{
			if (drukarkaNazwa.length() > 0)
			{
				if (iter.getName().equals(drukarkaNazwa))
				{
					drukarka = iter;
				}
			}
			else
				drukarka = iter;
		}

		if(drukarka == null)		// nie znaleziono sparowanej drukarki
		{
			Log.i("DrukDokument","device not found");

			if (drukarkaNazwa.length() > 0)
				throw new IOException("Nie znaleziono drukarki: " + drukarkaNazwa);
			else
				throw new IOException("Nie żadnej znaleziono drukarki");
		}

		try
		{
			Log.i("DrukDokument","przed createRfcommSocketToServiceRecord");
			// This is the standard Serial Port Profile UUID used for RFCOMM serial connections.
			bs = drukarka.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			Log.i("DrukDokument","przed createRfcommSocketToServiceRecord 1");
			bs.connect();
			Log.i("DrukDokument","przed createRfcommSocketToServiceRecord 2");
			polaczono = true;
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		return polaczono;
	}

	private void BluetoothWyslij(String wiersze)
	{
		// The platform default encoding is used unless the drukowanie_kodowanie parameter selects
		// another one below.
		byte[] tablica = wiersze.getBytes();

		try
        {
			// 1 selects UTF-8, 2 Windows-1250, 3 mazovia and 4 cp-852, the last two through
			// DOSCharsetProvider; 0 or any other value keeps the default bytes.
			int kodowaniePolskichZnakow = Integer.parseInt(DB.Parametry_Get("drukowanie_kodowanie", "0").toString());

            switch (kodowaniePolskichZnakow)
            {
                case 1:
                    {
                        tablica = wiersze.getBytes("UTF8");
                        break;
                    }
                case 2:
                    {
                    	tablica = wiersze.getBytes("Windows-1250");
                        break;
                    }
                case 4:
                    {
                    	DOSCharsetProvider prowider = new DOSCharsetProvider();
                        tablica = wiersze.getBytes(prowider.charsetForName("cp-852"));
                        break;
                    }
                case 3:
                    {
                    	DOSCharsetProvider prowider = new DOSCharsetProvider();
                        tablica = wiersze.getBytes(prowider.charsetForName("mazovia"));
                        break;
                    }
            }		
            
            if(bs != null)
            	bs.getOutputStream().write(tablica);

            try
            {
            	// Every line waits at least 100 ms, so a 60-line template takes 6 seconds or more.
            	Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
		catch(IOException e)
		{
			e.printStackTrace();	
			// Only the first write error is kept; sending goes on for the remaining lines.
			if (bladDruku == null)
				bladDruku = e;
		}
            

	}
	
	private void BluetoothZamknij()
	{
		try
		{
			bs.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Turns one token such as "##C10.L.NUM##" into a field value: it strips the "##" marks to
	 * "C10.L.NUM", splits that on dots into length 10, padding L and name NUM, then substitutes
	 * KA_DokNumer and pads it to 10 characters.
	 */
	String Podmien(String piupiPiu)
	{
		String ret = piupiPiu.substring(2, piupiPiu.length() + 2 - 2).replaceAll("##", "");
		
		String[] tablica = ret.split("\\.");
		
		// pierwszy element: długość pola
		String propertiesH = tablica[0];
		// The first part must be a letter followed by digits; "C0" means no padding at all.
		int dlugoscpola = Integer.parseInt(propertiesH.substring(1));

		
		// trzeci element: nazwa podmienianego pola
		String propertiesC = tablica[2].trim();
		
		// Names are matched by substring in a fixed sequence and each match overwrites ret, so
		// when several names fit, the last check wins; an unknown name leaves the stripped token
		// text, e.g. "C10.L.XYZ".
		if (propertiesC.contains("FNAZ"))
			ret = DB.Parametry_Get("dane_firmy_nazwa", "").toString();

		if (propertiesC.contains("FULICA"))
			ret = DB.Parametry_Get("dane_firmy_ulicaNumer", "").toString();

		if (propertiesC.contains("FMIEJSCOWOSC"))
			ret = DB.Parametry_Get("dane_firmy_kodMiasto", "").toString();
		
		if (propertiesC.contains("FNIP"))
			ret = DB.Parametry_Get("dane_firmy_NIP", "").toString();	
		
		if (propertiesC.contains("FBDO"))
			ret = DB.Parametry_Get("dane_firmy_BDO", "").toString();	
		
		if (propertiesC.contains("KNAZ1"))
			ret = Dok.GetPlatnik().Nazwa;
		
		if (propertiesC.contains("KNAZ2"))
			ret = Dok.GetPlatnik().Nazwa2;
		
		if (propertiesC.contains("KADR1"))
			ret = Dok.GetPlatnik().Adres;
		
		if (propertiesC.contains("KKODP"))
			ret = Dok.GetPlatnik().KodP;
		
		if (propertiesC.contains("KMIA"))
			ret = Dok.GetPlatnik().Miasto;
		
		if (propertiesC.contains("KNIP"))
			ret = Dok.GetPlatnik().Nip;
		
		if (propertiesC.contains("NUM"))
			ret = Dok.KA_DokNumer;	
		
		if (propertiesC.contains("OPIS"))
			ret = Dok.KA_Opis;		
		
		// Formatted with the default locale, so 12.5 prints as "12.50" or "12,50" depending on the
		// device.
		if (propertiesC.contains("KWOTA"))
			ret = String.format("%.2f", Dok.KA_Kwota);
		
		
		// drugi element: dopełnienie spacjami (L/R)
		String propertiesP = tablica[1];
		
		
		// L appends spaces and R prepends them, so a value is left- or right-aligned within the
		// field; longer values are never cut, and without L or R no padding is added.
		while(ret.length() < dlugoscpola)
		{
			if (!propertiesP.contains("L") && !propertiesP.contains("R"))
				break;
			
			if (propertiesP.contains("L"))
				ret = ret + " ";
			
			if (propertiesP.contains("R"))
				ret = " " + ret;
		}
		return ret;
	}
	
	/**
	 * Sends each finished line as it is read, and also returns the whole filled text with a line
	 * feed after every line.
	 */
	String DajWydruk(Context context)
	{
		
		Log.i("DrukDokumentu","Dok.KA_DokTyp: " + Dok.KA_DokTyp);
		File szablon;
		if(formatA4)
		{

			// KA_Typ 1 selects the KW template; any other value selects the KP one.
			if(Dok.KA_Typ==1)
	        	szablon = new File(BazaDanych.getKwSzablonTxt(context));
			else
				szablon = new File(BazaDanych.getKpSzablonTxt(context));
		}
		else  // mały szablon
		{
			if(Dok.KA_Typ==1)
	        	szablon = new File(BazaDanych.getKwSzablonMalyTxt(context));
			else
				szablon = new File(BazaDanych.getKpSzablonMalyTxt(context));
		}
		
		StringBuilder text = new StringBuilder();
		
    	Klient platnik = DB.Klienci_PobierzJednegoWgId(Dok.KA_kon);
		
		BufferedReader br = null;
		try 
		{
			br = new BufferedReader(new FileReader(szablon));
			String line;

			while ((line = br.readLine()) != null) 
			{
				// The date tokens are filled in here, before the generic loop, with the dd / MM /
				// yyyy, yy and MM patterns; this happens only when KA_data is set.
				if(line.indexOf("##C0.R.DWYS##")>0)
				{
					Log.i("Dokument_KP_KW_przygotujDoDruku", "data");
				    if(Dok.KA_data!=null)
				    {
					    SimpleDateFormat sdfLR = new SimpleDateFormat("dd / MM / yyyy");
					    line = line.replaceAll("##C0.R.DWYS##",sdfLR.format(Dok.KA_data));
					    Log.i("Dokument_KP_KW_przygotujDoDruku", sdfLR.format(Dok.KA_data));
				    }
				}			 
				
				if(line.indexOf("##C0.L.ROK##")>0)
				{
					SimpleDateFormat sdfLR = new SimpleDateFormat("yy");
			        if(Dok.KA_data!=null)
			        	line = line.replaceAll("##C0.L.ROK##",sdfLR.format(Dok.KA_data));
				}

				if(line.indexOf("##C0.L.MIE##")>0)
				{
					SimpleDateFormat sdfLR = new SimpleDateFormat("MM");
			        if(Dok.KA_data!=null)
			        	line = line.replaceAll("##C0.L.MIE##",sdfLR.format(Dok.KA_data));
				}


				// Each pass fills in the first remaining ##...## pair; String.replace changes
				// every copy of that token in the line, and the loop stops once no "##" is left.
				int indeks = line.indexOf("##");
				while(indeks>-1)
				{
					// uwaga tego ##C0.L.8.. ## szukamy tylko to ##.. ## zamieniamy 
					String temp = line.substring(indeks,line.indexOf("##",indeks+2)+2);
					// The token is cut from its opening "##" through the next "##", so both
					// markers are part of the replaced text.
					line = line.replace(temp, Podmien(temp));
					indeks = line.indexOf("##");
				}
				
				// The same line goes to the printer at once, so the output is sent while the
				// template is still being read.
				text.append(line + KS.GetLF());
				BluetoothWyslij(line + KS.GetLF());
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			if (bladDruku == null)
				bladDruku = e;
		}

		return text.toString();
	}	

}
