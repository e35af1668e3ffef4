/*
 * Tracks, for each MCU context, which registered RTOS IP instance currently owns it, and makes the
 * competing RTOS modes of that context unavailable while it does. Modes are registered through
 * registerIfSupported against API descriptions from SupportedApi and grouped into RtosOwner
 * objects keyed by IP instance name. Mode-change events go from mcuPropertyChange through
 * updateModeIfFound to updateMode, which either creates or updates a RtosContextConfiguration
 * (owner, configurable API, parser semaphores, NVIC settings) or removes it and allows the other
 * owners' modes again. On project load, completeIocLoadStep1 builds the configurations that
 * completeIocLoad then walks, and saveConfig writes numbered entries that findPrefix reads back.
 * The updatingMode flag keeps the manager from reacting to the mode changes it forces itself.
 */
package com.st.microxplorer.mcu.rtos;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants.RtosType;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosApiDescription;
import com.st.microxplorer.mcu.rtos.api.SupportedApi;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration;
import com.st.microxplorer.mcu.rtos.freertos.HeapUsageCalculator;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * RTOS manager: keeps track of the active RTOS of each context.
 * 
 * When an RTOS gets active modes in a context, it becomes the owner of that context
 * and the modes of the other RTOS candidates of the same context are made unavailable.
 * When it has no active mode anymore, the modes of the other candidates are allowed again.
 */
public class RtosManager {
    /**
     * Shared by every instance: the active RTOS type is process-wide, set by whichever owner last
     * became active and recomputed from the remaining owners when a context loses its owner.
     */
    private final static Logger LOGGER = LogManager.getLogger(RtosManager.class);
    /**
     * Prefix of saved keys: saveConfig writes "rtos.<index>.ip" and "rtos.<index>.<key>", and
     * findPrefix returns "rtos.<index>".
     */
    private static final String IOC_PREFIX = "rtos.";
    /**
     * Base name of the per-context RTOS semaphore; setRtosSemaphore appends "_" plus the
     * upper-case context short name, and setRtosApiSemaphore also inserts the API's own semaphore
     * attribute.
     */
    public static final String RTOS_SEMAPHORE = "S_RTOS";
    /**
     * Gets the context suffix only when TrustZone is enabled, and is added to the parser only
     * while activatedRtosType is XCUBE_FREERTOS.
     */
    public static final String XCUBEFREERTOS_SEMAPHORE = "S_XCUBEFREERTOS";
    /**
     * Every constructor call resets this to NORTOS, so creating a manager also resets the value
     * that any other instance reads.
     */
    private static RtosType activatedRtosType;

    private final Mcu mcu;
    /**
     * One owner per IP instance name (RtosOwner.getOwnerId), collecting every registered mode of
     * that instance.
     */
    private final Map <String, RtosOwner> rtosOwners;
    /**
     * A context has an entry only while some owner there has active modes; the entry's owner is
     * set as soon as it is created and the entry is removed by unsetRtosOwner right after its
     * owner is cleared, so stored entries always have a non-null owner.
     */
    private Map <Context, RtosContextConfiguration> configurationByContext;
    /**
     * True while the manager itself changes mode availability or disables or enables owners;
     * mcuPropertyChange ignores every event during that time, so forced changes do not come back
     * as new mode updates.
     */
    private boolean updatingMode;
    /**
     * Used to fire "EventMcuChangeMode" once disablePotentialRtos or enablePotentialRtos has
     * finished.
     */
    private final MXPropertyChangeSupport mcuBoundSupport;
    private HeapUsageCalculator rtosHeapUsageCalculator;
    
    public HeapUsageCalculator getRTOSHeapUsageCalculator() {
        return rtosHeapUsageCalculator;
    }

    /**
     * Per-context state: the owning RTOS, the user configuration of its configurable API if one is
     * used, and the semaphore names added to the MCU parser so they can be removed later. It is an
     * inner class because it reaches the outer mcu for the parser and the NVIC service.
     */
    public class RtosContextConfiguration {
        private final Context context;
        private RtosOwner owner;
        private RtosUserConfiguration currentConfiguration;
        private String rtosSemaphore;
        private String xCubeFreeRtosSemaphore;
        private String rtosApiSemaphore;

        private RtosContextConfiguration(final Context context) {
            this.context = context;
            owner = null;
            currentConfiguration = null;
            rtosSemaphore = null;
            rtosApiSemaphore = null;
        }
        
        /**
         * Does nothing without an owner; unsetRtos calls it before clearing owner so the NVIC
         * service is told about the owner being removed.
         */
        private void updateNvicRtosSettings() {
            NVICService nvicService = mcu.getNVICService(context);
            if (owner != null)
            { nvicService.updateRtosSettings(owner.ip); }
        }

