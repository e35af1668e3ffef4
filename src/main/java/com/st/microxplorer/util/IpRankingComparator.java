/*
 * Orders IP objects by the ranking order that McuAttributeClassification gives their names. The
 * classification is loaded once in the constructor and looked up by name on every compare.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.db.McuAttributeClassification;
import com.st.microxplorer.mcu.IP;

import java.io.IOException;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class IpRankingComparator implements Comparator<IP> {
    static final Logger log = LogManager.getLogger(IpRankingComparator.class.getName());

    McuAttributeClassification mMcuAttributeClassification = null;

    public IpRankingComparator() {
        setListCategory();
    }

    private void setListCategory() {
        try {
            mMcuAttributeClassification = new McuAttributeClassification();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            log.fatal("Exception caught");
            log.error("", ex);
        }
    }

    @Override
    public int compare(IP ip1, IP ip2) {
        String s1 = ip1.getName();
        String s2 = ip2.getName();
        // Every IP name passed in needs a classification entry, since its rank is read straight
        // from the entry.
        McuAttributeClassification.McuAttributeItem lMcuAttributeClassificationItemS1 = mMcuAttributeClassification
                .classificationByName(s1);
        McuAttributeClassification.McuAttributeItem lMcuAttributeClassificationItemS2 = mMcuAttributeClassification
                .classificationByName(s2);

        int r1 = lMcuAttributeClassificationItemS1.getRankingOrder();
        int r2 = lMcuAttributeClassificationItemS2.getRankingOrder();

        // Ranks are compared explicitly, giving -1, 0 or 1 rather than a difference. For example,
        // ranks 5 and 2 give 1, so the IP ranked 2 sorts first.
        if (r1 > r2)
            return 1;
        if (r1 == r2)
            return 0;

        return -1;
    }
}
