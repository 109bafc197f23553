/*
 * Contract for a single check: ExceptionHandler asks each hook in order and stops at the first
 * true.
 */
package crashhook;

/**
 * Asked about each uncaught exception: true intercepts it, and the app goes on instead of ending.
 */
public interface ExceptionHook {
    boolean intercept(Exception error);
}
