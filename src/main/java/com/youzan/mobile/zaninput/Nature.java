/*
 * Holds a fixed, ordered array of emoji emotions for an EmotionGroup to page through; each is
 * built by Emotion.create(int), so its value is the code point as a boxed Integer with type
 * TYPE_EMOJI, and getResId finds its image through EmotionCache.
 */
package com.youzan.mobile.zaninput;

/**
 * Unicode emoji of the Nature tab (animals, plants and weather), by code point, in the order the emoji table lists
 * them; each has its image in the emoji table.
 */
public class Nature {

    /**
     * The hex literals are ints, so create(int) is chosen over create(String). The array holds 128
     * emotions, 32 rows of four, in the pad's order. With 21 cells per page and delete enabled,
     * EmotionGroup shows 20 per page, so getPageCount gives (128 + 19) / 20 = 7 pages and page 6
     * holds items 120 to 127. The EmotionGroup array constructor copies these into a new list, so
     * updateEmotions leaves this array as it is. As Java text, values under 0x10000 such as 0x2600
     * fit one char; the rest need a surrogate pair.
     */
    public static final Emotion[] emotions = new Emotion[]{
            Emotion.create(0x1f525), Emotion.create(0x1f31f), Emotion.create(0x1f4a6), Emotion.create(0x1f4a7),
            Emotion.create(0x1f302), Emotion.create(0x1f436), Emotion.create(0x1f43a), Emotion.create(0x1f431),
            Emotion.create(0x1f42d), Emotion.create(0x1f439), Emotion.create(0x1f430), Emotion.create(0x1f438),
            Emotion.create(0x1f42f), Emotion.create(0x1f428), Emotion.create(0x1f43b), Emotion.create(0x1f437),
            Emotion.create(0x1f43d), Emotion.create(0x1f42e), Emotion.create(0x1f417), Emotion.create(0x1f435),
            Emotion.create(0x1f412), Emotion.create(0x1f434), Emotion.create(0x1f411), Emotion.create(0x1f418),
            Emotion.create(0x1f43c), Emotion.create(0x1f427), Emotion.create(0x1f426), Emotion.create(0x1f424),
            Emotion.create(0x1f425), Emotion.create(0x1f423), Emotion.create(0x1f414), Emotion.create(0x1f40d),
            Emotion.create(0x1f422), Emotion.create(0x1f41b), Emotion.create(0x1f41d), Emotion.create(0x1f41c),
            Emotion.create(0x1f41e), Emotion.create(0x1f40c), Emotion.create(0x1f419), Emotion.create(0x1f41a),
            Emotion.create(0x1f420), Emotion.create(0x1f41f), Emotion.create(0x1f42c), Emotion.create(0x1f433),
            Emotion.create(0x1f40b), Emotion.create(0x1f404), Emotion.create(0x1f40f), Emotion.create(0x1f400),
            Emotion.create(0x1f403), Emotion.create(0x1f405), Emotion.create(0x1f407), Emotion.create(0x1f409),
            Emotion.create(0x1f40e), Emotion.create(0x1f410), Emotion.create(0x1f413), Emotion.create(0x1f415),
            Emotion.create(0x1f416), Emotion.create(0x1f401), Emotion.create(0x1f402), Emotion.create(0x1f432),
            Emotion.create(0x1f421), Emotion.create(0x1f40a), Emotion.create(0x1f42b), Emotion.create(0x1f42a),
            Emotion.create(0x1f406), Emotion.create(0x1f408), Emotion.create(0x1f429), Emotion.create(0x1f43e),
            Emotion.create(0x1f490), Emotion.create(0x1f338), Emotion.create(0x1f337), Emotion.create(0x1f340),
            Emotion.create(0x1f339), Emotion.create(0x1f33b), Emotion.create(0x1f33a), Emotion.create(0x1f341),
            Emotion.create(0x1f343), Emotion.create(0x1f342), Emotion.create(0x1f33f), Emotion.create(0x1f33e),
            Emotion.create(0x1f344), Emotion.create(0x1f335), Emotion.create(0x1f334), Emotion.create(0x1f332),
            Emotion.create(0x1f333), Emotion.create(0x1f330), Emotion.create(0x1f331), Emotion.create(0x1f33c),
            Emotion.create(0x1f310), Emotion.create(0x1f31e), Emotion.create(0x1f31d), Emotion.create(0x1f31a),
            Emotion.create(0x1f311), Emotion.create(0x1f312), Emotion.create(0x1f313), Emotion.create(0x1f314),
            Emotion.create(0x1f315), Emotion.create(0x1f316), Emotion.create(0x1f317), Emotion.create(0x1f318),
            Emotion.create(0x1f31c), Emotion.create(0x1f31b), Emotion.create(0x1f319), Emotion.create(0x1f30d),
            Emotion.create(0x1f30e), Emotion.create(0x1f30f), Emotion.create(0x1f30b), Emotion.create(0x1f30c),
            Emotion.create(0x1f320), Emotion.create(0x2b50), Emotion.create(0x2600), Emotion.create(0x26c5),
            Emotion.create(0x2601), Emotion.create(0x26a1), Emotion.create(0x2614), Emotion.create(0x2744),
            Emotion.create(0x1f300), Emotion.create(0x1f301), Emotion.create(0x1f308), Emotion.create(0x1f30a),
            Emotion.create(0x1f33d), Emotion.create(0x1f307), Emotion.create(0x1f306), Emotion.create(0x1f304),
            Emotion.create(0x1f305), Emotion.create(0x1f303), Emotion.create(0x1f309), Emotion.create(0x1f4ae),
    };
}
