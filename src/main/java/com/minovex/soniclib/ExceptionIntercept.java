/*
 * Registers a one-element hook list with ExceptionHandler. The hook is a DefaultExceptionHook
 * subclass that also reports each exception the base hook intercepts to Firebase Crashlytics.
 */
package com.minovex.soniclib;

import crashhook.ExceptionHandler;
import crashhook.ExceptionHook;
import crashhook.DefaultExceptionHook;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ExceptionIntercept {


    public static void initHookHandler(Context context) {
        List<ExceptionHook> hooks = new ArrayList<>();

        //firebase hook
        hooks.add(new DefaultExceptionHook() {
            @Override
            public boolean intercept(Exception error) {
                // The base hook alone decides interception. Only a true result wraps the error
                // with a "HookCustomCrash: " message prefix, keeping the original as cause, and
                // records it.
                boolean intercepted = super.intercept(error);
                if (intercepted) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(
                                "HookCustomCrash: " + error.getMessage(), error));
                    } catch (Exception e) {
                        // A failure while recording is printed and swallowed, so the base hook's
                        // result is still returned.
                        e.printStackTrace();
                    }
                }
                return intercepted;
            }
        });
        ExceptionHandler.init(context, hooks);
    }

}