        /**
         * Decision by owner state and mode state: active owner and set mode creates a
         * configuration only if none exists yet (the first configurable API wins); active owner
         * and cleared mode drops the configuration only when no set mode of the same API remains;
         * inactive owner and set mode applies the API. For example, with modes A and B on one API,
         * clearing A while B is set keeps the configuration.
         */
        private void updateRtosConfiguration(Mode changedMode, RtosOwner rtosOwner) {
            boolean modeIsSet = changedMode.isSet();
            if (rtosOwner.hasActiveModes()) {
                if (modeIsSet) {
                    if (currentConfiguration == null) {
                        applyConfigurableApi(changedMode, rtosOwner);
                    } 
                } else {
                    disableConfigurableApi(rtosOwner);
                }
            } else if (modeIsSet) {
                applyConfigurableApi(changedMode, rtosOwner);
            }
        }

        /**
         * changedMode must be a mode registered with rtosOwner (updateMode only passes modes found
         * by getRtosMode); when none of its APIs is configurable, the current configuration is
         * left as it was.
         */
        private void applyConfigurableApi(Mode changedMode, RtosOwner rtosOwner) {
            RtosApiDescription configurableApi = rtosOwner.getConfigurableApi(changedMode);
            if (configurableApi != null) {
                currentConfiguration = new RtosUserConfiguration(configurableApi);
                setRtosApiSemaphore();
            }
        }

        /**
         * The API semaphore is removed together with the configuration, so the parser only holds
         * it while a configuration exists.
         */
        private void disableConfigurableApi(RtosOwner rtosOwner) {
            if (currentConfiguration != null && !rtosOwner.hasActiveModesForApi(currentConfiguration.getDescription())) {
                currentConfiguration = null;
                removeApiSemaphore();
            }
        }

        /**
         * Compares by IP instance name, not by IP object.
         */
        private boolean matches(IP ip) {
            return owner != null && owner.matches(ip);
        }
        
        /**
         * Used on project load, where no single changed mode is known: it takes the first
         * configurable API in the iteration order of the owner's API map, or leaves no
         * configuration when none is configurable.
         */
        private void findConfigurableApi() {
            if (owner != null) {
                Set<RtosApiDescription> usedApis = owner.modesByApi.keySet();
                currentConfiguration = null;
                for (RtosApiDescription api : usedApis) {
                    if (api.canBeConfigured()) {
                        currentConfiguration = new RtosUserConfiguration(api);
                        setRtosApiSemaphore();
                        break;
                    }
                }
            }
        }

        public boolean canBeConfigured() {
            return currentConfiguration != null;
        }
        
        public boolean isRtosActivated() {
            return owner != null && owner.hasActiveModes();
        }
        
        /**
         * Returns true only when the owner object changes, and the context semaphores are added
         * only then; a null changedMode, as passed from the project-load path, skips the API
         * configuration step.
         */
        public boolean updateRtosOwner(Mode changedMode, RtosOwner rtosOwner) {
            boolean changed = false;
            if (owner != rtosOwner) {
                owner = rtosOwner; 
                changed = true;
                setRtosSemaphore();
            }
            if (changedMode != null) {
                updateRtosConfiguration(changedMode, rtosOwner);
            }
            return changed;
        }
        
        /**
         * Example: context short name "m4" gives "S_RTOS_M4", and "S_XCUBEFREERTOS_M4" when
         * TrustZone is enabled; an empty short name gives plain "S_RTOS". The outer
         * updateRtosOwner calls updateActiveRtosType before this runs, so the check on
         * activatedRtosType below sees the type of the new owner.
         */
        private void setRtosSemaphore() {
            StringBuilder rtosSemaBuilder = new StringBuilder(RTOS_SEMAPHORE);
            StringBuilder xCubeFreeRtosSemaBuilder = new StringBuilder(XCUBEFREERTOS_SEMAPHORE);
            IP ownerIp = owner.ip;
            String contextSuffix = context.getShortName().toUpperCase();
            
            if (!contextSuffix.isEmpty()) {
                rtosSemaBuilder.append("_");
                rtosSemaBuilder.append(contextSuffix);    
                if(mcu.getTrustZoneEnable() == true) {
                    xCubeFreeRtosSemaBuilder.append("_");
                    xCubeFreeRtosSemaBuilder.append(contextSuffix);
                }
            }
            rtosSemaphore = rtosSemaBuilder.toString();
            xCubeFreeRtosSemaphore = xCubeFreeRtosSemaBuilder.toString();
           
            LogicalParser parser = mcu.getParser();
            parser.addSemaphoreWithOwner(rtosSemaphore, ownerIp, ownerIp);
            if(activatedRtosType==RtosType.XCUBE_FREERTOS) {
                parser.addSemaphoreWithOwner(xCubeFreeRtosSemaphore, ownerIp, ownerIp);
            }
        }
        
        /**
         * Requires owner and currentConfiguration to be set. With an API semaphore attribute V and
         * context short name "m4", the name is "S_RTOS_V_M4"; without a short name it is
         * "S_RTOS_V".
         */
        private void setRtosApiSemaphore() {
            IP ownerIp = owner.ip;
            String contextSuffix = context.getShortName().toUpperCase();
            StringBuilder apiSemaBuilder =  new StringBuilder(RTOS_SEMAPHORE);
            apiSemaBuilder.append("_");
            apiSemaBuilder.append(currentConfiguration.getDescription().getAttributes().getSemaphore());
            if (!contextSuffix.isEmpty()) {
                apiSemaBuilder.append("_");
                apiSemaBuilder.append(contextSuffix);    
            }
            rtosApiSemaphore = apiSemaBuilder.toString();
            LogicalParser parser = mcu.getParser();
            parser.addSemaphoreWithOwner(rtosApiSemaphore, ownerIp, ownerIp);
        }
        
