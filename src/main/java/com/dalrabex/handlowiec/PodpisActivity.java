package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Podpis klienta na ekranie, zapisywany jako PNG pod MainActivity.dbPolaczenie.sciezkaPodpisu.
 * Wynik: RESULT_OK ze "status" = "done".
 */
public class PodpisActivity extends Activity {

    PodpisView podpis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podpis);

        podpis = new PodpisView(this);
        ((FrameLayout) findViewById(R.id.podpisPole)).addView(podpis);

        findViewById(R.id.btPodpisWyczysc).setOnClickListener(v -> podpis.wyczysc());
        findViewById(R.id.btPodpisZapisz).setOnClickListener(v -> zapisz());
    }

    private void zapisz() {
        if (podpis.pusty) {
            Toast.makeText(this, "Brak podpisu", Toast.LENGTH_SHORT).show();
            return;
        }
        File plik = new File(MainActivity.dbPolaczenie.sciezkaPodpisu);
        // Tworzymy katalog podpisów, jeśli go nie ma.
        if (plik.getParentFile() != null)
            plik.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(plik)) {
            podpis.obraz.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
            Toast.makeText(this, "Błąd zapisu podpisu: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent wynik = new Intent();
        wynik.putExtra("status", "done");
        setResult(RESULT_OK, wynik);
        finish();
    }

    // Pole rysowania: ślad palca trafia do bitmapy na białym tle.
    static class PodpisView extends View {
        private final Paint pedzel = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path sciezka = new Path();
        Bitmap obraz;
        private Canvas plotno;
        boolean pusty = true;

        PodpisView(Context context) {
            super(context);
            pedzel.setColor(Color.BLACK);
            pedzel.setStyle(Paint.Style.STROKE);
            pedzel.setStrokeWidth(5f);
            pedzel.setStrokeCap(Paint.Cap.ROUND);
            pedzel.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            obraz = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            plotno = new Canvas(obraz);
            wyczysc();
        }

        void wyczysc() {
            if (obraz != null)
                obraz.eraseColor(Color.WHITE);
            sciezka.reset();
            pusty = true;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (obraz != null)
                canvas.drawBitmap(obraz, 0, 0, null);
            canvas.drawPath(sciezka, pedzel);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sciezka.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    sciezka.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    sciezka.lineTo(event.getX(), event.getY());
                    plotno.drawPath(sciezka, pedzel);
                    sciezka.reset();
                    pusty = false;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
