/*
 * A card record passed between screens as Serializable. Its dates stay text and are converted with
 * DateUtil.dateToMillis, which throws on any other format.
 */
package com.melleza.lockapp.model;

import java.io.Serializable;

/**
 * A card. startTime and endTime are yyyy-MM-dd text; cardNumber is decimal text.
 */
public class CardInfo implements Serializable {
    /**
     * A fixed version keeps stored or passed instances readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String cardId;
    private String cardNumber;
    private String cardName;
    private String startTime;
    private String endTime;

    public String getCardId() {
        return cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
