/*
 * Sends locally stored sales data to an exchange server over a TCP socket and writes the server's
 * replies back into the local SQLite database. onCreate builds a horizontal progress dialog and
 * starts the nested AsyncTask. Its doInBackground checks the protocol version and licence, then
 * wyslij collects the data chosen by typDokWysylka on the shared MainActivity.dbPolaczenie, packs
 * it with PakujDane and sends it between "<data_en2>" markers. It then reads the whole reply,
 * splits it on '#', and passes each segment by keyword to handlers that update document, cash and
 * contractor rows or append text to outMessage. onPostExecute turns the returned text into the
 * activity result and finishes.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The activity has no layout of its own; the user sees only the progress dialog, and the outcome
 * is passed back through setResult, with an optional "message" extra.
 */
public class SynchroWysylanie extends Activity
{
	// deklaracja bazy danych handlowca
	public BazaDanych dbLokalnePolaczenie = MainActivity.dbPolaczenie;
	// zmienne globalne
	public String sTmpRamka = "";
	// pasek postępu
	public class SynchroWysylanieWatek extends AsyncTask<String, Integer, String>
	{
		/**
		 * Shown in onPreExecute, updated from the worker thread through UstawPostep, and dismissed
		 * in onPostExecute.
		 */
		public ProgressDialog pasekPostepuLokalny;
		/**
		 * Collects server error texts and contractor messages, separated by "\r\n"; wyslij returns
		 * it, and if it is still empty the send counts as successful.
		 */
		private String outMessage = "";

		/**
		 * Runs on the UI thread from onCreate, so the 1.5 s sleep below holds up the UI before the
		 * task starts; any exception here is silently ignored.
		 */
		public SynchroWysylanieWatek(ProgressDialog pasek)
		{
			try 
			{
				pasekPostepuLokalny = pasek;

				// Fixes the orientation for the length of the transfer so rotating the device does
				// not recreate the activity while the task still refers to it; onPostExecute
				// restores the sensor setting.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				// czekam 1,5 sekundy na czas zmiany orientacji
				SystemClock.sleep(1500);
				// The dialog cannot be closed by touch or the back key, so it stays up until
				// onPostExecute dismisses it.
				pasekPostepuLokalny.setCanceledOnTouchOutside(false);
				pasekPostepuLokalny.setCancelable(false);  
			}
			catch(Exception e)
			{				
			}				
		}

		@Override
		public void onPreExecute() 
		{
			// Runs on the UI thread before doInBackground, so the dialog is visible before the
			// first progress update.
			pasekPostepuLokalny.show();
		}

		/**
		 * Returns either an error text or the result of wyslij; onPostExecute treats the returned
		 * string as the outcome message.
		 */
		@Override
		protected String doInBackground(String... params) 
		{	   
			try 
			{ 	
				// Each UstawPostep call also sleeps one second on this worker thread.
				UstawPostep(5, "Pobieranie danych z bazy");		
				Log.e("SynchroWysylanieWatek", "T_2a");
				// warunek sprawdzający wersję protokołu wymiany i Licencję
				ProtokolKomunikacjiDane serwerDane;
				// The returned object carries the server's protocol version and the licence data
				// checked below.
				serwerDane = dbLokalnePolaczenie.NumerProtokoluKomunikacjiSerwer();
				// Only version 8 and the value -100 go on to the licence check. Worked cases: -1
				// means no connection; 7 asks for a server update; 9 asks the user to update the
				// app.
				if((serwerDane.wersjaProtokolu!=8)&&(serwerDane.wersjaProtokolu!=-100))
				{
					if (serwerDane.wersjaProtokolu == -1)
						return "Nie można nawiązać komunikacji z serwerem wymiany!" + "\n" + "sprawdź połączenie do internetu!";
					else
					{
						if (-100 != serwerDane.wersjaProtokolu) Log.d("SynchroPobieranie", "wersja protokolu: "+ serwerDane.wersjaProtokolu);
						if (8 > serwerDane.wersjaProtokolu)
							return "Nie można wysłać danych. Skontaktuj się z administratorem, aby zaktualizował serwer wymiany danych.";
						else
							return "Nie można wysłać danych. Zaktualizuj program Handlowiec pobierając najnowszą wersję ze sklepu Google Play.";
					}
				}
				// The licence is checked only after the version check passes; an expired licence
				// stops the send before any data is read from the database.
				if(!serwerDane.licencjaAktualna())
				 return "Nie można wysłać danych. Licencja aktualna do: "+serwerDane.dataLicencji;
				// Every Exception thrown from here on is turned by the catch blocks below into the
				// returned text, so the activity reports it instead of crashing.
				return wyslij();
			} 
			catch (UnknownHostException e) 
			{   Log.e("SynchroWysylanieWatek", "UnknownHostException: " + e.toString());
				return e.toString();
			} 
			catch (IOException e) 
			{	 Log.e("SynchroWysylanieWatek", "IOException: " + e.toString());
				// IOException covers socket connect and read failures, including the 10 s connect
				// timeout in wyslij.
				return "Błąd połączenia z Internetem: "+ e.toString();
			} 
			catch (Exception e)
			{	 Log.e("SynchroWysylanieWatek", "Exception: " + e.toString());
				return e.toString();
			}	
		}

