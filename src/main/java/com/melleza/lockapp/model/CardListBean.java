/*
 * Card-list reply; cardList stays an empty list when the reply omits the key.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

public class CardListBean extends BaseResponse {
    private List<CardInfo> cardList = new ArrayList<>();

    public List<CardInfo> getCardList() {
        return cardList;
    }
}
