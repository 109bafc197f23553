/*
 * Creates the keep-alive account and turns on its hourly sync in one call; any failure is caught
 * and only logged.
 */
package com.minovex.soniclib.keeplive.syncaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.minovex.soniclib.R;

/**
 * Keep-alive through the sync framework: the app's own account, whose periodic sync
 * (SyncService) makes the system start the app's process. The type and authority match
 * res/xml/authenticator.xml, res/xml/syncadapter.xml and the manifest's provider.
 */
public class UserAccountManager {
    private static final String TAG = "AppAlive";
    static final String ACCOUNT_TYPE = "bible.wordgame.words.connect.crossword.cookies.account";
    static final String AUTHORITY = "bible.wordgame.words.connect.crossword.cookies.sync";
    /**
     * One hour, given in seconds because addPeriodicSync takes seconds, not milliseconds.
     */
    private static final long SYNC_PERIOD_SECONDS = 60 * 60;

    /**
     * Adds the account (kept if it is there already) and turns its periodic sync on.
     */
    public static void addAccount(Context context) {
        try {
            // The account's name comes from the app_name string, so a different value of that
            // string gives a separate account.
            Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);
            // addAccountExplicitly returns false when the account already exists. The steps below
            // run either way, so the sync settings are restored on every call.
            boolean added = AccountManager.get(context).addAccountExplicitly(account, null, null);
            // 1 marks the account as syncable for AUTHORITY; the framework does not run syncs for
            // an account that is not syncable.
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            // A periodic sync with the same account, authority and extras replaces the earlier
            // one, so repeated calls keep a single schedule.
            ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
            Log.d(TAG, "sync account added : " + added);
        } catch (Exception e) {
            Log.e(TAG, "sync account : " + e);
        }
    }
}
