/*
 * Runs an upload in the background behind a blocking progress dialog, then either closes the
 * screen or shows the error. onCreate starts AsyncWysylanie. Its doInBackground creates
 * FTPUploadFileDemo and copies that object's status and errors into progressOK and err.
 * onPostExecute, on the UI thread, dismisses the dialog and branches on those two fields.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

public class FTPWysylanie extends Activity {

	
	public FTPWysylanie() {
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ftpwysylanie);
		
        new AsyncWysylanie().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	private void wyswietlError(String mError)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("Wyst\u0105pi\u0142 b\u0142ad?\n\n" + mError);   
		// Tapping OK finishes the activity, so both outcomes leave this screen.
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				FTPWysylanie.this.finish();
			}
		});
		builder.setTitle("Wysy\u0142anie");
		builder.show();	
	}
	    
	public class AsyncWysylanie extends AsyncTask<Void, Void, Void> {
	
	   ProgressDialog progressDialog;
	   /**
	    * Stays true unless the upload object reports failure, and err is assigned only in that
	    * case.
	    */
	   boolean progressOK=true;
	   String err;
	   @Override
	   protected void onPreExecute() 
	   {
	       super.onPreExecute();
	       progressDialog = new ProgressDialog(FTPWysylanie.this);
	       progressDialog.setTitle("Wysy\u0142anie");
	       progressDialog.setMessage("Czekaj");
	       // The back button cannot dismiss the dialog while the task is running.
	       progressDialog.setCancelable(false);
	       progressDialog.show();
	   }
	   
	   @Override
	   protected Void doInBackground(Void... arg0)
	   {

	       FTPUploadFileDemo ftp;
	       ftp = new FTPUploadFileDemo();
	       
	       if (ftp.status==false) {
	    	   progressOK = false;
	    	   err = ftp.errors;
	       }

	       // Runs onProgressUpdate on the UI thread, and the sleep that follows keeps the finished
	       // message visible for two seconds before the dialog closes.
	       this.publishProgress();
	       
        try
        {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	      
	       return null;
	   }
	
	   protected void onProgressUpdate(Void... values)
	   {
	       progressDialog.setMessage("Zako\u0144czono");
	   }
	   
	

	   protected void onPostExecute(Void res) {
		   super.onPostExecute(res);
	       progressDialog.dismiss();
	       if (progressOK) FTPWysylanie.this.finish();
	       else wyswietlError(err);
		}
	}
	       
}
