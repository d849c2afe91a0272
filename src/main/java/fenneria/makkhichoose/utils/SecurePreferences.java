/*
 * Stores strings in a private SharedPreferences file, AES-encrypting the values and, when
 * encryptKeys is set, the key names as well, then Base64-encoding the result without line wraps.
 * init builds the single shared instance from the file-name and passphrase resources, and
 * getInstance returns null until init has run. Values go through CBC ciphers and key names through
 * a separate ECB cipher. All three ciphers are built once and reused, and the public accessors are
 * synchronized because they share them.
 */
package fenneria.makkhichoose.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fenneria.makkhichoose.R;

public class SecurePreferences {
    private static SecurePreferences instance;

    public static SecurePreferences getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // The passphrase bytes are Base64-encoded first and that text is what createKey hashes, so
        // changing either resource makes earlier entries unreadable.
        instance = new SecurePreferences(context, context.getString(R.string.PREFS_FILE_NAME),
                Base64.encodeToString(context.getString(R.string.PREFS_FILE_PASSPHRASE).getBytes(), Base64.NO_WRAP), true);
    }

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher keyCipher;

    private final SharedPreferences prefs;
    private final boolean encryptKeys;

    /***
     * Create SecurePreferences
     *
     * @param context        Application context
     * @param preferenceName Shared Preferences file name
     * @param secureKey      Key used to encrypt/decrypt preferences
     * @param encryptKeys    Flag whether keys should be encrypted as well
     */
    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys)
            throws SecurePreferencesException {

        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // ECB uses no IV and encrypts the same key name to the same text every time, which
            // lets encryptKey find an entry again by recomputing its stored name.
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            initCiphers(secureKey);

            prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;

        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    private void initCiphers(String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec secretKey = createKey(secureKey);

        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // After each doFinal a Cipher returns to this initialised state, so every call starts from
        // the same key and IV.
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    private IvParameterSpec createIv() {
        // The IV is one block long, 16 bytes for AES, copied from the start of a fixed literal. It
        // is therefore identical on every run, which lets decrypt read values written earlier.
        byte[] iv = new byte[encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    private SecretKeySpec createKey(String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 yields 32 bytes, so the AES key is 256 bits whatever the length of secureKey.
        return new SecretKeySpec(sha256(secureKey), "AES/CBC/PKCS5Padding");
    }

    private byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();

        return digest.digest(s.getBytes("UTF-8"));
    }

    public synchronized void putString(final String key, final String value) {

        // A null value removes the entry instead of storing it.
        if(value==null){
            this.prefs.edit().remove(encryptKey(key)).apply();
        }else {
            this.putEncrypted(encryptKey(key), value);
        }
    }
    public synchronized Boolean getBoolean(final String key, final Boolean defaultValue) {
        Boolean result = defaultValue;
        if (this.prefs.contains(encryptKey(key))) {
            final String encryptedValue = this.prefs.getString(encryptKey(key), "");
            final String returnVal  = decrypt(encryptedValue);
            // Only "true" or "false", in any case, is accepted; other text, such as "1", leaves
            // defaultValue.
            if("true".equalsIgnoreCase(returnVal) || "false".equalsIgnoreCase(returnVal)){
                result = Boolean.valueOf(returnVal);
            }
        }

        return result;
    }

    public synchronized String getString(final String key, final String defaultValue) throws SecurePreferencesException {
        // defaultValue is returned only when no entry exists. An entry that fails to decrypt
        // throws SecurePreferencesException instead.
        return (this.prefs.contains(encryptKey(key)))
                ? decrypt(this.prefs.getString(encryptKey(key), ""))
                : defaultValue;
    }

    private String encryptKey(final String key) {
        return this.encryptKeys ? encrypt(key, this.keyCipher) : key;
    }

    private void putEncrypted(final String key, final String value) throws SecurePreferencesException {

        final String encryptedValue = encrypt(value, encryptCipher);
        this.prefs.edit().putString(key, encryptedValue).apply();
    }

    private String encrypt(final String value, final Cipher cipher) throws SecurePreferencesException {

        try {
            // The text is UTF-8 encoded before encryption, and the ciphertext is Base64-encoded
            // without wraps so it can be stored as a preference string.
            return Base64.encodeToString(doCipher(cipher, value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    private String decrypt(final String encryptedValue) {

        final byte[] bytes = Base64.decode(encryptedValue, Base64.NO_WRAP);
        final byte[] decrypted = doCipher(decryptCipher, bytes);

        try {
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    private static byte[] doCipher(final Cipher cipher, final byte[] bytes) throws SecurePreferencesException {
        try {
            // Any cipher failure, such as bad padding from a different key, is rethrown as the
            // unchecked SecurePreferencesException.
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Wraps exceptions thrown while setting up ciphers or encrypting/decrypting preferences.
     */
    public static class SecurePreferencesException extends RuntimeException {

        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

}
