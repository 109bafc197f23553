/*
 * An empty class; it adds nothing to the Reporter interface.
 */
package app.report;

public class DefaultReporter implements Reporter {
}
