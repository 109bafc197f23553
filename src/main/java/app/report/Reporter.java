package app.report;

/**
 * Set on AdManager by CpSdk.init; AdManager only keeps it.
 */
public interface Reporter {
}
