/*
 * Full-screen viewer for one image file whose path arrives in the "filename" extra, with the
 * launcher icon used when no path is given. The decoded bitmap's size is remembered, and on the
 * first resume the image is scaled so that the whole of it fits the screen. onTouch then runs a
 * small state machine (NONE, DRAG, ZOOM) for one-finger dragging and two-finger pinch zoom. At
 * each gesture start the current matrix is copied to savedMatrix, and every move rebuilds the
 * transform from that snapshot, so changes do not compound from event to event.
 */
package com.dalrabex.handlowiec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class TowarSzczegolyObraz extends Activity implements View.OnTouchListener {

	private ImageView imgObrazek;
	/**
	 * Transform currently applied to the image.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a drag or pinch starts; moves are applied relative to it.
	 */
	Matrix savedMatrix = new Matrix();
	
	int mode = NONE;
	
	/**
	 * First finger position at ACTION_DOWN, the origin for drag offsets.
	 */
	PointF start = new PointF();
	/**
	 * Pinch pivot; before any pinch it is still (0,0), which is the pivot the fit in onResume
	 * uses.
	 */
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch started, the divisor for the zoom ratio.
	 */
	float oldDist = 1f;
	private String filename = "";
	
	/**
	 * Bitmap size in pixels; stays 0 when the file is missing or cannot be decoded, which skips
	 * the fit in onResume.
	 */
	int iw = 0;
	int ih = 0;
	/**
	 * Makes the fit-to-screen run only once, not on every resume.
	 */
	private boolean dopasowano = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		
		// pokaż layout
		setContentView(R.layout.activity_towarszczegolyobraz);
		
		// tytuł
		super.setTitle("Towar - obraz");
		
		getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
		
		//obrazek
		imgObrazek = (ImageView) findViewById(R.id.imageObrazDuzy);
        imgObrazek.setOnTouchListener(this);		
		
        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.containsKey("filename")){
        	filename = extras.getString("filename");
        }
        
        // An empty path shows the launcher icon; a path to a missing file sets no bitmap at all.
        if(filename.length()>0){
			File f = new File(filename);
			if(f.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(filename);
				if(myBitmap != null) {
				iw = myBitmap.getWidth();
				ih = myBitmap.getHeight();
				imgObrazek.setImageBitmap(myBitmap);				
				}
			}
        } else {
			Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			iw = myBitmap.getWidth();
			ih = myBitmap.getHeight();
			imgObrazek.setImageBitmap(myBitmap);
        }        
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if(iw>0 && ih>0 && !dopasowano){
	    dopasowano = true;
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    float getHeight = metrics.heightPixels;
	    float getWidth = metrics.widthPixels;
	    
	    // Example: on a 1080x1920 screen a 2160x1080 image gives scaleW 0.5 and scaleH about 1.78.
	    // The smaller factor, 0.5, makes the whole image fit.
	    float scaleW = getWidth / iw;
	    float scaleH = getHeight / ih;
	    Log.i("Obraz","getWidth " + Float.toString(getHeight));
	    Log.i("Obraz","scaleW " + Float.toString(scaleW));
	    Log.i("Obraz","scaleH " + Float.toString(scaleH));
	    float skala = Math.min(scaleW, scaleH);
	    Log.i("Obraz","skala " + Float.toString(skala));
	    // postScale composes onto the existing matrix, which is still the identity on the first
	    // resume.
	    matrix.postScale(skala, skala, mid.x, mid.y);
	    imgObrazek.setImageMatrix(matrix);
	    }
	}
		
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_anuluj, menu);
	    return true;
	}
		 
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.menu_anuluj_wyjscie:	        	
	        	finish();			            			        	
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}	
	
	// The 3 states (events) which the user is trying to perform
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private static final float MIN_ZOOM = 1f,MAX_ZOOM = 1f;
	
	
	public boolean onTouch(View v, MotionEvent event) {
	    ImageView view = (ImageView) v;
	    // The image matrix only takes effect in MATRIX scale type, so each touch forces that type.
	    view.setScaleType(ImageView.ScaleType.MATRIX);
	    float scale;
	
	    dumpEvent(event);
	    // Handle touch events here...
	
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:   // first finger down only
	        savedMatrix.set(matrix);
	        start.set(event.getX(), event.getY());
	        Log.d(TAG, "mode=DRAG" ); // write to LogCat
	        mode = DRAG;
	        break;
	
	    // Falls through: lifting any finger ends the gesture, and the finger left down does not
	    // drag until a new ACTION_DOWN.
	    case MotionEvent.ACTION_UP: // first finger lifted
	
	    case MotionEvent.ACTION_POINTER_UP: // second finger lifted
	
	        mode = NONE;
	        Log.d(TAG, "mode=NONE" );
	        break;
	
	    case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down
	
	        oldDist = spacing(event);
	        Log.d(TAG, "oldDist=" + oldDist);
	        // Spacing of 5 px or less is ignored, which keeps the later division away from tiny
	        // distances.
	        if (oldDist > 5f) {
	            savedMatrix.set(matrix);
	            midPoint(mid, event);
	            mode = ZOOM;
	            Log.d(TAG, "mode=ZOOM" );
	        }
	        break;
	
	    case MotionEvent.ACTION_MOVE:
	
	        if (mode == DRAG) { //movement of first finger
	            matrix.set(savedMatrix);
	            // Example: a finger moving from (100,200) to (130,180) shifts the saved transform
	            // by (30,-20).
	            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
	        }
	        else if (mode == ZOOM) { //pinch zooming
	            float newDist = spacing(event);
	            Log.d(TAG, "newDist=" + newDist);
	            if (newDist > 5f) {
	                matrix.set(savedMatrix);
	                // Example: fingers that started 100 px apart and are now 150 px apart give 1.5
	                // about the midpoint; the zoom has no limit.
	                scale = newDist / oldDist;

	                matrix.postScale(scale, scale, mid.x, mid.y);
	            }
	        }
	        break;
	        
	    }
	
	    view.setImageMatrix(matrix); // display the transformation on screen
	
	    return true; // indicate event was handled
	}

	
	
	
	/**
	 * Euclidean distance between pointers 0 and 1; it needs at least two pointers, which holds in
	 * ACTION_POINTER_DOWN and in ZOOM moves.
	 */
	private float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
	
	/** Show an event in the LogCat view, for debugging */
	private void dumpEvent(MotionEvent event) {
	    String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	    "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_" ).append(names[actionCode]);
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	    || actionCode == MotionEvent.ACTION_POINTER_UP) {
	        // The shift moves the index bits down to log which pointer went down or up.
	        sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	        sb.append(")" );
	    }
	    sb.append("[" );
	    // Appends each active pointer as its index, id and integer coordinates, separated by
	    // semicolons.
	    for (int i = 0; i < event.getPointerCount(); i++) {
	        sb.append("#" ).append(i);
	        sb.append("(pid " ).append(event.getPointerId(i));
	        sb.append(")=" ).append((int) event.getX(i));
	        sb.append("," ).append((int) event.getY(i));
	        if (i + 1 < event.getPointerCount())
	            sb.append(";" );
	    }
	    sb.append("]" );
	    Log.d("Touch Events ---------" , sb.toString());
	}
	private static final String TAG = "Touch";


}
