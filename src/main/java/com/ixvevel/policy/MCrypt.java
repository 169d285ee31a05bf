/*
 * Decrypts hex-encoded AES/CBC text with a key and IV that the native "keys" library returns as
 * Base64. The constructor decodes both once and prepares a single Cipher. decrypt initialises that
 * Cipher again on every call, then strips trailing zero bytes, because NoPadding adds no padding
 * for the cipher to remove.
 */
package com.ixvevel.policy;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {
    public String iv = "";
    public IvParameterSpec ivSpec;
    public SecretKeySpec keySpec;
 public String key = "";
    public Cipher cipher;

    public MCrypt(Context context){
        // Base64 is decoded to bytes, turned into a String, and turned back into bytes below; both
        // conversions use the platform default charset.
        this.iv = new String(Base64.decode(getiv(), Base64.DEFAULT));
        this.key = new String(Base64.decode(getKey(), Base64.DEFAULT));
        this.ivSpec = new IvParameterSpec(iv.getBytes());
        this.keySpec = new SecretKeySpec(key.getBytes(),"AES");
        try {
            // With NoPadding, the input must be a whole number of 16-byte blocks, which is 32 hex
            // characters per block.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    static {
        // Loads the library when the class loads, so the native getters are available before any
        // constructor runs.
        System.loadLibrary("keys");
    }

    public native String getKey();
    public native String getiv();

    /**
     * Two hex characters make one byte. For example, "0aff" gives {10, -1}. Null or fewer than two
     * characters return null, an odd last character is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if ((null == hex) || (2 > hex.length())) {
            return null;
        }
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bts;
    }

    public byte[] decrypt(String code) throws Exception{
        if(code == null || code.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try{
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decrypted = cipher.doFinal(hexToBytes(code));

            if (decrypted.length > 0){
                // NoPadding leaves zero bytes at the end; cut those trailing zeros only
                int trim = 0;
                // Counts zeros from the end only. For example, a 16-byte block holding "ab" and
                // then 14 zeros gives trim 14 and a 2-byte result; zero bytes inside the text
                // stay.
                for (int i = decrypted.length - 1; i >= 0 && decrypted[i] == 0; i--) trim++;

                if (trim > 0){
                    byte[] newArray = new byte[decrypted.length - trim];
                    System.arraycopy(decrypted, 0, newArray, 0, decrypted.length - trim);
                    decrypted = newArray;
                }
            }
        }catch (Exception e){
            // Every failure, bad hex included, is rethrown as a plain Exception prefixed with
            // "[decrypt]", keeping only the message.
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }
}
