/*
 * Pairs each gesture-check state with a prompt string resource and a color resource; only ERROR is
 * red.
 */
package com.torbelor.cdtourist.mergepark.enumerate;

import com.torbelor.cdtourist.mergepark.R;

public enum LoginStatus {
    DEFAULT(R.string.gesture_default, R.color.gray),
    ERROR(R.string.gesture_error, R.color.red),
    CORRECT(R.string.gesture_correct, R.color.gray);
    private int strId;
    private int colorId;

    LoginStatus(int strId, int colorId) {
        this.strId = strId;
        this.colorId = colorId;
    }

    public int getStrId() {
        return strId;
    }

    /**
     * Setting an id alters the shared enum constant for all its users.
     */
    public void setStrId(int strId) {
        this.strId = strId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
