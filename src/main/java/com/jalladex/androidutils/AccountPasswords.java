/*
 * Stores per-name passwords in the Android AccountManager, under accounts whose type is the app's
 * package name, and also offers AES/CBC string encryption keyed by a passphrase. getPassword and
 * setPassword both find the account through findAccount, so a password set under a name is read
 * back under that same name. clearPasswords blanks the password of every such account but keeps
 * the accounts. encrypt and decrypt share padKey and buildKey, so decrypt only recovers text given
 * the same passphrase and the IV string that encrypt returned.
 */
package com.jalladex.androidutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountPasswords {

    /**
     * Get password for account specified. Password should be stored by application before using {@link #setPassword(Context, String, String)}
     *
     * @param context         context
     * @param accountName     accountName
     * @return password or null
     */
    @Nullable
    public static String getPassword(@NonNull Context context, @NonNull String accountName) {
        AccountManager accountManager = AccountManager.get(context);
        try {
            // Any failure here is caught and printed, and the caller sees null exactly as if no
            // password were stored.
            Account account = findAccount(context, accountName);
            if (account != null) {
                String saved = accountManager.getPassword(account);
                // An empty stored password counts as absent, so callers get null rather than an
                // empty string.
                if (!CommonUtils.isEmpty(saved)) {
                    return saved;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Scans this app's accounts in order; the first one whose name equals accountName wins, and
     * null means none matched.
     */
    @Nullable
    private static Account findAccount(@NonNull Context context, @NonNull String accountName) {
        final String accountType = context.getPackageName();
        AccountManager accountManager = AccountManager.get(context);

        for (Account account : accountManager.getAccountsByType(accountType)) {
            if (CommonUtils.equalsNullSafe(account.name, accountName)) {
                return account;
            }
        }
        return null;
    }


    /**
     * Save password for account specified using account manager
     *
     * @param context     context
     * @param accountName accountName
     * @param password    password, can't be null
     */
    public static void setPassword(@NonNull Context context, @NonNull String accountName, @NonNull String password) {
        final String type = context.getPackageName();
        AccountManager accountManager = AccountManager.get(context);
        Account account = findAccount(context, accountName);
        // A missing account is created with its password in one call; nothing here catches
        // exceptions, so AccountManager failures reach the caller.
        if (account == null) {
            account = new Account(accountName, type);
            accountManager.addAccountExplicitly(account, password, null);
        } else {
            //update password for account found
            accountManager.setPassword(account, password);
        }
    }

    /**
     * Clear all stored passwords
     *
     * @param context context
     */
    public static void clearPasswords(@NonNull Context context) {
        final String type = context.getPackageName();
        AccountManager accountManager = AccountManager.get(context);
        try {
            for (Account account : accountManager.getAccountsByType(type)) {
                // clearPassword keeps the account, so a later setPassword for the same name
                // updates it instead of adding a new one.
                accountManager.clearPassword(account);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    public static NonNullPair<String, String> encrypt(@NonNull String text, @NonNull String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key aesKey = buildKey(padKey(key));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // No IV is passed, so the cipher generates a fresh one; it must be read back with getIV
        // after init and returned, because decrypt cannot work without it.
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        byte[] encrypted = cipher.doFinal(text.getBytes("utf-8"));
        byte[] iv = cipher.getIV();
        // The first element is the Base64 ciphertext and the second is the Base64 IV.
        return new NonNullPair<>(Base64.encodeToString(encrypted, Base64.DEFAULT), Base64.encodeToString(iv, Base64.DEFAULT));
    }

    @NonNull
    public static String decrypt(@NonNull String text, @NonNull String key, @NonNull String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key aesKey = buildKey(padKey(key));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The IV must be the second string from encrypt; a wrong key or IV usually surfaces as
        // BadPaddingException from doFinal.
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(decrypted, "utf-8");
    }

    private static Key buildKey(@NonNull String key) {
        // 32 characters that each encode to one byte give a 32-byte key, which selects AES-256.
        return new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5PADDING");
    }

    /**
     * Pad key to proper length
     *
     * @param key key to pad
     */
    @NonNull
    private static String padKey(@NonNull String key) {
        int keySize = 32;//32 chars

        StringBuilder keySb = new StringBuilder();
        // An empty key would make toCopy zero forever in the loop below, so it is handled here by
        // filling 32 spaces instead.
        if (key.length() == 0) {
            for (int i = 0; i < keySize; i++) {
                keySb.append(" ");
            }
        } else {
            // Repeats the key from its start until there are 32 characters. For "abc", ten full
            // copies give 30 characters, then toCopy = min(3, 2) = 2 adds "ab". A 40-character key
            // is cut to its first 32.
            for (int pos = 0, res = key.length(); pos < keySize; ) {
                int toCopy = Math.min(res, keySize - pos);
                keySb.append(key.substring(0, toCopy));
                pos += toCopy;
            }
        }

        return keySb.toString();
    }

}
