/*
 * Orders category label strings by the ranking order read from McuAttributeClassification, for
 * display in the UI. The label-to-rank map is built once in the constructor, and compare only
 * looks labels up in it, giving unknown labels rank 9999 so they sort after any listed category.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.db.McuAttributeClassification;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

// Comparator class
// Ranking order used by UI

public class IpGroupComparator implements Comparator<String> {
    static final Logger log = LogManager.getLogger(IpGroupComparator.class.getName());

    //Mcu Catagory String (key) to int (item) map in XML file
    private Map<String, Integer> mCategory;


    public IpGroupComparator() {
        setListCategory();
    }

    private void setListCategory() {
        McuAttributeClassification pMcuAttributeClassification = null;
        try {
            pMcuAttributeClassification = new McuAttributeClassification();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            log.fatal("Exception caught");
            log.error("", ex);
        }

        mCategory = new HashMap<String, Integer>();
        // Each item's label becomes the key and its ranking order the value; a repeated label
        // keeps the last item's rank.
        for (Object lcategory : pMcuAttributeClassification.listCategories()) {
            mCategory.put(((McuAttributeClassification.McuCategoryItem) lcategory).getLabel(),
                    ((McuAttributeClassification.McuCategoryItem) lcategory).getRankingOrder());
        }
    }

    @Override
    public int compare(String s1, String s2) {
        // For example, rank 3 against an unknown label gives 3 - 9999 = -9996, so the known label
        // sorts first; two unknown labels compare equal.
        int i1 = 9999;
        int i2 = 9999;
        if (mCategory.get(s1) != null) i1 = mCategory.get(s1);
        if (mCategory.get(s2) != null) i2 = mCategory.get(s2);
        return i1 - i2;
    }

}
