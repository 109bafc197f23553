/*
 * Default uncaught handler that init installs around whichever handler was set before it.
 * uncaughtException asks the hooks in list order, and the first one that returns true ends the
 * search. An intercepted exception has already left the main thread's message loop, so the handler
 * enters Looper.loop again to keep that thread serving. It keeps catching there until a throw is
 * not intercepted.
 */
package crashhook;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * The default uncaught exception handler: an exception a hook intercepts is dropped (on the main
 * thread its message loop is started again), any other goes on to the handler it replaced, which
 * ends the app as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionHandler";
    /**
     * The list is kept as passed to init, not copied, so later changes to it change which hooks
     * are asked.
     */
    private final List<ExceptionHook> mHooks;
    private final Thread.UncaughtExceptionHandler mNext;

    private ExceptionHandler(List<ExceptionHook> hooks, Thread.UncaughtExceptionHandler next) {
        mHooks = hooks;
        mNext = next;
    }

    public static void init(Context context, List<ExceptionHook> hooks) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init replaces the hooks rather than stacking another handler on this one.
        if (current instanceof ExceptionHandler) {
            current = ((ExceptionHandler) current).mNext;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(hooks, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (!intercept(error)) {
            passOn(thread, error);
            return;
        }
        // Other threads simply end after an intercepted exception; only the main thread has a loop
        // to run again.
        if (thread == Looper.getMainLooper().getThread()) {
            while (true) {
                try {
                    // Looper.loop returns only if the looper quits; otherwise it is left by a
                    // throw, which is caught below, and the while loop enters it again.
                    Looper.loop();
                } catch (Throwable e) {
                    if (!intercept(e)) {
                        passOn(thread, e);
                        // Once the error has been handed on, return leaves the retry loop.
                        return;
                    }
                }
            }
        }
    }

    private boolean intercept(Throwable error) {
        // Errors such as OutOfMemoryError are never intercepted, because hooks only receive an
        // Exception.
        if (!(error instanceof Exception)) {
            return false;
        }
        for (ExceptionHook hook : mHooks) {
            if (hook.intercept((Exception) error)) {
                Log.w(TAG, "intercepted " + error);
                return true;
            }
        }
        return false;
    }

    private void passOn(Thread thread, Throwable error) {
        if (mNext != null) {
            mNext.uncaughtException(thread, error);
        } else {
            // No handler before this one: as without any, the thread ends with the trace printed.
            Log.e(TAG, "uncaught in " + thread.getName(), error);
        }
    }
}
