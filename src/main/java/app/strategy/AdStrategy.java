package app.strategy;

import app.core.CpApp;

/**
 * Picks which of the maker's apps to promote next.
 */
public interface AdStrategy {

    /**
     * Returns null when no candidate fits.
     */
    CpApp next(CpApp[] candidates);
}
