package com.dalrabex.handlowiec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wspólne przygotowanie testów: aplikacja startuje z MainActivity, jak na telefonie. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestAplikacji {

    protected MainActivity main;
    protected BazaDanych db;

    @Before
    public void startAplikacji() {
        // polecenia skompilowane statycznie należą do bazy poprzedniego testu
        Towar.stmtTowar = null;
        TowarPozycja.stmtTowarPozycja = null;
        // MainActivity opens the database during setup, so dbPolaczenie is read only afterwards.
        // Both statements are cleared first because they would still point at the previous test's
        // database.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = MainActivity.dbPolaczenie;
    }

    /** Przetwarza wszystko, co czeka w głównej pętli. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Przetwarza pętlę główną, aż warunek się spełni (wątki tła aplikacji), najwyżej 10 s. */
    protected static void czekaj(java.util.function.BooleanSupplier warunek) {
        // Checks the condition, sleeps 20 ms so background threads can run, then idles to deliver
        // what they posted. The test fails after 10000 ms.
        for (long koniec = System.currentTimeMillis() + 10000; !warunek.getAsBoolean(); idle()) {
            assertTrue("nie doczekano się", System.currentTimeMillis() < koniec);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Delivers anything posted just as the condition became true.
        idle();
    }

    /** Uruchamia aktywność, którą ostatnio wystartowała aktywność z (sprawdza jej klasę). */
    protected static <T extends Activity> T nastepna(Activity z, Class<T> klasa) {
        // This consumes the recorded intent, so each started activity can be taken only once.
        Intent intent = shadowOf(z).getNextStartedActivity();
        assertNotNull("nie uruchomiono " + klasa.getSimpleName(), intent);
        assertEquals(klasa.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the new screen receives its extras.
        return Robolectric.buildActivity(klasa, intent).setup().get();
    }

    /** Naciska przycisk menu głównego i otwiera ekran, który on uruchamia. */
    protected <T extends Activity> T zMenu(int przycisk, Class<T> klasa) {
        main.findViewById(przycisk).performClick();
        return nastepna(main, klasa);
    }

    /** Wybiera pozycję menu opcji aktywności. */
    protected static void menu(Activity a, int pozycja) {
        shadowOf(a).clickMenuItem(pozycja);
    }
}
