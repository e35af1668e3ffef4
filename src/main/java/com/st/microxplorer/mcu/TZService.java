/*
 * Service for the TrustZone security extension that adapts the GTZC_Enable choice to the MCU's
 * TrustZone state and records resource security and privilege status. Each status is stored in a
 * single static TZdatabase shared by all instances, and every constructor call clears it, so
 * creating a new service drops all status recorded before. Lookups turn stored booleans into the
 * strings "true" and "false", or "other" when nothing is recorded; the public queries then switch
 * on that string to choose defaults.
 */
package com.st.microxplorer.mcu;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TrustZone services are those designed to use trustZone feature.
 */
public class TZService extends Service {
    static final Logger log = LogManager.getLogger(TZService.class.getName());
    /**
     * Created through getInstance when the class is initialized and shared by every TZService.
     */
    private static TZdatabase tzDatabase = TZdatabase.getInstance();


    public static final boolean TZ_SECURE = true;
    public static final boolean TZ_NOSECURE = false;
    public static final boolean TZ_PRIVILEGE = true;
    public static final boolean TZ_NOPRIVILEGE = false;

    /**
     * These give "true" and "false" and are compile-time constants, which lets them serve as
     * switch case labels below.
     */
    private static final String trueString = TZ_SECURE ? "true" : "false";
    private static final String falseString = TZ_NOSECURE ? "true" : "false";
    private static final String otherString = "other";


    public TZService(String serviceName, String instance, String version) {
        super(serviceName, instance, version);
        tzDatabase.resetDB();
    }

    /**
     * Only when the MCU has TrustZone: the GTZC_S instance with TrustZone enabled gets a radio
     * choice with no disable entry, and every other case gets a plain choice with disable. The
     * base check then runs in all cases.
     */
    @Override
    public boolean checkEnable() {
        //With TrustZone enabled, the GTZC_S instance offers a unique choice without disable;
        //otherwise a multiple choice with disable is proposed.
        Mode modeGTZC = this.getMode("GTZC_Enable");

        if (mcu.getTrustZoneAvailable()) {

            if ((mcu.getTrustZoneEnable()) && ("GTZC_S".equals(getInstanceName()))) {
                log.debug("unique choice without disable");
                modeGTZC.setSubModeLogicOperator("XORRADIO");
                modeGTZC.setRemoveDisable(true);

            } else {
                log.debug("change propose multiple choice with disable");
                modeGTZC.setSubModeLogicOperator("XOR");
                modeGTZC.setRemoveDisable(false);

            }
        }

        return super.checkEnable();
    }


    /**
     * Singleton holding per-resource secure and privilege flags, keyed by resource name; a later
     * add for the same name overwrites the earlier flag.
     */
    private static final class TZdatabase {

        private final HashMap<String, Boolean> secureStatus = new HashMap<>();
        private final HashMap<String, Boolean> privilegeStatus = new HashMap<>();

        TZdatabase() {

            // A second construction is refused once the shared instance exists.
            if (tzDatabase != null) {
                throw new RuntimeException(
                        "Use getInstance() method to get the single instance" + " of this class.");
            }
        }

        public void resetDB() {
            secureStatus.clear();
            privilegeStatus.clear();
        }

        private static TZdatabase getInstance() {
            if (tzDatabase == null) {
                tzDatabase = new TZdatabase();
            }
            return tzDatabase;
        }

        private void addSecureResource(String resource, boolean secure) {
            secureStatus.put(resource, secure);
        }

        /**
         * Returns "other" when the resource was never registered, so callers can tell "unknown"
         * apart from "false".
         */
        private String getResourceSecureStatus(String resource) {
            String status = "";
            if (secureStatus.containsKey(resource)) {
                status = (secureStatus.get(resource)) ? trueString : falseString;
            } else {
                status = otherString;
            }
            return status;
        }

        private void addPrivilegeResource(String resource, boolean privilege) {
            privilegeStatus.put(resource, privilege);
        }

        private String getResourcePrivilegeStatus(String resource) {
            String status = "";
            if (privilegeStatus.containsKey(resource)) {
                status = (privilegeStatus.get(resource)) ? trueString : falseString;
            } else {
                status = otherString;
            }
            return status;
        }
    }


    public void addSecureResource(String resource, boolean secure) {
        tzDatabase.addSecureResource(resource, secure);
    }


    /**
     * An unregistered resource defaults to false, stays false for an IP name and becomes true for
     * a pin name. The pin check runs last, so a name known as both IP and pin counts as secure.
     */
    public boolean isResourceSecured(String resource) {
        boolean status = false;
        switch (tzDatabase.getResourceSecureStatus(resource)) {
            case trueString:
                status = true;
                break;
            case falseString:
                status = false;
                break;
            case otherString:
            default:
                // unregistered resource: IPs are non secure, pins are secure
                if (mcu.getIP(resource) != null) {
                    status = false;
                }
                if (mcu.getPin(resource) != null) {
                    status = true;
                }
        }
        return status;
    }

    public void addPrivilegeResource(String resource, boolean privilege) {
        tzDatabase.addPrivilegeResource(resource, privilege);
    }

    /**
     * Only a resource registered as privileged gives true; unregistered ones give false.
     */
    public boolean isResourcePrivileged(String resource) {
        boolean status = false;
        switch (tzDatabase.getResourcePrivilegeStatus(resource)) {
            case trueString:
                status = true;
                break;
            case falseString:
            case otherString:
            default:
                status = false;
                break;
        }
        return status;
    }

    /*
     * Only MPC parameters, except lock ones and those of the NAND group, are controlled by MMT.
     *
     * @see com.st.microxplorer.mcu.Service#isControlledByMMT(com.st.microxplorer.mcu.RefParameter)
     */
    @Override
    public boolean isControlledByMMT(RefParameter pParameter) {

        // Service instance not controlled by MMT
        if (!mIsControlledByMMT) {
            return false;
        }

        // No control parameter. so return default instance value
        if (pParameter == null) {
            return mIsControlledByMMT;
        }

        // MPC parameters, except lock and NAND ones, are controlled by MMT
        if (pParameter.getName().startsWith("MPC") &&
                !pParameter.getName().toUpperCase().contains("LOCK") &&
                !pParameter.getGroup().contains("NAND")
        ) {
            // Example: "MPC1" in group "GPIO" gives true, while "MPC1_lock" (case-insensitive
            // LOCK) or any group containing "NAND" gives false. The "MPC" prefix and the "NAND"
            // group test are case-sensitive.
            return true;
        }

        return false;
    }


}
