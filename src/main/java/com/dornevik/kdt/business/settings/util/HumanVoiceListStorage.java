package com.dornevik.kdt.business.settings.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recorded voices that announce a new order and a new payment. Each is kept in the
 * "human_voice_list" preferences as a name and a sound URI; until one is recorded, the default
 * voice is given: name "new_order_voice" / "new_cash_voice" and the sound shipped with the app.
 */
public class HumanVoiceListStorage {

    private static final String PREFS = "human_voice_list";
    private static final String NEW_ORDER = "new_order_voice";
    private static final String NEW_CASH = "new_cash_voice";

    public static class HumanVoice {
        private final String name;
        private final String uri;

        public HumanVoice(String name, String uri) {
            this.name = name;
            this.uri = uri;
        }

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }

    public static HumanVoice getNewOrderVoice(Context context) {
        return read(context, NEW_ORDER, "trade_human_voice");
    }

    public static HumanVoice getNewCashVoice(Context context) {
        return read(context, NEW_CASH, "cashier_human_voice");
    }

    /**
     * Keeps a recorded voice as the announcement for new orders (newTrade) or for new payments.
     */
    public static void save(Context context, boolean newTrade, String name, String uri) {
        String key = newTrade ? NEW_ORDER : NEW_CASH;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key + "_name", name)
                .putString(key + "_uri", uri)
                .apply();
    }

    private static HumanVoice read(Context context, String key, String defaultSound) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String defaultUri = "android.resource://" + context.getPackageName() + "/raw/" + defaultSound;
        return new HumanVoice(prefs.getString(key + "_name", key), prefs.getString(key + "_uri", defaultUri));
    }
}
