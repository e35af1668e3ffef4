package com.st.microxplorer.mcu.rtos.api;

import com.st.microxplorer.mcu.rtos.RtosApiDefinition;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Information about a RTOS API, built from its XML description.
 */
public class RtosApi {
    private static final Logger LOGGER= LogManager.getLogger(RtosApi.class);

    private final RtosApiDefinition.RtosApiDescription description;
    private final String label;
    private final String pdscClass;
    private final String group;
    private final String semaphore;
    private final boolean canBeConfigured;

    /**
     * Reads label, class, group and semaphore once from the description's attributes; later
     * changes to the description are not reflected.
     */
    public RtosApi(RtosApiDefinition.RtosApiDescription description) {
        this.description = description;

        RtosApiDefinition.RtosApiAttributes apiDescription=description.getAttributes();

        label=apiDescription.getLabel();
        pdscClass=apiDescription.getPdscClass();
        group=apiDescription.getGroup();
        semaphore=apiDescription.getSemaphore();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("RTOS API loaded: " + pdscClass + "/" + group);
        }

        // An API can be configured only if its description declares at least one data group.
        canBeConfigured = !description.getDataGroups().isEmpty();

    }

    /**
     * Create the "Native" RtosApi, without description
     */
    RtosApi() {
        // The Native API has no description, so callers must handle a null from getDescription.
        this.description=null;
        this.label="Native";
        this.pdscClass="RTOS";
        this.group="";
        this.semaphore="";
        this.canBeConfigured = false;
    }

    /**
     * @return the description of this API
     */
    public RtosApiDefinition.RtosApiDescription getDescription() {
        return description;
    }


    /**
     * return the pattern used to identify the objects that can be "linked" to this API
     * @return the pattern used to identify this API
     */
    public String getSemaphorePattern() {
        return semaphore;
    }

    public boolean matches(String pdscClass, String group) {
        // An empty group matches any group of the same class, so the Native API, whose group is
        // empty, matches every group under "RTOS".
        return this.pdscClass.equals(pdscClass) && (this.group.isEmpty() || this.group.equals(group));
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return true if this api can be configured, false otherwise
     */
    public boolean canBeConfigured() {
        return canBeConfigured;
    }
}
