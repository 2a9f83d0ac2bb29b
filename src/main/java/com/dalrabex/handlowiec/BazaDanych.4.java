package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class BazaDanych extends SQLiteOpenHelper
{    
    
	public Dokument wybranyDokument = null;
	Context tmpContext;
	public SQLiteDatabase dbPolaczenie;
	public String SN = null;
	
    
    
    /**
     * Upgrade to 103. If the column already exists, the ALTER error is only logged, so the upgrade
     * can run again. Creating DFCeny is not guarded and will throw if the table exists.
     */
    private void onUpgrade103(SQLiteDatabase db)
    {
    	try
    	{
	    	/*dodajono pole NOVA w tabeli Dok*/
			 db.execSQL("Alter table Dok ADD COLUMN D_IDENOVA nvarchar (60); ");
    	}
	    	catch(SQLException e)
	    	{
	    		logErrorUpdateTable(103, "Dok", e);}
    	/*Tworz nową tabele DFCeny*/
    	Definicja_Ceny_TworzTabele(db);
    }
    
    /*utworz tabele DFCeny Definicja ceny*/
    public void Definicja_Ceny_TworzTabele(SQLiteDatabase db)
    {
    	// Each price source is one group of six columns; I1-I3 and R1-R5 follow the same pattern.
    	db.execSQL("CREATE TABLE DFCeny ( "
			  + "DF_Id int, DF_Nazwa nvarchar (255), DF_CenaOdbiorcy int,  DF_PodmiotCeny int,  DF_IndRabatowana int,  DF_PromocjeAkceptuj int,  DF_PromocjeRabatuj int,  "
			  + "DF_I1R int,  DF_I1W int,  DF_I1GT nvarchar (255), DF_I1GK nvarchar (255), DF_I1GTD nvarchar (255), DF_I1GKD nvarchar (255), "
			  + "DF_I2R int,  DF_I2W int,  DF_I2GT nvarchar (255), DF_I2GK nvarchar (255), DF_I2GTD nvarchar (255), DF_I2GKD nvarchar (255), "
			  + "DF_I3R int,  DF_I3W int,  DF_I3GT nvarchar (255), DF_I3GK nvarchar (255), DF_I3GTD nvarchar (255), DF_I3GKD nvarchar (255), "
			  + "DF_R1R int,  DF_R1W int,  DF_R1GT nvarchar (255), DF_R1GK nvarchar (255), DF_R1GTD nvarchar (255), DF_R1GKD nvarchar (255), "
			  + "DF_R2R int,  DF_R2W int,  DF_R2GT nvarchar (255), DF_R2GK nvarchar (255), DF_R2GTD nvarchar (255), DF_R2GKD nvarchar (255), "
			  + "DF_R3R int,  DF_R3W int,  DF_R3GT nvarchar (255), DF_R3GK nvarchar (255), DF_R3GTD nvarchar (255), DF_R3GKD nvarchar (255), "
			  + "DF_R4R int,  DF_R4W int,  DF_R4GT nvarchar (255), DF_R4GK nvarchar (255), DF_R4GTD nvarchar (255), DF_R4GKD nvarchar (255), "
			  + "DF_R5R int,  DF_R5W int,  DF_R5GT nvarchar (255), DF_R5GK nvarchar (255), DF_R5GTD nvarchar (255), DF_R5GKD nvarchar (255) "
			  + "  ) ");
    	
        // DF_Id and DF_Nazwa are each unique, so inserting a duplicate id or name fails.
        db.execSQL("create unique index    PK_DFCeny   on DFCeny (DF_Id)");
        db.execSQL("create unique index    PK_DFCenyN   on DFCeny (DF_Nazwa)");
    }
    
    /*dopisano nowe pole K_Filtr do tabeli Kontrah*/
    private void onUpgrade101(SQLiteDatabase db)
    {
    	// A failure such as the column already existing is logged, not thrown, so the upgrade can
    	// continue.
    	try
    	{
        db.execSQL("ALTER TABLE Kontrah ADD COLUMN K_Filtr TEXT");
    	}
    	catch(SQLException e)
	    	{
	    		logErrorUpdateTable(101, "Kontrah", e);
	    	}
    }

	/**
	 * One log format shared by all the upgrade steps: table, target version and message.
	 */
	private static void logErrorUpdateTable(int version, String tableName, RuntimeException err)
	{
		Log.e("BazaDanych-onUpgrade", tableName + " ("+version+") e: " + err.getMessage(), err);
	}
    
    /*utworz tabele z wiadomosciami*/
	private void Wiadomosci_TworzTabele(SQLiteDatabase db)
	{
			try
			{
				db.execSQL("CREATE table Wiadomosci ("
							+ "W_Id int, W_DataWystawienia nvarchar (50), W_DataOdczytania nvarchar (50), W_Tresc nvarchar (255), W_Sync int )");
								
				// W_Id is unique, so adding the same message twice makes the insert fail.
				db.execSQL("create unique index    PK_Wiadomosci   on Wiadomosci (W_Id)");
								
			}
			catch(Exception e)
			{
					e.printStackTrace();
					// Shows the error to the user; this needs tmpContext to be set before the
					// call.
					Toast.makeText(tmpContext, e.toString(), Toast.LENGTH_LONG).show();
			}
	}
	
	/*dodaj wiadomosc do bazy*/
	public void Wiadomosci_Dodaj(String sNumer, String sDataWystawienia, String sTresc  )
	{
		SQLiteDatabase db = super.getReadableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("W_Id", sNumer);
		values.put("W_DataWystawienia", sDataWystawienia);
		// An empty read date marks the message as unread, and W_Sync 0 marks it as not yet synced.
		values.put("W_DataOdczytania", "");
		values.put("W_Tresc", sTresc);
		values.put("W_Sync",0);
		
		try
		{
			// SQLiteDatabase.insert returns -1 on a constraint error, such as a duplicate W_Id,
			// and does not throw, so the log below runs even when nothing was saved.
			db.insert("Wiadomosci", null, values);
		
			Log.e("BAzaDanych-Wiadomosci_Dodaj","dane: " + sNumer + " / " + sDataWystawienia + " / " + sTresc );
		}
		catch(Exception e)
		{
				Log.e("BAzaDanych-Wiadomosci_Dodaj", "db.insert E: " + e.toString());
		}	
	}
	
	/*analizuj tresc wiadomosci i wywolaj dopisanie jej do tabeli*/
	public void Wiadomosci_Analiza(String sRamka)
	{
		try
		{
			Log.e("BAzaDanych-Wiadomosci_Analiza","Log przed: " + sRamka );
		// The "<data_end>" marker is removed before splitting on "#", so it never ends up inside
		// the last frame.
		sRamka = sRamka.replaceAll("<data_end>", "");
		sRamka=sRamka.trim();
		
		Log.e("BAzaDanych-Wiadomosci_Analiza","Log po: " + sRamka );
		
		String[] sRamki =sRamka.split("#");
		for (int k=0; k<sRamki.length; k++)
		{
		 try
		 {
			 // Only frames containing "ME" are handled; any other frame between "#" separators is
			 // ignored.
			 if (sRamki[k].contains("ME")) //wymagane
				{
					 String sRamkaWiadomosc = sRamki[k];
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sRamkaWiadomosc A: " + k + ": " + sRamkaWiadomosc);
					
					 sRamkaWiadomosc = sRamkaWiadomosc.replace("|:", "@");
					 sRamkaWiadomosc = sRamkaWiadomosc.replace(" @ ", "@");
					 sRamkaWiadomosc = sRamkaWiadomosc.replace("^", "@");
					 
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sRamkaWiadomosc B: " + k + ": " + sRamkaWiadomosc);
					 // The message is split after "|:", " @ " and "^" are all turned into "@".
					 // Index 1 is stored as the issue date, 2 as the text and 3 as the id. With
					 // fewer than four parts the log lines below throw, and only this frame is
					 // skipped.
					 String[] sDataTresc = sRamkaWiadomosc.split("@");
					 	
					Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[0]: " + sDataTresc[0]);
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[1]: " + sDataTresc[1]);
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[2]: " + sDataTresc[2]);
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[3]: " + sDataTresc[3]);
					
					 String sTrescWiadomosci = sDataTresc[2];
					 Log.e("BAzaDanych-Wiadomosci_Analiza",": " + sTrescWiadomosci);
					
					 
					
					 Wiadomosci_Dodaj(sDataTresc[3], sDataTresc[1], sTrescWiadomosci);
				}
		 }
		 catch(Exception e)
		 {
			 Log.e("BAzaDanych-sRamkaWiadomosc", "e1: " + e.toString());	 
		 }
		}
		}
		catch(Exception e)
		{
		    Log.e("BAzaDanych-Wiadomosci_Analiza", "sRamkaWiadomosc E2: " + e.toString());
		}
		
	}
	
	/*Poprosz o numer protokolu serwer*/
	public ProtokolKomunikacjiDane NumerProtokoluKomunikacjiSerwer() throws NumberFormatException, IOException
	{
		ProtokolKomunikacjiDane protokolKomunikacjiDane = new ProtokolKomunikacjiDane();
		
		Parametry_Get("serwer_ip", "127.0.0.1");
		
		try
		{	
			Integer.parseInt(Parametry_Get("serwer_port", "10200"));		
		}
		catch(NumberFormatException e){}
		
		 Socket socket = null;
    	
	     try 
	     {
	    	 socket =  new Socket(Parametry_Get("serwer_ip", "127.0.0.1"),Integer.parseInt(Parametry_Get("serwer_port", "10200")) );
	     } 
	     catch(IOException e)
	     {
	    	 Log.e("NumerProtokoluKomunikacjiSerwer", "błąd połączenia");
	    	 // The object holding 8 is dropped, because the exception is thrown again; callers see
	    	 // only the IOException.
	    	 protokolKomunikacjiDane.wersjaProtokolu = 8;
	    	 throw e;
	     }
    	
    	OutputStream out;
		out = socket.getOutputStream();
		
		PrintWriter wypisywacz = new PrintWriter(out);
		BufferedOutputStream wypisywaczBynarny = new BufferedOutputStream(out);
		BufferedReader czytacz = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
		// The request carries the serial number SN; if SN is still null the text "null" is sent.
		wypisywacz.print("ProtokolKom"+"#"+SN);
		wypisywacz.print("<data_en2>");
		wypisywacz.flush();			
						
		String sDane = czytacz.readLine();
	    Log.i("NumerProtokoluKomunikacjiSerwer", "sDane: " + sDane);
		
	    // Reads lines until the server closes the stream. A later matching line overwrites the
	    // values taken from an earlier one.
	    while(sDane != null) 
	    {
	    	try
		    {
	    		 // If decryption fails, the raw line is parsed as it is.
	    		 sDane = Hashing.DecryptV2(sDane);
		    }
		    catch(Exception e){e.printStackTrace();}
	    	
	    	String[] result = sDane.split("\t");
	    
	    
	    	if (result!=null)
	    	{
	    		String sTyp = result[0].trim();
	    		
	    		if (sTyp!=null)
	    		{
	    			if (sTyp.contains("@ProtokolKomunikacji"))
	    			{
						try
						{
							/*wyciagnij numer protokolu*/
							protokolKomunikacjiDane.wersjaProtokolu = Integer.parseInt(result[1].trim());
							
							
		    				// The server value -100 is treated the same as a failed connection,
		    				// which also sets version 8.
		    				if (protokolKomunikacjiDane.wersjaProtokolu==-100)
		    					protokolKomunikacjiDane.wersjaProtokolu = 8;
									
		    				Log.i("NumerProtokoluKomunikacjiSerwer", "NUMER PROT: " + protokolKomunikacjiDane);
		    			}
						catch(NumberFormatException e)
		    			{
							// A version that is not a number is marked as -1, apart from the 8
							// used for no connection or -100.
							protokolKomunikacjiDane.wersjaProtokolu = -1;
		    			}
		    	
	    			}
	    			
	    			if (sTyp.contains("@DataLicencji"))
	    			{
						try
						{
							/*wyciagnij date licencji*/
							protokolKomunikacjiDane.dataLicencji = result[1].trim();
							
							
						}
					
		    				catch(NumberFormatException e)
		    				{
		    					protokolKomunikacjiDane.dataLicencji ="";
		    				}
		    	
	    			
	    			}
	    					
	    	    }
	    	}
	    	sDane = czytacz.readLine();
	    }
	    
	   
	    socket.close(); 
	    return protokolKomunikacjiDane;
	}
	
	public void Wiadomosci_WyslijPotwierdzenia()
	{
		String potwierdzenia = Wiadomosci_Potwierdzenia().trim();
		
		byte[] daneDoPak = PakujDane(potwierdzenia);
	 	Log.e("Wiadomosci_WyslijPotwierdzenia","PowierdzeniaWiadomosci daneDoPak: " + potwierdzenia);
    	 	// Nothing is sent when there are no confirmations, but PakujDane has already run.
    	 	if (potwierdzenia.length()>0)
    	 	{
        	try
        	{
        		
        		Socket socket = new Socket(Parametry_Get("serwer_ip", "127.0.0.1"),Integer.parseInt(Parametry_Get("serwer_port", "10200")) );
        		
        		OutputStream out = socket.getOutputStream();
        		
        		PrintWriter wypisywacz = new PrintWriter(out);
        		BufferedOutputStream wypisywaczBynarny = new BufferedOutputStream(out);
        		BufferedReader czytacz = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        			
        		Log.e("Wiadomosci_WyslijPotwierdzenia","PowierdzeniaWiadomosci 1 ");
        		wypisywacz.print("PowierdzeniaWiadomosci");
        		wypisywacz.print("<data_en2>");
        		wypisywacz.flush();			
        			
        		// Waits for one character from the server before sending the packed data, keeping
        		// the two steps of the exchange in order.
        		czytacz.read();
        		wypisywaczBynarny.write(daneDoPak);			
        		wypisywaczBynarny.flush();
     
        		// A second "<data_en2>" marks the end of the binary block sent through the same
        		// stream.
        		wypisywacz.print("<data_en2>");
        		wypisywacz.flush();
        					
        		socket.close();
        			
        		Log.e("Wiadomosci_WyslijPotwierdzenia","PowierdzeniaWiadomosci 2 ");
        	}
        	catch (IOException e)
        	{
        		Log.e("Wiadomosci_WyslijPotwierdzenia", "e: " + e.toString());
        	}}
	}
	
	public Cennik DajCenęooo(String sTowar, String sKontrahent)
	{
		if (sTowar.contains("8685"))
		{
		}
			
		BazaDanych bazaDanych = MainActivity.dbPolaczenie;
		SQLiteDatabase db = bazaDanych.getReadableDatabase();
			
		Cennik cennik = null;
		
		String sSQL = "Select Pr2_cenaPrzed, Pr2_cenaPo, Pr2_rabat,Pr2_grupaCenowa from Promocje2 where Pr2_idTow = ? and  Pr2_klient_u = ?";
		String[] argumenty = new String[] { sTowar.trim(), BazaDanych.StringNaUnikod(sKontrahent.trim().toUpperCase()) };
		
		SQLiteDatabase sqLite = bazaDanych.getReadableDatabase();
		try
		{
			try
			{
					Cursor cursor = sqLite.rawQuery(sSQL, argumenty);
					
					
					if (cursor.moveToFirst())
					{					
						cennik = new Cennik();
						cennik.cenaPrzed=cursor.getDouble(0);
						cennik.cenaPo=cursor.getDouble(1);
						// The stored discount is a percentage; dividing by 100 gives a fraction,
						// e.g. 15 becomes 0.15.
						cennik.Rabat=cursor.getDouble(2)/100;
						cennik.grupa=cursor.getString(3).trim();							
					}
					
					// A second row, if any, replaces the first; rows after the second are never
					// read. With one matching row the first result is kept.
					if (cursor.moveToNext())
					{					
						cennik = new Cennik();
						cennik.cenaPrzed=cursor.getDouble(0);
						cennik.cenaPo=cursor.getDouble(1);
						cennik.Rabat=cursor.getDouble(2)/100;
						cennik.grupa=cursor.getString(3).trim();							
					}				
			
				cursor.close();
				
			}
			catch(Exception e)
			{
				String eee=e.getMessage();
				Log.e("BazaDanych-Promocje2_PobierzCenęPromocje",  "e: "+e.toString());
			}
		
				
		}
		finally
		{
		}
		
		
		return cennik;
	}
    
	
	/*POMINIE KONTRAHENTA TOWAR JESLI MA OKRESOWA BLOKADE ZAMOWIEN*/
	public boolean Pomin(Towar towar)
	{
		BazaDanych powiazanieZbazaDanych = MainActivity.dbPolaczenie;
		SQLiteDatabase db = super.getReadableDatabase();
		
		Cennik cennikBlokada = new Cennik();

		// No chosen document or no payer means the product is never skipped.
		if (wybranyDokument==null)
			return false;
		
		Klient klient = wybranyDokument.GetPlatnik();
		
		if (klient==null)
			return false;
		
		if (wybranyDokument!=null)
		{
			cennikBlokada.WyliczCenęOkresowąBlokada(towar, klient);
			
			if (cennikBlokada.Wyliczono)
			{
				// The product is skipped only when a periodic price was calculated and its group
				// name contains "BLOKADA", in any letter case.
				if (cennikBlokada.grupa.toUpperCase().contains("BLOKADA"))
				{
					return true;
				}
			}
		}
		return false;
	}

	private void onUpgrade107(SQLiteDatabase db)
	{
		// stworz definicje Sposoby platnosci
		SposobyPlastnosci_TworzTabele(db);
	}

	private void onUpgrade106(SQLiteDatabase db)
	{
		// Runs the same ParametryDok step as onUpgrade105, then adds DOK_MAGAZYN; a failure is
		// logged under version 105.
		ParametryDokTable.onUpgrade105(db);
		try
		{
			db.execSQL("alter table ParametryDok add column DOK_MAGAZYN int");
		}
		catch (SQLException e)
		{
			logErrorUpdateTable(105, "Dok", e);
		}
	}

	private void onUpgrade105(SQLiteDatabase db)
	{
		ParametryDokTable.onUpgrade105(db);
		try
		{
			// If the first ALTER fails, the second is skipped.
			db.execSQL("ALTER TABLE Dok ADD COLUMN D_MagazynZ nvarchar(60);");
			db.execSQL("ALTER TABLE Dok ADD COLUMN D_MagazynDo nvarchar(60);");
		}
		catch (SQLException e)
		{
			logErrorUpdateTable(105, "Dok", e);
		}
	}

	private void onUpgrade117(SQLiteDatabase db)
	{
		// "if not exists" lets this step run safely on a database that already has these tables.
		db.execSQL("CREATE table if not exists DefinicjaCechy (ID int NOT NULL UNIQUE, Nazwa nvarchar (150) NOT NULL, TabelaCechy int NOT NULL, TypCechy int NOT NULL, Historyczna BOOLEAN default 0, TylkoDoOdczytu BOOLEAN default 0, Slownikowa BOOLEAN default 0, JedynieSlownikowa BOOLEAN default 0)");

		db.execSQL("CREATE table if not exists WartoscCechy (ObjectID int NOT NULL, DefinicjaID int NOT NULL, NazwaCechy nvarchar (150) NOT NULL, Wartosc nvarchar (150) NOT NULL, WartoscDodatkowa nvarchar (150), DataObowiązywania DATETIME)");

		db.execSQL("CREATE table if not exists SlownikCechy (ObjectID int NOT NULL, NazwaCechy nvarchar (150) NOT NULL, Wartosc nvarchar (150) NOT NULL)");
	}
	
	private void onUpgrade122(SQLiteDatabase db)
	{
		// Drops any leftover WartoscCechy_old first, so the RENAME below cannot fail on a name
		// clash.
		db.execSQL("DROP TABLE IF EXISTS WartoscCechy_old;");
		// Copy-and-recreate: the old rows are not copied into the new table, so after this upgrade
		// WartoscCechy is always empty.
		db.execSQL("ALTER TABLE WartoscCechy RENAME TO WartoscCechy_old;");
		db.execSQL("CREATE TABLE WartoscCechy (ObjectID int NOT NULL, DefinicjaID int NOT NULL, NazwaCechy nvarchar (150) NOT NULL, Wartosc nvarchar (150) NOT NULL, WartoscDodatkowa nvarchar (150) NULL, DataObowiązywania DATETIME NULL);");
		db.execSQL("DROP TABLE WartoscCechy_old;");
	}

	/**
	 * Not guarded: if a column already exists, the exception reaches the caller.
	 */
	private void onUpgrade123(SQLiteDatabase db)
	{
		db.execSQL("alter table ParametryDok add column DomyslnyMagazyn nvarchar (150)");
		db.execSQL("alter table ParametryDok add column DomyslnyMagazynDodatkowy nvarchar (150)");
	}
}
