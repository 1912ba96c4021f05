package com.zenvitec.adhours.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The device's Google account address, used to prefill sign-up and sent as android_account.
 */
public class UserEmailFetcher {

    /**
     * Null when there is no such account or the accounts cannot be read.
     */
    public static String getEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
