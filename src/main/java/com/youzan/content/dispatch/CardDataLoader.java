package com.youzan.content.dispatch;

/**
 * The page's own loader of cards with a "load" key (see ContentAsyncLoader).
 */
public abstract class CardDataLoader extends ContentAsyncLoader {
}