        /**
         * NVIC settings are updated before owner is cleared, because updateNvicRtosSettings reads
         * owner.
         */
        public void unsetRtos() {
            updateNvicRtosSettings();
            removeSemaphores();
            owner = null;
            currentConfiguration = null;
        }
        
        /**
         * Each name is removed only if it was added, and every name is reset to null, so a later
         * call does nothing.
         */
        private void removeSemaphores() {
            LogicalParser parser = mcu.getParser();
            if (rtosSemaphore != null) {
                parser.removeSemaphore(rtosSemaphore);
            }
            rtosSemaphore = null;
            if (rtosApiSemaphore != null) {
                parser.removeSemaphore(rtosApiSemaphore);
                rtosApiSemaphore = null;
            }
            if (xCubeFreeRtosSemaphore != null) {
                parser.removeSemaphore(xCubeFreeRtosSemaphore);
                xCubeFreeRtosSemaphore = null;
            }
        }
        
        /**
         * currentConfiguration is only ever set to non-null right before setRtosApiSemaphore, so
         * when disableConfigurableApi calls this the name has been set.
         */
        private void removeApiSemaphore() {
            LogicalParser parser = mcu.getParser();
            parser.removeSemaphore(rtosApiSemaphore);
            rtosApiSemaphore = null;
        }

        /**
         * Requires a configuration; saveConfig checks canBeConfigured before calling it.
         */
        public Map<String, String> getInfoToSave() {
            Map<String, String> info = new HashMap<>();
            currentConfiguration.saveToMap(info);
            return info;                
        }

        /**
         * Does nothing without a configuration; prefix is "" when findPrefix found no saved entry
         * for the owner.
         */
        public void load(DbConfProperties confProperties, String prefix) {
          if (currentConfiguration != null) {
              currentConfiguration.load(confProperties, prefix);
          }
            
        }
        
        public RtosApiDescription getDescription() {
            RtosApiDescription description = null;
            if (currentConfiguration != null) {
                description = currentConfiguration.getDescription();
            }
            return description;
        }
    }

    /**
     * All registered RTOS modes of one IP instance, indexed both ways: mode to APIs, so a changed
     * mode finds its configurable API, and API to modes, so an API can check whether any of its
     * modes is still set. Whether any mode is active is cached and refreshed only by
     * updateStatus().
     */
    static class RtosOwner {
        private final IP ip;
        private final Map <RtosApiDescription, Set<Mode>> modesByApi;
        private final Map <Mode, Set<RtosApiDescription>> apisByMode;        
        private boolean activeModeFound;
        /**
         * Taken from the first registration of this instance; registerMode reuses the existing
         * owner afterwards, so later flags are ignored.
         */
        private final boolean integrated;
        private final String id;

        public RtosOwner(IP ip,  boolean integrated) {
            modesByApi = new HashMap<>();
            apisByMode = new HashMap<>();
            activeModeFound = false;
            this.ip = ip;
            this.id = getOwnerId(ip);
            this.integrated = integrated;
        }

        /**
         * A mode event may concern a mode related to a registered one: the changed mode itself is
         * tried first, then its parent, then the first registered submode; null means the change
         * does not concern this owner.
         */
        private Mode getRtosMode(Mode changedMode) {
            Set<Mode> registeredModes = apisByMode.keySet();
            if (registeredModes.contains(changedMode)) {
                return changedMode;
            } else {
                Mode parentMode = changedMode.getParentMode();
                if (registeredModes.contains(parentMode)) {
                    return parentMode;
                } else {
                    for (Mode subMode: changedMode.getSubmodes()) {
                        if (registeredModes.contains(subMode)) {
                            return subMode;
                        }

                    }
                }
            }
            return null;
        }

        /**
         * Recomputes the cached flag from the current mode states; true as soon as any registered
         * mode is set.
         */
        public void updateStatus() {
            activeModeFound = false;
            Set<Mode> mx_rtos_modes = apisByMode.keySet();
            for (Mode mode: mx_rtos_modes) {
                if (mode.isSet()) {
                    activeModeFound = true;
                    break;
                }
            }
        }

        /**
         * Used by updateDisabledOwner to mark the owner inactive without reading its mode states.
         */
        public void updateStatus(boolean newStatus) {
            activeModeFound = newStatus;
        }

        public boolean hasActiveModes() {
            return activeModeFound;
        }

        /**
         * Both maps are kept in step; adding the same mode and API pair again changes nothing,
         * because the values are sets.
         */
        public void addMode(Mode newRtosMode, RtosApiDescription supportedRtos) {
            Set<RtosApiDescription> apis;
            if (apisByMode.containsKey(newRtosMode)) {
                apis = apisByMode.get(newRtosMode);;
            } else {
                apis = new HashSet<>();
                apisByMode.put(newRtosMode, apis);
            }
            apis.add(supportedRtos);

            Set<Mode> modes;
            if (modesByApi.containsKey(supportedRtos)) {
                modes = modesByApi.get(supportedRtos);
            } else {
                modes = new HashSet<>();
                modesByApi.put(supportedRtos, modes);
            }
            modes.add(newRtosMode);
        }

