package com.youzan.content.dispatch;

import org.json.JSONObject;

/**
 * Changes a card of the template before it is shown (e.g. empties the items that a loader fills
 * later); returns the card to show.
 */
public interface CardProcessor {

    JSONObject process(JSONObject json);
}
