/*
 * Takes the head of RewardedStrategySecondary.rank, so it returns null when every candidate is
 * null or the running app.
 */
package app.strategy;

import app.core.CpApp;

/**
 * Promotes the first app in CpApp's order that is not the running one.
 */
public class RewardedStrategyPrimary implements AdStrategy {

    @Override
    public CpApp next(CpApp[] candidates) {
        CpApp[] ranked = RewardedStrategySecondary.rank(candidates);
        return ranked.length > 0 ? ranked[0] : null;
    }
}
