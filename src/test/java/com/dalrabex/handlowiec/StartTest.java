/*
 * Robolectric tests that start the app the way a launcher would, and check the database upgrade
 * path. launcher() finds the single MAIN/LAUNCHER activity in the manifest. ekranGlowny builds
 * that activity, dumps its visible texts through wypisz and follows the cash button to the next
 * screen. bazaZWersji40 builds a version-40 database file by hand and opens it through BazaDanych.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Start aplikacji: aktywność z filtra MAIN/LAUNCHER manifestu, z prawdziwą klasą Application. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher is looked up through the package manager instead of by class name, so the test
     * follows whatever the manifest declares. Limiting the query to the app's own package and
     * asserting exactly one match makes a second launcher entry fail the test rather than be
     * picked silently.
     */
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // The match gives only a class name string, so the class is loaded by reflection and
        // narrowed to Activity; a non-Activity class there throws ClassCastException.
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    static void wypisz(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only texts the
        // user could see reach the dump.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append("  [").append(((TextView) v).getText()).append("]\n");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wypisz(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void ekranGlowny() throws Exception {
        Activity a = Robolectric.buildActivity(launcher()).setup().get();
        // This confirms that the application class declared in the manifest was created, not a
        // default Application.
        assertTrue(a.getApplication() instanceof mHandlowiec);
        StringBuilder sb = new StringBuilder(a.getTitle() + "\n");
        wypisz(a.getWindow().getDecorView(), sb);
        System.out.println(sb);
        // The dump is printed for inspection but only checked for one label, so layout changes
        // elsewhere do not break the test.
        assertTrue(sb.toString().contains("Dokumenty"));

        a.findViewById(R.id.btKasa).performClick();
        // The click only records a start request in the shadow. It is read back here, and the next
        // screen is built from that same intent, so its extras reach onCreate.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KasaListaActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(KasaListaActivity.class, next).setup().get());
    }

    @Test
    public void bazaZWersji40() {
        String sciezka = RuntimeEnvironment.getApplication().getDatabasePath("stara.db").getPath();
        SQLiteDatabase stara = SQLiteDatabase.openOrCreateDatabase(sciezka, null);
        stara.execSQL("create table Parametry (Nazwa nvarchar (30) NOT NULL primary key , Wartosc nvarchar (80) NOT NULL)");
        // Only Parametry exists and the version is stamped as 40, so opening through BazaDanych
        // exercises the upgrade from 40 on an almost empty schema.
        stara.setVersion(40);
        stara.close();
        BazaDanych baza = new BazaDanych(RuntimeEnvironment.getApplication(), sciezka);
        // The database is opened for writing, and the version read back must equal BAZA_WERSJA.
        assertEquals(BazaDanych.BAZA_WERSJA, baza.getWritableDatabase().getVersion());
    }
}
