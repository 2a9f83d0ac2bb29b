package com.dalrabex.handlowiec;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BazaDanych extends SQLiteOpenHelper {

    /**
     * Set to true by KopiujPlikiWydrukow when the payer price-list marker file is present.
     */
    boolean DecydujePlatnik = false;
    /**
     * Must be set before KopiujPlikiWydrukow runs, because every path and asset lookup there goes
     * through it.
     */
    Context tmpContext;

    // Prepares the storage folders for printouts and copies the print templates
    // from the assets into storage when they are missing.
    private void KopiujPlikiWydrukow(){
        // When the version check returns true, folders go under the app's own external files
        // directory; otherwise they go under the shared external storage root.
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9()){
            File plik = new File(tmpContext.getExternalFilesDir(null) + "/MobilnyHandlowiec/mHandlowiec");
            if (!plik.exists()){
                // The mkdir result is not checked. If the folder cannot be created, nothing is
                // reported here and the later template copies may fail.
                plik.mkdir();
            }
            // File.mkdir creates only the last path segment, so the signatures folder can be
            // created only after its parent above exists. Keep this order.
            File plik1 = new File(tmpContext.getExternalFilesDir(null) + "/MobilnyHandlowiec/mHandlowiec/Podpisy");
            if (!plik1.exists()){
                plik1.mkdir();
            }
            // The payer marker file is only checked for existence; its contents are never read.
            // This method only ever sets DecydujePlatnik to true and never resets it.
            File plik2 = new File(tmpContext.getExternalFilesDir(null) + "/MobilnyHandlowiec/mHandlowiec/cennikiwgplatnika.txt");
            if (plik2.exists()){
                DecydujePlatnik = true;
            }
        } else {
            File plik = new File(Environment.getExternalStorageDirectory() + "/mHandlowiec");
            if (!plik.exists()){
                plik.mkdir();
            }
            File plik1 = new File(Environment.getExternalStorageDirectory() + "/mHandlowiec/Podpisy");
            if (!plik1.exists()){
                plik1.mkdir();
            }
            // In this branch the marker file sits at the storage root, not inside mHandlowiec as
            // in the other branch.
            File plik2 = new File(Environment.getExternalStorageDirectory() + "/cennikiwgplatnika.txt");
            if (plik2.exists()){
                DecydujePlatnik = true;
            }
        }

        Log.v("BazaDanych-BazaDanych", "KopiujPlikiWydrukow");
        // A single try covers every template. If one copy throws, the remaining templates are
        // skipped for this call. They are picked up on a later call, because each copy runs only
        // when its target file is absent.
        try {
            // A template that already exists is never overwritten, so edits made to the stored
            // copy are kept. A newer asset version is never copied over an existing file.
            File plik = new File(getFakturaSzablon(tmpContext));
            if (!plik.exists()) {
                // The asset name must match a file packaged under assets. A missing asset throws
                // an exception and stops the remaining copies.
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_faktura.html");
                // FileOutputStream creates the target file, or truncates it if it exists. The
                // target folder must already exist, otherwise FileNotFoundException is thrown.
                FileOutputStream fileOutputStream = new FileOutputStream(getFakturaSzablon(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, which ends the loop. A 2500-byte asset is
                // written in chunks of 1024, 1024 and 452 bytes.
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKpkwSzablon(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKpkwSzablon(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kpkw.html");
                FileOutputStream fileOutputStream = new FileOutputStream(getKpkwSzablon(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getTowarySzablonTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getTowarySzablonTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_towary.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getTowarySzablonTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getPlatnosciSzablonHbs(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getPlatnosciSzablonHbs(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_platnosci.hbs");
                FileOutputStream fileOutputStream = new FileOutputStream(getPlatnosciSzablonHbs(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getFakturaSzablonTxt1(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getFakturaSzablonTxt1(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_faktura1.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getFakturaSzablonTxt1(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getFakturaSzablonMalyTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getFakturaSzablonMalyTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_faktura_maly.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getFakturaSzablonMalyTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKpSzablonTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKpSzablonTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kp.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKpSzablonTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKwSzablonTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKwSzablonTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kw.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKwSzablonTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKpSzablonMalyTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKpSzablonMalyTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kp_maly.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKpSzablonMalyTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKwSzablonMalyTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKwSzablonMalyTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kw_maly.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKwSzablonMalyTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
