/*
 * Service the sync framework binds to in order to run the keep-alive account's syncs. One adapter
 * is shared by the whole process, and onBind hands out its binder.
 */
package com.minovex.soniclib.keeplive.syncaccount;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * The keep-alive account's sync adapter (res/xml/syncadapter.xml): the system binds it for each
 * periodic sync, which starts the app's process. There is nothing to sync.
 */
public class SyncService extends Service {
    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is static, so it outlives any single service instance. The class lock stops
        // two instances created together from each making their own adapter.
        synchronized (SyncService.class) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {
        SyncAdapter(Context context) {
            // true turns on auto-initialize: an initialize request marks the account syncable for
            // this authority when its syncable state is still unset.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                                  SyncResult syncResult) {
            // Returns without touching syncResult, so each sync ends with no errors and no changes
            // reported.
            Log.d("AppAlive", "onPerformSync");
        }
    }
}
