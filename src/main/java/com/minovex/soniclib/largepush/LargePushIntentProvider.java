/*
 * Builds the intent for a full-screen push. When the notification is a PushPayload and the
 * large-push test flag is on, it looks up the matching LargePushData and returns an intent for
 * LargePushActivity that carries that data plus the incoming intent's extras. Every other path,
 * including any thrown error, yields an empty Intent.
 */
package com.minovex.soniclib.largepush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minovex.push.normalfloat.FullScreenIntentProvider;
import com.minovex.push.notification.PushNotification;

import pushdata.PushPayload;

public class LargePushIntentProvider extends FullScreenIntentProvider {
    @Override
    public Intent getIntent(Context context, Intent intent, PushNotification notification) {
        try {
            if (notification instanceof PushPayload) {
                PushPayload push = (PushPayload) notification;
                if (LargePushManager.isLargePushTest(context)) {
                    LargePushData data = LargePushManager.getLargePushData(context, push.getPushId(), push.getPushType());
                    if (data != null) {
                        Intent newIntent = new Intent(context, LargePushActivity.class);
                        newIntent.putExtra("large_push_data_key", data);
                        if (intent != null) {
                            Bundle bundle = intent.getExtras();
                            if (bundle != null) {
                                // Copies every extra of the original intent onto the new one, so
                                // the activity receives them next to the large_push_data_key
                                // entry.
                                newIntent.putExtras(intent);
                            }
                        }

                        return newIntent;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new Intent();
    }
}
