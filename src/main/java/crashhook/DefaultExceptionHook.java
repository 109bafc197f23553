/*
 * Hook that walks an exception and each of its causes in turn, and intercepts if any link in the
 * chain is one of three kinds.
 */
package crashhook;

import android.os.DeadObjectException;
import android.view.WindowManager;

/**
 * Intercepts the exceptions that come from the system rather than the app's own faults: a window
 * token gone stale (BadTokenException), a dead system process (DeadObjectException), and the
 * system's RemoteServiceException and its kinds, anywhere in the exception's cause chain.
 */
public class DefaultExceptionHook implements ExceptionHook {
    @Override
    public boolean intercept(Exception error) {
        // Starts with the exception itself and stops at the root cause, whose getCause returns
        // null.
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof WindowManager.BadTokenException || t instanceof DeadObjectException
                    || t.getClass().getName().startsWith("android.app.RemoteServiceException")) {
                return true;
            }
        }
        return false;
    }
}
