package com.dalrabex.handlowiec;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Application class that holds the app context and the single shared database connection.
 */
public class mHandlowiec extends Application {

	private static Context context;
	private BazaDanych bazadanych;
	private LifeCycleApplication lifeCycleApplication;

	/**
	 * Created lazily on first call and reused after that. The Towary and Klienci lists are
	 * attached straight after creation, so every caller gets a connection with both lists already
	 * set.
	 */
	public BazaDanych dbPolaczenie() { //Utworzenie jednego połączenia do bazy danych
		if (bazadanych==null){
			Log.i("mHandlowiec","bazadanych CREATE");
			bazadanych=new BazaDanych(this);
			bazadanych.Towary = new TowaryyLista(bazadanych); //Utworzenie listy towarów i powiązanie z bazą danych
			bazadanych.Klienci = new KlienciLista(bazadanych); //Utworzenie listy klientów i powiązanie z bazą danych
		}
		return bazadanych;
	}
	
	public static Context getAppContext() {
        return mHandlowiec.context;
    }

    @Override
    public void onCreate() {

		super.onCreate();
        // getAppContext returns null until this line has run.
        mHandlowiec.context = getApplicationContext();
		lifeCycleApplication = new LifeCycleApplication();

		// Zebra setup runs only when the manufacturer string contains "Zebra Technologies", and it
		// runs before the lifecycle callbacks are registered.
		if(isSkanerZebra()) initZebra(this);

		registerActivityLifecycleCallbacks(lifeCycleApplication);


		// The SQLiteStudio remote service is optional and is looked up by reflection. When the
		// class is absent the exception is swallowed and startup carries on normally.
		try {
			// start development server
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			Class clazz = Class.forName("pl.com.salsoft.sqlitestudioremote.SQLiteStudioService");
			Method m = clazz.getMethod("instance");
			Object serv = m.invoke(clazz);
			Method m2 = serv.getClass().getMethod("start", Context.class);
			m2.invoke(serv, this);
		} catch (ClassNotFoundException ex) {
			// not in debug mode (class SQLiteStudioService not added)
		} catch (NoSuchMethodException ex) {
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
    }

    private void initZebra(Application application) {
		(new Zebra()).init(application);
	}

	private boolean isSkanerZebra() {
		//Dla urządzeń zebra
		return  Build.MANUFACTURER.contains("Zebra Technologies");
  	}

}
