/*
 * rank drops nulls and the running app (CpApp.current), keeps duplicates and sorts by enum order.
 * next picks from that list, and the primary strategy reuses rank too.
 */
package app.strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.CpApp;

/**
 * Promotes the second app in CpApp's order that is not the running one, or the first when it is
 * the only one.
 */
public class RewardedStrategySecondary implements AdStrategy {

    @Override
    public CpApp next(CpApp[] candidates) {
        CpApp[] ranked = rank(candidates);
        if (ranked.length == 0) {
            return null;
        }
        return ranked.length > 1 ? ranked[1] : ranked[0];
    }

    /**
     * The candidates other than the running app, in CpApp's declaration order.
     */
    static CpApp[] rank(CpApp[] candidates) {
        CpApp current = CpApp.current();
        List<CpApp> list = new ArrayList<>();
        if (candidates != null) {
            for (CpApp app : candidates) {
                if (app != null && app != current) {
                    list.add(app);
                }
            }
        }
        // Enums sort by declaration order. For example, candidates [C, A, A] with B running give
        // [A, A, C], so next returns the second A.
        Collections.sort(list);
        return list.toArray(new CpApp[0]);
    }
}
