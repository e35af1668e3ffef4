package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per parametric, whether it is used in the comparison and how much it weighs.
 */
public class SwitchesStatus {

    /**
     * In the order of the importance icon parts, from left to right.
     */
    public enum Importance {
        /**
         * setImportance(int) and the icon parts go by ordinal, so reordering constants changes
         * both.
         */
        WEIGHT1(1),
        WEIGHT5(5),
        /** a candidate which does not match it is dropped */
        MANDATORY(5);

        private final int weight;

        Importance(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }

    public static class Status {
        private boolean active;
        private final boolean activatable;
        /**
         * The default weight shows as the second icon part.
         */
        private Importance importance = Importance.WEIGHT5;

        /**
         * @param activatable false when the prior MCU has no value to compare with
         */
        public Status(boolean activatable) {
            this.activatable = activatable;
            // A status starts active exactly when it can be.
            this.active = activatable;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            // Masking keeps the rule that a non-activatable status is never active.
            this.active = active && activatable;
        }

        public boolean isActivatable() {
            return activatable;
        }

        public void switchActivation() {
            // Toggling a non-activatable status leaves it inactive.
            setActive(!active);
        }

        public Importance getImportance() {
            return importance;
        }

        public void setImportance(Importance importance) {
            this.importance = importance;
        }

        /**
         * @param ordinal the position of the importance in {@link Importance}
         */
        public void setImportance(int ordinal) {
            // An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
            this.importance = Importance.values()[ordinal];
        }
    }

    private final Map<String, Status> statuses = new LinkedHashMap<>();

    /**
     * One switch per parametric; those the prior MCU lacks cannot be activated.
     */
    public SwitchesStatus(CrossMcu priorMcu) {
        for (ParametricsConstants p : ParametricsConstants.values()) {
            // A switch is activatable only when the prior MCU has that parametric; priorMcu must
            // not be null.
            statuses.put(p.getName(), new Status(priorMcu.getParametric(p.getName()) != null));
        }
    }

    public Status get(String parametricName) {
        // Returns null for a name that is not a ParametricsConstants name.
        return statuses.get(parametricName);
    }

    public void setActive(String parametricName, boolean active) {
        // An unknown name throws NullPointerException here and in setImportance.
        statuses.get(parametricName).setActive(active);
    }

    public void setImportance(String parametricName, Importance importance) {
        statuses.get(parametricName).setImportance(importance);
    }
}
