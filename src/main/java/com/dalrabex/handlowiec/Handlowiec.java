package com.dalrabex.handlowiec;

import android.app.Application;
import android.util.Log;

/**
 * Rozszerzenie Aplikacji Androida przechowujące
 * globalnie dostępne połączenie z bazą danych.
 */
public class Handlowiec extends Application {

    private BazaDanych bazadanych;

	/**
	 * zwraca połączenie z bazą danych, tworząc je przy pierwszym wywołaniu
	 */
    public BazaDanych dbPolaczenie(){
    	// Created on the first call only; later calls return the same instance with the same
    	// Towary and Klienci lists.
    	if (this.bazadanych== null) {
    		Log.i("mHandlowiec","bazadanych CREATE");
                this.bazadanych = new BazaDanych(this);
                // Both lists are given the new database object, so they are only ever built after
                // it exists.
                this.bazadanych.Towary  = new TowaryyLista(this.bazadanych);
                this.bazadanych.Klienci = new KlienciLista(this.bazadanych);
    	}            
    	
    	return this.bazadanych;
    }

}
