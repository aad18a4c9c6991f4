/*
 * Implements the game's Preferences interface on top of a named libGDX Preferences store,
 * encrypting every key and value with AES and keeping all entries as Base64 strings. The first
 * access opens the store and loads the AES key. It derives an entry name from the password and
 * salt by PBKDF2, reads the Base64 key stored under that name and, if none exists, generates one
 * and flushes it at once. Numbers and booleans are turned into text before encryption and parsed
 * after decryption. Lookups work only because encrypting the same key string gives the same output
 * each time. Writes reach disk only on flush().
 */
package com.valnonix.triangles;

import android.annotation.SuppressLint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.game.ui.prefs.Preferences;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secure primitive storage class that uses AES encryption to secure key-value pairs
 */
public class SecurePreferences implements Preferences
{
    /**
     * Only stores the arguments; the store is opened and the key loaded lazily by the first public
     * call.
     */
    public SecurePreferences(String prefName, String password, String salt) { this.prefName = prefName; this.password = password; this.salt = salt; }

    private com.badlogic.gdx.Preferences openPreferences()
    {
        if (store == null)
        {
            store = Gdx.app.getPreferences(prefName);

            try
            {
                // The derived Base64 string is the entry name under which the AES key is kept,
                // unencrypted, in the same store.
                String keyName = deriveKey(password, salt);
                String key = store.getString(keyName, null);

                if (key == null)
                {
                    key = generateKey();
                    store.putString(keyName, key);
                    // Flushed immediately so the key outlives the process even if the caller never
                    // flushes; without it, values written with this key could not be read after a
                    // restart.
                    store.flush();
                }

                this.key = decodeBytes(key);

            } catch (Exception ex)
            {
                // Any failure while deriving, generating or decoding the key is rethrown
                // unchecked.
                throw new IllegalStateException(ex);
            }
        }

        return store;
    }

    /** Get a string value. */
    @Override
    public String getString(String key, String defValue)
    {
        String value = openPreferences().getString(encrypt(key), null);
        // If decryption fails, decrypt logs the error and returns null, so the caller gets null
        // rather than defValue.
        return (value != null) ? decrypt(value) : defValue;
    }

    /** Get an int. */
    @Override
    public int getInt(String key, int defValue)
    {
        String value = openPreferences().getString(encrypt(key), null);

        if (value != null)
        {
            try
            {
                // Stored text that is not an integer is reported as ClassCastException instead of
                // NumberFormatException.
                defValue = Integer.parseInt(decrypt(value));
            } catch (NumberFormatException ex)
            {
                throw new ClassCastException(ex.getMessage());
            }
        }

        return defValue;
    }

    /** Get a long. */
    @Override
    public long getLong(String key, long defValue)
    {
        String value = openPreferences().getString(encrypt(key), null);

        if (value != null)
        {
            try
            {
                defValue = Long.parseLong(decrypt(value));
            } catch (NumberFormatException ex)
            {
                throw new ClassCastException(ex.getMessage());
            }
        }

        return defValue;
    }

    /** Get a boolean. */
    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        String value = openPreferences().getString(encrypt(key), null);

        if (value != null)
        {
            try
            {
                // parseBoolean yields true only for "true" in any letter case and false for any
                // other decrypted text.
                defValue = Boolean.parseBoolean(decrypt(value));
            } catch (NumberFormatException ex)
            {
                throw new ClassCastException(ex.getMessage());
            }
        }

        return defValue;
    }

    /** Set a string value. */
    @Override
    public void putString(String key, String value)
    {
        // An empty value is stored as an empty string, because encrypt and decrypt pass empty
        // input through unchanged.
        openPreferences().putString(encrypt(key), encrypt(value));
    }

    /** Set an int. */
    @Override
    public void putInt(String key, int value)
    {
        openPreferences().putString(encrypt(key), encrypt(Integer.toString(value)));
    }

    /** Set a long. */
    @Override
    public void putLong(String key, long value)
    {
        openPreferences().putString(encrypt(key), encrypt(Long.toString(value)));
    }

    /** Set a boolean. */
    @Override
    public void putBoolean(String key, boolean value)
    {
        openPreferences().putString(encrypt(key), encrypt(Boolean.toString(value)));
    }

    @Override
    public boolean contains(String key)
    {
        // Looks up the encrypted form of the key, matching how every put stores it.
        return openPreferences().contains(encrypt(key));
    }

    @Override
    public void flush()
    {
        openPreferences().flush();
    }

    private String encodeBytes(byte[] value)
    {
        return String.valueOf(Base64Coder.encode(value));
    }

    private byte[] decodeBytes(String value)
    {
        return Base64Coder.decode(value);
    }

    /**
     * Runs 1000 PBKDF2 rounds to produce 256 bits. The salt is converted with the platform default
     * charset, and the result is Base64-encoded for use as an entry name.
     */
    private String deriveKey(String password, String salt ) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        // Number of PBKDF2 hardening rounds to use.
        final int iterations = 1000;

        // Generate a 256-bit key
        final int keyLength = 256;

        char[] passwordChars = password.toCharArray();
        byte[] saltBytes = salt.getBytes();

        final PBEKeySpec spec = new PBEKeySpec(passwordChars, saltBytes, iterations, keyLength);
        SecretKeyFactory factory;

        try
        {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        } catch (Exception ex)
        {
            // If PBKDF2WithHmacSHA1 is unavailable, the derivation falls back to this algorithm
            // and produces a different entry name from the same password and salt.
            factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        }

        return encodeBytes(factory.generateSecret(spec).getEncoded());
    }

    /** Generate a random AES key, encoded as a string.
      *
      *  @throws NoSuchAlgorithmException
      */
    @SuppressLint("TrulyRandom") private String generateKey() throws NoSuchAlgorithmException
    {
        // Tries a 256-bit key first, then 192, then 128, each only if the previous size is
        // rejected by init.
        SecureRandom random = new SecureRandom();
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");

        try
        {
            keyGen.init(256, random);
        } catch (Exception ex)
        {
            try
            {
                keyGen.init(192, random);
            } catch (Exception ex2)
            {
                keyGen.init(128, random);
            }
        }

        return encodeBytes(keyGen.generateKey().getEncoded());
    }

    /**
     * Null and empty input are returned unchanged; otherwise the UTF-8 bytes are encrypted with
     * the loaded key and Base64-encoded, and any cipher failure is logged and yields null.
     */
    private String encrypt( String dataStr )
    {
        if ((dataStr != null) && (dataStr.length() != 0))
        {
            try
            {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] output = cipher.doFinal(dataStr.getBytes("UTF-8"));
                dataStr = encodeBytes(output);
            } catch (Exception ex)
            {
                Gdx.app.log("fusion", "encrypt", ex);
                dataStr = null;
            }
        }

        return dataStr;
    }

    /**
     * Mirror of encrypt: Base64-decodes the input, decrypts it with the same key and rebuilds the
     * UTF-8 string, returning null after logging on failure.
     */
    private String decrypt( String dataStr )
    {
        if ((dataStr != null) && (dataStr.length() != 0))
        {
            try
            {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] output = cipher.doFinal(decodeBytes(dataStr));
                dataStr = new String(output, "UTF-8");
            } catch (Exception ex)
            {
                Gdx.app.log("fusion", "decrypt", ex);
                dataStr = null;
            }
        }

        return dataStr;
    }

    private com.badlogic.gdx.Preferences store;
    /**
     * Raw AES key bytes set by openPreferences; encrypt and decrypt depend on it, which is why
     * every public method calls openPreferences before encrypting.
     */
    private byte[] key;

    private String password;
    private String salt;
    private String prefName;
}
