package com.dalrabex.handlowiec;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public class BazaDanych extends SQLiteOpenHelper {
	public SQLiteDatabase dbPolaczenie;
	Context tmpContext;

	public Dokument wybranyDokument = null;
	public CennikParametry CennikPar = null;

	public Cennik DajCenę(Towar tmpTowar, int index) {
		BazaDanych db = MainActivity.dbPolaczenie;
		super.getReadableDatabase();

		Cennik tmpZwrot = new Cennik();

		// Cena1 is reset to Cena0 on every call, so an earlier call cannot change the base price
		// used here.
		tmpTowar.Cena1 = tmpTowar.Cena0;

		// Without a selected document only the periodic price counts. The method returns null when
		// none applies.
		if (wybranyDokument == null) {
			tmpZwrot.WyliczCenęOkresową(tmpTowar, null);
			if (tmpZwrot.Wyliczono)
				return tmpZwrot;
			else
				return null;
		}
		Klient tmpKlient, tmpOdbiorca;
		tmpKlient = wybranyDokument.GetPlatnik();
		tmpOdbiorca = wybranyDokument.GetOdbiorca();

		Cennik tmpCena0 = new Cennik();
		tmpCena0.cenaPrzed = tmpTowar.Cena1;
		tmpCena0.cenaPo = tmpTowar.Cena1;
		tmpCena0.Rabat = 0;

		Cennik tmpDoZwrotu = new Cennik();
		// The starting discount is Rabat2, but a non-zero Rabat takes its place.
		tmpDoZwrotu.Rabat = tmpKlient.Rabat2;
		if (tmpKlient.Rabat != 0)
			tmpDoZwrotu.Rabat = tmpKlient.Rabat;

		String kodTowaru = "";

		kodTowaru = tmpTowar.Kod;

		Cennik cennik_c_1 = new Cennik();
		Cennik cennik_c_2 = new Cennik();
		Cennik cennik_c_3 = new Cennik();

		Cennik cennik_r_1 = new Cennik();
		Cennik cennik_r_2 = new Cennik();
		Cennik cennik_r_3 = new Cennik();
		Cennik cennik_r_4 = new Cennik();
		Cennik cennik_r_5 = new Cennik();

		// The periodic price is looked up for the payer first and for the recipient only when the
		// payer has none.
		tmpZwrot.WyliczCenęOkresową(tmpTowar, tmpKlient);
		if (!tmpZwrot.Wyliczono)
			tmpZwrot.WyliczCenęOkresową(tmpTowar, tmpOdbiorca);

		cennik_c_1.WyliczCenę(tmpTowar, db.CennikPar.C1_typ, db.CennikPar.C1_G1, db.CennikPar.C1_G2);
		cennik_c_2.WyliczCenę(tmpTowar, db.CennikPar.C2_typ, db.CennikPar.C2_G1, db.CennikPar.C2_G2);
		cennik_c_3.WyliczCenę(tmpTowar, db.CennikPar.C3_typ, db.CennikPar.C3_G1, db.CennikPar.C3_G2);

		cennik_r_1.WyliczRabat(tmpTowar, db.CennikPar.R1_typ, db.CennikPar.R1_G1, db.CennikPar.R1_G2);
		cennik_r_2.WyliczRabat(tmpTowar, db.CennikPar.R2_typ, db.CennikPar.R2_G1, db.CennikPar.R2_G2);
		cennik_r_3.WyliczRabat(tmpTowar, db.CennikPar.R3_typ, db.CennikPar.R3_G1, db.CennikPar.R3_G2);
		cennik_r_4.WyliczRabat(tmpTowar, db.CennikPar.R4_typ, db.CennikPar.R4_G1, db.CennikPar.R4_G2);
		cennik_r_5.WyliczRabat(tmpTowar, db.CennikPar.R5_typ, db.CennikPar.R5_G1, db.CennikPar.R5_G2);

		// sumowanie rabatu: 0 - zastap, 1 - wiekszy, 2 - mniejszy, 3 - suma, 4 - iloczyn
		if (cennik_r_1.Wyliczono) {
			switch (db.CennikPar.R1_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_1.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_1.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_1.Rabat;
					}
					break;
				case 2:
					if (cennik_r_1.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_1.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_1.Rabat;
					break;
				// Mode 4 multiplies the two discount values and is skipped when the current
				// discount is zero or near it. For example, 10 and 5 give 50.
				case 4:
					if (tmpDoZwrotu.Rabat > 0.0001)
						tmpDoZwrotu.Rabat *= cennik_r_1.Rabat;
					break;
				default:
					break;
			}
		}
		if (cennik_r_2.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R2
			switch (db.CennikPar.R2_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_2.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_2.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_2.Rabat;
					}
					break;
				case 2:
					if (cennik_r_2.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_2.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_2.Rabat;
					break;
				case 4:
					if (tmpDoZwrotu.Rabat > 0.0001)
						tmpDoZwrotu.Rabat *= cennik_r_2.Rabat;
					break;
				default:
					break;
			}
		}
		if (cennik_r_3.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R3
			switch (db.CennikPar.R3_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_3.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_3.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_3.Rabat;
					}
					break;
				case 2:
					if (cennik_r_3.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_3.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_3.Rabat;
					break;
				case 4:
					if (tmpDoZwrotu.Rabat > 0.0001)
						tmpDoZwrotu.Rabat *= cennik_r_3.Rabat;
					break;
				default:
					break;
			}
		}
		if (cennik_r_4.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R4
			switch (db.CennikPar.R4_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_4.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_4.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_4.Rabat;
					}
					break;
				case 2:
					if (cennik_r_4.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_4.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_4.Rabat;
					break;
				case 4:
					if (tmpDoZwrotu.Rabat > 0.0001)
						tmpDoZwrotu.Rabat *= cennik_r_4.Rabat;
					break;
				default:
					break;
			}
		}
		if (cennik_r_5.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R5
			switch (db.CennikPar.R5_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_5.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_5.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_5.Rabat;
					}
					break;
				case 2:
					if (cennik_r_5.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_5.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_5.Rabat;
					break;
				case 4:
					if (tmpDoZwrotu.Rabat > 0.0001)
						tmpDoZwrotu.Rabat *= cennik_r_5.Rabat;
					break;
				default:
					break;
			}
		}

		// Price lists are tried C1, then C2, then C3, each only when the one before produced no
		// price. tmpCena0 holds the base price with zero discount.
		if (!cennik_c_1.Wyliczono)
			cennik_c_1 = tmpCena0;

		if (!cennik_c_1.Wyliczono & cennik_c_2.Wyliczono)
			cennik_c_1 = cennik_c_2;

		if (!cennik_c_1.Wyliczono & cennik_c_3.Wyliczono)
			cennik_c_1 = cennik_c_3;

		boolean RABAT_OBOWIAZKOWY = false;
		// An individual ("IND") price that is not marked as individually discounted gets no
		// discount at all. RABAT_OBOWIAZKOWY then also keeps the periodic price from replacing it.
		if (cennik_c_1.Wyliczono & cennik_c_1.grupa.contentEquals("IND") & !cennik_c_1.cena_rabatowana_indywidualnie) {
			tmpDoZwrotu.Rabat = 0;
			RABAT_OBOWIAZKOWY = true;
		}
		cennik_c_1.Rabat = tmpDoZwrotu.Rabat;
		// The final price is the rounded list price after the percentage discount. For example,
		// 200 with Rabat 15 gives Zaokraglanie(200 * 0.85) = 170.
		cennik_c_1.cenaPo = db.Zaokraglanie(cennik_c_1.cenaPrzed * ((100 - cennik_c_1.Rabat) / 100));

		if (!RABAT_OBOWIAZKOWY)
			if (tmpZwrot.Wyliczono) {
				// Znacznik 0 means the periodic price is taken as is, without the discount.
				// Otherwise the same discount as the list price applies.
				if (tmpZwrot.znacznik == 0) {
					tmpZwrot.Rabat = 0;
					tmpZwrot.cenaPo = tmpZwrot.cenaPrzed;
				} else {
					tmpZwrot.Rabat = tmpDoZwrotu.Rabat;
					tmpZwrot.cenaPo = db.Zaokraglanie(tmpZwrot.cenaPrzed * ((100 - tmpZwrot.Rabat) / 100));
				}
				// The periodic price wins when it is not higher than the list price.
				if (tmpZwrot.cenaPo <= cennik_c_1.cenaPo)
					cennik_c_1 = tmpZwrot;
				// ZnacznikOkresowej 1 forces the periodic price even when the list price is lower.
				if (tmpZwrot.znacznikOkresowej == 1)
					return tmpZwrot;
			}

		return cennik_c_1;
	}

	/**
	 * Builds one "Wiad^id^readDate^" line per message with W_Sync = 1 and moves each to W_Sync =
	 * 2. Returns an empty string when there are none or the query fails.
	 */
	public String Wiadomosci_Potwierdzenia() {
		String tmpTresc;
		String tmpDane = "", dataset_wiad;

		SQLiteDatabase tmpDb = this.getReadableDatabase();
		SQLiteDatabase tmpDb_update = this.getWritableDatabase();

		try {
			dataset_wiad = "SELECT W_Id, W_DataOdczytania FROM Wiadomosci WHERE W_Sync = 1";

			Cursor c = tmpDb.rawQuery(dataset_wiad, null);
			boolean jestDane_D = c.moveToFirst();
			int iloscWierszy_D = c.getCount();
			Log.e("Wiadomosci_Potwierdzenia", "dataset_wiad: " + dataset_wiad);
			Log.e("Wiadomosci_Potwierdzenia", "Ilosc rekordow D: " + iloscWierszy_D);
			while (jestDane_D) {

				tmpTresc = "Wiad^" + c.getString(0);
				tmpTresc += "^" + c.getString(1) + "^";

				tmpDane += tmpTresc + "\r\n";

				try {
					String sSql;
					sSql = "UPDATE Wiadomosci ";
					sSql = sSql + "SET W_Sync = 2 ";
					sSql = sSql + "WHERE W_Id = " + c.getString(0);

					// A failed update is only logged, so that message still appears in the
					// returned text and stays at W_Sync = 1.
					tmpDb_update.execSQL(sSql);
				} catch (Exception e) {
					Log.e("Wiadomosci_Potwierdzenia", "tmpDb_update e: " + e.toString());
				}

				jestDane_D = c.moveToNext();
			}
			c.close();
			Log.e("Wiadomosci_Potwierdzenia", "tmpDane: " + tmpDane);
		} catch (Exception e) {
			Log.e("Wiadomosci_Potwierdzenia", "E: " + e.toString());
		}

		return tmpDane;
	}

	/**
	 * Counts messages with W_Sync = 0. It returns -1 only when the query throws.
	 */
	public int Wiadomosci_NiePrzeczytane() {
		int iReturn = -1;
		String sSql = "select * from Wiadomosci where W_Sync = 0";
		Log.e("BazaDanych-Wiadomosci_NiePrzeczytane()", "sSql: " + sSql);
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor c = db.rawQuery(sSql, null);
			c.moveToLast();
			iReturn = c.getCount();
			Log.e("BazaDanych-Wiadomosci_NiePrzeczytane()", "iReturn: " + iReturn);
		} catch (Exception e) {
			Log.e("BazaDanych-Wiadomosci_NiePrzeczytane()", "sSql e: " + e.toString());
		}
		return iReturn;
	}

	/**
	 * A tmpSync of -1 or lower returns all messages. Otherwise only messages with that W_Sync
	 * value are returned.
	 */
	public List<Wiadomosc> Wiadomosci_Pobierz(int tmpSync) {
		String sSql = "select W_Id, W_DataWystawienia, W_DataOdczytania, W_Tresc, W_Sync from Wiadomosci ";

		if (tmpSync > -1)
			sSql = sSql + "where W_Sync = " + tmpSync;

		Log.e("BazaDanych-Wiadomosci_Pobierz", "sSql: " + sSql);

		final List<Wiadomosc> tmpListaWiadomosci = new Vector<Wiadomosc>();

		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteDatabase db_tmp = this.getWritableDatabase();

		int dbSync;
		Wiadomosc tmpWiad;
		try {
			Cursor c = db.rawQuery(sSql, null);
			boolean jestDane = c.moveToFirst();
			while (jestDane) {

				dbSync = c.getInt(4);
				tmpWiad = new Wiadomosc(c.getString(0), c.getString(1), c.getString(2), c.getString(3), dbSync);
				tmpListaWiadomosci.add(tmpWiad);

				// Listing a message marks it read (W_Sync = 1 with the current time). The
				// Wiadomosc already added keeps the values read before this update.
				if (dbSync == 0) {
					// ustawiamy ze wiadomosc przeczytana
					try {
						CharSequence mydate = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
						Log.e("BazaDanych-Wiadomosci_Pobierz", "tmpDb_update mydate: " + mydate);
						String sSql2;
						sSql2 = "UPDATE Wiadomosci ";
						sSql2 = sSql2 + "SET W_Sync = 1, W_DataOdczytania = '" + mydate + "' ";
						sSql2 = sSql2 + "WHERE W_Id = " + c.getString(0);

						db_tmp.execSQL(sSql2);
					} catch (Exception e) {

						Log.e("BazaDanych-Wiadomosci_Pobierz", "tmpDb_update e: " + e.toString());
					}
				}

				jestDane = c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("BazaDanych-Wiadomosci_Pobierz", "sSql e: " + e.toString());
		}

		return tmpListaWiadomosci;
	}

	/**
	 * Returns null for null or empty input and on any I/O error. The text is encoded with the
	 * platform default charset before gzip.
	 */
	public byte[] PakujDane(String tmpDane) {
		if ((tmpDane != null) && (tmpDane.length() != 0)) {
			ByteArrayOutputStream byteNaWynik = new ByteArrayOutputStream();
			try {
				GZIPOutputStream gzipNaWynik = new GZIPOutputStream(byteNaWynik);
				gzipNaWynik.write(tmpDane.getBytes());
				// The gzip stream must be closed before toByteArray, or the trailer would be
				// missing from the result.
				gzipNaWynik.close();
				return byteNaWynik.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("BAzaDanych-PakujDane", "byteRamkaDoWyslania E: " + e.toString());
				return null;
			}
		} else
			return null;
	}

	/**
	 * Returns daDomyslna when no row matches or the query throws. A Toast also reports the
	 * exception.
	 */
	public String Parametry_Get(String nazwaParametru, String daDomyslna) {
		String tmpReturn = daDomyslna;

		try {
			SQLiteDatabase tmpDb = super.getReadableDatabase();
			String sSql = "SELECT Wartosc FROM Parametry WHERE Nazwa = ?";
			Cursor c = tmpDb.rawQuery(sSql, new String[] { String.valueOf(nazwaParametru) });
			if (c.getCount() == 0) {
				c.close();
				return daDomyslna;
			}
			c.moveToFirst();
			tmpReturn = c.getString(0);
			c.close();

		} catch (Exception e) {
			Toast.makeText(tmpContext, "Parametry_Get: " + e.toString(), Toast.LENGTH_LONG).show();
			return daDomyslna;
		}
		return tmpReturn;
	}

	/**
	 * Same as Parametry_Get but reads Wartosc2.
	 */
	public String Parametry_Get2(String nazwaParametru, String daDomyslna) {
		String tmpReturn = daDomyslna;

		try {
			SQLiteDatabase tmpDb = super.getReadableDatabase();
			String sSql = "SELECT Wartosc2 FROM Parametry WHERE Nazwa = ?";
			Cursor c = tmpDb.rawQuery(sSql, new String[] { String.valueOf(nazwaParametru) });
			if (c.getCount() == 0) {
				c.close();
				return daDomyslna;
			}
			c.moveToFirst();
			tmpReturn = c.getString(0);
			c.close();

		} catch (Exception e) {
			Toast.makeText(tmpContext, "Parametry_Get: " + e.toString(), Toast.LENGTH_LONG).show();
			return daDomyslna;
		}
		return tmpReturn;
	}

	/**
	 * Insert is tried first. When it throws, for example on the Nazwa primary key, the row is
	 * updated instead. String.valueOf turns a null argument into the text "null".
	 */
	public void Parametry_Set(String nazwaParametru, String wartoscParametru, String wartoscParametru2) {
		String sSql_i, sSql_u;

		sSql_i = "INSERT INTO Parametry VALUES ( ?,?,? )";
		sSql_u = "UPDATE Parametry SET Wartosc = ? , Wartosc2 = ? WHERE Nazwa = ?";

		SQLiteDatabase tmpDb = super.getWritableDatabase();
		try {
			tmpDb.execSQL(sSql_i, new Object[] { String.valueOf(nazwaParametru), String.valueOf(wartoscParametru),
					String.valueOf(wartoscParametru2) });
		} catch (Exception e) {
			// parametr juz istnieje - aktualizacja
			tmpDb.execSQL(sSql_u, new Object[] { String.valueOf(wartoscParametru), String.valueOf(wartoscParametru2),
					String.valueOf(nazwaParametru) });
		}

	}

	public Vector<ParametryDok> PobierzDokumenty() {
		Vector<ParametryDok> dokumenty = new Vector<>();
		try {
			List<String> list = new ArrayList<>();
			// The writable database is opened only to read. Errors are printed, and the rows
			// loaded so far are returned.
			SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
			Cursor c = db.rawQuery("select * from ParametryDok", null);
			if (c.moveToFirst()) {
				do {
					list.add(c.getString(c.getColumnIndex("Nazwa")));
					ParametryDok pd = new ParametryDok();
					pd.loadFromCursor(c);
					dokumenty.add(pd);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dokumenty;
	}

	/**
	 * When several rows share D_Typ, the last one loaded wins. With no row, a fresh default
	 * ParametryDok is returned.
	 */
	public ParametryDok PobierzParametryDok(int D_Typ) {
		ParametryDok wynik = new ParametryDok();

		try {
			SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
			Cursor c = db.rawQuery("select * from ParametryDok where D_Typ = " + D_Typ, null);
			try {
				if (c.moveToFirst()) // move the cursor's pointer to position zero.
				{
					do {
						wynik.loadFromCursor(c);

					} while (c.moveToNext());

				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wynik;
	}

	/**
	 * Updates only the existing row with the same ID. Nothing is inserted when the row is missing,
	 * and errors are only printed.
	 */
	public void UstawParametryDok(ParametryDok param) {
		try {
			SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Kod", param.Kod);
			values.put("D_Typ", param.D_Typ);
			values.put("SchematNumeracji", param.SchematNumeracji);
			values.put("NrDok", param.NrDok);
			values.put("CzyGenerowacAutoKP", param.CzyGenerowacAutoKP);
			values.put("CzyWplywaNaStany", param.CzyWplywaNaStany);
			values.put("DrukujAutomatycznie", param.DrukujAutomatycznie);
			values.put("CzyMozliwaEdycja", param.CzyMozliwaEdycja);
			values.put("BlokadaStanowUjemnych", param.BlokadaStanowUjemnych);
			values.put("DomyslnyMagazyn", param.DomyslnyMagazyn);
			values.put("DomyslnyMagazynDodatkowy", param.DomyslnyMagazynDodatkowy);
			values.put("LiczycVatOdBrutto", param.LiczycVatOdBrutto);
			values.put("PozwalacEdycjaPoWydruku", param.PozwalacEdycjaPoWydruku);
			values.put("PozwalajNaEdycjeCen", param.PozwalajNaEdycjeCen);
			values.put("PozwalajZerowaIlosc", param.PozwalajZerowaIlosc);
			values.put("PozwalajZerowaWartosc", param.PozwalajZerowaWartosc);
			values.put("ObrotyDoAnalizy", param.ObrotyDoAnalizy);
			values.put("PytajOMagazyn", param.PytajOMagazyn);
			values.put("NiePozwPustyOpisDokumentu", param.NiePozwPustyOpisDokumentu);
			values.put("NiePozwPustyOpisPozycjiDokumentu", param.NiePozwPustyOpisPozycjiDokumentu);
			values.put("PokazKomunikatORozrachynku", param.PokazKomunikatORozrachunku);
			values.put("BlokujSprzedazPrzeterminowanych", param.BlokujSprzedazPrzeterminowanych);
			values.put("AutomatycznieFiskalizujDok", param.AutomatycznieFiskalizujDok);
			db.update("ParametryDok", values, "ID = " + param.ID,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nazwa is the primary key, which Parametry_Set relies on to choose between insert and update.
	 */
	public void Parametry_TworzTabele(SQLiteDatabase tmpDb) {
		String sSql;

		try {
			sSql = "";
			sSql = sSql + "CREATE table if not exists Parametry (";
			sSql = sSql + "Nazwa nvarchar (30) NOT NULL primary key , ";
			sSql = sSql + "Wartosc nvarchar (80) NOT NULL  , ";
			sSql = sSql + "Wartosc2 nvarchar (80) )";

			tmpDb.execSQL(sSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The table may already exist from tworzTabele, so "if not exists" keeps this step from
	 * failing.
	 */
	public void SlownikiPozycjiDok_TworzTabele(SQLiteDatabase tmpDb) {
		SlownikPozycjiDokPozycjeTable.tworzTabele(tmpDb);
		String sSql;
		try {
			Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele c");
			sSql = "";
			sSql = sSql + "CREATE table if not exists SlownikPozycjiDokPozycje (";
			sSql = sSql + "ID INTEGER PRIMARY KEY AUTOINCREMENT , ";
			sSql = sSql + "IdSlownikPozycjiDok INTEGER , ";
			sSql = sSql + "WartoscSlownika nvarchar (80) )";
			tmpDb.execSQL(sSql);
			Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele d");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ParametryDok_TworzTabele(SQLiteDatabase tmpDb) {
		ParametryDokTable.onCreate(tmpDb);
	}

}