        /**
         * Returns the map's live key set, not a copy; the callers here copy it with addAll.
         */
        public Set<Mode> getAllModes() {
            return apisByMode.keySet();
        }

        /**
         * The mode must be registered, since its API set is iterated directly; the result is the
         * first configurable API in set order, or null.
         */
        public RtosApiDescription getConfigurableApi(Mode mode) {
            RtosApiDescription apiFound = null;
            Set<RtosApiDescription> apis = apisByMode.get(mode);
            for (RtosApiDescription api : apis) {
                if (api.canBeConfigured()) {
                    apiFound = api;
                    break;
                }
            }
            return apiFound;
        }

        /**
         * The API must be a key of modesByApi; true as soon as one of its modes is set.
         */
        public boolean hasActiveModesForApi(RtosApiDescription api) {
            boolean modeFound = false;
            Set<Mode> modes = modesByApi.get(api);
            for (Mode mode : modes) {
                if (mode.isSet()) {
                    modeFound = true;
                    break;
                }
            }
            return modeFound;
        }

        /**
         * Two IP objects with the same instance name match.
         */
        public boolean matches(IP ip) {
            return getOwnerId(ip).equals(id);
        }
        
        public boolean matchesIpOwner(Mode mode) {
            return matches(mode.getIPOwner());
        }
        
        
        /**
         * False when either IP is not selected in any context, so unassigned IPs never count as
         * competitors.
         */
        public boolean matchesIpOwnerContext(IP otherIp) {
            boolean match = false;
            Context currentOwnerContext = getCurrentlySetIpContext(ip);
            if (currentOwnerContext != null) {
                Context newOwnerContext = getCurrentlySetIpContext(otherIp);
                if (newOwnerContext != null) {
                    match = currentOwnerContext.equals(newOwnerContext);
                }
            }
            return match;
        }
        
        public boolean matchesIpOwnerContext(Mode mode) {
            boolean match = false;
            Context currentOwnerContext = getCurrentlySetIpContext(ip);
            if (currentOwnerContext != null) {
                Context newOwnerContext = getCurrentlySetIpContext(mode.getIPOwner());
                if (newOwnerContext != null) {
                    match = currentOwnerContext.equals(newOwnerContext);
                }
            }
            return match;
        }

        public String getId() {
            return id;
        }

        private static String getOwnerId(IP ip) {
            return ip.getInstanceName();
        }
        
        /**
         * Checks run in order and the last match wins; an IP matching none of them leaves
         * activatedRtosType unchanged. "FREERTOS" and "THREADX" must equal the IP name exactly,
         * while the X-CUBE check only needs the name to contain the pack text and the IP to be a
         * ThirdPartySw.
         */
        public void updateActiveRtosType() {
            if (ip.getName().contentEquals("FREERTOS")) {
                activatedRtosType = RtosType.MX_FREERTOS;
            }
            if (ip.getName().contentEquals("THREADX")) {
                activatedRtosType = RtosType.THREADX;
            }
            if ((ip instanceof ThirdPartySw) && (ip.getName().contains("STMicroelectronics.X-CUBE-FREERTOS"))) {
                activatedRtosType = RtosType.XCUBE_FREERTOS;
            }       
        }
    }

    /**
     * Loads the built-in API list first, so registerIfSupported can match modes from the start.
     */
    public RtosManager(Mcu mcu, MXPropertyChangeSupport mcuBoundSupport) {
        this.mcu = mcu;
        rtosOwners = new HashMap<>();
        configurationByContext = new HashMap<>();
        updatingMode = false;
        this.mcuBoundSupport = mcuBoundSupport;
        SupportedApi.load();
        activatedRtosType = RtosType.NORTOS;
        rtosHeapUsageCalculator=new HeapUsageCalculator();
    }

    /**
     * Adds the APIs described by a pack, so later registerIfSupported calls for that pack can
     * match them.
     */
    public synchronized void registerApiIfProvided(String packName, String packRootFolder) {
        SupportedApi.load(packName, packRootFolder);
    }
    /**
     * The mode is registered only if pack, class and group match a known API. If its context
     * already has a different owner in that same context, the new mode is made unavailable at
     * once, as if it had been present when that owner became active.
     */
    public synchronized void registerIfSupported(String packName, String pdscClass, String group, Mode newRtosMode, boolean isIntegrated) {
        RtosApiDescription supportedRtos = getSupportedRtos(packName, pdscClass, group);
        if (supportedRtos != null) {
            registerMode(newRtosMode, supportedRtos, isIntegrated);
            LOGGER.info(String.format("Registered RTOS mode: class=%s, group=%s, mode=%s, owner=%s", pdscClass, group, newRtosMode.getUserName(), RtosOwner.getOwnerId(newRtosMode.getIPOwner())));
            Context newModeContext = getCurrentlySetIpContext(newRtosMode.getIPOwner());
            if (configurationByContext.containsKey(newModeContext)) {
                RtosOwner currentRtosOwner = configurationByContext.get(newModeContext).owner;
                if (currentRtosOwner != null && ! currentRtosOwner.matchesIpOwner(newRtosMode) && currentRtosOwner.matchesIpOwnerContext(newRtosMode)) {
                    forceModeUpdate(newRtosMode, false);
                }
            }
        }
    }

