/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to PushManager. Message data maps
 * go to handleMessage, and refreshed tokens go to sendToken together with the RequestData held by
 * PushConfig. A token is forwarded only once the SDK is initialized and a RequestData exists;
 * otherwise it is logged and dropped.
 */
package com.minovex.push.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util2.PushLog;

import pushsdk.SdkInitializer;
import pushsdk.PushManager;

import pushdata.PushConfig;
import pushdata.RequestData;

public class MinovexPushService extends FirebaseMessagingService {


    @Override
    public void handleIntent(Intent intent) {
        try {
            // Exceptions thrown while the base class dispatches the intent are printed and
            // swallowed, so they never propagate out of handleIntent.
            super.handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (PushLog.isEnabled()) {
            PushLog.info("MinovexPushService: onMessageReceived " + remoteMessage
                    + " from:" + remoteMessage.getFrom());
        }
        // Only the message's data map is forwarded to PushManager; its other fields are used only
        // in the log line.
        PushManager.getInstance().handleMessage(remoteMessage.getData());
    }

    @Override
    public void onNewToken(@NonNull String tokenId) {
        super.onNewToken(tokenId);
        PushLog.info("MinovexPushService: onNewToken :[" + tokenId + "]");
        if (!SdkInitializer.isInit()) {
            PushLog.info("MinovexPushService: onNewToken : sdk not init.");
            return;
        }
        RequestData requestData = PushConfig.getInstance().getRequestData();
        if (requestData == null) {
            PushLog.info("MinovexPushService: onNewToken : requestData is null.");
            return;
        }
        PushManager.getInstance().sendToken(requestData, tokenId);
    }
}
