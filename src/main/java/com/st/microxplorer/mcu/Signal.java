/*
 * Models one pin signal that several modes can use and that can be routed to any of a list of
 * alternate pins. Each mode using the signal is held in an IOMode entry, which may override the
 * signal-level io mode and direction. Mapping state is not stored here: getMappedPin finds it by
 * asking each alternate pin whether it is mapped with this signal. When a master SharedSignal is
 * set, most mapping queries and changes are handed to it. The candidate methods pick, among this
 * signal's modes, those with the most signals, to decide which mode a mapping or recovery should
 * apply.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Signals sort by name with a numeric trailing part (see compareTo) and act as a semaphore whose
 * only key is the signal name.
 */
public class Signal implements Comparable<Object>, IMXSemaphore {

    /**
     * Optional condition evaluator; while it is null, isVisible treats a signal without modes as
     * visible.
     */
    LogicalParser mParser = null;

    public void setParser(LogicalParser pParser) {
        mParser = pParser;
    }

    /**
     * A signal with no modes is hidden only when it is not an LPGPIO_ signal and the parser
     * reports S_LPBAM_CONF. Otherwise the IP owning the first mode must be visible, and then any
     * one visible mode is enough. Example: with modes M1 hidden and M2 visible under a visible
     * owner IP, the result is true.
     */
    boolean isVisible() {
        List<Mode> lModes = getModes();
        if (lModes.isEmpty()) {
            //signal without mode is visible, except non LPGPIO signals in LPBAM configuration
            return (getName().startsWith("LPGPIO_") || (mParser == null) || !mParser.checkCondition("S_LPBAM_CONF"));
        } else {
            //retrieve IP owner of the signal
            IP lIPOwner = listOfIOModes.get(0).mode.getIPOwner();
            //check that owner IP assert visible condition
            if ((lIPOwner != null) && !lIPOwner.isVisible()) {
                return false;
            } else {
                for (Mode lMode : lModes) {
                    if (lMode.isVisible()) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Inner (non-static) entry tying one mode to the io mode and direction this signal has in it;
     * an empty string means "use the signal-level value". Built only by addMode, through the
     * private constructor.
     */
    public class IOMode {

        public String ioMode = "";
        public Mode mode;
        public String ioDirection = "";

        private IOMode(Mode mode, String modeio, String _direction) {
            this.mode = mode;
            this.ioMode = modeio;
            this.ioDirection = _direction;
        }
    }

    protected String name = "";
    private String ipName = "";
    public String tmpInitIOMode = "";
    public String tmpInitIODirection = "";
    private int mOccurrence = 0;

    public int getOccurrence() {
        return mOccurrence;
    }

    public void setOccurrence(int pOccurrence) {
        this.mOccurrence = pOccurrence;
    }

    /**
     * IO and EXTI signals always give the signal-level direction. Other signals give the direction
     * of the first entry whose mode is the same object and whose direction is not empty, or else
     * the signal-level direction; the result matches getIODirection.
     */
    public String getDirection(Mode mode) {
        if (this.isIOSignal() || this.isEXTISignal()) {
            return ioDirection;
        } else {
            if (mode != null) {
                for (IOMode iomode : listOfIOModes) {
                    if (iomode.mode == mode) {
                        if (!iomode.ioDirection.isEmpty()) {
                            return iomode.ioDirection;
                        }
                    }
                }
                return ioDirection;
            } else {
                return ioDirection;
            }
        }
    }

    /**
     * Pins this signal can be routed to; the first one is the master pin, and the mapped pin is
     * searched in this order.
     */
    private List<Pin> listOfAlternatePins = new ArrayList<Pin>();
    /**
     * One entry per addMode call; duplicates are not rejected, and removeMode drops only the first
     * match.
     */
    public List<IOMode> listOfIOModes = new ArrayList<IOMode>();
    public String ioMode = "";
    public String ioDirection = "";
    private boolean virtualSignal = false;
    /**
     * Non-null means this signal is shared, and mapping queries are answered by this master.
     */
    private SharedSignal masterSignal = null;

    public Signal(String signalName) {
        this.name = signalName;
        this.ioMode = "";
        this.ipName = "";
    }

    public Signal(String signalName, String ioMode) {
        this.name = signalName;
        this.ioMode = ioMode;
    }

    public Signal(String periphName, String signalName, String ioMode) {
        this.name = signalName;
        this.ipName = periphName;
        this.ioMode = ioMode;
    }

    public void setVirtual(boolean b) {
        this.virtualSignal = b;
    }

    public boolean isVirtual() {
        return virtualSignal;
    }

    public void setMaster(SharedSignal s) {
        this.masterSignal = s;
    }

    /**
     * A shared signal lets its master decide; any other signal is compatible only with itself, by
     * identity.
     */
    public boolean isCompatible(Signal signal) {

        if (this.isSharingSignal()) {
            return this.masterSignal.isCompatible(signal);
        } else {
            return signal == this;
        }
    }

    /**
     * Both signals must have "Analog" in their ioMode, compared case-sensitively as a substring.
     */
    public boolean isAnalogCompatible(Signal addedSignal) {
        return (addedSignal.ioMode.contains("Analog") && this.ioMode.contains("Analog"));
    }

    public boolean isSharingSignal() {
        return masterSignal != null;
    }

    public SharedSignal getMaster() {
        return masterSignal;
    }

    public void setIpName(String ipname) {
        this.ipName = ipname;
    }

    public String getIpName() {
        return ipName;
    }

    public void addAlternatePin(Pin pin) {
        listOfAlternatePins.add(pin);
    }

    public List<Pin> getAlternatePins() {
        return listOfAlternatePins;
    }

    /**
     * Refills the existing list instead of replacing it, so a list reference already obtained from
     * getAlternatePins sees the new pins.
     */
    public void setAlternatePins(List<Pin> alternatePins) {
        this.listOfAlternatePins.clear();
        this.listOfAlternatePins.addAll(alternatePins);

    }

    public boolean deleteThisPinFromAlternateList(Pin alternatePin) {
        return listOfAlternatePins.remove(alternatePin);

    }

    public void addMode(Mode mode, String modeio, String direction) {

        this.listOfIOModes.add(this.new IOMode(mode, modeio, direction));
    }

    /**
     * Uses the blocks of the first mapped mode, then those of the first declared mode, and only
     * then a new empty list. The first two cases return the mode's own listOfBlocks, not a copy.
     */
    public List<Block> getBlocks() {
        if (!getMappedModes().isEmpty()) {
            return getMappedModes().get(0).listOfBlocks;
        } else if (!listOfIOModes.isEmpty()) {
            return listOfIOModes.get(0).mode.listOfBlocks;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Matches by reference and removes at most one entry, the first.
     */
    public void removeMode(Mode mode) {

        IOMode toRemove = null;

        for (IOMode iomode : this.listOfIOModes) {
            if (iomode.mode == mode) {
                toRemove = iomode;
                break;
            }
        }

        if (toRemove != null) {
            this.listOfIOModes.remove(toRemove);
        }
    }

    /**
     * Fresh list in entry order; a mode added twice appears twice.
     */
    public List<Mode> getModes() {
        List<Mode> modes = new ArrayList<>();
        for (Iterator<IOMode> iter = listOfIOModes.iterator(); iter.hasNext(); ) {
            modes.add(iter.next().mode);
        }
        return modes;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    @Override
    public double getValue() {
        // Every signal counts with the fixed value 1.
        return 1;
    }

    /**
     * A signal with no mapped pin is never locked; otherwise the pin's lock state is used.
     */
    public boolean isLocked() {
        Pin pin = getMappedPin();
        if (pin != null) {
            return pin.isLocked();
        } else {
            return false;
        }
    }

    /**
     * Only the first alternate pin that reports being mapped with this signal is returned; null
     * means not mapped.
     */
    public Pin getMappedPin() {
        Pin pin;
        if (this.isSharingSignal()) {
            return masterSignal.getMappedPin();
        } else {
            for (Iterator<Pin> iter = this.getAlternatePins().iterator(); iter.hasNext(); ) {
                pin = iter.next();
                if (pin.isMappedWith(this)) {
                    return pin;
                }
            }
        }

        return null;
    }

    /**
     * Gives a list with this signal alone when it is mapped with a mode or is an IO or EXTI
     * signal, an empty list otherwise; a shared signal returns its master's list.
     */
    public List<Signal> getGreenSignals() {
        List<Signal> signals = new ArrayList<>();
        if (this.isSharingSignal()) {
            return masterSignal.getGreenSignals();
        } else {
            if (this.getMappedModes().isEmpty() == false) {
                signals.add(this);
            } else if (this.isIOSignal() || this.isEXTISignal()) {
                signals.add(this);
            }
        }
        return signals;
    }

    public int getNbModesUsingIt() {
        return listOfIOModes.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getNbModesUsingIt() - 1.
     */
    public Mode getMode(int idx) {
        return listOfIOModes.get(idx).mode;

    }

    /**
     * Exact internal-name matches among the signal's own modes win. Only then are the sub-modes of
     * parents whose operator is "LIST" searched, in entry order.
     */
    public Mode getModeUsingInternalName(String modeName) {
        // search among first level modes
        for (IOMode iomode : this.listOfIOModes) {
            if (iomode.mode.getInternalName().compareTo(modeName) == 0) {
                return iomode.mode;
            }
        }
        // search among second level modes
        for (IOMode iomode : this.listOfIOModes) {
            Mode parent = iomode.mode.getParentMode();
            if (parent.getSubModeLogicOperator().compareTo("LIST") == 0) {
                Mode child = parent.getSubModeUsingInternalName(modeName);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Finds the modes an imported mode name can be matched to, grouped by key. An exact match
     * gives a single-entry map keyed by buildImportKey. Otherwise the last character is taken as a
     * memory number and the rest as a prefix: "Mode1" matches "Mode2" but not "Mode12", since the
     * length must be equal. An empty modeName makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public Map<String, List<Mode>> getImportCompatibleModes(String modeName) {

        List<Mode> compatibleModes = new ArrayList<>();
        Map<String, List<Mode>> mapmodes = new HashMap<>();
        Map<String, List<Mode>> mapmode;

        Mode mode = getModeUsingInternalName(modeName);
        if (mode != null) {
            compatibleModes.add(mode);
            mapmodes.put(mode.buildImportKey(), compatibleModes);
            return mapmodes;
        }

        // Search for compatible modes, i.e. first level modes which have same
        // beginning of their name
        String shortModeName = modeName.substring(0, modeName.length() - 1);
        String oldMemoryNb = modeName.substring(modeName.length() - 1);

        for (IOMode iomode : this.listOfIOModes) {
            if (iomode.mode.getInternalName().startsWith(shortModeName)
                    && iomode.mode.getInternalName().length() == modeName.length()) {
                compatibleModes.add(iomode.mode);
            }
        }

        // Second-level sub-modes are tried only when no first-level mode matched.
        if (compatibleModes.isEmpty()) {// search among compatible second level
            // modes
            for (IOMode iomode : this.listOfIOModes) {
                Mode parent = iomode.mode.getParentMode();

                if (parent.getSubModeLogicOperator().compareTo("LIST") == 0) {
                    for (Mode child : parent.getSubmodes()) {
                        if (child.getInternalName().startsWith(shortModeName)
                                && child.getInternalName().length() == modeName.length()) {
                            compatibleModes.add(child);
                        }
                    }
                }
            }
        }
        // Each compatible mode adds a key: "<memory number>:<forefather name>" when it has a
        // forefather, else the owning IP name. Every key is given the whole compatible list,
        // merged into mapmodes by ApiDbMcu.addToModesMap.
        String memoryKey;
        for (Mode cmode : compatibleModes) {
            mapmode = new HashMap<>();
            Mode foreFather = cmode.getForeFatherMode();
            if (foreFather != null) {
                memoryKey = oldMemoryNb + ":" + foreFather.getName();
            } else {
                memoryKey = cmode.getIPOwner().getName();
            }
            mapmode.put(memoryKey, compatibleModes);
            ApiDbMcu.addToModesMap(mapmodes, mapmode);
        }

        return mapmodes;
    }

    /**
     * The pin is freed only when it is currently mapped with this exact mode; a pin mapped with
     * another mode is left as is.
     */
    public void disableMode(Mode mode) {

        if (this.isSharingSignal()) {
            this.masterSignal.resetSignalAndMode(this, mode);
        } else if (this.isMapped()) {
            Pin pin = this.getMappedPin();
            if (pin.getMappedMode() == mode) {
                pin.makeFree();
            }
        }
    }

    /**
     * Unlike disableMode, only the pin's mode link is cleared; makeFree is not called, so the rest
     * of the pin state is kept.
     */
    protected void releaseMode(Mode mode) {
        if (this.isSharingSignal()) {
            this.masterSignal.releaseMode(this, mode);
        } else if (this.isMapped()) {
            Pin pin = this.getMappedPin();
            if (pin.getMappedMode() == mode) {
                pin.mappedMode = null;
            }
        }
    }

    /**
     * For a shared signal the pin comes from the master, so it is checked again against this
     * signal itself.
     */
    public boolean isMapped() {
        Pin mappedpin = getMappedPin();
        if (mappedpin == null) {
            return false;
        } else {
            return mappedpin.isMappedWith(this);
        }
    }

    /**
     * True only when the mapped pin holds the signal alone: no mode, no IO mapping and no EXTI
     * mapping.
     */
    public boolean isSingleMapped() {
        if (isSharingSignal()) {
            return masterSignal.isSingleMapped();
        } else {
            Pin mappedpin = getMappedPin();
            if (mappedpin == null) {
                return false;
            } else {
                return (mappedpin.getMappedMode() == null && !mappedpin.isMappedWithIO() && !mappedpin.isMappedWithEXTI());
            }
        }
    }

    public boolean isMappedWithMode(Mode mode) {
        if (isSharingSignal()) {
            return masterSignal.isSetWithSignalAndMode(this, mode);
        } else if (this.isMapped()) {
            return this.getMappedPin().getMappedMode() == mode;
        } else {
            return false;
        }
    }

    /**
     * Drops pins and mode entries here only; the pins' own mapping state and the master link are
     * left unchanged.
     */
    public void clear() {
        this.listOfAlternatePins.clear();
        this.listOfIOModes.clear();
    }

    public Pin getMasterPin() {
        if (!this.listOfAlternatePins.isEmpty()) {
            return this.listOfAlternatePins.get(0);
        } else {
            return null;
        }
    }

    /**
     * With no alternate pins getMasterPin gives null and the isFree call throws
     * NullPointerException. The master pin is returned when free; otherwise the first free
     * alternate pin, or null.
     */
    public Pin getFreePin() {
        Pin pin = getMasterPin();
        if (!pin.isFree()) {
            for (Iterator<Pin> iterpin = this.listOfAlternatePins.iterator(); iterpin.hasNext(); ) {
                pin = iterpin.next();
                if (pin.isFree()) {
                    return pin;
                }
            }
            return null;
        } else {
            return pin;
        }
    }

    /**
     * Returns the first free alternate pin whose name appears in pins; pins match by name, not
     * identity, and the order of the alternate list decides ties.
     */
    public Pin getFreePin(ArrayList<Pin> pins) {
        for (Pin pin : this.listOfAlternatePins) {
            if (pin.isFree()) {
                for (int i = 0; i < pins.size(); i++) {
                    Pin cur = pins.get(i);
                    if (pin.getName().equals(cur.getName())) {
                        return pin;
                    }
                }
            }
        }
        return null;
    }

    public boolean isEXTISignal() {
        return this.getName().startsWith("GPIO_EXTI");
    }

    /**
     * Same names as isGPIOSignal plus any name starting with "EVENT" in any letter case.
     */
    public boolean isIOSignal() {
        return this.getName().equals("GPIO_Input") || this.getName().equals("GPIO_Output")
                || this.getName().equals("GPIO_Analog") || this.getName().equals("LPGPIO_Input")
                || this.getName().equals("LPGPIO_Output") || this.getName().toUpperCase().startsWith("EVENT");
    }

    public boolean isGPIOSignal() {
        return this.getName().equals("GPIO_Input") || this.getName().equals("GPIO_Output")
                || this.getName().equals("GPIO_Analog") || this.getName().equals("LPGPIO_Input")
                || this.getName().equals("LPGPIO_Output");
    }

    public List<String> getSemaphores() {
        List<String> semaphores = new ArrayList<>();
        semaphores.add(name);
        return semaphores;
    }

    /**
     * Among tied candidates, the mode whose entry comes first in listOfIOModes wins.
     */
    public Mode getBestCandidateModeForMapping(boolean checkAlsoVirtualSig) {
        List<Mode> candidates = getAllCandidateModesForMapping(checkAlsoVirtualSig);
        if (candidates.isEmpty())
            return null;
        else
            return candidates.get(0);
    }

    /**
     * Keeps only enabled modes whose signals are set, and among them those with the largest signal
     * count. Example: set modes with 2, 3 and 3 signals give the last two. Since the count starts
     * at 0, a set mode with no signals is kept only if no other mode has any.
     */
    public List<Mode> getAllCandidateModesForMapping(boolean checkAlsoVirtualSig) {
        List<Mode> candidates = new ArrayList<>();
        int signalCnt = 0;

        for (IOMode iomode : listOfIOModes) {
            if (iomode.mode.isEnabled() && iomode.mode.isSignalsSet(checkAlsoVirtualSig)) {
                if (iomode.mode.getSignals().size() > signalCnt) {
                    candidates.clear();
                    candidates.add(iomode.mode);
                    signalCnt = iomode.mode.getSignals().size();
                } else if (iomode.mode.getSignals().size() == signalCnt) {
                    candidates.add(iomode.mode);
                }
            }
        }

        return candidates;
    }

    /**
     * Proposes a mode only when exactly one candidate exists and each of its signals is mapped
     * with it or mapped alone. It is still rejected when another mode of this signal contains all
     * its signals: candidate {A,B} next to a mode {A,B,C} yields null.
     */
    public Mode getCandidateForChipViewSelection(boolean checkAlsoVirtualSig) {
        Mode candidate = null;

        List<Mode> modes = getAllCandidateModesForMapping(checkAlsoVirtualSig);

        if (modes.size() == 1) {
            int cnt = 0;
            Mode mode = modes.get(0);
            List<Signal> signals = mode.getSignals();
            for (Signal signal : signals) {
                if (!signal.isMappedWithMode(mode) && !signal.isSingleMapped()) {
                    break;
                }
                cnt++;
            }
            if (cnt == signals.size()) {

                candidate = mode;
            }

            if (candidate != null) {
                for (IOMode iomode : this.listOfIOModes) {
                    int cptInside = 0;
                    if (signals.size() <= iomode.mode.getSignals().size()) {
                        if (iomode.mode != candidate) {
                            for (Signal signal : signals) {
                                if (iomode.mode.getSignals().contains(signal)) {
                                    cptInside++;
                                }
                            }
                            if (cptInside == signals.size()) {
                                candidate = null;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return candidate;
    }

    /**
     * Returns the modes of this signal with the largest number of signals, keeping only
     * modes whose mapped signals are all on pins that failed to load the configuration
     * (the mode being then also required to have its signals set and to be enabled).
     *
     * @param checkAlsoVirtualSig also check virtual signals when checking the mode signals
     * @return the candidate modes for recovery
     */
    List<Mode> getCandidateModesForRecovery(boolean checkAlsoVirtualSig) {

        List<Mode> candidates = new ArrayList<>();
        int length = 0;
        for (IOMode iomode : listOfIOModes) {
            boolean ok = true;
            Mode candidate = iomode.mode;
            for (Signal signal : candidate.getSignals()) {
                // Unmapped signals never reject a mode, so a mode with no mapped signal is kept
                // even if it is disabled or its signals are not set.
                if (signal.isMapped() && (!(signal.getMappedPin().failToLoadConfig() && candidate.isSignalsSet(checkAlsoVirtualSig) && iomode.mode.isEnabled()))) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                if (candidate.listOfSignals.size() > length) {
                    candidates.clear();
                    length = candidate.listOfSignals.size();
                    candidates.add(candidate);
                } else if (candidate.listOfSignals.size() == length) {
                    candidates.add(candidate);
                }
            }
        }

        return candidates;
    }

    public int getAlternatePinsCount() {
        return this.listOfAlternatePins.size();
    }

    @Override
    public int compareTo(Object o) {
        final String match = ".*[0-9][0-9]*$";

        if (o == null && name == null) {
            return 0;
        } else if (o == null) {
            return -1;
        } else if (name == null && o.toString() == null) {
            return 0;
        } else if (name == null) {
            return 1;
        } else {
            String oname = o.toString();
            if (name.matches(match) && oname.matches(match)) {
                String str1 = name.trim().replaceFirst("[0-9][0-9]*$", "");
                String str2 = oname.trim().replaceFirst("[0-9][0-9]*$", "");
                int res = str1.compareTo(str2);
                if (res == 0) {
                    int number1;
                    int number2;
                    try {
                        number1 = Integer.parseInt(name.replace(str1, ""));
                        number2 = Integer.parseInt(oname.replace(str2, ""));
                    } catch (Exception e) {
                        return -1;
                    }
                    return Integer.valueOf(number1).compareTo(number2);
                } else {
                    return res;
                }

            } else {
                return name.compareTo(o.toString());
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Needs a mapped pin: with none, pin is null and getMappedMode throws NullPointerException.
     * With a mode the text is "ip : parent mode", with the grandparent name in parentheses when it
     * is a forefather mode; a boolean parent gives the shrunk or parent name instead. Without a
     * mode the text is "<pin> mapped with <signal>".
     */
    public Set<String> getDiagnostic() {
        Set<String> diagnostics = new HashSet<String>();
        Pin pin = this.getMappedPin();
        Mode mode = pin.getMappedMode();
        if (mode != null) {
            String ipname = this.getIpName();
            String parentName = "";
            String modeName = mode.getName();

            if (mode.getParentMode().getParentMode().isForeFatherMode()) {
                ipname += " (" + mode.getParentMode().getParentMode().getName() + ")";
            }

            if (!mode.getParentMode().isBoolean()) {
                parentName = mode.getParentMode().getName() + " ";
            } else {
                if (mode.getParentMode().isShrunk()) {
                    modeName = mode.getShrunkName();
                } else {
                    modeName = mode.getParentMode().getName();
                }
            }
            diagnostics.add(ipname + " : " + parentName + modeName);
        } else {
            diagnostics.add(pin.name + " mapped with " + this.getName());
        }
        return diagnostics;
    }

    // IO and EXTI signals always return the ioMode of the signal; other signals
    // return the ioMode declared for the given mode, if any.
    public String getIOMode(Mode mode) {
        // The mode is matched by reference, and entries with an empty ioMode are skipped, so the
        // signal-level value is the fallback.
        if (this.isIOSignal() || this.isEXTISignal()) {
            return ioMode;
        } else {
            if (mode != null) {
                for (IOMode iomode : listOfIOModes) {
                    if (iomode.mode == mode) {
                        if (!iomode.ioMode.isEmpty()) {
                            return iomode.ioMode;
                        }
                    }
                }
                return ioMode;
            } else {
                return ioMode;
            }
        }
    }

    /**
     * Same lookup as getDirection: identical mode object, first non-empty direction, else the
     * signal-level direction.
     */
    public String getIODirection(Mode mode) {
        if (this.isIOSignal() || this.isEXTISignal()) {
            return ioDirection;
        } else {
            if (mode != null) {
                for (IOMode iomode : listOfIOModes) {
                    if (iomode.mode == mode) {
                        if (!iomode.ioDirection.isEmpty()) {
                            return iomode.ioDirection;
                        }
                    }
                }
                return ioDirection;
            } else {
                return ioDirection;
            }
        }
    }

    /**
     * A shared signal keeps only those master mapped modes that contain it; any other signal gives
     * at most one mode, taken from its mapped pin.
     */
    public List<Mode> getMappedModes() {
        List<Mode> modes = new ArrayList<>();

        if (this.isSharingSignal()) {
            List<Mode> sharedModes = masterSignal.getMappedModes();
            for (Mode mode : sharedModes) {
                if (mode.isSignalInMode(this)) {
                    modes.add(mode);
                }
            }
        } else {

            Pin pin = this.getMappedPin();
            if (pin != null) {
                Mode mode = pin.getMappedMode();

                if (mode != null) {
                    modes.add(mode);
                }
            }

        }
        return modes;
    }

    /**
     * A SharedSignal yields null; any other signal takes the owner IP of its first mode, or null
     * when it has none.
     */
    IP getIPFromSignal() {
        // Do not get IP from shared signal
        if (this instanceof SharedSignal) {
            return null;
        }

        // Get IP from signal.
        List<Mode> lModeList = getModes();
        if (lModeList.isEmpty())
            return null;
        else
            return lModeList.get(0).getIPOwner();
    }

}