    public boolean isRtosActivated(Context context) {
        boolean activated = false; 
        if (context != null && !configurationByContext.isEmpty() && configurationByContext.containsKey(context)) {
            RtosContextConfiguration config = configurationByContext.get(context);
            activated = config.isRtosActivated();
        }
        return activated; 
    }

    /**
     * Returns "?" when the context has no owner.
     */
    public String getCurrentRtosOwner(Context context) {
        String ownerName = "?";
        if (configurationByContext.containsKey(context)) {
            RtosOwner owner = configurationByContext.get(context).owner;
            if (owner != null) {
                ownerName = owner.getId();
            }
        }
        return ownerName;
    }

    RtosOwner getCurrentRtosOwnerInstance(Context context) {
        if (configurationByContext.containsKey(context)) {
            return configurationByContext.get(context).owner;
        } else {
            return null;
        }
    }

    public String getCurrentRtosOwner(IP ip) {
        return getCurrentRtosOwner(getCurrentlySetIpContext(ip));
    }

    /**
     * True only when the IP's context has an active RTOS whose owner was registered as integrated.
     */
    public boolean isCurrentRtosOwnerIntegrated(IP ip) {
        boolean integrated = false;
        Context ipContext = getCurrentlySetIpContext(ip);
        if (ipContext != null && isRtosActivated(ipContext) ) {
            RtosOwner owner = configurationByContext.get(ipContext).owner;
            if (owner != null) {
                integrated = owner.integrated;
            }
        }
        return integrated;
    }

    /**
     * The context must currently have a configuration entry, so callers check isRtosActivated
     * first.
     */
    public IP getRtos(Context context) {
        IP ip = null;
        RtosOwner owner = configurationByContext.get(context).owner;
        if (owner != null) {
            ip = owner.ip;
        }
        return ip;
    }

    /**
     * Listens to mode changes and to the disabling of all peripherals.
     * @param evt
     */
    public void mcuPropertyChange(PropertyChangeEvent evt) {
        // For a mode-change event, the old value carries the changed Mode; any other type is
        // ignored.
        if (updatingMode == false) {
            String eventName = evt.getPropertyName();
            if ("EventMcuChangeMode".equals(eventName)) {
                Object oldValue = evt.getOldValue();
                if (oldValue instanceof Mode) {
                    updateModeIfFound((Mode)oldValue);
                }
            } else if ("EventMcuDisableAllPeripherals".equals(eventName)) {
                disableAllRtos();
            }
        }
    }
    /**
     * First step of project load: each owner whose saved modes are set becomes owner of its
     * context, loads its saved API settings, and is marked active in the NVIC service without
     * updating NVIC settings.
     */
    public void completeIocLoadStep1(DbConfProperties confProperties) {
        for (RtosOwner rtosOwner : rtosOwners.values()) {
            updateRtosOwner(rtosOwner, false, confProperties);
        }
    }

    /**
     * Update a RTOS owner.
     * Used during ioc loading and when the RTOS list changes;
     * mode changes go through updateMode.
     *     
     * @param rtosOwner: RTOS owner that has been updated
     * @param updateNvicSettings: true if nvic data must be updated
     * @param confProperties: chip configuration data
     *      
     * @return true if the RTOS owner became the owner of its context.
     */
    private boolean updateRtosOwner(RtosOwner rtosOwner, boolean updateNvicSettings, DbConfProperties confProperties) {
        boolean activated = false;
        // Refreshes the cached state from the modes as they are now, since it may be stale at this
        // point.
        rtosOwner.updateStatus();
        if (rtosOwner.hasActiveModes()) {
            Context context = getCurrentlySetIpContext(rtosOwner.ip);
            if (context == null) {
                LOGGER.warn(String.format("RTOS owner %s is not assigned to a context", rtosOwner.getId()));
            } else if (! configurationByContext.containsKey(context)) {
                activated = updateRtosOwner(rtosOwner, null, context);
                if (confProperties != null) {
                    RtosContextConfiguration config = configurationByContext.get(context);
                    // No changed mode is known during load, so the configurable API is looked up
                    // from all of the owner's APIs before the saved values are applied.
                    config.findConfigurableApi();
                    config.load(confProperties, findPrefix(confProperties, rtosOwner));
                }
                NVICService nvicService = mcu.getNVICService(context);
                nvicService.setRtosActive(rtosOwner.ip, updateNvicSettings);
            } else {
                LOGGER.warn(String.format("RTOS owner %s has active modes but current owner is %s [%s]: RTOS manager won't work correctly", 
                        rtosOwner.getId(), configurationByContext.get(context).owner.getId(), context.getName())); 
            }
        }
        return activated;
    }

