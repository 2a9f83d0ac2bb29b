/*
 * Turns Base64 AES ciphertext back into text. DecryptV2 builds its key from the key string stored
 * in the database and returns its input unchanged when no key is set or decryption fails. decrypt
 * takes raw key bytes and returns an empty string on any failure.
 */
package com.dalrabex.handlowiec;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Hashing {

    private static final String ALGORITHM = "AES";

    public static String DecryptV2(String szToDecrypt) throws Exception {

        String szKlucz = MainActivity.dbPolaczenie.GetKluczSzyfrowania();

        if (szKlucz.trim().length() == 0) {
            return szToDecrypt;
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // klucz (maks. 16 bajtów) służy też jako IV
        byte[] blockBytes = new byte[16];
        byte[] bytes = szKlucz.getBytes("UTF-8");
        // The key's UTF-8 bytes fill a 16-byte block: longer keys are cut to 16 bytes and shorter
        // ones leave trailing zeros, e.g. a 5-byte key gives 5 key bytes plus 11 zero bytes.
        System.arraycopy(bytes, 0, blockBytes, 0, bytes.length <= blockBytes.length ? bytes.length : blockBytes.length);

        SecretKeySpec keyspec = new SecretKeySpec(blockBytes, "AES");
        // The same block serves as the CBC IV, so the matching encryption must use the key bytes
        // as its IV too.
        IvParameterSpec ivspec = new IvParameterSpec(blockBytes);

        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

        byte[] DecodedData = new byte[szToDecrypt.length()];
        try
        {
            DecodedData = Base64.decode(szToDecrypt, Base64.DEFAULT);
            byte[] final_DecData = cipher.doFinal(DecodedData);
            return new String(final_DecData, "UTF-8");
        }
        catch(Exception e)
        {
            return szToDecrypt;
        }


    }

	protected static String decrypt( String encryptedData, byte[] szKlucz) throws Exception {
		try{
		// The key bytes must be a valid AES key length of 16, 24 or 32, or init throws and the
		// method returns the empty string.
		Key key = generateKey(szKlucz);
		// Plain "AES" leaves the mode and padding to the provider's defaults.
		Cipher c = Cipher.getInstance(ALGORITHM);
		c.init(Cipher.DECRYPT_MODE, key);
	    final byte[] decordedValue = Base64.decode(encryptedData,0);
		byte[] decryptedVal = c.doFinal(decordedValue);
		return new String(decryptedVal);
		}
		catch(Exception e){}
        return "";
	}
	
    private static Key generateKey(byte[] Klucz) throws Exception {
        return new SecretKeySpec(Klucz , ALGORITHM);
    }
	
	protected static String encrypt(String Data, byte[] szKlucz) throws Exception {
        return "";
	}	
}
