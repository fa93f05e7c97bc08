/*
 * Pairs each gesture-creation state with a prompt string resource and a color resource: the two
 * error states use red, the other three gray.
 */
package com.torbelor.cdtourist.mergepark.enumerate;

import com.torbelor.cdtourist.mergepark.R;

public enum  CreateStatus {
    DEFAULT(R.string.create_gesture_default,R.color.gray),
    CORRECT(R.string.create_gesture_correct,R.color.gray),
    LESSERROR(R.string.create_gesture_less_error,R.color.red),
    CONFIRMERROR(R.string.create_gesture_confirm_error,R.color.red),
    CONFIRMCORRECT(R.string.create_gesture_confirm_correct,R.color.gray);
    private int strId;
    private int colorId;

    CreateStatus(int strId, int colorId) {
        this.strId = strId;
        this.colorId = colorId;
    }

    public int getStrId() {
        return strId;
    }

    /**
     * Setters change the single shared enum constant, so a new id is seen by every later user of
     * that state.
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
