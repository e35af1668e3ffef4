package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A parametric made of counted elements, e.g. "2 x I2S, 1 x SAI". Elements which compare equal
 * are counted together; the best element comes first.
 *
 * @param <T> the element type
 */
public class AggregatedParametric<T extends ParametricElement<T>> implements Parametric {

    private final String name;
    /**
     * The reversed order makes the best element iterate first. Elements that compare equal share
     * one entry, which keeps the first key added.
     */
    private final TreeMap<T, Integer> elements = new TreeMap<>(Collections.reverseOrder());

    public AggregatedParametric(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Adds nb elements; a null element or a count of 0 adds nothing.
     */
    public void addElement(int nb, T element) {
        // Negative counts are ignored too.
        if ((element != null) && (nb > 0)) {
            // Counts add up, e.g. 2 x I2S, then 1 x I2S gives 3 x I2S.
            elements.merge(element, nb, Integer::sum);
        }
    }

    /**
     * @return this parametric, or null when it has no element
     */
    public Parametric getValidatedParameter() {
        // A null result is how callers learn that the MCU lacks this parametric.
        return elements.isEmpty() ? null : this;
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<T, Integer> e : elements.entrySet()) {
            // A count of 1 shows the element alone, e.g. {I2S: 2, SAI: 1} gives "2 x I2S, 1 x
            // SAI".
            parts.add(e.getValue() > 1 ? e.getValue() + " x " + e.getKey() : e.getKey().toString());
        }
        return String.join(", ", parts);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toStringWithDifferences(Parametric prior) {
        TreeMap<T, Integer> priorElements = null;
        if (prior instanceof AggregatedParametric) {
            // The prior is expected to hold the same element type as this parametric.
            priorElements = ((AggregatedParametric<T>) prior).elements;
        }
        List<String> parts = new ArrayList<>();
        for (Map.Entry<T, Integer> e : elements.entrySet()) {
            final T element = e.getKey();
            final int nb = e.getValue();
            String text;
            if ((priorElements == null) || priorElements.isEmpty()) {
                // the prior MCU has nothing to compare with: anything is an addition
                text = CssClasses.CROSSMCU_CSS_BETTER.stylify(nb > 1 ? nb + " x " + element : element.toString());
            } else {
                Integer priorNb = priorElements.get(element);
                // When the prior has an equal element, ceilingKey in the reversed order returns
                // that element. Otherwise the element is compared with the prior's best one.
                T reference = (priorNb != null) ? priorElements.ceilingKey(element) : priorElements.firstKey();
                String count = "";
                // The count is shown when either side has more than one, e.g. 1 now against 2
                // before shows "1 x " as worse.
                if (nb > 1 || (priorNb != null && priorNb > 1)) {
                    CssClasses countCss = CssClasses.CROSSMCU_CSS_MATCHED;
                    if (priorNb != null) {
                        countCss = nb > priorNb ? CssClasses.CROSSMCU_CSS_BETTER
                                : (nb < priorNb ? CssClasses.CROSSMCU_CSS_WORSE : CssClasses.CROSSMCU_CSS_MATCHED);
                    }
                    count = countCss.stylify(nb + " x ");
                }
                text = count + element.toStringWithDifferences(reference);
            }
            parts.add(text);
        }
        return String.format("<html>%s</html>", String.join(CssClasses.toHtmlBasic(", "), parts));
    }

    @SuppressWarnings("unchecked")
    @Override
    public double matchingRatio(Parametric prior, boolean partiallyCompare) {
        if (!(prior instanceof AggregatedParametric)) {
            // A prior that is null or of another kind never lowers the ratio.
            return 1.0;
        }
        // What is left of each element of this parametric; the weakest ones are used first so
        // that the best ones stay for the most demanding prior elements.
        TreeMap<T, Integer> offered = new TreeMap<>(elements.comparator());
        offered.putAll(elements);
        int needed = 0;
        int satisfied = 0;
        for (Map.Entry<T, Integer> e : ((AggregatedParametric<T>) prior).elements.entrySet()) {
            int remaining = e.getValue();
            needed += remaining;
            // The descending view of the reversed order walks from the weakest element to the
            // best.
            for (Map.Entry<T, Integer> o : offered.descendingMap().entrySet()) {
                if (remaining <= 0) {
                    break;
                }
                final int perElement = e.getKey().nbElemMayBeReplacedBy(o.getKey(), partiallyCompare);
                if (perElement <= 0 || o.getValue() <= 0) {
                    continue;
                }
                // Takes ceil(remaining / perElement), limited to what is left. With remaining 3
                // and perElement 2, it takes 2; if only 1 is left, remaining becomes 1.
                final int used = Math.min(o.getValue(), (remaining + perElement - 1) / perElement);
                remaining -= used * perElement;
                o.setValue(o.getValue() - used);
            }
            // remaining can go below 0 when the last element covers more than needed, hence the
            // clamp.
            satisfied += e.getValue() - Math.max(remaining, 0);
        }
        // For example, a prior with 2 x I2S and 1 x SAI needs 3. If 2 are covered, the ratio is
        // 2/3. An empty prior counts as 1.0.
        return (needed == 0) ? 1.0 : ((double) satisfied) / needed;
    }
}
