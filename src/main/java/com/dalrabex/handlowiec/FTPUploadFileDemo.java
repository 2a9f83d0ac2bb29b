/*
 * Connects to an FTP server taken from the stored settings, logs in, and uploads whatever logcat
 * has buffered as a timestamped text file under log/. All the work happens in the constructor, and
 * callers read the public fields afterwards. status becomes true only after a successful store,
 * and errors collects one message per failure, with the host name removed.
 */
package com.dalrabex.handlowiec;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Uploads the current logcat output to the FTP server.
 */
public class FTPUploadFileDemo {

	public boolean status = false;
	public String errors=""; 
	
	/**
	 * Connects to the FTP server and stores the logcat output there.
	 * Errors are collected in {@link #errors}, success is set in {@link #status}.
	 */	
	
    public FTPUploadFileDemo() {
 
    	String user = "uploader@ftp.example";
        String password = "FTP_PASSWORD";

        // FTP server from the settings, by default the fixed address
        String host = MainActivity.dbPolaczenie.Parametry_Get("ftp_serwer", "ftp.example");
        
        FTPClient ftpClient = new FTPClient();
        try {
        	// A non-numeric port setting throws NumberFormatException, which the general Exception
        	// handler records.
        	ftpClient.connect(host,Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("ftp_port", "21")));
            if (!ftpClient.login(user, password))
            	throw new IOException(ftpClient.getReplyString());
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            
    		//WYSYLANIE LOG_U
    		String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss_SSSS").format(new Date());
    		
    		try {
    			Process process = Runtime.getRuntime().exec("logcat -v time");
    			
    			// Reads only what logcat has already buffered, so the upload ends
    			InputStream is = new InputStream() {
    				final InputStream in = process.getInputStream();
    				int c = 0;

    				@Override
    				public int read() throws IOException {
    					if (c == 0)
    						c = in.available();
    					return --c > -1 ? in.read() : -1;
    				}

    				@Override
    				public int available() throws IOException {
    					return in.available();
    				}

    				@Override
    				public void close() throws IOException {
    					in.close();
    				}

    				@Override
    				public synchronized void reset() throws IOException {
    					in.reset();
    				}

    				@Override
    				public void mark(int i) {
    					in.mark(i);
    				}

    				@Override
    				public boolean markSupported() {
    					return in.markSupported();
    				}
    			};       	

    			boolean stored = ftpClient.storeFile("log/mHandlowiec"+timeStamp+"_logcat.txt", is);
    			is.close();
    			if (!stored)
    				throw new IOException(ftpClient.getReplyString());
    		} catch (Throwable t) {
    			t.printStackTrace();
    			errors += t.getMessage()+"\r\n";
    			return;
    		}   				
    		status = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            errors += ex.getMessage()+"\r\n";
        } catch (Exception ex) {
            ex.printStackTrace();
            errors += ex.getMessage()+"\r\n";
        }finally {
	        try {
	            if (ftpClient.isConnected()) {
	                ftpClient.logout();
	                ftpClient.disconnect();
	            }
	        } catch (IOException ex) {
	            ex.printStackTrace();
	        }
	        // replaceAll treats host as a regular expression, so dots in it match any character.
	        if( errors != null )
	        	errors = errors.replaceAll(host, "");
        }    	    	
    }
   
}
