package com.youzan.content.dispatch;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.support.async.CardLoadSupport;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.youzan.yzimg.YzImg;

import java.util.List;

/**
 * What the content engines share: setting Tangram up once, and starting the loads of the cards
 * that name one.
 */
final class ContentEngines {

    private ContentEngines() {
    }

    /** Sets Tangram up (its images load through YzImg) unless the app did already. */
    static void ensureTangram(Context context) {
        if (TangramBuilder.isInitialized()) {
            return;
        }
        final Context app = context.getApplicationContext();
        TangramBuilder.init(app, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                if (view != null && url != null && url.length() > 0) {
                    YzImg.with(app).load(url, view);
                }
            }
        }, ImageView.class);
    }

    /** Starts the load of every shown card with a "load" key that is not loaded or loading. */
    static void loadCards(TangramEngine engine) {
        CardLoadSupport loadSupport = engine.getService(CardLoadSupport.class);
        if (loadSupport == null || engine.getGroupBasicAdapter() == null) {
            return;
        }
        List<Card> cards = engine.getGroupBasicAdapter().getGroups();
        for (Card card : cards) {
            if (card.load != null && card.load.length() > 0 && !card.loaded && !card.loading) {
                loadSupport.doLoad(card);
            }
        }
    }
}
