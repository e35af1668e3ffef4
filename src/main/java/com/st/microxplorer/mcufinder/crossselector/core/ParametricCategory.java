/*
 * Groups the ParametricsConstants entries into categories in the order they first appear, each
 * with its attribute items, for the compare table. listCategories builds a fresh list on each
 * call.
 */
package com.st.microxplorer.mcufinder.crossselector.core;

import com.st.microxplorer.db.McuAttributeClassification;
import com.st.microxplorer.mcufinder.db.crossselector.ParametricsConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A category of the compared parametrics (Product, System Core...) with its attributes, in the
 * order of {@link ParametricsConstants}.
 */
public class ParametricCategory {

    private final McuAttributeClassification.McuCategoryItem category;
    private final List<McuAttributeClassification.McuAttributeItem> attributeItems = new ArrayList<>();

    private ParametricCategory(McuAttributeClassification.McuCategoryItem category) {
        this.category = category;
    }

    public String getLabel() {
        return category.getLabel();
    }

    public List<McuAttributeClassification.McuAttributeItem> getAttributeItems() {
        return attributeItems;
    }

    /**
     * @return the categories of all the parametrics
     */
    public static List<ParametricCategory> listCategories() {
        // LinkedHashMap keeps the categories in the order they first appear.
        Map<String, ParametricCategory> categories = new LinkedHashMap<>();
        int rank = 0;
        for (ParametricsConstants p : ParametricsConstants.values()) {
            ParametricCategory cat = categories.get(p.getCategory());
            if (cat == null) {
                // The category rank is its 1-based position of first appearance.
                cat = new ParametricCategory(new McuAttributeClassification.McuCategoryItem(
                        p.getCategory(), categories.size() + 1));
                categories.put(p.getCategory(), cat);
            }
            // The rank counts over all parametrics and does not restart per category: entries in
            // categories A, A, B get ranks 1, 2 and 3, with A ranked 1 and B ranked 2.
            cat.attributeItems.add(new McuAttributeClassification.McuAttributeItem(p.getName(),
                    p.getLabel(), ++rank, cat.category));
        }
        return new ArrayList<>(categories.values());
    }
}
