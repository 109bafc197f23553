/*
 * Checks what AppDelegate installs at app start besides notifications. The keep-alive test turns
 * the switch on and calls onCreate again by hand to act as the next start, then checks the job
 * scheduler, the account manager and the sync settings. The crash test puts a recording default
 * handler in place, installs the hook in front of it, feeds it exceptions, and reads the
 * Crashlytics calls back from the log.
 */
package com.minovex.soniclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.view.WindowManager;

import com.minovex.soniclib.keeplive.ScheduleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import crashhook.ExceptionHandler;

/**
 * What AppDelegate starts besides the notifications: keep-alive when its switch is on, and the
 * crash hook.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartHooksTest {
    /**
     * The keep-alive registers an account of this type and a sync under this authority; the test
     * looks both up by these names.
     */
    private static final String ACCOUNT_TYPE = "bible.wordgame.words.connect.crossword.cookies.account";
    private static final String AUTHORITY = "bible.wordgame.words.connect.crossword.cookies.sync";
    /**
     * Robolectric's application here is the AppDelegate, as the cast in the first test relies on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepAliveOpensAtTheStartAfterTheSwitchIsOn() {
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().isEmpty()); // the switch is off at this start

        UnityAppAliveSDK.setAppAliveEnable(true);
        ((AppDelegate) context).onCreate(); // the next start
        // The next start schedules a periodic, persisted job run by ScheduleService, and adds one
        // account with automatic sync and one periodic sync.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(ScheduleService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], AUTHORITY).size());
    }

    @Test
    public void hookedCrashGoesToCrashlyticsOtherCrashesGoOn() {
        // AppDelegate's start has already installed the crash hook's ExceptionHandler as the
        // default.
        Thread.UncaughtExceptionHandler atStart = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(atStart instanceof ExceptionHandler);
        List<Throwable> crashed = new ArrayList<>();
        try {
            // A recorder replaces the app's death as the next handler in the chain; finally puts
            // the original back.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashed.add(e));
            // The hook wraps whatever default handler is current, so it sits in front of the
            // recorder.
            ExceptionIntercept.initHookHandler(context);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread worker = new Thread(() -> { });

            // A RuntimeException caused by BadTokenException is swallowed: nothing reaches the
            // recorder, and Crashlytics gets an Exception marked HookCustomCrash that carries the
            // original message and cause.
            handler.uncaughtException(worker, new RuntimeException("show failed",
                    new WindowManager.BadTokenException("token gone")));
            assertTrue(crashed.isEmpty());
            assertEquals(List.of("recordException java.lang.Exception: HookCustomCrash: show failed caused by "
                    + "java.lang.RuntimeException: show failed"), crashlytics());

            IllegalStateException bug = new IllegalStateException("bug");
            // Any other exception goes on unchanged to the previous handler, and Crashlytics gets
            // no second record.
            handler.uncaughtException(worker, bug);
            assertEquals(List.of(bug), crashed);
            assertEquals(1, crashlytics().size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(atStart);
        }
    }

    /**
     * In this setup the Crashlytics calls show up as log lines under this tag, in call order.
     */
    private static List<String> crashlytics() {
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("FirebaseCrashlytics").forEach(l -> logs.add(l.msg));
        return logs;
    }
}
