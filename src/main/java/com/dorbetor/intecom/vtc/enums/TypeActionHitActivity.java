package com.dorbetor.intecom.vtc.enums;

/**
 * The activityType sent to /sdk/app/activity. Util's ACTION_* codes hold the other kinds.
 */
public enum TypeActionHitActivity {
    TYPE_ACTION_OTHER(6);

    private final int valuesTypeAction;

    TypeActionHitActivity(int valuesTypeAction) {
        this.valuesTypeAction = valuesTypeAction;
    }

    public int getValuesTypeAction() {
        return valuesTypeAction;
    }
}
