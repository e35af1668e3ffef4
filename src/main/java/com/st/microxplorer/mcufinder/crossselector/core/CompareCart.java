package com.st.microxplorer.mcufinder.crossselector.core;

import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.Parametric;
import com.st.microxplorer.mcufinder.db.crossselector.ParametricsConstants;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The MCU to be replaced (prior MCU), the criteria of the comparison and the best candidates.
 */
public class CompareCart {

    private final CrossMcu priorMcu;
    private final SwitchesStatus switchesStatus;
    private final List<ParametricCategory> categories;
    /**
     * Replaced by each compare call, so a list obtained earlier keeps the old result.
     */
    private List<CrossMcu> compareList = new ArrayList<>();
    private boolean priceShownForNonST = false;

    public CompareCart(CrossMcu priorMcu) {
        this.priorMcu = priorMcu;
        this.switchesStatus = new SwitchesStatus(priorMcu);
        this.categories = ParametricCategory.listCategories();
    }

    public CrossMcu getPriorMcu() {
        return priorMcu;
    }

    public SwitchesStatus getSwitchesStatus() {
        return switchesStatus;
    }

    public List<ParametricCategory> getCategories() {
        return categories;
    }

    public List<CrossMcu> getCompareList() {
        return compareList;
    }

    public boolean isPriceShownForNonST() {
        return priceShownForNonST;
    }

    public void setPriceShownForNonST(boolean priceShownForNonST) {
        this.priceShownForNonST = priceShownForNonST;
    }

    /**
     * Rates every candidate against the prior MCU with the active criteria and keeps the best
     * ones; a candidate which fails a mandatory criterion is dropped.
     *
     * @param candidates the MCUs to rate
     * @param maxCandidates the greatest number of MCUs kept
     */
    public void compare(List<CrossMcu> candidates, int maxCandidates) {
        List<CrossMcu> rated = new ArrayList<>();
        for (CrossMcu candidate : candidates) {
            // The prior MCU is never its own candidate.
            if (candidate.getId() == priorMcu.getId()
                    && candidate.getVendor() == priorMcu.getVendor()) {
                continue;
            }
            double weights = 0;
            double score = 0;
            boolean rejected = false;
            // Only active criteria count. A mandatory criterion below a full match drops the
            // candidate, and a missing parametric gives 0.
            for (ParametricsConstants p : ParametricsConstants.values()) {
                SwitchesStatus.Status status = switchesStatus.get(p.getName());
                if (!status.isActive()) {
                    continue;
                }
                Parametric prior = priorMcu.getParametric(p.getName());
                Parametric value = candidate.getParametric(p.getName());
                // A low importance only asks for the feature to be there
                double ratio = (value == null) ? 0
                        : value.matchingRatio(prior, status.getImportance() == SwitchesStatus.Importance.WEIGHT1);
                if (status.getImportance() == SwitchesStatus.Importance.MANDATORY && ratio < 1.0) {
                    rejected = true;
                    break;
                }
                weights += status.getImportance().getWeight();
                score += ratio * status.getImportance().getWeight();
            }
            if (!rejected) {
                // Weighted average in percent. Weights 2 and 1 with ratios 1 and 0.5 give 100 *
                // 2.5 / 3 = 83.3. With no active weighted criterion every candidate gets 100.
                candidate.setMatchingRatio(weights == 0 ? 100 : 100 * score / weights);
                rated.add(candidate);
            }
        }
        // Best match first.
        rated.sort(Comparator.comparingDouble(CrossMcu::getMatchingRatio).reversed());
        // Copied so the kept list does not depend on rated; maxCandidates must not be negative.
        compareList = new ArrayList<>(rated.subList(0, Math.min(maxCandidates, rated.size())));
    }
}
