package com.brilatra.app.chatmaster.event;

/**
 * Posted when the red packet state screen closes. result: 0 received, 1 any other status, -100 no
 * claim data.
 */
public class BonusEvent {

    private String bonusId;

    private int result;

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