    /**
     * Second step of project load: for each context with an owner, NVIC RTOS settings are loaded
     * and the modes of the other, inactive owners of that context are made unavailable.
     * Competitors that are also active keep their modes, as warned in the first step.
     */
    public void completeIocLoad() {
        for (Entry<Context, RtosContextConfiguration> entry: configurationByContext.entrySet()) {
            Context currentRtosOwnerContext = entry.getKey();
            RtosContextConfiguration config = entry.getValue();
            RtosOwner currentRtosOwner = config.owner;
            if (currentRtosOwner != null) {
                Set<Mode> modesToUpdate = new HashSet<>();

                // Collect the modes of the other, inactive RTOS owners of the same context
                for (RtosOwner rtosOwner: rtosOwners.values()) {
                    rtosOwner.updateStatus();
                    // Status is refreshed for every owner so that hasActiveModes below reflects
                    // the loaded modes.
                    if (rtosOwner.matchesIpOwnerContext(currentRtosOwner.ip) && currentRtosOwner != rtosOwner) {
                        if (rtosOwner.hasActiveModes() == false) {
                            modesToUpdate.addAll(rtosOwner.getAllModes());
                        }
                    }
                }    
                LOGGER.info("Active RTOS found at IOC load: " +  currentRtosOwner.getId() + " [" + currentRtosOwnerContext.getName() + "]");
                Context context = getCurrentlySetIpContext(currentRtosOwner.ip);
                NVICService nvicService = mcu.getNVICService(context);
                nvicService.loadRtosSettings(currentRtosOwner.ip);
                updateModes(modesToUpdate, false); 
            }
        }
    }

    /**
     * Secure contexts of TrustZone devices and contexts without a configurable API are skipped,
     * and the index only grows when something is written, so numbering stays contiguous. Example:
     * two configurable contexts give "rtos.0.ip", "rtos.0.<key>", then "rtos.1.ip",
     * "rtos.1.<key>".
     */
    public void saveConfig(DbConfProperties confProperties) {
        int index = 0;
        for(Entry<Context, RtosContextConfiguration> entry: configurationByContext.entrySet()) {
            RtosContextConfiguration config = entry.getValue();
            if (config.context.isTZAvailable() && config.context.isSecure()) {
                continue;
            }
            if (config.canBeConfigured()) {
                confProperties.setProperty(IOC_PREFIX + String.valueOf(index) + ".ip", config.owner.getId());
                Map<String, String> configInfo = config.getInfoToSave();
                for (Entry<String, String> line : configInfo.entrySet()) {
                    confProperties.setProperty(IOC_PREFIX + String.valueOf(index) + "." + line.getKey(), line.getValue());
                }
                index++;
            }
        }
    }

    public boolean isRegisteredRtos(IP ip) {
       return ip != null && rtosOwners.containsKey(RtosOwner.getOwnerId(ip));
    }