		// Część po sprawdzeniu licencji: potwierdzenia wiadomości, wysyłka danych z bazy i odczyt odpowiedzi serwera
		String wyslij() throws Exception
		{
			// Collects the payload, sends it, then reads the reply until the server closes the
			// connection and applies each '#'-separated segment to the local database.
			String sTmp ="";
				// wysyłam pakiet wiadomości - jeżeli jakiś opłynoł 
				dbLokalnePolaczenie.Wiadomosci_WyslijPotwierdzenia();
				// Stays empty for any typDokWysylka not listed below, and the empty payload is
				// still packed and sent.
				String tmpDane = ""; 
				
				// pobieram dane do wysyłki
				Log.i("SynchroWysyłanie", "Typ: "+ Integer.toString(MainActivity.dbPolaczenie.typDokWysylka));
				// Selects the payload by the shared type code. For example, 3 joins documents,
				// contractors and cash rows with line separators, while 100 sends one document
				// identifier under a "PDF" header.
				switch(MainActivity.dbPolaczenie.typDokWysylka)
				{
			    // sprawdzam co wysyłam 
				case 100: // wysyłka pdf dokumenty
				 // Only the server-side identifier of the selected document is sent, not document
				 // lines.
				 tmpDane = MainActivity.dbPolaczenie.wybranyDokument.D_IDENOVA;
			     break;
				case 1: //wysyla poprzeijmy protokol
			     tmpDane = DokumentyDoWysylki();
				 break;
				case 2: // wysyłka kasowych 
				 // An empty day and a null id select the cash rows whose KA_synchro is 0 or 1.
				 tmpDane = KasoweDoWysylki2014("", null);
			     break; 
				case 3: // wysylka dokumenty, kontrahenci i kasowe
			     tmpDane = DokumentyDoWysylki()+System.getProperty("line.separator") + KontrahDoWysylki() +System.getProperty("line.separator") + KasoweDoWysylki2014("",null);
			     break;	
				case 4: // wysyłka raport dzienny
				 // Sends every cash row dated RaportKasyDzien, whatever its sync state.
				 tmpDane = KasoweDoWysylki2014(MainActivity.dbPolaczenie.RaportKasyDzien,null);
			     break;	
				case 5: // zapis kontrahentów
				 tmpDane = KontrahDoWysylki();
			     break;
				case 6: // wysyłka pojedyńcza kasowa
				 // Here RaportKasyDzien is passed as a single KA_id, and KasoweDoWysylki2014 gives
				 // that id priority over the day filter.
				 tmpDane = KasoweDoWysylki2014("", MainActivity.dbPolaczenie.RaportKasyDzien);
			     break;
				default:
					break;
				}
				String sTmp2;
				//zakodowana ramka 
				byte[] bRamka;
				 // pakuje dane przed wysyłka
				bRamka = dbLokalnePolaczenie.PakujDane(tmpDane);
				Log.e("SynchroWysylanieWatek", "T_2b");
				Log.e("SynchroWysylanieWatek", "sTmpRamka: "+sTmpRamka);
				 UstawPostep(75, "Komunikacja z serwerem");		
				 Log.e("SynchroWysylanieWatek", "T_0");
				 Log.e("SynchroWysylanieWatek", "T_0 IP:"+dbLokalnePolaczenie.Parametry_Get("serwer_ip", "127.0.0.1"));		
				 Log.e("SynchroWysylanieWatek", "T_0 port: "+dbLokalnePolaczenie.Parametry_Get("serwer_port", "10200"));		
				 Socket socketSvr = new Socket();
				 socketSvr.connect(new InetSocketAddress( dbLokalnePolaczenie.Parametry_Get("serwer_ip", "127.0.0.1"), Integer.parseInt(dbLokalnePolaczenie.Parametry_Get("serwer_port", "10200")) ), 10000);
		         socketSvr.setKeepAlive(false);				
		         
			     UstawPostep(85, "Przygotowanie danych");			        
				 Log.e("SynchroWysylanieWatek", "T_1");					
				 // The PrintWriter and BufferedOutputStream wrap the same socket stream, so each
				 // one is flushed before the other writes to keep the bytes in order.
				 OutputStream nstream = socketSvr.getOutputStream();      
				 PrintWriter toServer = new PrintWriter(nstream);
			     BufferedOutputStream buffOUT = new  BufferedOutputStream(nstream);
			     InputStreamReader read = new InputStreamReader(socketSvr.getInputStream());
			     BufferedReader pi = new BufferedReader(read);
			     
				 // The header tells the server which kind of frame follows: "PDF" for type 100,
				 // otherwise "DokumentyPak".
				 if(MainActivity.dbPolaczenie.typDokWysylka==100)
					 toServer.print("PDF");
				 else
				   toServer.print("DokumentyPak");  
				 toServer.print("<data_en2>");
				 // The header goes out here; the code then waits for a single character from the
				 // server before sending the binary frame.
				 toServer.flush();   
				 // potwierdzenie 
				  pi.read();
				  	//wysyła dane 
				  	buffOUT.write(bRamka);
				  	// The binary frame must be flushed before the closing text marker is printed,
				  	// or the marker could overtake the data.
				  	buffOUT.flush();
					toServer.print("<data_en2>");	
		            UstawPostep(90, "Wysyłka danych");
					Log.e("SynchroWysylanieWatek", "T_2d");
	                toServer.flush();	
					Log.e("SynchroWysylanieWatek", "T_2e");
		            UstawPostep(75, "Uzupełniam bazę danych");	
					// readLine returns null only when the server closes the stream, so the loop
					// below ends with the connection; lines are joined without separators, so '#'
					// alone divides the segments.
					String logtxt = pi.readLine();
					Log.i("SynchroWysylanieWatek", "Obebrano: "+ logtxt);
					while(logtxt!=null)
					{
						sTmp = sTmp+logtxt;
						logtxt = pi.readLine();
					}
					// Each segment is tested against every keyword, not just the first that
					// matches, so a "DOKERR" or "KASOWYERR" segment also contains "ERROR" and adds
					// its second field to outMessage through Bledy_Analiza as well.
					for(String retval: sTmp.split("#"))
					{
						sTmp2 =retval;
						Log.i("SynchroWysylanieWatek", "ZWROTNA KOMUNIKACJA: " + sTmp2);	
						if(sTmp2.contains("ME")) // wiadomosci
							dbLokalnePolaczenie.Wiadomosci_Analiza(sTmp2);
						if(sTmp2.contains("NowyKInfo"))
							ZapisKontrah_Analiza(sTmp2);							
						if(sTmp2.contains("ERROR")) 
							Bledy_Analiza(sTmp2);		
						if(sTmp2.contains("DOKERR")) 
						{
							// Rejected documents go back to state 0, so the default query in
							// DokumentyDoWysylki sends them again next time.
							USTAWStatusDok(sTmp2,false);
							Log.i("SynchroWysylanie", "DOK ERROR");
						}
						if(sTmp2.contains("DOKOK")) 
						{
							Log.i("SynchroWysylanie", "DOK OK");
							USTAWStatusDok(sTmp2,true);				
						}	
						if(sTmp2.contains("KASOWYERR")) 
						{
							USTAWStatusKasa(sTmp2,false);				
						}	
						if(sTmp2.contains("KASOWYOK")) 
						{	
							USTAWStatusKasa(sTmp2,true);
						}	
					}
				
				 // After reaching 100 the task pauses a further 2.5 s so the final message stays
				 // readable before the dialog closes.
				 UstawPostep(100, "Koniec synchronizacji");		
				 Thread.sleep(2500);	
				 /// pobierz wiadomości jeżeli istnieją
			     if(dbLokalnePolaczenie.Wiadomosci_NiePrzeczytane()>0)
			     {
			    	 		// Started from the worker thread with the base context once the reply
			    	 		// has been processed, so any newly received messages show up straight
			    	 		// away.
			    	 		Intent intent = new Intent(getBaseContext(), WiadomosciListaActivity.class);
			    	 		startActivity(intent);
			     }	
			return outMessage;
		}
		
