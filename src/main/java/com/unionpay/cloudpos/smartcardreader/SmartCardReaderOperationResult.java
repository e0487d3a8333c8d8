package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.card.Card;

/**
 * The result of waiting for a card: on SUCCESS it carries the card found.
 */
public interface SmartCardReaderOperationResult extends OperationResult {

    Card getCard();
}
