package com.dalrabex.handlowiec;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the local SQLite database; only the upgrade path is shown here. onUpgrade runs inside the
 * helper's upgrade transaction, so a step that throws and is not caught aborts the whole upgrade
 * and leaves the stored version at oldV.
 */
public class BazaDanych extends SQLiteOpenHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.i("BazaDanych", "Upgrade: " + oldV + "   ->   " + newV);

        // At 40 or below, all listed tables are dropped and rebuilt by onCreate, so the data is
        // lost. Later steps still run and may find the columns they add already present, which is
        // why most of them catch exceptions.
        if (oldV <= 40) {
            db.execSQL("DROP TABLE IF EXISTS Wiadomosci");
            db.execSQL("DROP TABLE IF EXISTS Materia");
            db.execSQL("DROP TABLE IF EXISTS Ean1");
            db.execSQL("DROP TABLE IF EXISTS GMat");
            db.execSQL("DROP TABLE IF EXISTS Platnosci");
            db.execSQL("DROP TABLE IF EXISTS Kontrah");
            db.execSQL("DROP TABLE IF EXISTS GKon");
            db.execSQL("DROP TABLE IF EXISTS Upusty");
            db.execSQL("DROP TABLE IF EXISTS CenySpecjalne");
            db.execSQL("DROP TABLE IF EXISTS Promocje");
            db.execSQL("DROP TABLE IF EXISTS Pozycje");
            db.execSQL("DROP TABLE IF EXISTS Dok");
            db.execSQL("DROP TABLE IF EXISTS Kasa");
            onCreate(db);
            Log.e("BAzaDanych-onUpgrade", "(oldVersion <= 40 ) : OK ");
        }

        // SQLite has no "add column if not exists", so each ALTER is wrapped: a duplicate column
        // error is logged and the upgrade continues.
        if ( (oldV>40) && (oldV<=50) ) {
            try {
                db.execSQL("alter table Pozycje add column P_cPrzedRabatem float");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : "+e.toString());
            }
        }
        // Version 50 matches neither this range nor the one above, so an upgrade from 50 adds no
        // Dok columns here.
        if ( (oldV>=51) && (oldV<53)) {
            try {
                db.execSQL("alter table Dok add column D_nrListu nvarchar (250)");
                db.execSQL("alter table Dok add column D_kurier nvarchar (250)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 51 ) && (oldVersion < 53 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 51 ) && (oldVersion < 53 ) ) : e : "+e.toString());
            }
        }
        if ( (oldV>=53) && (oldV<54)) {
            try {
                db.execSQL("alter table Kontrah add column K_Email nvarchar (250)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 53 ) && (oldVersion < 54 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 53 ) && (oldVersion < 54 ) ) : e : "+e.toString());
            }
        }
        if ( (oldV>=54) && (oldV<55)) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Upusty");
                db.execSQL("DROP TABLE IF EXISTS CenySpecjalne");
                db.execSQL("DROP TABLE IF EXISTS Promocje");
                Promocje2_TworzTabele(db);
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 54 ) && (oldVersion < 55 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 54 ) && (oldVersion < 55 ) ) : e : "+e.toString());
            }
        }
        // The deletes clear the stored products, customers and promotions, so they must be fetched
        // again after this step. Both ALTERs share one try, so if the first fails, the second and
        // the deletes are skipped.
        if ( (oldV>=55) && (oldV<57)) {
            try {
                db.execSQL("alter table Promocje2 add column Pr2_grupaCenowa nvarchar(60);");
                db.execSQL("alter table Kontrah add column K_grupaCenowa nvarchar(60);");
                db.execSQL("delete from Materia");
                db.execSQL("delete from Kontrah");
                db.execSQL("delete from Promocje2");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : e : "+e.toString());
            }
        }
        // Every version from 57 to 60 also matches the next block, which drops and rebuilds
        // Promocje2 again. Any rows written in between are discarded.
        if ( (oldV>=57) && (oldV<61)) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Promocje2");
                db.execSQL("create table Promocje2 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, " +
                        "Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) ");
                // The unique index allows one promotion row per product and Pr2_klient_u pair.
                // Inserting a duplicate pair fails.
                db.execSQL("create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : e : "+e.toString());
            }
        }
        if ( (oldV>=57) && (oldV<65)) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Promocje2");
                db.execSQL("create table Promocje2 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, " +
                        "Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) ");
                db.execSQL("create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : e : "+e.toString());
            }


            // Upusty is dropped and rebuilt empty. Any failure here is dropped without a log.
            try {
                db.execSQL("DROP TABLE IF EXISTS Upusty");
                db.execSQL("create table Upusty (U_Typ int not null,U_Kon nvarchar (40) NOT NULL,U_Opis nvarchar (40) NOT NULL,U_Tow nvarchar (40) NOT NULL," +
                        "U_Cena float,U_CenaB float,U_Wal nvarchar (10) NOT NULL)");

                db.execSQL(" create unique index PK_Upusty on Upusty (U_Typ,U_Kon,U_Tow)");

            }catch ( Exception e){

            }

        }
        // No try here. If Materia already holds duplicate M_Guid values, the unique index throws
        // and the whole upgrade fails.
        if ( (oldV>=65) && (oldV<66)) {
            db.execSQL("create unique index    PK_Tow   on Materia ( M_Guid)");
            db.execSQL("create  index    PK_TKod   on Materia ( M_Kod)");
            db.execSQL("create  index    PK_TNaz   on Materia ( M_Nazwa)");
        }
        // Unlike the steps above, this one has no lower bound, so it also runs after the onCreate
        // rebuild for versions up to 40. It is not caught, so an existing K_Rabat2 column aborts
        // the upgrade.
        if ( (oldV<67)  ) {
            db.execSQL("alter table Kontrah add column K_Rabat2 float ;");
        }
        if ( (oldV>=67) && (oldV<68)) {
            // Fails, and aborts the upgrade, if Kontrah already has duplicate K_ID values.
            db.execSQL("create unique index    PK_KontrahId   on Kontrah (K_ID)");
        }
        if ( (oldV<69)  ) {
            WartosciCech_TworzTabele(db);
        }
        if ( (oldV<70)  ) {
            db.execSQL("alter table Parametry add column Wartosc2 nvarchar (80) ;");
        }

        if ( (oldV<71)  ) {
            // SQLite table names are case-insensitive, so DOK refers to the same table as Dok.
            db.execSQL("alter table DOK add column D_TerminPlatnosci DATE NULL ;");
            db.execSQL("alter table DOK add column D_FormaPlatnosci INT(2) NULL ;");
        }
        if ( (oldV<72)  ) {
            db.execSQL("alter table Kontrah add column K_Synchronizacja INT(2) NULL");
        }
        if ( (oldV<73)  ) {
            // The "if not exists" clause makes a repeated run harmless, which the bare ALTERs
            // nearby do not have.
            db.execSQL("CREATE TABLE if not exists KasaDok ( KA_id int  , D_Id INT(10) )");
        }
        if ( (oldV<74)  ) {   // dodaje   Pobrano stan  do tabeli z pozycjami dok
            try {
                db.execSQL("alter table Pozycje add column P_PobranoStan float NULL");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }
        if ( (oldV<75)  ) {

            try {
                // Adding a NOT NULL column to a table that has rows is only allowed with a
                // non-null default, so the default 0 is required.
                db.execSQL("alter table Kasa add column KA_Wydrukowany bit  NOT NULL default 0");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }

        if ( (oldV<76)  ) {
            try {
                db.execSQL("alter table Dok add column D_DT2 DATE");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }

        if ( (oldV<77)  ) {
            try {
                db.execSQL("alter table Dok add column D_DTUtworzenia DATETIME");
                db.execSQL("alter table Dok add column D_DTDodaniaOstPoz DATETIME");
                db.execSQL("alter table Dok add column D_DTZapisu DATETIME");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }

        if ( (oldV<78)  ) {
            try {
                // NOT NULL needs the default here as well; existing rows receive a single space.
                db.execSQL("alter table Upusty add column U_Znacznik nvarchar (40) NOT NULL default ' '");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 78 ) : e : " + e.toString());
            }
        }

        if ( (oldV<79)  ) {
            try {
                db.execSQL("alter table Materia add column M_EanLista nvarchar (255)");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : " + e.toString());
            }
        }

        if ( (oldV<80)  ) {
            try {
                db.execSQL("alter table Materia add column M_Obrazek int NOT NULL default 0");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 80 ) : e : " + e.toString());
            }
        }

        if ( (oldV<81)  ) {
            try {
                db.execSQL("alter table ParametryDok add column DrukujAutomatycznie int");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 81 ) : e : " + e.toString());
            }
        }

        if ( (oldV<82)  ) {
            try {
                db.execSQL("alter table Dok add column D_Wydrukowany bit  NOT NULL default 0");
            } catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 82 ) : e : "+e.toString());
            }

            try {
                db.execSQL("alter table ParametryDok add column CzyMozliwaEdycja int");
            } catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 82 ) : e : "+e.toString());
            }

        }

        if ( (oldV<83)  ) {
            try {
                db.execSQL("alter table ParametryDok add column BlokadaStanowUjemnych int");
            } catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 81 ) : e : "+e.toString());
            }
        }

        if ( oldV < 84){
            try{
                db.execSQL("alter table Dok add column D_Lokalizacja int");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 84 : e : "+e.toString());
            }
        }

        if ( oldV < 85){
            try{
                db.execSQL("alter table ParametryDok add column PozwalajZerowaIlosc INT");
                db.execSQL("alter table ParametryDok add column PozwalajZerowaWartosc INT");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 85 : e : "+e.toString());
            }
        }

        if ( oldV < 86){
            try{
                db.execSQL("alter table ParametryDok add column ObrotyDoAnalizy INT DEFAULT 1");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 86 : e : "+e.toString());
            }
        }

        if ( oldV < 87){
            try{
                db.execSQL("alter table ParametryDok add column NiePozwPustyOpisDokumentu INT");
                db.execSQL("alter table ParametryDok add column NiePozwPustyOpisPozycjiDokumentu INT");


            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 87 : e : "+e.toString());
            }
        }

        if ( oldV < 88){
            try{
                db.execSQL("ALTER TABLE Dok ADD COLUMN D_zfiskalizowany bit NOT NULL default 0");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 88, e:" + e.toString());
            }
        }

        if ( oldV < 89){
            try{
                db.execSQL("alter table ParametryDok add column PokazKomunikatORozrachynku int");
                // Enables the message for every existing ParametryDok row, since a newly added
                // column starts as NULL.
                db.execSQL("Update ParametryDok  SET PokazKomunikatORozrachynku = 1 ;");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 81 ) : e : "+e.toString());
            }
        }

        if ( oldV < 90){
            try{
                db.execSQL("alter table ParametryDok add column AutomatycznieFiskalizujDok int");
                // Copies a value returned by Parametry_Get, default "0", into the SQL text
                // unquoted. A value that is not a valid SQL expression makes the UPDATE fail, and
                // the catch just logs it. Only RuntimeException is caught here; SQLite errors from
                // execSQL are runtime exceptions.
                db.execSQL("Update ParametryDok SET AutomatycznieFiskalizujDok=" + Parametry_Get("AutomatycznieFuskalizjDokument","0"));

            }catch ( RuntimeException e){
                Log.e("BAzaDanych-onUpgrade", "( 90 ) : e : "+e.toString());
            }
        }

        if ( oldV < 91){
            try{
                db.execSQL("alter table Dok add column liczVatOdBrutto int");
                // Sets existing documents to 0 so the new column is not NULL for old rows.
                db.execSQL("UPDATE Dok SET liczVatOdBrutto=0");
            }catch ( RuntimeException e){
                Log.e("BAzaDanych-onUpgrade", "( 91 ) : e : "+e.toString());
            }
        }

        if (oldV < 92){
            try{
                db.execSQL("alter table Dok add column D_Anulowany boolean");
                // SQLite has no real boolean type; the value is stored as an integer, and 0 marks
                // existing documents as not cancelled.
                db.execSQL("UPDATE Dok Set D_Anulowany=0");
            }catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (92) : e", e);
            }
        }
        if (oldV < 93){
            // Per-table upgrades are delegated from here on. Whatever they throw is not caught
            // here, so it propagates and aborts the upgrade.
            PozycjeTable.onUpgrade93(db);
        }
        if (oldV < 94){
            try{
                db.execSQL("alter table Upusty add column U_Priorytet int not null default 0");
                // Plain index to speed up lookups by product and type. It is not unique, unlike
                // PK_Upusty.
                db.execSQL(" create  index I_Upusty on Upusty (U_Tow,U_Typ)");
            }catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (94) ", e);
            }
        }

        if (oldV < 95){
            ParametryDokTable.onUpgrade95(db);
        }
        if(oldV < 96){
            try {
                db.execSQL("Alter table Dok ADD COLUMN D_DodInformacja nvarchar (255); ");
            } catch (RuntimeException e){
                logErrorUpdateTable(96, "Dok", e);
            }
        }
        if(oldV < 97){
            SlownikPozycjiDokPozycjeTable.onUpgrade97(db);
        }

        if(oldV < 98){
            PozycjeTable.onUpgrade98(db);
        }
        if(oldV < 99){
            ParametryDokTable.onUpgrade99(db);
        }

        if(oldV < 100){
            ParametryDokTable.onUpgrade100(db);
        }
        if(oldV<101){
            onUpgrade101(db);
        }

        if(oldV<102){
            ParametryDokTable.onUpgrade102(db);
        }
        if(oldV<103){
            onUpgrade103(db);
        }

        if (oldV<104){
            // Not caught. Whether a repeated run is harmless depends on tworzTabele.
            MagazynDao.tworzTabele(db);
        }
        if (oldV<105){
            onUpgrade105(db);
        }
        if (oldV<106){
            onUpgrade106(db);
        }
        if (oldV<107){
            onUpgrade107(db);
        }

        if (oldV<108) {
            try { db.execSQL("alter table ParametryDok add column PytajOMagazyn int"); } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
        }
        // Stan is stored as text, not a number, so comparisons and sorting on it are by string.
        if (oldV<109) {
            db.execSQL("create table if not exists MateriaPozycje (ID INTEGER PRIMARY KEY AUTOINCREMENT , MagazynSymbol nvarchar (60) NOT NULL , TowarId nvarchar (60) NOT NULL , TowarKod nvarchar (255) NOT NULL default ' ', Stan nvarchar (255) NOT NULL , Jednostka nvarchar (80) NOT NULL)");
        }
        if (oldV<110) {
            // Repeats the step for 108 with the same column. It only matters when the step for 108
            // failed; otherwise the duplicate column error is logged and skipped.
            try { db.execSQL("alter table ParametryDok add column PytajOMagazyn int"); } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
        }
        if (oldV<111) {
            try {
                // Several currency columns are added separately, each with its own try, so one
                // that already exists does not stop the others. Existing rows get 'PLN'.
                db.execSQL("alter table Upusty add column U_Wal nvarchar (10) NOT NULL default 'PLN'");
            } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
            try {
                db.execSQL("alter table Materia add column M_Wal1 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal2 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal3 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Walz nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
        }
        if (oldV<112) {
            // An error here is caught and dropped without a log.
            try { db.execSQL("alter table Pozycje add column  P_Wal nvarchar (10) default 'PLN'"); } catch (Exception e){

            }
        }
        // A second check on 111 placed after the check on 112, so this column is added after
        // P_Wal. The order matters only for the column order in the table.
        if ( oldV < 111){
            try{
                db.execSQL("alter table ParametryDok add column BlokujSprzedazPrzeterminowanych INT");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 111 : e : "+e.toString());
            }
        }


        if(oldV < 117){
            try{
                onUpgrade117(db);
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 117 : e : "+e.toString());
            }
        }
        // Repeats the currency and BlokujSprzedazPrzeterminowanych columns for 111 and 112. On a
        // database that already has them, each ALTER fails on its own and only logs.
        if ( oldV < 118){

            try{
                db.execSQL("alter table ParametryDok add column BlokujSprzedazPrzeterminowanych INT");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 111 : e : "+e.toString());
            }

            try { db.execSQL("alter table Pozycje add column  P_Wal nvarchar (10) default 'PLN'"); } catch (Exception e){

            }
            try {
                db.execSQL("alter table Upusty add column U_Wal nvarchar (10) NOT NULL default 'PLN'");
            } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
            try {
                db.execSQL("alter table Materia add column M_Wal1 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal2 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal3 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Walz nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }

        }
        if(oldV < 122){
            try{
                onUpgrade122(db);
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 121 : e : "+e.toString());
            }
        }
        if(oldV < 123){
            try{
                onUpgrade123(db);
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 122 : e : "+e.toString());
            }
        }
        if(oldV < 124){
            try{
                // No length is given for nvarchar; SQLite accepts this and gives the column text
                // affinity.
                db.execSQL("alter table Kontrah add column K_Bilans nvarchar ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 123 : e : "+e.toString());
            }
        }
        if ( oldV < 125){
            try{
                db.execSQL("alter table ParametryDok add column CenaZOstatniegoDokumentu INT ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 123 : e : "+e.toString());
            }
        }
        if ( oldV < 126){
            try{
                db.execSQL("alter table ParametryDok add column PonowneWybranieTegoSamegoTowaru nvarchar ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 124 : e : "+e.toString());
            }
        }
        if ( oldV < 127){
            try{

                // Fails if Ean1 already has duplicate (E_Typ, E_Ean, E_Mag, E_Kod) rows. The
                // failure is only logged, so the index is then missing and duplicates stay
                // allowed.
                db.execSQL(" create unique index I_Ean1 on Ean1 (E_Typ,E_Ean,E_Mag,E_Kod)");

            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 124 : e : "+e.toString());
            }
        }

        if ( oldV < 128){
            try{
                db.execSQL("alter table ParametryDok add column PytanieOPowtornyWydruk INT ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 128 : e : "+e.toString());
            }
        }
        if ( oldV < 129){
            try{
                db.execSQL("alter table ParametryDok add column DataRealizacjiNastepnyDzien INT ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 129 : e : "+e.toString());
            }
        }
    }
}