		/**
		 * Builds a "KontrolD^count" header and then one "KNEW" line for each contractor with
		 * K_Synchronizacja = 2; it does not change that flag, and ZapisKontrah_Analiza resets it
		 * when the server confirms the save. On an exception it logs the error and returns the
		 * text built so far.
		 */
		private String KontrahDoWysylki()
		{
			String tmpDane = "";
			String tmpDok = "";
			String sSql_dok = "";
			//otwieram bazę do zapisu		
		    SQLiteDatabase dbhRead = dbLokalnePolaczenie.getReadableDatabase();
		    SQLiteDatabase dbh = dbLokalnePolaczenie.getWritableDatabase();
		    try
		    {
		    	Log.e("DaneDoWysylki", "KontrahDoWysylki A");
				//pobiera kontrahentów
		        sSql_dok = "SELECT * FROM Kontrah WHERE K_Synchronizacja = 2";
				Cursor oCursorDok = dbhRead.rawQuery(sSql_dok, null);
				boolean bMoreRowsDok = oCursorDok.moveToFirst();
				Log.e("DaneDoWysylki", "KontrahDoWysylki B");
				int iCountRekDok = oCursorDok.getCount();	
				Log.e("DaneDoWysylki", "Ilosc rekordow D: " + iCountRekDok);
				// The count comes from the query result, so it matches the number of KNEW lines
				// when no exception cuts the loop short.
				tmpDane = "KontrolD^"+Integer.toString(iCountRekDok)+"\r\n";
				//Pobieram kontrahentów
				while(bMoreRowsDok)
				{
					// The line has 16 caret-terminated fields, four of them always blank, with
					// K_Kod both first and last; a NULL column comes through as the text "null"
					// through string concatenation.
					tmpDok = "KNEW"+"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Kod")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Nazwa")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Nip")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Tel")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Email")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Adres1")) +"^";
					tmpDok = tmpDok + "" +"^";
					tmpDok = tmpDok + "" +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Kodp")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Miasto")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_fplat")) +"^";
					tmpDok = tmpDok + "" +"^";
					tmpDok = tmpDok + "" +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Termin")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Uwagi")) +"^";
					tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("K_Kod")) + "^";

					tmpDane = tmpDane + tmpDok + "\r\n";
					Log.e("DaneDoWysylki", "tmpDok: "+ tmpDok);
					bMoreRowsDok = oCursorDok.moveToNext();	
				}
				oCursorDok.close();
			} 
			catch(Exception e) 
			{
			    Log.e("DaneDoWysylki", "E 4: " + e.toString());
			}
 			Log.e("DaneDoWysylki", "tmpDane: " + tmpDane);
			return tmpDane;
				
		}

		
		
		
		/**
		 * Expects a segment such as "DOKOK^<localId>^<serverId>": field 1 is the local D_Id and
		 * field 2 the server identifier stored into D_IDENOVA. An accepted document gets state 2
		 * and a rejected one gets state 0.
		 */
		public void USTAWStatusDok(String sTMPDane, boolean bZatwierdzono)
		{
			// rozpakiwuje ramkę 
			String sTmpRamka = sTMPDane;
			sTmpRamka = sTmpRamka.replaceAll("<data_end>", "");
			sTmpRamka = sTmpRamka.trim();
			// Carets become '@' before splitting because split takes a regex, in which '^' is an
			// anchor; any '@' already in the text also acts as a separator.
			sTmpRamka = sTmpRamka.replace("^", "@");
			String[] tmpDane = sTmpRamka.split("@");
			int iStan = 0;
			if(bZatwierdzono==false)
			  iStan = 0;
			else
			  iStan = 2;
			String sSql_dok = "";
			// A segment without a second field throws here, outside the try blocks, and the
			// exception travels up to doInBackground.
			String sIdDok = tmpDane[1].trim();
			//otwieram bazę do zapisu
		    SQLiteDatabase dbh = dbLokalnePolaczenie.getWritableDatabase();
			try 
			{
				sSql_dok = "UPDATE Dok SET D_SynStanDok = "+iStan+" WHERE D_Id =  ?";
				dbh.execSQL(sSql_dok, new Object[] { sIdDok });
			} 
			catch (Exception e) 
			{
				Log.e("DaneDoWysylki", "e_update_dok: " + e.toString());
			}						
			// Kept in its own try so that a segment without field 2 still gets its state updated
			// by the statement above.
			try 
			{
				sSql_dok = "UPDATE Dok SET D_IDENOVA = ? WHERE D_Id =  ?";
				dbh.execSQL(sSql_dok, new Object[] { tmpDane[2].trim(), sIdDok });
			} 
			catch (Exception e) 
			{
				Log.e("DaneDoWysylki", "e_update_dok: " + e.toString());
			}						
		}		
		/**
		 * Applies the same parsing to a cash confirmation: field 1 is KA_id, and KA_synchro
		 * becomes 2 if accepted or 0 if rejected, which puts the row back into the default cash
		 * query.
		 */
		public void USTAWStatusKasa(String sTMPDane, boolean bZatwierdzono)
		{
			// rozpakiwuje ramkę 
			String sTmpRamka = sTMPDane;
			sTmpRamka = sTmpRamka.replaceAll("<data_end>", "");
			sTmpRamka = sTmpRamka.trim();
			sTmpRamka = sTmpRamka.replace("^", "@");
			String[] tmpDane = sTmpRamka.split("@");
			int iStan = 0;
			if(bZatwierdzono==false)
			  iStan = 0;
			else
			  iStan = 2;
			String sSql_dok = "";
			String sIdKasa = tmpDane[1].trim();
			//otwieram bazę do zapisu
		    SQLiteDatabase dbh = dbLokalnePolaczenie.getWritableDatabase();
			try 
			{
				sSql_dok = "UPDATE Kasa SET KA_synchro = "+iStan+" WHERE KA_id =  ?";
				dbh.execSQL(sSql_dok, new Object[] { sIdKasa });
			} 
			catch (Exception e) 
			{
				Log.e("DaneDoWysylki", "e_update_dok: " + e.toString());
			}						
		}
		
		
		/**
		 * Appends field 1 of the segment to outMessage on a new line; for "ERROR^x" the result
		 * gains "x", and the activity then finishes with RESULT_CANCELED.
		 */
		public void Bledy_Analiza(String sTMPDane)
		{
			// rozpakiwuje ramkę 
			String sTmpRamka = sTMPDane;
			sTmpRamka = sTmpRamka.replaceAll("<data_end>", "");
			sTmpRamka = sTmpRamka.trim();
			sTmpRamka = sTmpRamka.replace("^", "@");
			String[] tmpDane = sTmpRamka.split("@");
			String KAN;
			KAN = tmpDane[1].trim();
			if(outMessage.length()>0) outMessage=outMessage+"\r\n";
			outMessage = outMessage+KAN;
		}
		
		
		
		/**
		 * Reads the contractor code, message, server id and save flag from fields 2 to 5; a
		 * segment with fewer than six fields throws, and that ends processing of the reply in
		 * doInBackground.
		 */
		public void ZapisKontrah_Analiza(String sTMPDane)
		{
			// rozpakiwuje ramkę 
			String sTmpRamka = sTMPDane;
			sTmpRamka = sTmpRamka.replaceAll("<data_end>", "");
			sTmpRamka = sTmpRamka.trim();
			sTmpRamka = sTmpRamka.replace("^", "@");
			String[] tmpDane = sTmpRamka.split("@");
			String K_Kod, K_Komunikat, K_Id, K_Zapis;
			K_Kod = tmpDane[2].trim(); 
			K_Komunikat = tmpDane[3].trim(); 
			K_Id =  tmpDane[4].trim();
			K_Zapis =  tmpDane[5].trim();
			//ZAPIS
			if(K_Id.length()>0 && K_Zapis.contains("1"))//tak
			{//ZAPIS 
				Log.i("DaneDoWysylki", "ZAPIS KO");
	    		SQLiteDatabase dbh = dbLokalnePolaczenie.getWritableDatabase();    		
	    		String sSql;
	    		/// aktualizuje kontrahenta
	    		try 
	    		{
		    		// Clearing K_Synchronizacja takes the contractor out of the next
		    		// KontrahDoWysylki query, and the row is matched by its local code.
		    		sSql = "UPDATE Kontrah SET K_Synchronizacja = 0 ,"+" K_Id = ? WHERE K_Kod =  ?";
					dbh.execSQL(sSql, new Object[] { K_Id, K_Kod });
				}
	    		catch (Exception e) 
				{
					Log.e("DaneDoWysylki", "e_update_dok: " + e.toString());
				}					
			}
			else
			{	
				Log.i("DaneDoWysylki", "WIADOMOSC");
				//OBSLUGA KOMUNIKATOW
				if(outMessage.length()>0) outMessage=outMessage+"\r\n";
				outMessage = outMessage+K_Kod+": "+K_Komunikat;
			}			
		}
		
		
		/**
		 * Builds a "KontrolD^count" header, then for each document one "D" line followed by its
		 * "P" position lines, and marks each document as sent (state 1). An exception while
		 * handling positions affects only that document, while other exceptions end the loop and
		 * return the text built so far.
		 */
		private String DokumentyDoWysylki()
		{
			int iCountRekDok,iCountRekPoz;
			String tmpDane = "";
			String tmpDok = "";
			String tmpPoz = "";
			String sSql_dok = "";
			String sSql_poz = "";	
		    	// An empty id list selects unsent documents (state 0 or 1) of types 0, 1, 2 and 5;
		    	// a non-empty list selects those ids and is cleared at once, so the next call
		    	// falls back to the default query.
		    	if(MainActivity.dbPolaczenie.idWybranyDok.length()==0)
		    	  sSql_dok = "SELECT * FROM Dok WHERE (D_SynStanDok = 0 or D_SynStanDok = 1) and D_typ in ( 0, 1, 2, 5 ) ";
		    	else
		    	{
		    	  sSql_dok = "SELECT * FROM Dok WHERE D_Id in ("+MainActivity.dbPolaczenie.idWybranyDok+" )";
		    	  MainActivity.dbPolaczenie.idWybranyDok = "";
		    	}
		    	//otwieram bazę do zapisu		
			    SQLiteDatabase dbhRead = dbLokalnePolaczenie.getReadableDatabase();
			    SQLiteDatabase dbh = dbLokalnePolaczenie.getWritableDatabase();
			    try
			    {
			    	//pobiera dokumenty
					Cursor oCursorDok = dbhRead.rawQuery(sSql_dok, null);
					boolean bMoreRowsDok = oCursorDok.moveToFirst();
					iCountRekDok = oCursorDok.getCount();	
					Log.e("DaneDoWysylki", "sSql_dok: " + sSql_dok);
					Log.e("DaneDoWysylki", "Ilosc rekordow D: " + iCountRekDok);
					tmpDane = "KontrolD^"+Integer.toString(iCountRekDok)+"\r\n";
					//Pobieram dokumenty
					while(bMoreRowsDok)
					{
						Log.e("DaneDoWysylki", "tmpDok_1: "+"D"+"^");
						tmpDok = "D"+"^";
						tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("D_Id")) +"^";
						// D_Id is sent twice; the second copy has carets replaced by spaces.
						tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("D_Id")).replace('^',' ') +"^";				
						tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("D_typ")) +"^";				
						tmpDok = tmpDok + oCursorDok.getString (oCursorDok.getColumnIndex("D_NumerKolejny")) +"^";
						// A document with no series is sent with the "znacznik" parameter instead,
						// which defaults to "And1".
						String sSeria = oCursorDok.getString (oCursorDok.getColumnIndex("D_Seria"));
						if(sSeria != null && sSeria.length()>0)
						  tmpDok = tmpDok + sSeria +"^";
						else
						  tmpDok = tmpDok + MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString()+"^";
						Log.e("DaneDoWysylki", "tmpDok_2: "+tmpDok);
						tmpDok = tmpDok + (oCursorDok.isNull(oCursorDok.getColumnIndex("D_kon")) ? "" : oCursorDok.getString(oCursorDok.getColumnIndex("D_kon")).replace('^',' ')) +"^";				
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Odb")) +"^";				
						Log.e("DaneDoWysylki", "tmpDok_2: "+tmpDok);
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_FormaPlatnosci")) +"^";				
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_termin")) +"^";				
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_data")) +"^";	
						Log.e("DaneDoWysylki", "tmpDok_2a: "+tmpDok);
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_rozliczono")) +"^";
						// Three fields always sent as "0".
						tmpDok = tmpDok + "0" +"^";
						tmpDok = tmpDok + "0" +"^";
						tmpDok = tmpDok + "0" +"^";
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Netto")) +"^";
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Wplaty")) +"^";
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_DTUtworzenia")) +"^";
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_DTDodaniaOstPoz")) +"^";
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_DTZapisu")) +"^";				
						Log.e("DaneDoWysylki", "tmpDok_4: "+tmpDok);
						// A NULL note makes replace throw, and the catch then sends a single space
						// instead.
						String uwagi = oCursorDok.getString(oCursorDok.getColumnIndex("D_Uwagi"));
						Log.e("DaneDoWysylki", "tmpDok_5: "+tmpDok);
						try 
						{
							// zamienia strükture dnaych 
							uwagi=uwagi.replace("^"," ");
							// Line separators are encoded as "$$$$~~~~" so a multi-line note
							// cannot split the record, since records are separated by "\r\n".
							if(uwagi.contains(System.getProperty("line.separator")))
							  uwagi = uwagi.replace(System.getProperty("line.separator"),"$$$$~~~~"); 
							Log.e("DaneDoWysylki", "tmpDok_6: "+tmpDok);
						}
						catch (Exception e) 
						{
							Log.e("DaneDoWysylki", "uwagi E: " + e.toString());
							uwagi = " ";
						}
						tmpDok = tmpDok + uwagi +"^";
						tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_DT0")) +"^";				
						Log.e("DaneDoWysylki", "tmpDok: "+tmpDok);
						try 
						{
			                //Pobieram pozycje 
			                sSql_poz = "select P_Id, P_lp, P_towGuid, P_ile, P_rabat, P_cj, P_cjB, P_cPrzedRabatem, P_opis , P_cenaBruttoPrzedRabate, P_identPola "+
			                		" from Pozycje "+ 
			                		  " left join Materia on P_towGuid = M_Guid ";
			                // Positions are joined to documents through column 0 of the Dok row.
			                sSql_poz +=" where P_Id = "+oCursorDok.getString(0);
			    			Cursor oCursorPoz = dbhRead.rawQuery(sSql_poz, null);
			    			boolean bMoreRowsPoz = oCursorPoz.moveToFirst();
			    			iCountRekPoz = oCursorPoz.getCount();						
			    			// The position count is followed by two empty fields.
			    			tmpDok = tmpDok + Integer.toString(iCountRekPoz) +"^";
			    			tmpDok = tmpDok +"^";
			    			tmpDok = tmpDok +"^";
			    			// podpis 
			    			String podpisDok="";
			    	        ByteArrayOutputStream baos = null;
			    	        // The signature is read from "<signature dir><D_Id>.png" and sent
			    	        // Base64-encoded without line wrapping, so it stays inside one field;
			    	        // an empty field is sent when the file does not exist.
			    	        String plikPodpisBMP = BazaDanych.getKatalogPodpisow(getBaseContext())+oCursorDok.getString (oCursorDok.getColumnIndex("D_Id"))+".png";
			    	        File iofile = new File(plikPodpisBMP);
			    	        if(iofile.isFile()) 
			    	        {
			        	        InputStream in = new  FileInputStream(iofile);
					            byte[] buf = new byte[8192];
			        	        baos = new ByteArrayOutputStream();
				        		try 
				        		{
						            int len;
						            while ((len = in.read(buf)) != -1) {
						                baos.write(buf, 0, len);
						            }
				        		}
				        		catch (IOException e) 
				        		{
						            e.printStackTrace();
						        }
			        			// bez łamania linii
			        			podpisDok = Base64.encodeToString(baos.toByteArray(),  Base64.NO_WRAP);
			        			tmpDok = tmpDok + podpisDok+"^";
	                        	Log.i("DaneDoWysylki", "PODPIS dlugość: "+Integer.toString(podpisDok.length()));
			    	        }
			    	        else   // PUSTY PODPIS TRZEBA WYSLAC 
			    	        	tmpDok = tmpDok + podpisDok+"^";
							tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_TerminPlatnosci")) +"^";
							tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Numer")) +"^";
							tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Lokalizacja")) +"^";
							tmpDok = tmpDok + "" +"^";
							tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Anulowany")) +"^";
							tmpDok = tmpDok + oCursorDok.getString(oCursorDok.getColumnIndex("D_Wartosc")) +"^";
							int iNr = oCursorDok.getColumnIndex("liczVatOdBrutto");
							// NULL in liczVatOdBrutto is sent as "0".
							tmpDok = tmpDok + (oCursorDok.isNull(iNr) ? "0" : oCursorDok.getString(iNr))+"^";
							String sUwagiD = "";
							int iNrUf = oCursorDok.getColumnIndex("D_DodInformacja");
							// Because the text starts with '^' and every caret then becomes a
							// space, the field always begins with a space; for example "abc" is
							// sent as " abc".
							sUwagiD = "^"+(oCursorDok.isNull(iNrUf) ? "" : oCursorDok.getString(iNrUf));
							try 
							{
								sUwagiD = sUwagiD.replace("^"," ");
								if(sUwagiD.contains(System.getProperty("line.separator")))
								  sUwagiD = sUwagiD.replace(System.getProperty("line.separator"),"$$$$~~~~"); 
								Log.e("DaneDoWysylki", "tmpDok_6: "+tmpDok);
							}
							catch (Exception e) 
							{
								Log.e("DaneDoWysylki", "dodInformacja E: " + e.toString());
								sUwagiD = " ";
							}					
							tmpDok = tmpDok + sUwagiD;
							tmpDok = tmpDok + "^" + oCursorDok.getString(oCursorDok.getColumnIndex("D_MagazynZ"))+"^";
							// The last field of the D line has no trailing caret.
							tmpDok = tmpDok + "" + oCursorDok.getString(oCursorDok.getColumnIndex("D_MagazynDo"));
							// The document line is appended before its positions, so the receiver
							// gets each D line followed by its P lines.
							tmpDane = tmpDane + tmpDok + "\r\n";
							// Moves the position cursor back to its first row before the positions
							// are written.
							bMoreRowsPoz = oCursorPoz.moveToFirst();
							//Pobieram pozycji
							while(bMoreRowsPoz)
							{
								 // Column 8 is P_opis in the select list; a NULL value makes
								 // contains throw, and the catch then sends an empty description.
								 String sOpis = oCursorPoz.getString(8);
								 try 
								 {

									 if(sOpis.contains(System.getProperty("line.separator")))
									    sOpis = sOpis.replace(System.getProperty("line.separator"),"$$$$~~~~"); 
								 }
								 catch (Exception e) 
								 {
									 Log.e("DaneDoWysylki", "sOpis e: " + e.toString());
									 sOpis = "";
								 }
								// The output order differs from the select order: the description
								// comes seventh, and P_cPrzedRabatem (column 7) comes before P_cjB
								// (column 6).
								tmpPoz = "P"+"^";
								tmpPoz = tmpPoz + oCursorPoz.getString(0) +"^"; // P_id
								tmpPoz = tmpPoz + oCursorPoz.getString(1) +"^"; // P_lp
								tmpPoz = tmpPoz + oCursorPoz.getString(2) +"^"; // P_towGuid
								tmpPoz = tmpPoz + oCursorPoz.getString(3) +"^"; // P_ile
								tmpPoz = tmpPoz + oCursorPoz.getString(4) +"^"; // P_rabat
								tmpPoz = tmpPoz + oCursorPoz.getString(5) +"^"; // P_cj
								tmpPoz = tmpPoz + sOpis +"^"; // P_opis
								tmpPoz = tmpPoz + oCursorPoz.getString(7) +"^"; // P_cPrzedRabatem
								tmpPoz = tmpPoz + oCursorPoz.getString(6) +"^"; // P_cjB
								int iNr_poz = oCursorPoz.getColumnIndex("P_cenaBruttoPrzedRabate");
								// A missing gross price before discount is sent as "-1".
								tmpPoz = tmpPoz + (oCursorPoz.isNull(iNr_poz) ? "-1" : oCursorPoz.getString(9)); // P_cenaBruttoPrzedRabate
								Log.e("DaneDoWysylki", "tmpPoz: "+tmpPoz);
								tmpDane = tmpDane + tmpPoz + "\r\n";
								bMoreRowsPoz = oCursorPoz.moveToNext();	
							}
							oCursorPoz.close();
						} 
						catch (Exception e) 
						{
						  Log.e("DaneDoWysylki", "E 2: " + e.toString());
						}				
						//ZMIANA STANU
						try 
						{
							// State 1 marks the document as sent but not yet confirmed; it is
							// still matched by the default query until the reply sets it to 2 or
							// 0.
							sSql_dok = "UPDATE Dok SET D_SynStanDok = 1 WHERE D_Id =  "+oCursorDok.getString(0);
							dbh.execSQL(sSql_dok);
						} 
						catch (Exception e) 
						{
							Log.e("DaneDoWysylki", "e_update_dok: " + e.toString());
						}						
						bMoreRowsDok = oCursorDok.moveToNext();	
					}
					oCursorDok.close();
				} 
				catch(Exception e) 
				{
				    Log.e("DaneDoWysylki", "E 3: " + e.toString());
				}
	 			Log.e("DaneDoWysylki", "tmpDane: " + tmpDane);
				return tmpDane;
			}		
		 
		
		/**
		 * Query priority: a non-null sKA selects one row by KA_id; otherwise a non-blank sDzien
		 * selects that day; otherwise rows with KA_synchro 0 or 1 are selected. sDzien must not be
		 * null because it is trimmed. No header line is written.
		 */
		private String KasoweDoWysylki2014(String sDzien, String sKA)
		{
			String tmpDane = "";
			String tmpDok = "";
			String sSql = "";
			if(sDzien.trim().length()>0)
				sSql = "select * from kasa where kasa.KA_data='"+sDzien+"'  ";
			else
				sSql = "select * from kasa where kasa.KA_synchro=0 or kasa.KA_synchro=1  ";
			if(sKA != null)
				sSql = "select * from kasa where KA_id="+sKA;
		    //otwieram bazę do odczytu	
		    SQLiteDatabase dbhRead = dbLokalnePolaczenie.getReadableDatabase();
		    try
		    {
		    	//pobiera dokumenty kasowe
				Cursor oCursorDok = dbhRead.rawQuery(sSql,null);
				boolean bMoreRowsDok = oCursorDok.moveToFirst();
				int iCountRekDok = oCursorDok.getCount();	
				Log.e("KasoweDoWysylki", "Ilosc rekordow D: " + iCountRekDok);
				///Pobieram dokumenty
				while(bMoreRowsDok)
				{
					tmpDok = "KAN"+"^";
					// The first 14 columns are sent by position, so this depends on the column
					// order of the kasa table.
					tmpDok = tmpDok + oCursorDok.getString(0) +"^";
					tmpDok = tmpDok + oCursorDok.getString(1) +"^";
					tmpDok = tmpDok + oCursorDok.getString(2) +"^";	
					tmpDok = tmpDok + oCursorDok.getString(3) +"^";		
					tmpDok = tmpDok + oCursorDok.getString(4) +"^";
					tmpDok = tmpDok + oCursorDok.getString(5) +"^";
					tmpDok = tmpDok + oCursorDok.getString(6) +"^";
					tmpDok = tmpDok + oCursorDok.getString(7) +"^";
					tmpDok = tmpDok + oCursorDok.getString(8) +"^";
					tmpDok = tmpDok + oCursorDok.getString(9) +"^";
					tmpDok = tmpDok + oCursorDok.getString(10) +"^";				
					tmpDok = tmpDok + oCursorDok.getString(11) +"^";
					tmpDok = tmpDok + oCursorDok.getString(12) +"^";
					tmpDok = tmpDok + oCursorDok.getString(13) +"^";
					// Control characters are escaped across the whole line; for example "a\r\nb"
					// becomes "a$$$$~~~~b", and a backspace becomes "@@@@".
					tmpDok = tmpDok.replace("\r", "$$$$");
					tmpDok = tmpDok.replaceAll("\n", "~~~~");
					tmpDok = tmpDok.replaceAll("\b", "@@@@");
					tmpDane = tmpDane + tmpDok + "\r\n";
					bMoreRowsDok = oCursorDok.moveToNext();	
				}				
				oCursorDok.close();
			} 
			catch(Exception e) 
			{
			    Log.e("KasoweDoWysylki", "E 3: " + e.toString());
			}
 			Log.e("KasoweDoWysylki", "tmpDane: " + tmpDane);
			return tmpDane;
		}			
		
		
		
		/**
		 * Dialog updates must run on the UI thread, so they are posted there; the one-second sleep
		 * then runs on the calling worker thread, which makes each step visible.
		 */
		private void UstawPostep(final int iPostep, final String sText)
		{
			runOnUiThread(new Runnable() 
	        {
	            public void run() 
	            {	
	             		pasekPostepuLokalny.setMessage(sText+"...");
	             		pasekPostepuLokalny.setProgress(iPostep);
	            }
	        });
			try     
			{
				Thread.sleep(1000);  
			}
		    catch (InterruptedException e) 
		    {
		    	Log.e("SynchroPolaczenie-UstawPostep", "BŁĄD: " + e.toString());
		    }
		}

		/**
		 * When result is still the untouched initial outMessage the activity reports RESULT_OK;
		 * any error or server text is returned in the "message" extra with RESULT_CANCELED.
		 */
		@Override
		protected void onPostExecute(String result) 
		{
			pasekPostepuLokalny.dismiss(); 
			//ustawiam czy jest błąd 
			if(result!="") 
			{
				Intent intent = new Intent();
				intent.putExtra("message", result);
				setResult(RESULT_CANCELED, intent);	
			}
			else
				setResult(RESULT_OK);	
			// Restores sensor rotation, which the constructor had fixed, and waits one second
			// before closing.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);// domyslna
			SystemClock.sleep(1000);
			finish();	
		}
	}	   		

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		setTitle("Synchronizacja...");	
		//ustawiam kolor tła dla okna
		getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
		// The bar runs from 0 to 100, which matches the values passed to UstawPostep.
		ProgressDialog pasekPostepu = new ProgressDialog(this);
		pasekPostepu.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pasekPostepu.setMax(100);
		pasekPostepu.setMessage("Proszę czekać...");
        // The task's constructor, including its 1.5 s sleep, runs here on the UI thread before
        // execute starts the background work.
        SynchroWysylanieWatek zapis= new SynchroWysylanieWatek(pasekPostepu);
        zapis.execute();		
	}	
}