    public boolean isActiveConfigurableRtos(IP ip) {
        RtosContextConfiguration contextConfiguration = getContextConfiguration(ip);
        if (contextConfiguration != null) {
            return contextConfiguration.currentConfiguration != null;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty list when the middleware's owner has no context configuration or no
     * configurable API.
     */
    public List<Object> getRtosConfigurationForCodeGeneration(Middleware middleware) {
        List<Object> configuration;
        RtosContextConfiguration contextConfiguration = getContextConfiguration(middleware);
        if (contextConfiguration != null && contextConfiguration.currentConfiguration != null) {
            configuration = contextConfiguration.currentConfiguration.getConfigurationForCodeGeneration();
        } else {
            configuration = Collections.emptyList();
        }
        return configuration;
    }

    /**
     * True only when the IP is selected in a context, that context has an owner with the same
     * instance name, and that owner has active modes.
     */
    public boolean isActiveRtos(IP ip) {
        boolean active = false;
        if (ip != null) {
            Context ipContext = getCurrentlySetIpContext(ip);
            if (ipContext != null) {
                if (configurationByContext.containsKey(ipContext)) {
                    RtosOwner currentRtosOwner = configurationByContext.get(ipContext).owner;
                    active = currentRtosOwner.matches(ip) && currentRtosOwner.hasActiveModes();
                }
            }
        }
        return active;
    }

    /**
     * Linear search; returns the first configuration whose owner has the same instance name as the
     * IP, or null.
     */
    public RtosContextConfiguration getContextConfiguration(IP ip) {
        RtosContextConfiguration config = null;
        for (RtosContextConfiguration existingConfig : configurationByContext.values()) {
            if (existingConfig.matches(ip)) {
                config = existingConfig;
                break;
            }
        }
        return config;
    }

    /**
     * Saved indexes are searched in order until one is missing, matching how saveConfig numbers
     * them contiguously; an empty string is returned when no saved entry names this owner.
     */
    private String findPrefix(DbConfProperties confProperties, RtosOwner owner) {
        String prefix = "";
        boolean found = false;
        for (int i = 0; confProperties.get(IOC_PREFIX + i + ".ip") != null && ! found ; i++) {
            String currentPrefix = IOC_PREFIX + i;
            Object value = confProperties.get(currentPrefix + ".ip");
            if (value instanceof String && ((String)value).equals(RtosOwner.getOwnerId(owner.ip))) {
                prefix = currentPrefix;
                found = true;
            }
        }
        return prefix;

    }
    /**
     * Marks the mode as handled by this manager and creates the owner on the first mode of an IP
     * instance.
     */
    private void registerMode(Mode newRtosMode, RtosApiDescription supportedRtos, boolean isIntegrated) {
        newRtosMode.setRegisteredByRtosManager();
        IP ip = newRtosMode.getIPOwner();
        String ownerId = RtosOwner.getOwnerId(ip);
        RtosOwner rtosOwner;
        if (rtosOwners.containsKey(ownerId)) {
            rtosOwner = rtosOwners.get(ownerId);
        } else {
            rtosOwner = new RtosOwner(ip, isIntegrated);
            rtosOwners.put(ownerId, rtosOwner);
        }
        rtosOwner.addMode(newRtosMode, supportedRtos);
    }


    /**
     * Only modes whose IP instance has a registered owner, and which map to a registered mode,
     * lead to an update.
     */
    private void updateModeIfFound(Mode changedMode) {
        IP owner = changedMode.getIPOwner();
        String ipOwnerInstance = owner.getInstanceName();
        if (rtosOwners.containsKey(ipOwnerInstance)) {
            RtosOwner rtosOwner = rtosOwners.get(ipOwnerInstance);
            Mode rtosMode = rtosOwner.getRtosMode(changedMode);
            if (rtosMode != null) {
                updateMode(rtosMode, rtosOwner);
            }
        }
    }

    /**
     * Does nothing when the IP is no longer selected in any context; otherwise the owner is forced
     * inactive, the competing modes are allowed again and the context configuration is removed.
     */
    private void updateDisabledOwner(RtosOwner rtosOwner) {
        Context currentContext = getCurrentlySetIpContext(rtosOwner.ip);
        if (currentContext != null) {
            rtosOwner.updateStatus(false);
            Set<Mode> allOtherModes = getAllOtherRtosModesFromSameContext(rtosOwner, currentContext);
            unsetRtosOwner(currentContext, allOtherModes);
        }
    }

    /**
     * When the owner has active modes it takes or keeps the context; only a real change of owner
     * makes the other owners' modes unavailable and updates NVIC settings. When it has none left,
     * the context is released and the competing modes are allowed again. Example: setting a mode
     * of X in context C makes X the owner and blocks the other RTOS modes of C; clearing X's last
     * set mode frees them.
     */
    private void updateMode(Mode changedMode, RtosOwner rtosOwner) {
        boolean changedModeIsSet = changedMode.isSet();
        LOGGER.debug(String.format("owner=%s mode=%s set=%s", rtosOwner.getId(), changedMode.getUserName(), changedModeIsSet));

        Context currentContext = getCurrentlySetIpContext(rtosOwner.ip);
        if (currentContext != null) {
            rtosOwner.updateStatus();

            boolean rtosHasActiveModes = rtosOwner.hasActiveModes();
            boolean rtosOwnerChanged = false;
            if (rtosHasActiveModes) {
                rtosOwnerChanged = updateRtosOwner(rtosOwner, changedMode, currentContext);
            }
            
            Set<Mode> allOtherModes = getAllOtherRtosModesFromSameContext(rtosOwner, currentContext);
            if (! rtosHasActiveModes) {
                unsetRtosOwner(currentContext, allOtherModes);
            } else if (rtosOwnerChanged) {
                updateModes(allOtherModes, false);
                updateNvicRtosSettings(rtosOwner, currentContext);
            }
        }
    }
    
    /**
     * Contexts are compared by reference; owners whose IP is selected in no context are left out.
     */
    private Set<Mode> getAllOtherRtosModesFromSameContext(RtosOwner rtosOwner, Context currentContext) {
        Context otherContext;; 
        Set<Mode> allOtherModes = new HashSet<>();
        for (RtosOwner otherOwner : rtosOwners.values()) {
            if (otherOwner != rtosOwner) {
                otherContext = getCurrentlySetIpContext(otherOwner.ip);
                if (otherContext == currentContext) {
                    allOtherModes.addAll(otherOwner.getAllModes());
                }
            }
        }
        return allOtherModes;
    }

            
    /**
     * The active RTOS type is updated before the context configuration, so setRtosSemaphore sees
     * the new type. An owner whose instance name is "THREADX" gets its NVIC settings updated on
     * every call, even when it already owned the context.
     */
    private boolean updateRtosOwner(RtosOwner newOwner, Mode changedMode, Context currentContext) {
        boolean changed = false;
        newOwner.updateActiveRtosType();
        RtosContextConfiguration contextConfig;
        if (configurationByContext.containsKey(currentContext)) {
            contextConfig = configurationByContext.get(currentContext);
        } else {
            contextConfig = new RtosContextConfiguration(currentContext);
            configurationByContext.put(currentContext, contextConfig);
        }
        changed = contextConfig.updateRtosOwner(changedMode, newOwner);
        if (newOwner.getId().equals("THREADX")) {
            updateNvicRtosSettings(rtosOwners.get(newOwner.ip.getInstanceName()), currentContext);
        }
        if (changed) { 
            LOGGER.info("Current active RTOS is " + newOwner.getId() + " [" + currentContext.getName() + "]");
        }
        return changed;
    }

    /**
     * Competitors are allowed again even when the context has no configuration; activatedRtosType
     * is recomputed from the remaining owners only when one was removed.
     */
    private void unsetRtosOwner(Context currentContext, Set<Mode> allOtherModes) {
        updateModes(allOtherModes, true);
        RtosContextConfiguration contextConfig = configurationByContext.get(currentContext);
        if (contextConfig != null) {
            contextConfig.unsetRtos();
            LOGGER.info("There is no active RTOS [" + currentContext.getName() + "]");
            configurationByContext.remove(currentContext);
            // Example: if this context loses its FreeRTOS owner while another context is still
            // owned by ThreadX, the loop leaves THREADX as the active type.
            activatedRtosType = RtosType.NORTOS;
            for (RtosContextConfiguration remaining : configurationByContext.values()) {
                if (remaining.owner != null) {
                    remaining.owner.updateActiveRtosType();
                }
            }
        }
    }
    
    private void updateNvicRtosSettings(RtosOwner currentRtosOwner, Context currentContext) {
        NVICService nvicService = mcu.getNVICService(currentContext);
        nvicService.updateRtosSettings(currentRtosOwner.ip);
    }

    private synchronized void updateModes(Set<Mode> modes, boolean allowed) {
        for (Mode mode : modes) {
            forceModeUpdate(mode, allowed);
        }
    }

    /**
     * The flag is set around the availability change so any event it triggers is ignored by
     * mcuPropertyChange.
     */
    private void forceModeUpdate(Mode mode, boolean allowed) {
        updatingMode = true;
        mode.forceAvailabilityUpdate(allowed);
        LOGGER.debug(String.format("mode=%s allowed=%s",mode.getUserName(), allowed));
        updatingMode = false;
    }

    /**
     * Iterates over a copy because each disabled owner's context configuration is removed from the
     * map.
     */
    private void disableAllRtos() {
        updatingMode = true;
        List<RtosContextConfiguration> allConfigs = new ArrayList<>(configurationByContext.values());
        for (RtosContextConfiguration config: allConfigs) {
            RtosOwner owner = config.owner;
            if (owner != null) {
                updateDisabledOwner(owner);
            }
        }
        updatingMode = false;
    }

    public void disablePotentialRtos(List<String> removedIps) {
        updatingMode = true;
        // Iterate over a copy: disabling an owner removes its context configuration
        for (RtosContextConfiguration config: new ArrayList<>(configurationByContext.values())) {
            RtosOwner owner = config.owner;
            if (owner != null) {
                if (removedIps.contains(owner.getId())) {
                    updateDisabledOwner(owner);
                }
            }
        }
        // Fired with a null old value so listeners refresh; mcuPropertyChange skips it, since
        // updatingMode is still true.
        mcuBoundSupport.firePropertyChange("EventMcuChangeMode", null, "never mind");
        updatingMode = false;
    }

    /**
     * Names that no IP matches are skipped, and the loop stops at the first owner that becomes
     * owner of its context, with NVIC settings updated.
     */
    public void enablePotentialRtos(List<String> addedIps) {
        updatingMode = true;
        for (String ipName: addedIps) {
            IP ip = mcu.getIP(ipName);
            if (ip == null)
            { continue; }
            RtosOwner owner = rtosOwners.get(RtosOwner.getOwnerId(ip));
            if (owner != null) {
                if (updateRtosOwner(owner, true, null)) {
                    break;
                }
            }
        }
        mcuBoundSupport.firePropertyChange("EventMcuChangeMode", null, "never mind");
        updatingMode = false;
    }

    /**
     * Returns the first API of the pack whose attributes match class and group, or null.
     */
    private static RtosApiDescription getSupportedRtos(String packName, String pdscClass, String group) {
        for (RtosApiDefinition.RtosApiDescription rtosDescription : SupportedApi.getAll(packName)) {
            if (rtosDescription.getAttributes().matches(pdscClass, group)) {
                return rtosDescription;
            }
        }
        return null;
    }

    public String getShowHeap() {
        return SupportedApi.getShowHeap();
    }

    /**
     * Returns the last context in iteration order where the IP is selected, or null when it is
     * selected in none.
     */
    private static Context getCurrentlySetIpContext(IP ip) {
        Context context = null;
        for (Context ipContext : ip.getContextAllowed().getContextsContainingIP()) {
            if (ipContext.isIPSelected(ip)) {
                context = ipContext;
            }
        }
        return context;
    }

    /**
     * Only configurations with a configurable API hold a user configuration to dispose.
     */
    public void dispose() {
        for (RtosContextConfiguration config : configurationByContext.values()) {
            if (config.canBeConfigured()) {
                config.currentConfiguration.dispose();
            }
        }
    }
    
    public RtosType getActivatedRtosType() {
        return activatedRtosType;
    }

}
