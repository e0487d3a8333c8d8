/*
 * Holds a fixed, ordered array of emoji emotions for an EmotionGroup to page through. Each element
 * is built by Emotion.create(int), so its value is the code point as a boxed Integer with type
 * TYPE_EMOJI. Emotion.getResId finds its image through EmotionCache and returns 0 when none maps.
 */
package com.youzan.mobile.zaninput;

/**
 * Unicode emoji of the People tab (faces, people and hands), by code point, in the order the emoji table lists
 * them; each has its image in the emoji table.
 */
public class People {

    /**
     * The hex literals are ints, so create(int) is chosen over create(String). The array holds 165
     * emotions, 41 rows of four and one more, in the pad's order. With 21 cells per page and
     * delete enabled, EmotionGroup shows 20 per page, so getPageCount gives (165 + 19) / 20 = 9
     * pages, and getItems(8) returns items 160 to 164, five emotions. The group's list is a copy,
     * so changing it leaves this array as it is. As Java text, values under 0x10000 such as 0x263a
     * fit one char; the rest need a surrogate pair.
     */
    public static final Emotion[] emotions = new Emotion[]{
            Emotion.create(0x1f604), Emotion.create(0x1f603), Emotion.create(0x1f600), Emotion.create(0x1f60a),
            Emotion.create(0x263a), Emotion.create(0x1f609), Emotion.create(0x1f60d), Emotion.create(0x1f618),
            Emotion.create(0x1f61a), Emotion.create(0x1f617), Emotion.create(0x1f619), Emotion.create(0x1f61c),
            Emotion.create(0x1f61d), Emotion.create(0x1f61b), Emotion.create(0x1f633), Emotion.create(0x1f601),
            Emotion.create(0x1f614), Emotion.create(0x1f60c), Emotion.create(0x1f612), Emotion.create(0x1f61e),
            Emotion.create(0x1f623), Emotion.create(0x1f622), Emotion.create(0x1f602), Emotion.create(0x1f62d),
            Emotion.create(0x1f62a), Emotion.create(0x1f625), Emotion.create(0x1f630), Emotion.create(0x1f605),
            Emotion.create(0x1f613), Emotion.create(0x1f629), Emotion.create(0x1f62b), Emotion.create(0x1f628),
            Emotion.create(0x1f631), Emotion.create(0x1f620), Emotion.create(0x1f621), Emotion.create(0x1f624),
            Emotion.create(0x1f616), Emotion.create(0x1f606), Emotion.create(0x1f60b), Emotion.create(0x1f637),
            Emotion.create(0x1f60e), Emotion.create(0x1f634), Emotion.create(0x1f635), Emotion.create(0x1f632),
            Emotion.create(0x1f61f), Emotion.create(0x1f626), Emotion.create(0x1f627), Emotion.create(0x1f608),
            Emotion.create(0x1f47f), Emotion.create(0x1f62e), Emotion.create(0x1f62c), Emotion.create(0x1f610),
            Emotion.create(0x1f615), Emotion.create(0x1f62f), Emotion.create(0x1f636), Emotion.create(0x1f607),
            Emotion.create(0x1f60f), Emotion.create(0x1f611), Emotion.create(0x1f472), Emotion.create(0x1f473),
            Emotion.create(0x1f46e), Emotion.create(0x1f477), Emotion.create(0x1f482), Emotion.create(0x1f476),
            Emotion.create(0x1f466), Emotion.create(0x1f467), Emotion.create(0x1f468), Emotion.create(0x1f469),
            Emotion.create(0x1f474), Emotion.create(0x1f475), Emotion.create(0x1f471), Emotion.create(0x1f47c),
            Emotion.create(0x1f478), Emotion.create(0x1f63a), Emotion.create(0x1f638), Emotion.create(0x1f63b),
            Emotion.create(0x1f63d), Emotion.create(0x1f63c), Emotion.create(0x1f640), Emotion.create(0x1f63f),
            Emotion.create(0x1f639), Emotion.create(0x1f63e), Emotion.create(0x1f479), Emotion.create(0x1f47a),
            Emotion.create(0x1f648), Emotion.create(0x1f649), Emotion.create(0x1f64a), Emotion.create(0x1f480),
            Emotion.create(0x1f47d), Emotion.create(0x1f442), Emotion.create(0x1f443), Emotion.create(0x1f445),
            Emotion.create(0x1f444), Emotion.create(0x1f44d), Emotion.create(0x1f44e), Emotion.create(0x1f44c),
            Emotion.create(0x1f44a), Emotion.create(0x270a), Emotion.create(0x270c), Emotion.create(0x1f44b),
            Emotion.create(0x270b), Emotion.create(0x1f450), Emotion.create(0x1f446), Emotion.create(0x1f447),
            Emotion.create(0x1f449), Emotion.create(0x1f448), Emotion.create(0x1f64c), Emotion.create(0x1f64f),
            Emotion.create(0x261d), Emotion.create(0x1f44f), Emotion.create(0x1f4aa), Emotion.create(0x1f483),
            Emotion.create(0x1f46b), Emotion.create(0x1f46a), Emotion.create(0x1f46c), Emotion.create(0x1f46d),
            Emotion.create(0x1f46f), Emotion.create(0x1f646), Emotion.create(0x1f645), Emotion.create(0x1f481),
            Emotion.create(0x1f64b), Emotion.create(0x1f486), Emotion.create(0x1f487), Emotion.create(0x1f485),
            Emotion.create(0x1f470), Emotion.create(0x1f64e), Emotion.create(0x1f64d), Emotion.create(0x1f647),
            Emotion.create(0x1f484), Emotion.create(0x1f48b), Emotion.create(0x1f47b), Emotion.create(0x1f47e),
            Emotion.create(0x1f923), Emotion.create(0x1f642), Emotion.create(0x1f643), Emotion.create(0x1f644),
            Emotion.create(0x1f912), Emotion.create(0x1f914), Emotion.create(0x1f917), Emotion.create(0x1f924),
            Emotion.create(0x1f928), Emotion.create(0x1f929), Emotion.create(0x1f92a), Emotion.create(0x1f92c),
            Emotion.create(0x1f92f), Emotion.create(0x1f970), Emotion.create(0x1f641), Emotion.create(0x1f910),
            Emotion.create(0x1f911), Emotion.create(0x1f915), Emotion.create(0x1f920), Emotion.create(0x1f921),
            Emotion.create(0x1f922), Emotion.create(0x1f925), Emotion.create(0x1f927), Emotion.create(0x1f92e),
            Emotion.create(0x1f973), Emotion.create(0x1f974), Emotion.create(0x1f97a), Emotion.create(0x2639),
            Emotion.create(0x1f913), Emotion.create(0x1f916), Emotion.create(0x1f92b), Emotion.create(0x1f92d),
            Emotion.create(0x1f9d0),
    };
}
