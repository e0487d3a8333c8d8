/*
 * Turns emoticon text and emoji characters into drawable resource ids and attaches them to text as
 * EmotionSpan objects. Static initializers fill a string-keyed HashMap for bracket, slash and
 * slash-colon emoticons, and two SparseIntArray tables keyed by Unicode code points or private use
 * chars. replaceEmotions scans the text twice, first with the emoticon pattern and then with the
 * emoji pattern, and each hit goes through setEmotionSpan. getEmotionRes answers a single lookup
 * for a String, Character or Integer, returning 0 when nothing matches. The shown code writes to
 * the tables only inside the static initializers.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves text emoticons and Unicode emoji to drawable resources.
 */
class EmotionCache {

    /**
     * Maps each emoticon spelling, brackets or leading slash included, to a drawable id. Keys are
     * exact and case-sensitive: replaceEmotions and getTextEmotionRes rebuild the full spelling
     * before calling get, and findKeyWithPrefix compares whole keys with equals. Several spellings
     * share one value. For example "/::)" and the first bracket entry and the first slash entry
     * all give qq_emoji_1, so an id cannot be turned back into a unique spelling.
     */
    private static final HashMap<String, Integer> textToResMap = new HashMap<>();
    private static final HashMap<String, Integer> altTextToResMap = new HashMap<>();

    static {
        // Bracket forms come first. replaceEmotions reaches them through group 1 of
        // emoticonPattern, whose class allows word characters, letters and '!', so a key here may
        // hold only those between its brackets. Lookup rebuilds "[name]" with String.format and
        // needs no prefix search, because the closing bracket already ends the name.
        textToResMap.put("[\u5FAE\u7B11]", R.drawable.qq_emoji_1);
        textToResMap.put("[\u6487\u5634]", R.drawable.qq_emoji_2);
        textToResMap.put("[\u8272]", R.drawable.qq_emoji_3);
        textToResMap.put("[\u53D1\u5446]", R.drawable.qq_emoji_4);
        textToResMap.put("[\u5F97\u610F]", R.drawable.qq_emoji_5);
        textToResMap.put("[\u6D41\u6CEA]", R.drawable.qq_emoji_6);
        textToResMap.put("[\u5BB3\u7F9E]", R.drawable.qq_emoji_7);
        textToResMap.put("[\u95ED\u5634]", R.drawable.qq_emoji_8);
        textToResMap.put("[\u7761]", R.drawable.qq_emoji_9);
        textToResMap.put("[\u5927\u54ED]", R.drawable.qq_emoji_10);
        textToResMap.put("[\u5C34\u5C2C]", R.drawable.qq_emoji_11);
        textToResMap.put("[\u53D1\u6012]", R.drawable.qq_emoji_12);
        textToResMap.put("[\u8C03\u76AE]", R.drawable.qq_emoji_13);
        textToResMap.put("[\u5472\u7259]", R.drawable.qq_emoji_14);
        textToResMap.put("[\u60CA\u8BB6]", R.drawable.qq_emoji_15);
        textToResMap.put("[\u96BE\u8FC7]", R.drawable.qq_emoji_16);
        textToResMap.put("[\u9177]", R.drawable.qq_emoji_17);
        textToResMap.put("[\u51B7\u6C57]", R.drawable.qq_emoji_18);
        textToResMap.put("[\u6293\u72C2]", R.drawable.qq_emoji_19);
        textToResMap.put("[\u5410]", R.drawable.qq_emoji_20);
        textToResMap.put("[\u5077\u7B11]", R.drawable.qq_emoji_21);
        textToResMap.put("[\u53EF\u7231]", R.drawable.qq_emoji_22);
        // This spelling and the one above are different keys that give the same drawable,
        // qq_emoji_22, so both are replaced with the same image. A later put with an equal key, by
        // contrast, replaces the earlier value rather than adding a second entry.
        textToResMap.put("[\u6109\u5FEB]", R.drawable.qq_emoji_22);
        textToResMap.put("[\u767D\u773C]", R.drawable.qq_emoji_23);
        textToResMap.put("[\u50B2\u6162]", R.drawable.qq_emoji_24);
        textToResMap.put("[\u9965\u997F]", R.drawable.qq_emoji_25);
        textToResMap.put("[\u56F0]", R.drawable.qq_emoji_26);
        textToResMap.put("[\u60CA\u6050]", R.drawable.qq_emoji_27);
        textToResMap.put("[\u6D41\u6C57]", R.drawable.qq_emoji_28);
        textToResMap.put("[\u61A8\u7B11]", R.drawable.qq_emoji_29);
        textToResMap.put("[\u5927\u5175]", R.drawable.qq_emoji_30);
        textToResMap.put("[\u594B\u6597]", R.drawable.qq_emoji_31);
        textToResMap.put("[\u5492\u9A82]", R.drawable.qq_emoji_32);
        textToResMap.put("[\u7591\u95EE]", R.drawable.qq_emoji_33);
        textToResMap.put("[\u5618]", R.drawable.qq_emoji_34);
        textToResMap.put("[\u6655]", R.drawable.qq_emoji_35);
        textToResMap.put("[\u6298\u78E8]", R.drawable.qq_emoji_36);
        textToResMap.put("[\u8870]", R.drawable.qq_emoji_37);
        textToResMap.put("[\u9AB7\u9AC5]", R.drawable.qq_emoji_38);
        textToResMap.put("[\u6572\u6253]", R.drawable.qq_emoji_39);
        textToResMap.put("[\u518D\u89C1]", R.drawable.qq_emoji_40);
        textToResMap.put("[\u64E6\u6C57]", R.drawable.qq_emoji_41);
        textToResMap.put("[\u62A0\u9F3B]", R.drawable.qq_emoji_42);
        textToResMap.put("[\u9F13\u638C]", R.drawable.qq_emoji_43);
        textToResMap.put("[\u7CD7\u5927\u4E86]", R.drawable.qq_emoji_44);
        textToResMap.put("[\u574F\u7B11]", R.drawable.qq_emoji_45);
        textToResMap.put("[\u5DE6\u54FC\u54FC]", R.drawable.qq_emoji_46);
        textToResMap.put("[\u53F3\u54FC\u54FC]", R.drawable.qq_emoji_47);
        textToResMap.put("[\u54C8\u6B20]", R.drawable.qq_emoji_48);
        textToResMap.put("[\u9119\u89C6]", R.drawable.qq_emoji_49);
        textToResMap.put("[\u59D4\u5C48]", R.drawable.qq_emoji_50);
        textToResMap.put("[\u5FEB\u54ED\u4E86]", R.drawable.qq_emoji_51);
        textToResMap.put("[\u9634\u9669]", R.drawable.qq_emoji_52);
        textToResMap.put("[\u4EB2\u4EB2]", R.drawable.qq_emoji_53);
        textToResMap.put("[\u5413]", R.drawable.qq_emoji_54);
        textToResMap.put("[\u53EF\u601C]", R.drawable.qq_emoji_55);
        textToResMap.put("[\u83DC\u5200]", R.drawable.qq_emoji_56);
        textToResMap.put("[\u897F\u74DC]", R.drawable.qq_emoji_57);
        textToResMap.put("[\u5564\u9152]", R.drawable.qq_emoji_58);
        textToResMap.put("[\u7BEE\u7403]", R.drawable.qq_emoji_59);
        textToResMap.put("[\u4E52\u4E53]", R.drawable.qq_emoji_60);
        textToResMap.put("[\u5496\u5561]", R.drawable.qq_emoji_61);
        textToResMap.put("[\u996D]", R.drawable.qq_emoji_62);
        textToResMap.put("[\u732A\u5934]", R.drawable.qq_emoji_63);
        textToResMap.put("[\u73AB\u7470]", R.drawable.qq_emoji_64);
        textToResMap.put("[\u51CB\u8C22]", R.drawable.qq_emoji_65);
        textToResMap.put("[\u793A\u7231]", R.drawable.qq_emoji_66);
        textToResMap.put("[\u7231\u5FC3]", R.drawable.qq_emoji_67);
        textToResMap.put("[\u5FC3\u788E]", R.drawable.qq_emoji_68);
        textToResMap.put("[\u86CB\u7CD5]", R.drawable.qq_emoji_69);
        textToResMap.put("[\u95EA\u7535]", R.drawable.qq_emoji_70);
        textToResMap.put("[\u70B8\u5F39]", R.drawable.qq_emoji_71);
        textToResMap.put("[\u5200]", R.drawable.qq_emoji_72);
        textToResMap.put("[\u8DB3\u7403]", R.drawable.qq_emoji_73);
        textToResMap.put("[\u74E2\u866B]", R.drawable.qq_emoji_74);
        textToResMap.put("[\u4FBF\u4FBF]", R.drawable.qq_emoji_75);
        textToResMap.put("[\u6708\u4EAE]", R.drawable.qq_emoji_76);
        textToResMap.put("[\u592A\u9633]", R.drawable.qq_emoji_77);
        textToResMap.put("[\u793C\u7269]", R.drawable.qq_emoji_78);
        textToResMap.put("[\u62E5\u62B1]", R.drawable.qq_emoji_79);
        textToResMap.put("[\u5F3A]", R.drawable.qq_emoji_80);
        textToResMap.put("[\u5F31]", R.drawable.qq_emoji_81);
        textToResMap.put("[\u63E1\u624B]", R.drawable.qq_emoji_82);
        textToResMap.put("[\u80DC\u5229]", R.drawable.qq_emoji_83);
        textToResMap.put("[\u62B1\u62F3]", R.drawable.qq_emoji_84);
        textToResMap.put("[\u52FE\u5F15]", R.drawable.qq_emoji_85);
        textToResMap.put("[\u62F3\u5934]", R.drawable.qq_emoji_86);
        textToResMap.put("[\u5DEE\u52B2]", R.drawable.qq_emoji_87);
        textToResMap.put("[\u7231\u4F60]", R.drawable.qq_emoji_88);
        // ASCII names such as "[NO]" and "[OK]" match group 1 through \w. The map is
        // case-sensitive, so "[no]" or "[Ok]" find no entry and stay plain text. The lowercase
        // "/:no" and "/:ok" keys further down are separate spellings for the same two drawables.
        textToResMap.put("[NO]", R.drawable.qq_emoji_89);
        textToResMap.put("[OK]", R.drawable.qq_emoji_90);

        // These English bracket names point at a separate drawable family. "[Yeah!]" is captured
        // only because '!' is part of group 1's character class. A new name containing a space,
        // hyphen or other punctuation would never be captured by group 1, so it could never be
        // replaced through this map.
        textToResMap.put("[Yeah!]", R.drawable.emoji_2_11);
        textToResMap.put("[Concerned]", R.drawable.emoji_2_12);
        textToResMap.put("[Smirk]", R.drawable.emoji_2_02);
        textToResMap.put("[Facepalm]", R.drawable.emoji_2_05);
        textToResMap.put("[Smart]", R.drawable.emoji_2_06);
        textToResMap.put("[Hey]", R.drawable.emoji_2_04);

        textToResMap.put("[\u7231\u60C5]", R.drawable.qq_emoji_91);
        textToResMap.put("[\u98DE\u543B]", R.drawable.qq_emoji_92);
        textToResMap.put("[\u8df3\u8df3]", R.drawable.qq_emoji_93);
        textToResMap.put("[\u53D1\u6296]", R.drawable.qq_emoji_94);
        textToResMap.put("[\u6004\u706B]", R.drawable.qq_emoji_95);
        textToResMap.put("[\u8F6C\u5708]", R.drawable.qq_emoji_96);
        textToResMap.put("[\u78d5\u5934]", R.drawable.qq_emoji_97);
        textToResMap.put("[\u56de\u5934]", R.drawable.qq_emoji_98);
        textToResMap.put("[\u8df3\u7ef3]", R.drawable.qq_emoji_99);
        textToResMap.put("[\u6325\u624B]", R.drawable.qq_emoji_100);
        textToResMap.put("[\u6fc0\u52a8]", R.drawable.qq_emoji_101);
        textToResMap.put("[\u8857\u821e]", R.drawable.qq_emoji_102);
        textToResMap.put("[\u732E\u543B]", R.drawable.qq_emoji_103);
        textToResMap.put("[\u5DE6\u592A\u6781]", R.drawable.qq_emoji_104);
        textToResMap.put("[\u53F3\u592A\u6781]", R.drawable.qq_emoji_105);

        // Slash forms have no closing delimiter. The emoticon pattern hands them to group 3, which
        // runs on to the next '/', so findKeyWithPrefix trims the captured text to the shortest
        // key. Example: in "/NOpe" group 3 captures "NOpe". The prefixes "/N" and "/NO" are tried
        // in turn, and "/NO" wins, giving a span over the first three characters.
        textToResMap.put("/\u5FAE\u7B11", R.drawable.qq_emoji_1);
        textToResMap.put("/\u6487\u5634", R.drawable.qq_emoji_2);
        textToResMap.put("/\u8272", R.drawable.qq_emoji_3);
        textToResMap.put("/\u53d1\u5446", R.drawable.qq_emoji_4);
        textToResMap.put("/\u5F97\u610F", R.drawable.qq_emoji_5);
        textToResMap.put("/\u6D41\u6CEA", R.drawable.qq_emoji_6);
        textToResMap.put("/\u5BB3\u7F9E", R.drawable.qq_emoji_7);
        textToResMap.put("/\u95ED\u5634", R.drawable.qq_emoji_8);
        textToResMap.put("/\u7761", R.drawable.qq_emoji_9);
        textToResMap.put("/\u5927\u54ED", R.drawable.qq_emoji_10);
        textToResMap.put("/\u5C34\u5C2C", R.drawable.qq_emoji_11);
        textToResMap.put("/\u53D1\u6012", R.drawable.qq_emoji_12);
        textToResMap.put("/\u8C03\u76AE", R.drawable.qq_emoji_13);
        textToResMap.put("/\u5472\u7259", R.drawable.qq_emoji_14);
        textToResMap.put("/\u60CA\u8BB6", R.drawable.qq_emoji_15);
        textToResMap.put("/\u96BE\u8FC7", R.drawable.qq_emoji_16);
        textToResMap.put("/\u9177", R.drawable.qq_emoji_17);
        textToResMap.put("/\u51B7\u6C57", R.drawable.qq_emoji_18);
        textToResMap.put("/\u6293\u72C2", R.drawable.qq_emoji_19);
        textToResMap.put("/\u5410", R.drawable.qq_emoji_20);
        textToResMap.put("/\u5077\u7B11", R.drawable.qq_emoji_21);
        textToResMap.put("/\u53EF\u7231", R.drawable.qq_emoji_22);
        textToResMap.put("/\u767D\u773C", R.drawable.qq_emoji_23);
        textToResMap.put("/\u50B2\u6162", R.drawable.qq_emoji_24);
        textToResMap.put("/\u9965\u997F", R.drawable.qq_emoji_25);
        textToResMap.put("/\u56F0", R.drawable.qq_emoji_26);
        textToResMap.put("/\u60CA\u6050", R.drawable.qq_emoji_27);
        textToResMap.put("/\u6D41\u6C57", R.drawable.qq_emoji_28);
        textToResMap.put("/\u61A8\u7B11", R.drawable.qq_emoji_29);
        textToResMap.put("/\u5927\u5175", R.drawable.qq_emoji_30);
        textToResMap.put("/\u594B\u6597", R.drawable.qq_emoji_31);
        textToResMap.put("/\u5492\u9A82", R.drawable.qq_emoji_32);
        textToResMap.put("/\u7591\u95EE", R.drawable.qq_emoji_33);
        textToResMap.put("/\u5618", R.drawable.qq_emoji_34);
        textToResMap.put("/\u6655", R.drawable.qq_emoji_35);
        textToResMap.put("/\u6298\u78E8", R.drawable.qq_emoji_36);
        textToResMap.put("/\u8870", R.drawable.qq_emoji_37);
        textToResMap.put("/\u9AB7\u9AC5", R.drawable.qq_emoji_38);
        textToResMap.put("/\u6572\u6253", R.drawable.qq_emoji_39);
        textToResMap.put("/\u518D\u89C1", R.drawable.qq_emoji_40);
        textToResMap.put("/\u64E6\u6C57", R.drawable.qq_emoji_41);
        textToResMap.put("/\u62A0\u9F3B", R.drawable.qq_emoji_42);
        textToResMap.put("/\u9F13\u638C", R.drawable.qq_emoji_43);
        textToResMap.put("/\u7CD7\u5927\u4E86", R.drawable.qq_emoji_44);
        textToResMap.put("/\u574F\u7B11", R.drawable.qq_emoji_45);
        textToResMap.put("/\u5DE6\u54FC\u54FC", R.drawable.qq_emoji_46);
        textToResMap.put("/\u53F3\u54FC\u54FC", R.drawable.qq_emoji_47);
        textToResMap.put("/\u54C8\u6B20", R.drawable.qq_emoji_48);
        textToResMap.put("/\u9119\u89C6", R.drawable.qq_emoji_49);
        textToResMap.put("/\u59D4\u5C48", R.drawable.qq_emoji_50);
        textToResMap.put("/\u5FEB\u54ED\u4E86", R.drawable.qq_emoji_51);
        textToResMap.put("/\u9634\u9669", R.drawable.qq_emoji_52);
        textToResMap.put("/\u4EB2\u4EB2", R.drawable.qq_emoji_53);
        textToResMap.put("/\u5413", R.drawable.qq_emoji_54);
        textToResMap.put("/\u53EF\u601C", R.drawable.qq_emoji_55);
        textToResMap.put("/\u83DC\u5200", R.drawable.qq_emoji_56);
        textToResMap.put("/\u897F\u74DC", R.drawable.qq_emoji_57);
        textToResMap.put("/\u5564\u9152", R.drawable.qq_emoji_58);
        textToResMap.put("/\u7BEE\u7403", R.drawable.qq_emoji_59);
        textToResMap.put("/\u4E52\u4E53", R.drawable.qq_emoji_60);
        textToResMap.put("/\u5496\u5561", R.drawable.qq_emoji_61);
        textToResMap.put("/\u996D", R.drawable.qq_emoji_62);
        textToResMap.put("/\u732A\u5934", R.drawable.qq_emoji_63);
        textToResMap.put("/\u73AB\u7470", R.drawable.qq_emoji_64);
        textToResMap.put("/\u51CB\u8C22", R.drawable.qq_emoji_65);
        textToResMap.put("/\u793A\u7231", R.drawable.qq_emoji_66);
        textToResMap.put("/\u7231\u5FC3", R.drawable.qq_emoji_67);
        textToResMap.put("/\u5FC3\u788E", R.drawable.qq_emoji_68);
        textToResMap.put("/\u86CB\u7CD5", R.drawable.qq_emoji_69);
        textToResMap.put("/\u95EA\u7535", R.drawable.qq_emoji_70);
        textToResMap.put("/\u70B8\u5F39", R.drawable.qq_emoji_71);
        textToResMap.put("/\u5200", R.drawable.qq_emoji_72);
        textToResMap.put("/\u8DB3\u7403", R.drawable.qq_emoji_73);
        textToResMap.put("/\u74E2\u866B", R.drawable.qq_emoji_74);
        textToResMap.put("/\u4FBF\u4FBF", R.drawable.qq_emoji_75);
        textToResMap.put("/\u6708\u4EAE", R.drawable.qq_emoji_76);
        textToResMap.put("/\u592A\u9633", R.drawable.qq_emoji_77);
        textToResMap.put("/\u793C\u7269", R.drawable.qq_emoji_78);
        textToResMap.put("/\u62E5\u62B1", R.drawable.qq_emoji_79);
        textToResMap.put("/\u5F3A", R.drawable.qq_emoji_80);
        textToResMap.put("/\u5F31", R.drawable.qq_emoji_81);
        textToResMap.put("/\u63E1\u624B", R.drawable.qq_emoji_82);
        textToResMap.put("/\u80DC\u5229", R.drawable.qq_emoji_83);
        textToResMap.put("/\u62B1\u62F3", R.drawable.qq_emoji_84);
        textToResMap.put("/\u52FE\u5F15", R.drawable.qq_emoji_85);
        textToResMap.put("/\u62F3\u5934", R.drawable.qq_emoji_86);
        textToResMap.put("/\u5DEE\u52B2", R.drawable.qq_emoji_87);
        textToResMap.put("/\u7231\u4F60", R.drawable.qq_emoji_88);
        // Uppercase "/NO" and "/OK" are reached through group 3. The lowercase "/:no" and "/:ok"
        // spellings later in this block go through group 2 instead. Each is its own key, mapped to
        // qq_emoji_89 or qq_emoji_90.
        textToResMap.put("/NO", R.drawable.qq_emoji_89);
        textToResMap.put("/OK", R.drawable.qq_emoji_90);

        // Slash forms for qq_emoji_91 to qq_emoji_105, following the same numbering as the bracket
        // entries for these drawables.
        textToResMap.put("/\u7231\u60C5", R.drawable.qq_emoji_91);
        textToResMap.put("/\u98DE\u543B", R.drawable.qq_emoji_92);
        textToResMap.put("/\u8df3\u8df3", R.drawable.qq_emoji_93);
        textToResMap.put("/\u53D1\u6296", R.drawable.qq_emoji_94);
        textToResMap.put("/\u6004\u706B", R.drawable.qq_emoji_95);
        textToResMap.put("/\u8F6C\u5708", R.drawable.qq_emoji_96);
        textToResMap.put("/\u78d5\u5934", R.drawable.qq_emoji_97);
        textToResMap.put("/\u56de\u5934", R.drawable.qq_emoji_98);
        textToResMap.put("/\u8df3\u7ef3", R.drawable.qq_emoji_99);
        textToResMap.put("/\u6325\u624B", R.drawable.qq_emoji_100);
        textToResMap.put("/\u6fc0\u52a8", R.drawable.qq_emoji_101);
        textToResMap.put("/\u8857\u821e", R.drawable.qq_emoji_102);
        textToResMap.put("/\u732E\u543B", R.drawable.qq_emoji_103);
        textToResMap.put("/\u5DE6\u592A\u6781", R.drawable.qq_emoji_104);
        textToResMap.put("/\u53F3\u592A\u6781", R.drawable.qq_emoji_105);

        // Slash-colon codes. The group 2 alternative is tried before group 3, so any text starting
        // with "/:" is captured from just after the colon; replaceEmotions puts the "/:" back and
        // searches prefixes from length 2. Example: "/::)" gives name2 ":)". The segment "/::)" is
        // tried at lengths 2, 3 and 4, and only "/::)" is a key, so the span covers those four
        // characters.
        textToResMap.put("/::)", R.drawable.qq_emoji_1);
        textToResMap.put("/::~", R.drawable.qq_emoji_2);
        textToResMap.put("/::B", R.drawable.qq_emoji_3);
        // Keys such as "/::|" and "/::$" contain characters that are special in regular
        // expressions. That has no effect here, because keys are only compared as plain strings
        // through get and equals and are never compiled into a Pattern.
        textToResMap.put("/::|", R.drawable.qq_emoji_4);
        textToResMap.put("/:8-)", R.drawable.qq_emoji_5);
        textToResMap.put("/::<", R.drawable.qq_emoji_6);
        textToResMap.put("/::$", R.drawable.qq_emoji_7);
        textToResMap.put("/::X", R.drawable.qq_emoji_8);
        textToResMap.put("/::Z", R.drawable.qq_emoji_9);
        // Quotes and parentheses in keys are ordinary characters, since group 2's [^/]+ accepts
        // anything except '/'. The one character a slash or slash-colon key cannot hold after its
        // first position is '/': the captured text stops before it, so such a key could never be
        // found.
        textToResMap.put("/::'(", R.drawable.qq_emoji_10);
        textToResMap.put("/::-|", R.drawable.qq_emoji_11);
        textToResMap.put("/::@", R.drawable.qq_emoji_12);
        textToResMap.put("/::P", R.drawable.qq_emoji_13);
        textToResMap.put("/::D", R.drawable.qq_emoji_14);
        textToResMap.put("/::O", R.drawable.qq_emoji_15);
        textToResMap.put("/::(", R.drawable.qq_emoji_16);
        textToResMap.put("/::+", R.drawable.qq_emoji_17);
        textToResMap.put("/:--b", R.drawable.qq_emoji_18);
        textToResMap.put("/::Q", R.drawable.qq_emoji_19);
        textToResMap.put("/::T", R.drawable.qq_emoji_20);
        textToResMap.put("/:,@P", R.drawable.qq_emoji_21);
        textToResMap.put("/:,@-D", R.drawable.qq_emoji_22);
        textToResMap.put("/::d", R.drawable.qq_emoji_23);
        textToResMap.put("/:,@o", R.drawable.qq_emoji_24);
        textToResMap.put("/::g", R.drawable.qq_emoji_25);
        textToResMap.put("/:|-)", R.drawable.qq_emoji_26);
        textToResMap.put("/::!", R.drawable.qq_emoji_27);
        textToResMap.put("/::L", R.drawable.qq_emoji_28);
        textToResMap.put("/::>", R.drawable.qq_emoji_29);
        textToResMap.put("/::,@", R.drawable.qq_emoji_30);
        textToResMap.put("/:,@f", R.drawable.qq_emoji_31);
        textToResMap.put("/::-S", R.drawable.qq_emoji_32);
        // At three characters, "/:?" is one of the shortest slash-colon keys. findKeyWithPrefix
        // starts at length 2 and reaches it on its second try, so in "/:?!" the span covers only
        // "/:?" and the '!' stays plain text.
        textToResMap.put("/:?", R.drawable.qq_emoji_33);
        textToResMap.put("/:,@x", R.drawable.qq_emoji_34);
        textToResMap.put("/:,@@", R.drawable.qq_emoji_35);
        textToResMap.put("/::8", R.drawable.qq_emoji_36);
        textToResMap.put("/:,@!", R.drawable.qq_emoji_37);
        textToResMap.put("/:!!!", R.drawable.qq_emoji_38);
        textToResMap.put("/:xx", R.drawable.qq_emoji_39);
        textToResMap.put("/:bye", R.drawable.qq_emoji_40);
        textToResMap.put("/:wipe", R.drawable.qq_emoji_41);
        textToResMap.put("/:dig", R.drawable.qq_emoji_42);
        textToResMap.put("/:handclap", R.drawable.qq_emoji_43);
        textToResMap.put("/:&-(", R.drawable.qq_emoji_44);
        textToResMap.put("/:B-)", R.drawable.qq_emoji_45);
        textToResMap.put("/:<@", R.drawable.qq_emoji_46);
        textToResMap.put("/:@>", R.drawable.qq_emoji_47);
        textToResMap.put("/::-O", R.drawable.qq_emoji_48);
        textToResMap.put("/:>-|", R.drawable.qq_emoji_49);
        textToResMap.put("/:P-(", R.drawable.qq_emoji_50);
        textToResMap.put("/::'|", R.drawable.qq_emoji_51);
        textToResMap.put("/:X-)", R.drawable.qq_emoji_52);
        textToResMap.put("/::*", R.drawable.qq_emoji_53);
        textToResMap.put("/:@x", R.drawable.qq_emoji_54);
        textToResMap.put("/:8*", R.drawable.qq_emoji_55);
        textToResMap.put("/:pd", R.drawable.qq_emoji_56);
        textToResMap.put("/:<W>", R.drawable.qq_emoji_57);
        textToResMap.put("/:beer", R.drawable.qq_emoji_58);
        textToResMap.put("/:basketb", R.drawable.qq_emoji_59);
        textToResMap.put("/:oo", R.drawable.qq_emoji_60);
        textToResMap.put("/:coffee", R.drawable.qq_emoji_61);
        textToResMap.put("/:eat", R.drawable.qq_emoji_62);
        textToResMap.put("/:pig", R.drawable.qq_emoji_63);
        textToResMap.put("/:rose", R.drawable.qq_emoji_64);
        textToResMap.put("/:fade", R.drawable.qq_emoji_65);
        textToResMap.put("/:showlove", R.drawable.qq_emoji_66);
        textToResMap.put("/:heart", R.drawable.qq_emoji_67);
        textToResMap.put("/:break", R.drawable.qq_emoji_68);
        textToResMap.put("/:cake", R.drawable.qq_emoji_69);
        textToResMap.put("/:li", R.drawable.qq_emoji_70);
        textToResMap.put("/:bome", R.drawable.qq_emoji_71);
        textToResMap.put("/:kn", R.drawable.qq_emoji_72);
        textToResMap.put("/:footb", R.drawable.qq_emoji_73);
        textToResMap.put("/:ladybug", R.drawable.qq_emoji_74);
        textToResMap.put("/:shit", R.drawable.qq_emoji_75);
        textToResMap.put("/:moon", R.drawable.qq_emoji_76);
        textToResMap.put("/:sun", R.drawable.qq_emoji_77);
        textToResMap.put("/:gift", R.drawable.qq_emoji_78);
        textToResMap.put("/:hug", R.drawable.qq_emoji_79);
        textToResMap.put("/:strong", R.drawable.qq_emoji_80);
        textToResMap.put("/:weak", R.drawable.qq_emoji_81);
        textToResMap.put("/:share", R.drawable.qq_emoji_82);
        // findKeyWithPrefix stops at the shortest matching prefix, so "/:v" claims any slash-colon
        // text that begins with v. For example, "/:very" becomes a span over "/:v" followed by the
        // plain letters "ery". A new key that begins with an existing shorter key would never be
        // chosen, because the shorter one always matches first.
        textToResMap.put("/:v", R.drawable.qq_emoji_83);
        textToResMap.put("/:@)", R.drawable.qq_emoji_84);
        textToResMap.put("/:jj", R.drawable.qq_emoji_85);
        textToResMap.put("/:@@", R.drawable.qq_emoji_86);
        textToResMap.put("/:bad", R.drawable.qq_emoji_87);
        textToResMap.put("/:lvu", R.drawable.qq_emoji_88);
        textToResMap.put("/:no", R.drawable.qq_emoji_89);
        textToResMap.put("/:ok", R.drawable.qq_emoji_90);

        // Slash-colon codes for qq_emoji_91 to qq_emoji_105. "/:<L>" and "/:<O>" share the "/:<"
        // start with "/:<W>", "/:<@" and "/:<&". None of them is a prefix of another, so the
        // shortest-prefix search tells them apart by the character that follows "/:<".
        textToResMap.put("/:love", R.drawable.qq_emoji_91);
        textToResMap.put("/:<L>", R.drawable.qq_emoji_92);
        textToResMap.put("/:jump", R.drawable.qq_emoji_93);
        textToResMap.put("/:shake", R.drawable.qq_emoji_94);
        textToResMap.put("/:<O>", R.drawable.qq_emoji_95);
        textToResMap.put("/:circle", R.drawable.qq_emoji_96);
        textToResMap.put("/:kotow", R.drawable.qq_emoji_97);
        textToResMap.put("/:turn", R.drawable.qq_emoji_98);
        textToResMap.put("/:skip", R.drawable.qq_emoji_99);
        textToResMap.put("/:oY", R.drawable.qq_emoji_100);
        textToResMap.put("/:#-0", R.drawable.qq_emoji_101);
        textToResMap.put("/:hiphot", R.drawable.qq_emoji_102);
        textToResMap.put("/:kiss", R.drawable.qq_emoji_103);
        textToResMap.put("/:<&", R.drawable.qq_emoji_104);
        textToResMap.put("/:&>", R.drawable.qq_emoji_105);
    }

    /**
     * Keys are Unicode code points written in decimal, and the drawable name carries the same
     * value in hex. SparseIntArray keeps its keys in a sorted int array, and get returns 0 for a
     * missing key, which every caller treats as "no emoji". The constructor argument only sets the
     * initial capacity; further puts grow the arrays.
     */
    private static final SparseIntArray codePointToResMap = new SparseIntArray(846);
    /**
     * Keys are single char values in the Unicode private use area, U+E000 to U+F8FF. They map to
     * drawables that are also used by the code point table, the keycap cases or the flag cases;
     * for example, 57345 and 128102 both give emoji_1f466. getEmotionRes checks this table before
     * codePointToResMap. replaceEmotions never consults it, since emojiPattern has no private use
     * ranges.
     */
    private static final SparseIntArray privateUseToResMap = new SparseIntArray(471);

    static {
        // Example of the key format: 128516 is 0x1F604, so its value is emoji_1f604. A
        // supplementary code point like this takes two chars in a Java string, and replaceEmotions
        // reads it back with Character.codePointAt. getEmotionRes can receive such a value only as
        // an Integer, because a Character holds a single char.
        codePointToResMap.put(128516, R.drawable.emoji_1f604);
        codePointToResMap.put(128515, R.drawable.emoji_1f603);
        codePointToResMap.put(128512, R.drawable.emoji_1f600);
        codePointToResMap.put(128522, R.drawable.emoji_1f60a);
        codePointToResMap.put(9786, R.drawable.emoji_263a);
        codePointToResMap.put(128521, R.drawable.emoji_1f609);
        codePointToResMap.put(128525, R.drawable.emoji_1f60d);
        codePointToResMap.put(128536, R.drawable.emoji_1f618);
        codePointToResMap.put(128538, R.drawable.emoji_1f61a);
        codePointToResMap.put(128535, R.drawable.emoji_1f617);
        codePointToResMap.put(128537, R.drawable.emoji_1f619);
        codePointToResMap.put(128540, R.drawable.emoji_1f61c);
        codePointToResMap.put(128541, R.drawable.emoji_1f61d);
        codePointToResMap.put(128539, R.drawable.emoji_1f61b);
        codePointToResMap.put(128563, R.drawable.emoji_1f633);
        codePointToResMap.put(128513, R.drawable.emoji_1f601);
        codePointToResMap.put(128532, R.drawable.emoji_1f614);
        codePointToResMap.put(128524, R.drawable.emoji_1f60c);
        codePointToResMap.put(128530, R.drawable.emoji_1f612);
        codePointToResMap.put(128542, R.drawable.emoji_1f61e);
        codePointToResMap.put(128547, R.drawable.emoji_1f623);
        codePointToResMap.put(128546, R.drawable.emoji_1f622);
        codePointToResMap.put(128514, R.drawable.emoji_1f602);
        codePointToResMap.put(128557, R.drawable.emoji_1f62d);
        codePointToResMap.put(128554, R.drawable.emoji_1f62a);
        codePointToResMap.put(128549, R.drawable.emoji_1f625);
        codePointToResMap.put(128560, R.drawable.emoji_1f630);
        codePointToResMap.put(128517, R.drawable.emoji_1f605);
        codePointToResMap.put(128531, R.drawable.emoji_1f613);
        codePointToResMap.put(128553, R.drawable.emoji_1f629);
        codePointToResMap.put(128555, R.drawable.emoji_1f62b);
        codePointToResMap.put(128552, R.drawable.emoji_1f628);
        codePointToResMap.put(128561, R.drawable.emoji_1f631);
        codePointToResMap.put(128544, R.drawable.emoji_1f620);
        codePointToResMap.put(128545, R.drawable.emoji_1f621);
        codePointToResMap.put(128548, R.drawable.emoji_1f624);
        codePointToResMap.put(128534, R.drawable.emoji_1f616);
        codePointToResMap.put(128518, R.drawable.emoji_1f606);
        codePointToResMap.put(128523, R.drawable.emoji_1f60b);
        codePointToResMap.put(128567, R.drawable.emoji_1f637);
        codePointToResMap.put(128526, R.drawable.emoji_1f60e);
        codePointToResMap.put(128564, R.drawable.emoji_1f634);
        codePointToResMap.put(128565, R.drawable.emoji_1f635);
        codePointToResMap.put(128562, R.drawable.emoji_1f632);
        codePointToResMap.put(128543, R.drawable.emoji_1f61f);
        codePointToResMap.put(128550, R.drawable.emoji_1f626);
        codePointToResMap.put(128551, R.drawable.emoji_1f627);
        codePointToResMap.put(128520, R.drawable.emoji_1f608);
        codePointToResMap.put(128127, R.drawable.emoji_1f47f);
        codePointToResMap.put(128558, R.drawable.emoji_1f62e);
        codePointToResMap.put(128556, R.drawable.emoji_1f62c);
        codePointToResMap.put(128528, R.drawable.emoji_1f610);
        codePointToResMap.put(128533, R.drawable.emoji_1f615);
        codePointToResMap.put(128559, R.drawable.emoji_1f62f);
        codePointToResMap.put(128566, R.drawable.emoji_1f636);
        codePointToResMap.put(128519, R.drawable.emoji_1f607);
        codePointToResMap.put(128527, R.drawable.emoji_1f60f);
        codePointToResMap.put(128529, R.drawable.emoji_1f611);
        codePointToResMap.put(128114, R.drawable.emoji_1f472);
        codePointToResMap.put(128115, R.drawable.emoji_1f473);
        codePointToResMap.put(128110, R.drawable.emoji_1f46e);
        codePointToResMap.put(128119, R.drawable.emoji_1f477);
        codePointToResMap.put(128130, R.drawable.emoji_1f482);
        codePointToResMap.put(128118, R.drawable.emoji_1f476);
        codePointToResMap.put(128102, R.drawable.emoji_1f466);
        codePointToResMap.put(128103, R.drawable.emoji_1f467);
        codePointToResMap.put(128104, R.drawable.emoji_1f468);
        codePointToResMap.put(128105, R.drawable.emoji_1f469);
        codePointToResMap.put(128116, R.drawable.emoji_1f474);
        codePointToResMap.put(128117, R.drawable.emoji_1f475);
        codePointToResMap.put(128113, R.drawable.emoji_1f471);
        codePointToResMap.put(128124, R.drawable.emoji_1f47c);
        codePointToResMap.put(128120, R.drawable.emoji_1f478);
        codePointToResMap.put(128570, R.drawable.emoji_1f63a);
        codePointToResMap.put(128568, R.drawable.emoji_1f638);
        codePointToResMap.put(128571, R.drawable.emoji_1f63b);
        codePointToResMap.put(128573, R.drawable.emoji_1f63d);
        codePointToResMap.put(128572, R.drawable.emoji_1f63c);
        codePointToResMap.put(128576, R.drawable.emoji_1f640);
        codePointToResMap.put(128575, R.drawable.emoji_1f63f);
        codePointToResMap.put(128569, R.drawable.emoji_1f639);
        codePointToResMap.put(128574, R.drawable.emoji_1f63e);
        codePointToResMap.put(128121, R.drawable.emoji_1f479);
        codePointToResMap.put(128122, R.drawable.emoji_1f47a);
        codePointToResMap.put(128584, R.drawable.emoji_1f648);
        codePointToResMap.put(128585, R.drawable.emoji_1f649);
        codePointToResMap.put(128586, R.drawable.emoji_1f64a);
        codePointToResMap.put(128128, R.drawable.emoji_1f480);
        codePointToResMap.put(128125, R.drawable.emoji_1f47d);
        codePointToResMap.put(128169, R.drawable.emoji_1f4a9);
        codePointToResMap.put(128293, R.drawable.emoji_1f525);
        codePointToResMap.put(10024, R.drawable.emoji_2728);
        codePointToResMap.put(127775, R.drawable.emoji_1f31f);
        codePointToResMap.put(128171, R.drawable.emoji_1f4ab);
        codePointToResMap.put(128165, R.drawable.emoji_1f4a5);
        codePointToResMap.put(128162, R.drawable.emoji_1f4a2);
        codePointToResMap.put(128166, R.drawable.emoji_1f4a6);
        codePointToResMap.put(128167, R.drawable.emoji_1f4a7);
        codePointToResMap.put(128164, R.drawable.emoji_1f4a4);
        codePointToResMap.put(128168, R.drawable.emoji_1f4a8);
        codePointToResMap.put(128066, R.drawable.emoji_1f442);
        codePointToResMap.put(128064, R.drawable.emoji_1f440);
        codePointToResMap.put(128067, R.drawable.emoji_1f443);
        codePointToResMap.put(128069, R.drawable.emoji_1f445);
        codePointToResMap.put(128068, R.drawable.emoji_1f444);
        codePointToResMap.put(128077, R.drawable.emoji_1f44d);
        codePointToResMap.put(128078, R.drawable.emoji_1f44e);
        codePointToResMap.put(128076, R.drawable.emoji_1f44c);
        codePointToResMap.put(128074, R.drawable.emoji_1f44a);
        codePointToResMap.put(9994, R.drawable.emoji_270a);
        codePointToResMap.put(9996, R.drawable.emoji_270c);
        codePointToResMap.put(128075, R.drawable.emoji_1f44b);
        codePointToResMap.put(9995, R.drawable.emoji_270b);
        codePointToResMap.put(128080, R.drawable.emoji_1f450);
        codePointToResMap.put(128070, R.drawable.emoji_1f446);
        codePointToResMap.put(128071, R.drawable.emoji_1f447);
        codePointToResMap.put(128073, R.drawable.emoji_1f449);
        codePointToResMap.put(128072, R.drawable.emoji_1f448);
        codePointToResMap.put(128588, R.drawable.emoji_1f64c);
        codePointToResMap.put(128591, R.drawable.emoji_1f64f);
        codePointToResMap.put(9757, R.drawable.emoji_261d);
        codePointToResMap.put(128079, R.drawable.emoji_1f44f);
        codePointToResMap.put(128170, R.drawable.emoji_1f4aa);
        codePointToResMap.put(128694, R.drawable.emoji_1f6b6);
        codePointToResMap.put(127939, R.drawable.emoji_1f3c3);
        codePointToResMap.put(128131, R.drawable.emoji_1f483);
        codePointToResMap.put(128107, R.drawable.emoji_1f46b);
        codePointToResMap.put(128106, R.drawable.emoji_1f46a);
        codePointToResMap.put(128108, R.drawable.emoji_1f46c);
        codePointToResMap.put(128109, R.drawable.emoji_1f46d);
        codePointToResMap.put(128143, R.drawable.emoji_1f48f);
        codePointToResMap.put(128145, R.drawable.emoji_1f491);
        codePointToResMap.put(128111, R.drawable.emoji_1f46f);
        codePointToResMap.put(128582, R.drawable.emoji_1f646);
        codePointToResMap.put(128581, R.drawable.emoji_1f645);
        codePointToResMap.put(128129, R.drawable.emoji_1f481);
        codePointToResMap.put(128587, R.drawable.emoji_1f64b);
        codePointToResMap.put(128134, R.drawable.emoji_1f486);
        codePointToResMap.put(128135, R.drawable.emoji_1f487);
        codePointToResMap.put(128133, R.drawable.emoji_1f485);
        codePointToResMap.put(128112, R.drawable.emoji_1f470);
        codePointToResMap.put(128590, R.drawable.emoji_1f64e);
        codePointToResMap.put(128589, R.drawable.emoji_1f64d);
        codePointToResMap.put(128583, R.drawable.emoji_1f647);
        codePointToResMap.put(127913, R.drawable.emoji_1f3a9);
        codePointToResMap.put(128081, R.drawable.emoji_1f451);
        codePointToResMap.put(128082, R.drawable.emoji_1f452);
        codePointToResMap.put(128095, R.drawable.emoji_1f45f);
        codePointToResMap.put(128094, R.drawable.emoji_1f45e);
        codePointToResMap.put(128097, R.drawable.emoji_1f461);
        codePointToResMap.put(128096, R.drawable.emoji_1f460);
        codePointToResMap.put(128098, R.drawable.emoji_1f462);
        codePointToResMap.put(128085, R.drawable.emoji_1f455);
        codePointToResMap.put(128084, R.drawable.emoji_1f454);
        codePointToResMap.put(128090, R.drawable.emoji_1f45a);
        codePointToResMap.put(128087, R.drawable.emoji_1f457);
        codePointToResMap.put(127933, R.drawable.emoji_1f3bd);
        codePointToResMap.put(128086, R.drawable.emoji_1f456);
        codePointToResMap.put(128088, R.drawable.emoji_1f458);
        codePointToResMap.put(128089, R.drawable.emoji_1f459);
        codePointToResMap.put(128188, R.drawable.emoji_1f4bc);
        codePointToResMap.put(128092, R.drawable.emoji_1f45c);
        codePointToResMap.put(128093, R.drawable.emoji_1f45d);
        codePointToResMap.put(128091, R.drawable.emoji_1f45b);
        codePointToResMap.put(128083, R.drawable.emoji_1f453);
        codePointToResMap.put(127872, R.drawable.emoji_1f380);
        codePointToResMap.put(127746, R.drawable.emoji_1f302);
        codePointToResMap.put(128132, R.drawable.emoji_1f484);
        codePointToResMap.put(128155, R.drawable.emoji_1f49b);
        codePointToResMap.put(128153, R.drawable.emoji_1f499);
        codePointToResMap.put(128156, R.drawable.emoji_1f49c);
        codePointToResMap.put(128154, R.drawable.emoji_1f49a);
        // 10084 is 0x2764. Text often carries it as U+2764 followed by U+FE0F, and the regex takes
        // both chars as one match. replaceEmotions looks up only the first code point, so 10084
        // resolves here, and the span covers both chars.
        codePointToResMap.put(10084, R.drawable.emoji_2764);
        codePointToResMap.put(128148, R.drawable.emoji_1f494);
        codePointToResMap.put(128151, R.drawable.emoji_1f497);
        codePointToResMap.put(128147, R.drawable.emoji_1f493);
        codePointToResMap.put(128149, R.drawable.emoji_1f495);
        codePointToResMap.put(128150, R.drawable.emoji_1f496);
        codePointToResMap.put(128158, R.drawable.emoji_1f49e);
        codePointToResMap.put(128152, R.drawable.emoji_1f498);
        codePointToResMap.put(128140, R.drawable.emoji_1f48c);
        codePointToResMap.put(128139, R.drawable.emoji_1f48b);
        codePointToResMap.put(128141, R.drawable.emoji_1f48d);
        codePointToResMap.put(128142, R.drawable.emoji_1f48e);
        codePointToResMap.put(128100, R.drawable.emoji_1f464);
        codePointToResMap.put(128101, R.drawable.emoji_1f465);
        codePointToResMap.put(128172, R.drawable.emoji_1f4ac);
        codePointToResMap.put(128099, R.drawable.emoji_1f463);
        codePointToResMap.put(128173, R.drawable.emoji_1f4ad);
        codePointToResMap.put(128054, R.drawable.emoji_1f436);
        codePointToResMap.put(128058, R.drawable.emoji_1f43a);
        codePointToResMap.put(128049, R.drawable.emoji_1f431);
        codePointToResMap.put(128045, R.drawable.emoji_1f42d);
        codePointToResMap.put(128057, R.drawable.emoji_1f439);
        codePointToResMap.put(128048, R.drawable.emoji_1f430);
        codePointToResMap.put(128056, R.drawable.emoji_1f438);
        codePointToResMap.put(128047, R.drawable.emoji_1f42f);
        codePointToResMap.put(128040, R.drawable.emoji_1f428);
        codePointToResMap.put(128059, R.drawable.emoji_1f43b);
        codePointToResMap.put(128055, R.drawable.emoji_1f437);
        codePointToResMap.put(128061, R.drawable.emoji_1f43d);
        codePointToResMap.put(128046, R.drawable.emoji_1f42e);
        codePointToResMap.put(128023, R.drawable.emoji_1f417);
        codePointToResMap.put(128053, R.drawable.emoji_1f435);
        codePointToResMap.put(128018, R.drawable.emoji_1f412);
        codePointToResMap.put(128052, R.drawable.emoji_1f434);
        codePointToResMap.put(128017, R.drawable.emoji_1f411);
        codePointToResMap.put(128024, R.drawable.emoji_1f418);
        codePointToResMap.put(128060, R.drawable.emoji_1f43c);
        codePointToResMap.put(128039, R.drawable.emoji_1f427);
        codePointToResMap.put(128038, R.drawable.emoji_1f426);
        codePointToResMap.put(128036, R.drawable.emoji_1f424);
        codePointToResMap.put(128037, R.drawable.emoji_1f425);
        codePointToResMap.put(128035, R.drawable.emoji_1f423);
        codePointToResMap.put(128020, R.drawable.emoji_1f414);
        codePointToResMap.put(128013, R.drawable.emoji_1f40d);
        codePointToResMap.put(128034, R.drawable.emoji_1f422);
        codePointToResMap.put(128027, R.drawable.emoji_1f41b);
        codePointToResMap.put(128029, R.drawable.emoji_1f41d);
        codePointToResMap.put(128028, R.drawable.emoji_1f41c);
        codePointToResMap.put(128030, R.drawable.emoji_1f41e);
        codePointToResMap.put(128012, R.drawable.emoji_1f40c);
        codePointToResMap.put(128025, R.drawable.emoji_1f419);
        codePointToResMap.put(128026, R.drawable.emoji_1f41a);
        codePointToResMap.put(128032, R.drawable.emoji_1f420);
        codePointToResMap.put(128031, R.drawable.emoji_1f41f);
        codePointToResMap.put(128044, R.drawable.emoji_1f42c);
        codePointToResMap.put(128051, R.drawable.emoji_1f433);
        codePointToResMap.put(128011, R.drawable.emoji_1f40b);
        codePointToResMap.put(128004, R.drawable.emoji_1f404);
        codePointToResMap.put(128015, R.drawable.emoji_1f40f);
        codePointToResMap.put(128000, R.drawable.emoji_1f400);
        codePointToResMap.put(128003, R.drawable.emoji_1f403);
        codePointToResMap.put(128005, R.drawable.emoji_1f405);
        codePointToResMap.put(128007, R.drawable.emoji_1f407);
        codePointToResMap.put(128009, R.drawable.emoji_1f409);
        codePointToResMap.put(128014, R.drawable.emoji_1f40e);
        codePointToResMap.put(128016, R.drawable.emoji_1f410);
        codePointToResMap.put(128019, R.drawable.emoji_1f413);
        codePointToResMap.put(128021, R.drawable.emoji_1f415);
        codePointToResMap.put(128022, R.drawable.emoji_1f416);
        codePointToResMap.put(128001, R.drawable.emoji_1f401);
        codePointToResMap.put(128002, R.drawable.emoji_1f402);
        codePointToResMap.put(128050, R.drawable.emoji_1f432);
        codePointToResMap.put(128033, R.drawable.emoji_1f421);
        codePointToResMap.put(128010, R.drawable.emoji_1f40a);
        codePointToResMap.put(128043, R.drawable.emoji_1f42b);
        codePointToResMap.put(128042, R.drawable.emoji_1f42a);
        codePointToResMap.put(128006, R.drawable.emoji_1f406);
        codePointToResMap.put(128008, R.drawable.emoji_1f408);
        codePointToResMap.put(128041, R.drawable.emoji_1f429);
        codePointToResMap.put(128062, R.drawable.emoji_1f43e);
        codePointToResMap.put(128144, R.drawable.emoji_1f490);
        codePointToResMap.put(127800, R.drawable.emoji_1f338);
        codePointToResMap.put(127799, R.drawable.emoji_1f337);
        codePointToResMap.put(127808, R.drawable.emoji_1f340);
        codePointToResMap.put(127801, R.drawable.emoji_1f339);
        codePointToResMap.put(127803, R.drawable.emoji_1f33b);
        codePointToResMap.put(127802, R.drawable.emoji_1f33a);
        codePointToResMap.put(127809, R.drawable.emoji_1f341);
        codePointToResMap.put(127811, R.drawable.emoji_1f343);
        codePointToResMap.put(127810, R.drawable.emoji_1f342);
        codePointToResMap.put(127807, R.drawable.emoji_1f33f);
        codePointToResMap.put(127806, R.drawable.emoji_1f33e);
        codePointToResMap.put(127812, R.drawable.emoji_1f344);
        codePointToResMap.put(127797, R.drawable.emoji_1f335);
        codePointToResMap.put(127796, R.drawable.emoji_1f334);
        codePointToResMap.put(127794, R.drawable.emoji_1f332);
        codePointToResMap.put(127795, R.drawable.emoji_1f333);
        codePointToResMap.put(127792, R.drawable.emoji_1f330);
        codePointToResMap.put(127793, R.drawable.emoji_1f331);
        codePointToResMap.put(127804, R.drawable.emoji_1f33c);
        codePointToResMap.put(127760, R.drawable.emoji_1f310);
        codePointToResMap.put(127774, R.drawable.emoji_1f31e);
        codePointToResMap.put(127773, R.drawable.emoji_1f31d);
        codePointToResMap.put(127770, R.drawable.emoji_1f31a);
        codePointToResMap.put(127761, R.drawable.emoji_1f311);
        codePointToResMap.put(127762, R.drawable.emoji_1f312);
        codePointToResMap.put(127763, R.drawable.emoji_1f313);
        codePointToResMap.put(127764, R.drawable.emoji_1f314);
        codePointToResMap.put(127765, R.drawable.emoji_1f315);
        codePointToResMap.put(127766, R.drawable.emoji_1f316);
        codePointToResMap.put(127767, R.drawable.emoji_1f317);
        codePointToResMap.put(127768, R.drawable.emoji_1f318);
        codePointToResMap.put(127772, R.drawable.emoji_1f31c);
        codePointToResMap.put(127771, R.drawable.emoji_1f31b);
        codePointToResMap.put(127769, R.drawable.emoji_1f319);
        codePointToResMap.put(127757, R.drawable.emoji_1f30d);
        codePointToResMap.put(127758, R.drawable.emoji_1f30e);
        codePointToResMap.put(127759, R.drawable.emoji_1f30f);
        codePointToResMap.put(127755, R.drawable.emoji_1f30b);
        codePointToResMap.put(127756, R.drawable.emoji_1f30c);
        codePointToResMap.put(127776, R.drawable.emoji_1f303);
        codePointToResMap.put(11088, R.drawable.emoji_2b50);
        codePointToResMap.put(9728, R.drawable.emoji_2600);
        codePointToResMap.put(9925, R.drawable.emoji_26c5);
        codePointToResMap.put(9729, R.drawable.emoji_2601);
        codePointToResMap.put(9889, R.drawable.emoji_26a1);
        codePointToResMap.put(9748, R.drawable.emoji_2614);
        codePointToResMap.put(10052, R.drawable.emoji_2744);
        codePointToResMap.put(9924, R.drawable.emoji_26c4);
        codePointToResMap.put(127744, R.drawable.emoji_1f300);
        codePointToResMap.put(127745, R.drawable.emoji_1f301);
        codePointToResMap.put(127752, R.drawable.emoji_1f308);
        codePointToResMap.put(127754, R.drawable.emoji_1f30a);
        codePointToResMap.put(127885, R.drawable.emoji_1f38d);
        codePointToResMap.put(128157, R.drawable.emoji_1f49d);
        codePointToResMap.put(127886, R.drawable.emoji_1f38e);
        codePointToResMap.put(127890, R.drawable.emoji_1f392);
        codePointToResMap.put(127891, R.drawable.emoji_1f393);
        codePointToResMap.put(127887, R.drawable.emoji_1f38f);
        codePointToResMap.put(127878, R.drawable.emoji_1f386);
        codePointToResMap.put(127879, R.drawable.emoji_1f387);
        codePointToResMap.put(127888, R.drawable.emoji_1f390);
        codePointToResMap.put(127889, R.drawable.emoji_1f391);
        codePointToResMap.put(127875, R.drawable.emoji_1f383);
        codePointToResMap.put(128123, R.drawable.emoji_1f47b);
        codePointToResMap.put(127877, R.drawable.emoji_1f385);
        codePointToResMap.put(127876, R.drawable.emoji_1f384);
        codePointToResMap.put(127873, R.drawable.emoji_1f381);
        codePointToResMap.put(127883, R.drawable.emoji_1f38b);
        codePointToResMap.put(127881, R.drawable.emoji_1f389);
        codePointToResMap.put(127882, R.drawable.emoji_1f38a);
        codePointToResMap.put(127880, R.drawable.emoji_1f388);
        codePointToResMap.put(127884, R.drawable.emoji_1f38c);
        codePointToResMap.put(128302, R.drawable.emoji_1f52e);
        codePointToResMap.put(127909, R.drawable.emoji_1f3a5);
        codePointToResMap.put(128247, R.drawable.emoji_1f4f7);
        codePointToResMap.put(128249, R.drawable.emoji_1f4f9);
        codePointToResMap.put(128252, R.drawable.emoji_1f4fc);
        codePointToResMap.put(128191, R.drawable.emoji_1f4bf);
        codePointToResMap.put(128192, R.drawable.emoji_1f4c0);
        codePointToResMap.put(128189, R.drawable.emoji_1f4bd);
        codePointToResMap.put(128190, R.drawable.emoji_1f4be);
        codePointToResMap.put(128187, R.drawable.emoji_1f4bb);
        codePointToResMap.put(128241, R.drawable.emoji_1f4f1);
        codePointToResMap.put(9742, R.drawable.emoji_260e);
        codePointToResMap.put(128222, R.drawable.emoji_1f4de);
        codePointToResMap.put(128223, R.drawable.emoji_1f4df);
        codePointToResMap.put(128224, R.drawable.emoji_1f4e0);
        codePointToResMap.put(128225, R.drawable.emoji_1f4e1);
        codePointToResMap.put(128250, R.drawable.emoji_1f4fa);
        codePointToResMap.put(128251, R.drawable.emoji_1f4fb);
        codePointToResMap.put(128266, R.drawable.emoji_1f50a);
        codePointToResMap.put(128265, R.drawable.emoji_1f509);
        codePointToResMap.put(128264, R.drawable.emoji_1f508);
        codePointToResMap.put(128263, R.drawable.emoji_1f507);
        codePointToResMap.put(128276, R.drawable.emoji_1f514);
        codePointToResMap.put(128277, R.drawable.emoji_1f515);
        codePointToResMap.put(128226, R.drawable.emoji_1f4e2);
        codePointToResMap.put(128227, R.drawable.emoji_1f4e3);
        // 9203, 8987, 9200 and 8986 are 0x23F3, 0x231B, 0x23F0 and 0x231A. All four are covered by
        // the last alternative of emojiPattern.
        codePointToResMap.put(9203, R.drawable.emoji_23f3);
        codePointToResMap.put(8987, R.drawable.emoji_231b);
        codePointToResMap.put(9200, R.drawable.emoji_23f0);
        codePointToResMap.put(8986, R.drawable.emoji_231a);
        codePointToResMap.put(128275, R.drawable.emoji_1f513);
        codePointToResMap.put(128274, R.drawable.emoji_1f512);
        codePointToResMap.put(128271, R.drawable.emoji_1f50f);
        codePointToResMap.put(128272, R.drawable.emoji_1f510);
        codePointToResMap.put(128273, R.drawable.emoji_1f511);
        codePointToResMap.put(128270, R.drawable.emoji_1f50e);
        codePointToResMap.put(128161, R.drawable.emoji_1f4a1);
        codePointToResMap.put(128294, R.drawable.emoji_1f526);
        codePointToResMap.put(128262, R.drawable.emoji_1f506);
        codePointToResMap.put(128261, R.drawable.emoji_1f505);
        codePointToResMap.put(128268, R.drawable.emoji_1f50c);
        codePointToResMap.put(128267, R.drawable.emoji_1f50b);
        codePointToResMap.put(128269, R.drawable.emoji_1f50d);
        codePointToResMap.put(128705, R.drawable.emoji_1f6c1);
        codePointToResMap.put(128704, R.drawable.emoji_1f6c0);
        codePointToResMap.put(128703, R.drawable.emoji_1f6bf);
        codePointToResMap.put(128701, R.drawable.emoji_1f6bd);
        codePointToResMap.put(128295, R.drawable.emoji_1f527);
        codePointToResMap.put(128297, R.drawable.emoji_1f529);
        codePointToResMap.put(128296, R.drawable.emoji_1f528);
        codePointToResMap.put(128682, R.drawable.emoji_1f6aa);
        codePointToResMap.put(128684, R.drawable.emoji_1f6ac);
        codePointToResMap.put(128163, R.drawable.emoji_1f4a3);
        codePointToResMap.put(128299, R.drawable.emoji_1f52b);
        codePointToResMap.put(128298, R.drawable.emoji_1f52a);
        codePointToResMap.put(128138, R.drawable.emoji_1f48a);
        codePointToResMap.put(128137, R.drawable.emoji_1f489);
        codePointToResMap.put(128176, R.drawable.emoji_1f4b0);
        codePointToResMap.put(128180, R.drawable.emoji_1f4b4);
        codePointToResMap.put(128181, R.drawable.emoji_1f4b5);
        codePointToResMap.put(128183, R.drawable.emoji_1f4b7);
        codePointToResMap.put(128182, R.drawable.emoji_1f4b6);
        codePointToResMap.put(128179, R.drawable.emoji_1f4b3);
        codePointToResMap.put(128184, R.drawable.emoji_1f4b8);
        codePointToResMap.put(128242, R.drawable.emoji_1f4f2);
        codePointToResMap.put(128231, R.drawable.emoji_1f4e7);
        codePointToResMap.put(128229, R.drawable.emoji_1f4e5);
        codePointToResMap.put(128228, R.drawable.emoji_1f4e4);
        codePointToResMap.put(9993, R.drawable.emoji_2709);
        codePointToResMap.put(128233, R.drawable.emoji_1f4e9);
        codePointToResMap.put(128232, R.drawable.emoji_1f4e8);
        codePointToResMap.put(128239, R.drawable.emoji_1f4ef);
        codePointToResMap.put(128235, R.drawable.emoji_1f4eb);
        codePointToResMap.put(128234, R.drawable.emoji_1f4ea);
        codePointToResMap.put(128236, R.drawable.emoji_1f4ec);
        codePointToResMap.put(128237, R.drawable.emoji_1f4ed);
        codePointToResMap.put(128238, R.drawable.emoji_1f4ee);
        codePointToResMap.put(128230, R.drawable.emoji_1f4e6);
        codePointToResMap.put(128221, R.drawable.emoji_1f4dd);
        codePointToResMap.put(128196, R.drawable.emoji_1f4c4);
        codePointToResMap.put(128195, R.drawable.emoji_1f4c3);
        codePointToResMap.put(128209, R.drawable.emoji_1f4d1);
        codePointToResMap.put(128202, R.drawable.emoji_1f4ca);
        codePointToResMap.put(128200, R.drawable.emoji_1f4c8);
        codePointToResMap.put(128201, R.drawable.emoji_1f4c9);
        codePointToResMap.put(128220, R.drawable.emoji_1f4dc);
        codePointToResMap.put(128203, R.drawable.emoji_1f4cb);
        codePointToResMap.put(128197, R.drawable.emoji_1f4c5);
        codePointToResMap.put(128198, R.drawable.emoji_1f4c6);
        codePointToResMap.put(128199, R.drawable.emoji_1f4c7);
        codePointToResMap.put(128193, R.drawable.emoji_1f4c1);
        codePointToResMap.put(128194, R.drawable.emoji_1f4c2);
        codePointToResMap.put(9986, R.drawable.emoji_2702);
        codePointToResMap.put(128204, R.drawable.emoji_1f4cc);
        codePointToResMap.put(128206, R.drawable.emoji_1f4ce);
        codePointToResMap.put(10002, R.drawable.emoji_2712);
        codePointToResMap.put(9999, R.drawable.emoji_270f);
        codePointToResMap.put(128207, R.drawable.emoji_1f4cf);
        codePointToResMap.put(128208, R.drawable.emoji_1f4d0);
        codePointToResMap.put(128213, R.drawable.emoji_1f4d5);
        codePointToResMap.put(128215, R.drawable.emoji_1f4d7);
        codePointToResMap.put(128216, R.drawable.emoji_1f4d8);
        codePointToResMap.put(128217, R.drawable.emoji_1f4d9);
        codePointToResMap.put(128211, R.drawable.emoji_1f4d3);
        codePointToResMap.put(128212, R.drawable.emoji_1f4d4);
        codePointToResMap.put(128210, R.drawable.emoji_1f4d2);
        codePointToResMap.put(128218, R.drawable.emoji_1f4da);
        codePointToResMap.put(128214, R.drawable.emoji_1f4d6);
        codePointToResMap.put(128278, R.drawable.emoji_1f516);
        codePointToResMap.put(128219, R.drawable.emoji_1f4db);
        codePointToResMap.put(128300, R.drawable.emoji_1f52c);
        codePointToResMap.put(128301, R.drawable.emoji_1f52d);
        codePointToResMap.put(128240, R.drawable.emoji_1f4f0);
        codePointToResMap.put(127912, R.drawable.emoji_1f3a8);
        codePointToResMap.put(127916, R.drawable.emoji_1f3ac);
        codePointToResMap.put(127908, R.drawable.emoji_1f3a4);
        codePointToResMap.put(127911, R.drawable.emoji_1f3a7);
        codePointToResMap.put(127932, R.drawable.emoji_1f3bc);
        codePointToResMap.put(127925, R.drawable.emoji_1f3b5);
        codePointToResMap.put(127926, R.drawable.emoji_1f3b6);
        codePointToResMap.put(127929, R.drawable.emoji_1f3b9);
        codePointToResMap.put(127931, R.drawable.emoji_1f3bb);
        codePointToResMap.put(127930, R.drawable.emoji_1f3ba);
        codePointToResMap.put(127927, R.drawable.emoji_1f3b7);
        codePointToResMap.put(127928, R.drawable.emoji_1f3b8);
        codePointToResMap.put(128126, R.drawable.emoji_1f47e);
        codePointToResMap.put(127918, R.drawable.emoji_1f3ae);
        codePointToResMap.put(127183, R.drawable.emoji_1f0cf);
        codePointToResMap.put(127924, R.drawable.emoji_1f3b4);
        codePointToResMap.put(126980, R.drawable.emoji_1f004);
        codePointToResMap.put(127922, R.drawable.emoji_1f3b2);
        codePointToResMap.put(127919, R.drawable.emoji_1f3af);
        codePointToResMap.put(127944, R.drawable.emoji_1f3c8);
        codePointToResMap.put(127936, R.drawable.emoji_1f3c0);
        codePointToResMap.put(9917, R.drawable.emoji_26bd);
        codePointToResMap.put(9918, R.drawable.emoji_26be);
        codePointToResMap.put(127934, R.drawable.emoji_1f3be);
        codePointToResMap.put(127921, R.drawable.emoji_1f3b1);
        codePointToResMap.put(127945, R.drawable.emoji_1f3c9);
        codePointToResMap.put(127923, R.drawable.emoji_1f3b3);
        codePointToResMap.put(9971, R.drawable.emoji_26f3);
        codePointToResMap.put(128693, R.drawable.emoji_1f6b5);
        codePointToResMap.put(128692, R.drawable.emoji_1f6b4);
        codePointToResMap.put(127937, R.drawable.emoji_1f3c1);
        codePointToResMap.put(127943, R.drawable.emoji_1f3c7);
        codePointToResMap.put(127942, R.drawable.emoji_1f3c6);
        codePointToResMap.put(127935, R.drawable.emoji_1f3bf);
        codePointToResMap.put(127938, R.drawable.emoji_1f3c2);
        codePointToResMap.put(127946, R.drawable.emoji_1f3ca);
        codePointToResMap.put(127940, R.drawable.emoji_1f3c4);
        codePointToResMap.put(127907, R.drawable.emoji_1f3a3);
        codePointToResMap.put(9749, R.drawable.emoji_2615);
        codePointToResMap.put(127861, R.drawable.emoji_1f375);
        codePointToResMap.put(127862, R.drawable.emoji_1f376);
        codePointToResMap.put(127868, R.drawable.emoji_1f37c);
        codePointToResMap.put(127866, R.drawable.emoji_1f37a);
        codePointToResMap.put(127867, R.drawable.emoji_1f37b);
        codePointToResMap.put(127864, R.drawable.emoji_1f378);
        codePointToResMap.put(127865, R.drawable.emoji_1f379);
        codePointToResMap.put(127863, R.drawable.emoji_1f377);
        codePointToResMap.put(127860, R.drawable.emoji_1f374);
        codePointToResMap.put(127829, R.drawable.emoji_1f355);
        codePointToResMap.put(127828, R.drawable.emoji_1f354);
        codePointToResMap.put(127839, R.drawable.emoji_1f35f);
        codePointToResMap.put(127831, R.drawable.emoji_1f357);
        codePointToResMap.put(127830, R.drawable.emoji_1f356);
        codePointToResMap.put(127837, R.drawable.emoji_1f35d);
        codePointToResMap.put(127835, R.drawable.emoji_1f35b);
        codePointToResMap.put(127844, R.drawable.emoji_1f364);
        codePointToResMap.put(127857, R.drawable.emoji_1f371);
        codePointToResMap.put(127843, R.drawable.emoji_1f363);
        codePointToResMap.put(127845, R.drawable.emoji_1f365);
        codePointToResMap.put(127833, R.drawable.emoji_1f359);
        codePointToResMap.put(127832, R.drawable.emoji_1f358);
        codePointToResMap.put(127834, R.drawable.emoji_1f35a);
        codePointToResMap.put(127836, R.drawable.emoji_1f35c);
        codePointToResMap.put(127858, R.drawable.emoji_1f372);
        codePointToResMap.put(127842, R.drawable.emoji_1f362);
        codePointToResMap.put(127841, R.drawable.emoji_1f361);
        codePointToResMap.put(127859, R.drawable.emoji_1f373);
        codePointToResMap.put(127838, R.drawable.emoji_1f35e);
        codePointToResMap.put(127849, R.drawable.emoji_1f369);
        codePointToResMap.put(127854, R.drawable.emoji_1f36e);
        codePointToResMap.put(127846, R.drawable.emoji_1f366);
        codePointToResMap.put(127848, R.drawable.emoji_1f368);
        codePointToResMap.put(127847, R.drawable.emoji_1f367);
        codePointToResMap.put(127874, R.drawable.emoji_1f382);
        codePointToResMap.put(127856, R.drawable.emoji_1f370);
        codePointToResMap.put(127850, R.drawable.emoji_1f36a);
        codePointToResMap.put(127851, R.drawable.emoji_1f36b);
        codePointToResMap.put(127852, R.drawable.emoji_1f36c);
        codePointToResMap.put(127853, R.drawable.emoji_1f36d);
        codePointToResMap.put(127855, R.drawable.emoji_1f36f);
        codePointToResMap.put(127822, R.drawable.emoji_1f34e);
        codePointToResMap.put(127823, R.drawable.emoji_1f34f);
        codePointToResMap.put(127818, R.drawable.emoji_1f34a);
        codePointToResMap.put(127819, R.drawable.emoji_1f34b);
        codePointToResMap.put(127826, R.drawable.emoji_1f352);
        codePointToResMap.put(127815, R.drawable.emoji_1f347);
        codePointToResMap.put(127817, R.drawable.emoji_1f349);
        codePointToResMap.put(127827, R.drawable.emoji_1f353);
        codePointToResMap.put(127825, R.drawable.emoji_1f351);
        codePointToResMap.put(127816, R.drawable.emoji_1f348);
        codePointToResMap.put(127820, R.drawable.emoji_1f34c);
        codePointToResMap.put(127824, R.drawable.emoji_1f350);
        codePointToResMap.put(127821, R.drawable.emoji_1f34d);
        codePointToResMap.put(127840, R.drawable.emoji_1f360);
        codePointToResMap.put(127814, R.drawable.emoji_1f346);
        codePointToResMap.put(127813, R.drawable.emoji_1f345);
        codePointToResMap.put(127805, R.drawable.emoji_1f33d);
        codePointToResMap.put(127968, R.drawable.emoji_1f3e0);
        codePointToResMap.put(127969, R.drawable.emoji_1f3e1);
        codePointToResMap.put(127979, R.drawable.emoji_1f3eb);
        codePointToResMap.put(127970, R.drawable.emoji_1f3e2);
        codePointToResMap.put(127971, R.drawable.emoji_1f3e3);
        codePointToResMap.put(127973, R.drawable.emoji_1f3e5);
        codePointToResMap.put(127974, R.drawable.emoji_1f3e6);
        codePointToResMap.put(127978, R.drawable.emoji_1f3ea);
        codePointToResMap.put(127977, R.drawable.emoji_1f3e9);
        codePointToResMap.put(127976, R.drawable.emoji_1f3e8);
        codePointToResMap.put(128146, R.drawable.emoji_1f492);
        codePointToResMap.put(9962, R.drawable.emoji_26ea);
        codePointToResMap.put(127980, R.drawable.emoji_1f3ec);
        codePointToResMap.put(127972, R.drawable.emoji_1f3e4);
        codePointToResMap.put(127751, R.drawable.emoji_1f307);
        codePointToResMap.put(127750, R.drawable.emoji_1f306);
        codePointToResMap.put(127983, R.drawable.emoji_1f3ef);
        codePointToResMap.put(127984, R.drawable.emoji_1f3f0);
        codePointToResMap.put(9978, R.drawable.emoji_26fa);
        codePointToResMap.put(127981, R.drawable.emoji_1f3ed);
        codePointToResMap.put(128508, R.drawable.emoji_1f5fc);
        codePointToResMap.put(128510, R.drawable.emoji_1f5fe);
        codePointToResMap.put(128507, R.drawable.emoji_1f5fb);
        codePointToResMap.put(127748, R.drawable.emoji_1f304);
        codePointToResMap.put(127749, R.drawable.emoji_1f305);
        codePointToResMap.put(127747, R.drawable.emoji_1f303);
        codePointToResMap.put(128509, R.drawable.emoji_1f5fd);
        codePointToResMap.put(127753, R.drawable.emoji_1f309);
        codePointToResMap.put(127904, R.drawable.emoji_1f3a0);
        codePointToResMap.put(127905, R.drawable.emoji_1f3a1);
        codePointToResMap.put(9970, R.drawable.emoji_26f2);
        codePointToResMap.put(127906, R.drawable.emoji_1f3a2);
        codePointToResMap.put(128674, R.drawable.emoji_1f6a2);
        codePointToResMap.put(9973, R.drawable.emoji_26f5);
        codePointToResMap.put(128676, R.drawable.emoji_1f6a4);
        codePointToResMap.put(128675, R.drawable.emoji_1f6a3);
        codePointToResMap.put(9875, R.drawable.emoji_2693);
        codePointToResMap.put(128640, R.drawable.emoji_1f680);
        codePointToResMap.put(9992, R.drawable.emoji_2708);
        codePointToResMap.put(128186, R.drawable.emoji_1f4ba);
        codePointToResMap.put(128641, R.drawable.emoji_1f681);
        codePointToResMap.put(128642, R.drawable.emoji_1f682);
        codePointToResMap.put(128650, R.drawable.emoji_1f68a);
        codePointToResMap.put(128649, R.drawable.emoji_1f689);
        codePointToResMap.put(128670, R.drawable.emoji_1f69e);
        codePointToResMap.put(128646, R.drawable.emoji_1f686);
        codePointToResMap.put(128644, R.drawable.emoji_1f684);
        codePointToResMap.put(128645, R.drawable.emoji_1f685);
        codePointToResMap.put(128648, R.drawable.emoji_1f688);
        codePointToResMap.put(128647, R.drawable.emoji_1f687);
        codePointToResMap.put(128669, R.drawable.emoji_1f69d);
        codePointToResMap.put(128651, R.drawable.emoji_1f68b);
        codePointToResMap.put(128643, R.drawable.emoji_1f683);
        codePointToResMap.put(128654, R.drawable.emoji_1f68e);
        codePointToResMap.put(128652, R.drawable.emoji_1f68c);
        codePointToResMap.put(128653, R.drawable.emoji_1f68d);
        codePointToResMap.put(128665, R.drawable.emoji_1f699);
        codePointToResMap.put(128664, R.drawable.emoji_1f698);
        codePointToResMap.put(128663, R.drawable.emoji_1f697);
        codePointToResMap.put(128661, R.drawable.emoji_1f695);
        codePointToResMap.put(128662, R.drawable.emoji_1f696);
        codePointToResMap.put(128667, R.drawable.emoji_1f69b);
        codePointToResMap.put(128666, R.drawable.emoji_1f69a);
        codePointToResMap.put(128680, R.drawable.emoji_1f6a8);
        codePointToResMap.put(128659, R.drawable.emoji_1f693);
        codePointToResMap.put(128660, R.drawable.emoji_1f694);
        codePointToResMap.put(128658, R.drawable.emoji_1f692);
        codePointToResMap.put(128657, R.drawable.emoji_1f691);
        codePointToResMap.put(128656, R.drawable.emoji_1f690);
        codePointToResMap.put(128690, R.drawable.emoji_1f6b2);
        codePointToResMap.put(128673, R.drawable.emoji_1f6a1);
        codePointToResMap.put(128671, R.drawable.emoji_1f69f);
        codePointToResMap.put(128672, R.drawable.emoji_1f6a0);
        codePointToResMap.put(128668, R.drawable.emoji_1f69c);
        codePointToResMap.put(128136, R.drawable.emoji_1f488);
        codePointToResMap.put(128655, R.drawable.emoji_1f68f);
        codePointToResMap.put(127915, R.drawable.emoji_1f3ab);
        codePointToResMap.put(128678, R.drawable.emoji_1f6a6);
        codePointToResMap.put(128677, R.drawable.emoji_1f6a5);
        codePointToResMap.put(9888, R.drawable.emoji_26a0);
        codePointToResMap.put(128679, R.drawable.emoji_1f6a7);
        codePointToResMap.put(128304, R.drawable.emoji_1f530);
        codePointToResMap.put(9981, R.drawable.emoji_26fd);
        codePointToResMap.put(127982, R.drawable.emoji_1f3ee);
        codePointToResMap.put(127920, R.drawable.emoji_1f3b0);
        codePointToResMap.put(9832, R.drawable.emoji_2668);
        codePointToResMap.put(128511, R.drawable.emoji_1f5ff);
        codePointToResMap.put(127914, R.drawable.emoji_1f3aa);
        codePointToResMap.put(127917, R.drawable.emoji_1f3ad);
        codePointToResMap.put(128205, R.drawable.emoji_1f4cd);
        codePointToResMap.put(128681, R.drawable.emoji_1f6a9);
        codePointToResMap.put(128287, R.drawable.emoji_1f51f);
        codePointToResMap.put(128290, R.drawable.emoji_1f522);
        codePointToResMap.put(128291, R.drawable.emoji_1f523);
        codePointToResMap.put(11014, R.drawable.emoji_2b06);
        codePointToResMap.put(11015, R.drawable.emoji_2b07);
        codePointToResMap.put(11013, R.drawable.emoji_2b05);
        codePointToResMap.put(10145, R.drawable.emoji_27a1);
        codePointToResMap.put(128288, R.drawable.emoji_1f520);
        codePointToResMap.put(128289, R.drawable.emoji_1f521);
        codePointToResMap.put(128292, R.drawable.emoji_1f524);
        codePointToResMap.put(8599, R.drawable.emoji_2197);
        codePointToResMap.put(8598, R.drawable.emoji_2196);
        codePointToResMap.put(8600, R.drawable.emoji_2198);
        codePointToResMap.put(8601, R.drawable.emoji_2199);
        codePointToResMap.put(8596, R.drawable.emoji_2194);
        codePointToResMap.put(8597, R.drawable.emoji_2195);
        codePointToResMap.put(128260, R.drawable.emoji_1f504);
        codePointToResMap.put(9664, R.drawable.emoji_25c0);
        codePointToResMap.put(9654, R.drawable.emoji_25b6);
        codePointToResMap.put(128316, R.drawable.emoji_1f53c);
        codePointToResMap.put(128317, R.drawable.emoji_1f53d);
        codePointToResMap.put(8617, R.drawable.emoji_21a9);
        codePointToResMap.put(8618, R.drawable.emoji_21aa);
        codePointToResMap.put(8505, R.drawable.emoji_2139);
        codePointToResMap.put(9194, R.drawable.emoji_23ea);
        codePointToResMap.put(9193, R.drawable.emoji_23e9);
        codePointToResMap.put(9195, R.drawable.emoji_23eb);
        codePointToResMap.put(9196, R.drawable.emoji_23ec);
        codePointToResMap.put(10549, R.drawable.emoji_2935);
        codePointToResMap.put(10548, R.drawable.emoji_2934);
        // 127383 is 0x1F197. emojiPattern matches 0x1F191 to 0x1F19A with a dedicated range and
        // lists 0x1F170, 0x1F171, 0x1F17E, 0x1F17F and 0x1F18E one by one. Each of those values
        // has an entry in this table.
        codePointToResMap.put(127383, R.drawable.emoji_1f197);
        codePointToResMap.put(128256, R.drawable.emoji_1f500);
        codePointToResMap.put(128257, R.drawable.emoji_1f501);
        codePointToResMap.put(128258, R.drawable.emoji_1f502);
        codePointToResMap.put(127381, R.drawable.emoji_1f195);
        codePointToResMap.put(127385, R.drawable.emoji_1f199);
        codePointToResMap.put(127378, R.drawable.emoji_1f192);
        codePointToResMap.put(127379, R.drawable.emoji_1f193);
        codePointToResMap.put(127382, R.drawable.emoji_1f196);
        codePointToResMap.put(128246, R.drawable.emoji_1f4f6);
        codePointToResMap.put(127910, R.drawable.emoji_1f3a6);
        codePointToResMap.put(127489, R.drawable.emoji_1f201);
        codePointToResMap.put(127535, R.drawable.emoji_1f22f);
        codePointToResMap.put(127539, R.drawable.emoji_1f233);
        codePointToResMap.put(127541, R.drawable.emoji_1f235);
        codePointToResMap.put(127540, R.drawable.emoji_1f234);
        codePointToResMap.put(127538, R.drawable.emoji_1f232);
        codePointToResMap.put(127568, R.drawable.emoji_1f250);
        codePointToResMap.put(127545, R.drawable.emoji_1f239);
        codePointToResMap.put(127546, R.drawable.emoji_1f23a);
        codePointToResMap.put(127542, R.drawable.emoji_1f236);
        codePointToResMap.put(127514, R.drawable.emoji_1f21a);
        codePointToResMap.put(128699, R.drawable.emoji_1f6bb);
        codePointToResMap.put(128697, R.drawable.emoji_1f6b9);
        codePointToResMap.put(128698, R.drawable.emoji_1f6ba);
        codePointToResMap.put(128700, R.drawable.emoji_1f6bc);
        codePointToResMap.put(128702, R.drawable.emoji_1f6be);
        codePointToResMap.put(128688, R.drawable.emoji_1f6b0);
        codePointToResMap.put(128686, R.drawable.emoji_1f6ae);
        codePointToResMap.put(127359, R.drawable.emoji_1f17f);
        codePointToResMap.put(9855, R.drawable.emoji_267f);
        codePointToResMap.put(128685, R.drawable.emoji_1f6ad);
        codePointToResMap.put(127543, R.drawable.emoji_1f237);
        codePointToResMap.put(127544, R.drawable.emoji_1f238);
        codePointToResMap.put(127490, R.drawable.emoji_1f202);
        codePointToResMap.put(9410, R.drawable.emoji_24c2);
        codePointToResMap.put(128706, R.drawable.emoji_1f6c2);
        codePointToResMap.put(128708, R.drawable.emoji_1f6c4);
        codePointToResMap.put(128709, R.drawable.emoji_1f6c5);
        codePointToResMap.put(128707, R.drawable.emoji_1f6c3);
        codePointToResMap.put(127569, R.drawable.emoji_1f251);
        codePointToResMap.put(12953, R.drawable.emoji_3299);
        codePointToResMap.put(12951, R.drawable.emoji_3297);
        codePointToResMap.put(127377, R.drawable.emoji_1f191);
        codePointToResMap.put(127384, R.drawable.emoji_1f198);
        codePointToResMap.put(127380, R.drawable.emoji_1f194);
        codePointToResMap.put(128683, R.drawable.emoji_1f6ab);
        codePointToResMap.put(128286, R.drawable.emoji_1f51e);
        codePointToResMap.put(128245, R.drawable.emoji_1f4f5);
        codePointToResMap.put(128687, R.drawable.emoji_1f6af);
        codePointToResMap.put(128689, R.drawable.emoji_1f6b1);
        codePointToResMap.put(128691, R.drawable.emoji_1f6b3);
        codePointToResMap.put(128695, R.drawable.emoji_1f6b7);
        codePointToResMap.put(128696, R.drawable.emoji_1f6b8);
        codePointToResMap.put(9940, R.drawable.emoji_26d4);
        codePointToResMap.put(10035, R.drawable.emoji_2733);
        codePointToResMap.put(10055, R.drawable.emoji_2747);
        codePointToResMap.put(10062, R.drawable.emoji_274e);
        codePointToResMap.put(9989, R.drawable.emoji_2705);
        codePointToResMap.put(10036, R.drawable.emoji_2734);
        codePointToResMap.put(128159, R.drawable.emoji_1f49f);
        codePointToResMap.put(127386, R.drawable.emoji_1f19a);
        codePointToResMap.put(128243, R.drawable.emoji_1f4f3);
        codePointToResMap.put(128244, R.drawable.emoji_1f4f4);
        codePointToResMap.put(127344, R.drawable.emoji_1f170);
        codePointToResMap.put(127345, R.drawable.emoji_1f171);
        codePointToResMap.put(127374, R.drawable.emoji_1f18e);
        codePointToResMap.put(127358, R.drawable.emoji_1f17e);
        codePointToResMap.put(128160, R.drawable.emoji_1f4a0);
        codePointToResMap.put(10175, R.drawable.emoji_27bf);
        codePointToResMap.put(9851, R.drawable.emoji_267b);
        codePointToResMap.put(9800, R.drawable.emoji_2648);
        codePointToResMap.put(9801, R.drawable.emoji_2649);
        codePointToResMap.put(9802, R.drawable.emoji_264a);
        codePointToResMap.put(9803, R.drawable.emoji_264b);
        codePointToResMap.put(9804, R.drawable.emoji_264c);
        codePointToResMap.put(9805, R.drawable.emoji_264d);
        codePointToResMap.put(9806, R.drawable.emoji_264e);
        codePointToResMap.put(9807, R.drawable.emoji_264f);
        codePointToResMap.put(9808, R.drawable.emoji_2650);
        codePointToResMap.put(9809, R.drawable.emoji_2651);
        codePointToResMap.put(9810, R.drawable.emoji_2652);
        codePointToResMap.put(9811, R.drawable.emoji_2653);
        codePointToResMap.put(9934, R.drawable.emoji_26ce);
        codePointToResMap.put(128303, R.drawable.emoji_1f52f);
        codePointToResMap.put(127975, R.drawable.emoji_1f3e7);
        codePointToResMap.put(128185, R.drawable.emoji_1f4b9);
        codePointToResMap.put(128178, R.drawable.emoji_1f4b2);
        codePointToResMap.put(128177, R.drawable.emoji_1f4b1);
        codePointToResMap.put(169, R.drawable.emoji_00a9);
        codePointToResMap.put(174, R.drawable.emoji_00ae);
        codePointToResMap.put(8482, R.drawable.emoji_2122);
        codePointToResMap.put(10060, R.drawable.emoji_274c);
        codePointToResMap.put(8252, R.drawable.emoji_203c);
        codePointToResMap.put(8265, R.drawable.emoji_2049);
        codePointToResMap.put(10071, R.drawable.emoji_2757);
        codePointToResMap.put(10067, R.drawable.emoji_2753);
        codePointToResMap.put(10069, R.drawable.emoji_2755);
        codePointToResMap.put(10068, R.drawable.emoji_2754);
        codePointToResMap.put(11093, R.drawable.emoji_2b55);
        codePointToResMap.put(128285, R.drawable.emoji_1f51d);
        codePointToResMap.put(128282, R.drawable.emoji_1f51a);
        codePointToResMap.put(128281, R.drawable.emoji_1f519);
        codePointToResMap.put(128283, R.drawable.emoji_1f51b);
        codePointToResMap.put(128284, R.drawable.emoji_1f51c);
        codePointToResMap.put(128259, R.drawable.emoji_1f503);
        // These are the values from 128336 (0x1F550) to 128359 (0x1F567). All of them sit within
        // the 0x1F300 to 0x1F5FF range that the first class of emojiPattern covers.
        codePointToResMap.put(128347, R.drawable.emoji_1f55b);
        codePointToResMap.put(128359, R.drawable.emoji_1f567);
        codePointToResMap.put(128336, R.drawable.emoji_1f550);
        codePointToResMap.put(128348, R.drawable.emoji_1f55c);
        codePointToResMap.put(128337, R.drawable.emoji_1f551);
        codePointToResMap.put(128349, R.drawable.emoji_1f55d);
        codePointToResMap.put(128338, R.drawable.emoji_1f552);
        codePointToResMap.put(128350, R.drawable.emoji_1f55e);
        codePointToResMap.put(128339, R.drawable.emoji_1f553);
        codePointToResMap.put(128351, R.drawable.emoji_1f55f);
        codePointToResMap.put(128340, R.drawable.emoji_1f554);
        codePointToResMap.put(128352, R.drawable.emoji_1f560);
        codePointToResMap.put(128341, R.drawable.emoji_1f555);
        codePointToResMap.put(128342, R.drawable.emoji_1f556);
        codePointToResMap.put(128343, R.drawable.emoji_1f557);
        codePointToResMap.put(128344, R.drawable.emoji_1f558);
        codePointToResMap.put(128345, R.drawable.emoji_1f559);
        codePointToResMap.put(128346, R.drawable.emoji_1f55a);
        codePointToResMap.put(128353, R.drawable.emoji_1f561);
        codePointToResMap.put(128354, R.drawable.emoji_1f562);
        codePointToResMap.put(128355, R.drawable.emoji_1f563);
        codePointToResMap.put(128356, R.drawable.emoji_1f564);
        codePointToResMap.put(128357, R.drawable.emoji_1f565);
        codePointToResMap.put(128358, R.drawable.emoji_1f566);
        codePointToResMap.put(10006, R.drawable.emoji_2716);
        codePointToResMap.put(10133, R.drawable.emoji_2795);
        codePointToResMap.put(10134, R.drawable.emoji_2796);
        codePointToResMap.put(10135, R.drawable.emoji_2797);
        // 9824, 9829, 9827 and 9830 are 0x2660, 0x2665, 0x2663 and 0x2666. Private use 57870,
        // 57868, 57871 and 57869 map to the same four drawables.
        codePointToResMap.put(9824, R.drawable.emoji_2660);
        codePointToResMap.put(9829, R.drawable.emoji_2665);
        codePointToResMap.put(9827, R.drawable.emoji_2663);
        codePointToResMap.put(9830, R.drawable.emoji_2666);
        codePointToResMap.put(128174, R.drawable.emoji_1f4ae);
        codePointToResMap.put(128175, R.drawable.emoji_1f4af);
        codePointToResMap.put(10004, R.drawable.emoji_2714);
        codePointToResMap.put(9745, R.drawable.emoji_2611);
        codePointToResMap.put(128280, R.drawable.emoji_1f518);
        codePointToResMap.put(128279, R.drawable.emoji_1f517);
        codePointToResMap.put(10160, R.drawable.emoji_27b0);
        codePointToResMap.put(12336, R.drawable.emoji_3030);
        codePointToResMap.put(12349, R.drawable.emoji_303d);
        codePointToResMap.put(128305, R.drawable.emoji_1f531);
        codePointToResMap.put(9724, R.drawable.emoji_25fc);
        codePointToResMap.put(9723, R.drawable.emoji_25fb);
        codePointToResMap.put(9726, R.drawable.emoji_25fe);
        codePointToResMap.put(9725, R.drawable.emoji_25fd);
        codePointToResMap.put(9642, R.drawable.emoji_25aa);
        codePointToResMap.put(9643, R.drawable.emoji_25ab);
        codePointToResMap.put(128314, R.drawable.emoji_1f53a);
        codePointToResMap.put(128306, R.drawable.emoji_1f532);
        codePointToResMap.put(128307, R.drawable.emoji_1f533);
        codePointToResMap.put(9899, R.drawable.emoji_26ab);
        codePointToResMap.put(9898, R.drawable.emoji_26aa);
        codePointToResMap.put(128308, R.drawable.emoji_1f534);
        codePointToResMap.put(128309, R.drawable.emoji_1f535);
        codePointToResMap.put(128315, R.drawable.emoji_1f53b);
        codePointToResMap.put(11036, R.drawable.emoji_2b1c);
        codePointToResMap.put(11035, R.drawable.emoji_2b1b);
        codePointToResMap.put(128310, R.drawable.emoji_1f536);
        codePointToResMap.put(128311, R.drawable.emoji_1f537);
        codePointToResMap.put(128312, R.drawable.emoji_1f538);
        codePointToResMap.put(128313, R.drawable.emoji_1f539);
        codePointToResMap.put(129315, R.drawable.emoji_1f923);
        codePointToResMap.put(128578, R.drawable.emoji_1f642);
        codePointToResMap.put(128579, R.drawable.emoji_1f643);
        codePointToResMap.put(128580, R.drawable.emoji_1f644);
        codePointToResMap.put(129298, R.drawable.emoji_1f912);
        codePointToResMap.put(129300, R.drawable.emoji_1f914);
        codePointToResMap.put(129303, R.drawable.emoji_1f917);
        codePointToResMap.put(129316, R.drawable.emoji_1f924);
        codePointToResMap.put(129320, R.drawable.emoji_1f928);
        codePointToResMap.put(129321, R.drawable.emoji_1f929);
        codePointToResMap.put(129322, R.drawable.emoji_1f92a);
        codePointToResMap.put(129324, R.drawable.emoji_1f92c);
        codePointToResMap.put(129327, R.drawable.emoji_1f92f);
        codePointToResMap.put(129392, R.drawable.emoji_1f970);
        codePointToResMap.put(128577, R.drawable.emoji_1f641);
        codePointToResMap.put(129296, R.drawable.emoji_1f910);
        codePointToResMap.put(129297, R.drawable.emoji_1f911);
        codePointToResMap.put(129301, R.drawable.emoji_1f915);
        codePointToResMap.put(129312, R.drawable.emoji_1f920);
        codePointToResMap.put(129313, R.drawable.emoji_1f921);
        codePointToResMap.put(129314, R.drawable.emoji_1f922);
        codePointToResMap.put(129317, R.drawable.emoji_1f925);
        codePointToResMap.put(129319, R.drawable.emoji_1f927);
        codePointToResMap.put(129326, R.drawable.emoji_1f92e);
        codePointToResMap.put(129395, R.drawable.emoji_1f973);
        codePointToResMap.put(129396, R.drawable.emoji_1f974);
        codePointToResMap.put(129402, R.drawable.emoji_1f97a);
        codePointToResMap.put(9785, R.drawable.emoji_2639);
        codePointToResMap.put(129299, R.drawable.emoji_1f913);
        codePointToResMap.put(129302, R.drawable.emoji_1f916);
        codePointToResMap.put(129323, R.drawable.emoji_1f92b);
        codePointToResMap.put(129325, R.drawable.emoji_1f92d);
        // This is the last code point entry: 129488 is 0x1F9D0. The private use table is filled
        // right after it in the same static block. Static initializers complete before any static
        // method of the class runs, so both maps are full before the first lookup.
        codePointToResMap.put(129488, R.drawable.emoji_1f9d0);
        // 57345 is 0xE001 and yields emoji_1f466, the same drawable that codePointToResMap gives
        // 128102 (0x1F466). So a private use char and its standard code point display the same
        // image. The entries come in runs that start at 0xE001, 0xE101, 0xE201, 0xE301, 0xE401 and
        // 0xE501.
        privateUseToResMap.put(57345, R.drawable.emoji_1f466);
        privateUseToResMap.put(57346, R.drawable.emoji_1f467);
        privateUseToResMap.put(57347, R.drawable.emoji_1f48b);
        privateUseToResMap.put(57348, R.drawable.emoji_1f468);
        privateUseToResMap.put(57349, R.drawable.emoji_1f469);
        privateUseToResMap.put(57350, R.drawable.emoji_1f455);
        privateUseToResMap.put(57351, R.drawable.emoji_1f45e);
        privateUseToResMap.put(57352, R.drawable.emoji_1f4f7);
        privateUseToResMap.put(57353, R.drawable.emoji_1f4de);
        privateUseToResMap.put(57354, R.drawable.emoji_1f4f1);
        privateUseToResMap.put(57355, R.drawable.emoji_1f4e0);
        privateUseToResMap.put(57356, R.drawable.emoji_1f4bb);
        privateUseToResMap.put(57357, R.drawable.emoji_1f44a);
        privateUseToResMap.put(57358, R.drawable.emoji_1f44d);
        privateUseToResMap.put(57359, R.drawable.emoji_261d);
        privateUseToResMap.put(57360, R.drawable.emoji_270a);
        privateUseToResMap.put(57361, R.drawable.emoji_270c);
        privateUseToResMap.put(57362, R.drawable.emoji_1f64b);
        privateUseToResMap.put(57363, R.drawable.emoji_1f3bf);
        privateUseToResMap.put(57364, R.drawable.emoji_26f3);
        privateUseToResMap.put(57365, R.drawable.emoji_1f3be);
        privateUseToResMap.put(57366, R.drawable.emoji_26be);
        privateUseToResMap.put(57367, R.drawable.emoji_1f3c4);
        privateUseToResMap.put(57368, R.drawable.emoji_26bd);
        privateUseToResMap.put(57369, R.drawable.emoji_1f3a3);
        privateUseToResMap.put(57370, R.drawable.emoji_1f434);
        privateUseToResMap.put(57371, R.drawable.emoji_1f697);
        privateUseToResMap.put(57372, R.drawable.emoji_26f5);
        privateUseToResMap.put(57373, R.drawable.emoji_2708);
        privateUseToResMap.put(57374, R.drawable.emoji_1f683);
        privateUseToResMap.put(57375, R.drawable.emoji_1f685);
        privateUseToResMap.put(57376, R.drawable.emoji_2753);
        privateUseToResMap.put(57377, R.drawable.emoji_2757);
        privateUseToResMap.put(57378, R.drawable.emoji_2764);
        privateUseToResMap.put(57379, R.drawable.emoji_1f494);
        privateUseToResMap.put(57380, R.drawable.emoji_1f550);
        privateUseToResMap.put(57381, R.drawable.emoji_1f551);
        privateUseToResMap.put(57382, R.drawable.emoji_1f552);
        privateUseToResMap.put(57383, R.drawable.emoji_1f553);
        privateUseToResMap.put(57384, R.drawable.emoji_1f554);
        privateUseToResMap.put(57385, R.drawable.emoji_1f555);
        privateUseToResMap.put(57386, R.drawable.emoji_1f556);
        privateUseToResMap.put(57387, R.drawable.emoji_1f557);
        privateUseToResMap.put(57388, R.drawable.emoji_1f558);
        privateUseToResMap.put(57389, R.drawable.emoji_1f559);
        privateUseToResMap.put(57390, R.drawable.emoji_1f55a);
        privateUseToResMap.put(57391, R.drawable.emoji_1f55b);
        privateUseToResMap.put(57392, R.drawable.emoji_1f338);
        privateUseToResMap.put(57393, R.drawable.emoji_1f531);
        privateUseToResMap.put(57394, R.drawable.emoji_1f339);
        privateUseToResMap.put(57395, R.drawable.emoji_1f384);
        privateUseToResMap.put(57396, R.drawable.emoji_1f48d);
        privateUseToResMap.put(57397, R.drawable.emoji_1f48e);
        privateUseToResMap.put(57398, R.drawable.emoji_1f3e0);
        privateUseToResMap.put(57399, R.drawable.emoji_26ea);
        privateUseToResMap.put(57400, R.drawable.emoji_1f3e2);
        privateUseToResMap.put(57401, R.drawable.emoji_1f689);
        privateUseToResMap.put(57402, R.drawable.emoji_26fd);
        privateUseToResMap.put(57403, R.drawable.emoji_1f5fb);
        privateUseToResMap.put(57404, R.drawable.emoji_1f3a4);
        privateUseToResMap.put(57405, R.drawable.emoji_1f3a5);
        privateUseToResMap.put(57406, R.drawable.emoji_1f3b5);
        privateUseToResMap.put(57407, R.drawable.emoji_1f511);
        privateUseToResMap.put(57408, R.drawable.emoji_1f3b7);
        privateUseToResMap.put(57409, R.drawable.emoji_1f3b8);
        privateUseToResMap.put(57410, R.drawable.emoji_1f3ba);
        privateUseToResMap.put(57411, R.drawable.emoji_1f374);
        privateUseToResMap.put(57412, R.drawable.emoji_1f377);
        privateUseToResMap.put(57413, R.drawable.emoji_2615);
        privateUseToResMap.put(57414, R.drawable.emoji_1f370);
        privateUseToResMap.put(57415, R.drawable.emoji_1f37a);
        privateUseToResMap.put(57416, R.drawable.emoji_26c4);
        privateUseToResMap.put(57417, R.drawable.emoji_2601);
        privateUseToResMap.put(57418, R.drawable.emoji_2600);
        privateUseToResMap.put(57419, R.drawable.emoji_2614);
        privateUseToResMap.put(57420, R.drawable.emoji_1f313);
        privateUseToResMap.put(57421, R.drawable.emoji_1f304);
        privateUseToResMap.put(57422, R.drawable.emoji_1f47c);
        privateUseToResMap.put(57423, R.drawable.emoji_1f431);
        privateUseToResMap.put(57424, R.drawable.emoji_1f42f);
        privateUseToResMap.put(57425, R.drawable.emoji_1f43b);
        privateUseToResMap.put(57426, R.drawable.emoji_1f429);
        privateUseToResMap.put(57427, R.drawable.emoji_1f42d);
        privateUseToResMap.put(57428, R.drawable.emoji_1f433);
        privateUseToResMap.put(57429, R.drawable.emoji_1f427);
        privateUseToResMap.put(57430, R.drawable.emoji_1f60a);
        privateUseToResMap.put(57431, R.drawable.emoji_1f603);
        privateUseToResMap.put(57432, R.drawable.emoji_1f61e);
        privateUseToResMap.put(57433, R.drawable.emoji_1f620);
        privateUseToResMap.put(57434, R.drawable.emoji_1f4a9);
        // 57601 is 0xE101, the start of the second run. Values between runs, such as 57435
        // (0xE05B), have no entry, so get returns 0 for them.
        privateUseToResMap.put(57601, R.drawable.emoji_1f4ea);
        privateUseToResMap.put(57602, R.drawable.emoji_1f4ee);
        privateUseToResMap.put(57603, R.drawable.emoji_1f4e7);
        privateUseToResMap.put(57604, R.drawable.emoji_1f4f2);
        privateUseToResMap.put(57605, R.drawable.emoji_1f61c);
        privateUseToResMap.put(57606, R.drawable.emoji_1f60d);
        privateUseToResMap.put(57607, R.drawable.emoji_1f631);
        privateUseToResMap.put(57608, R.drawable.emoji_1f613);
        privateUseToResMap.put(57609, R.drawable.emoji_1f435);
        privateUseToResMap.put(57610, R.drawable.emoji_1f419);
        privateUseToResMap.put(57611, R.drawable.emoji_1f437);
        privateUseToResMap.put(57612, R.drawable.emoji_1f47d);
        privateUseToResMap.put(57613, R.drawable.emoji_1f680);
        privateUseToResMap.put(57614, R.drawable.emoji_1f451);
        privateUseToResMap.put(57615, R.drawable.emoji_1f4a1);
        privateUseToResMap.put(57616, R.drawable.emoji_1f331);
        privateUseToResMap.put(57617, R.drawable.emoji_1f48f);
        privateUseToResMap.put(57618, R.drawable.emoji_1f381);
        privateUseToResMap.put(57619, R.drawable.emoji_1f52b);
        privateUseToResMap.put(57620, R.drawable.emoji_1f50d);
        privateUseToResMap.put(57621, R.drawable.emoji_1f3c3);
        privateUseToResMap.put(57622, R.drawable.emoji_1f528);
        privateUseToResMap.put(57623, R.drawable.emoji_1f386);
        privateUseToResMap.put(57624, R.drawable.emoji_1f341);
        privateUseToResMap.put(57625, R.drawable.emoji_1f342);
        privateUseToResMap.put(57626, R.drawable.emoji_1f47f);
        privateUseToResMap.put(57627, R.drawable.emoji_1f47b);
        privateUseToResMap.put(57628, R.drawable.emoji_1f480);
        privateUseToResMap.put(57629, R.drawable.emoji_1f525);
        privateUseToResMap.put(57630, R.drawable.emoji_1f4bc);
        privateUseToResMap.put(57631, R.drawable.emoji_1f4ba);
        privateUseToResMap.put(57632, R.drawable.emoji_1f354);
        privateUseToResMap.put(57633, R.drawable.emoji_26f2);
        privateUseToResMap.put(57634, R.drawable.emoji_26fa);
        privateUseToResMap.put(57635, R.drawable.emoji_2668);
        privateUseToResMap.put(57636, R.drawable.emoji_1f3a1);
        privateUseToResMap.put(57637, R.drawable.emoji_1f3ab);
        privateUseToResMap.put(57638, R.drawable.emoji_1f4bf);
        privateUseToResMap.put(57639, R.drawable.emoji_1f4c0);
        privateUseToResMap.put(57640, R.drawable.emoji_1f4fb);
        privateUseToResMap.put(57641, R.drawable.emoji_1f4fc);
        privateUseToResMap.put(57642, R.drawable.emoji_1f4fa);
        privateUseToResMap.put(57643, R.drawable.emoji_1f47e);
        privateUseToResMap.put(57644, R.drawable.emoji_303d);
        privateUseToResMap.put(57645, R.drawable.emoji_1f004);
        privateUseToResMap.put(57646, R.drawable.emoji_1f19a);
        privateUseToResMap.put(57647, R.drawable.emoji_1f4b0);
        privateUseToResMap.put(57648, R.drawable.emoji_1f3af);
        privateUseToResMap.put(57649, R.drawable.emoji_1f3c6);
        privateUseToResMap.put(57650, R.drawable.emoji_1f3c1);
        privateUseToResMap.put(57651, R.drawable.emoji_1f3b0);
        privateUseToResMap.put(57652, R.drawable.emoji_1f40e);
        privateUseToResMap.put(57653, R.drawable.emoji_1f6a4);
        privateUseToResMap.put(57654, R.drawable.emoji_1f6b2);
        privateUseToResMap.put(57655, R.drawable.emoji_1f6a7);
        privateUseToResMap.put(57656, R.drawable.emoji_1f6b9);
        privateUseToResMap.put(57657, R.drawable.emoji_1f6ba);
        privateUseToResMap.put(57658, R.drawable.emoji_1f6bc);
        privateUseToResMap.put(57659, R.drawable.emoji_1f489);
        privateUseToResMap.put(57660, R.drawable.emoji_1f4a4);
        privateUseToResMap.put(57661, R.drawable.emoji_26a1);
        privateUseToResMap.put(57662, R.drawable.emoji_1f460);
        privateUseToResMap.put(57663, R.drawable.emoji_1f6c0);
        privateUseToResMap.put(57664, R.drawable.emoji_1f6bd);
        privateUseToResMap.put(57665, R.drawable.emoji_1f50a);
        privateUseToResMap.put(57666, R.drawable.emoji_1f4e2);
        privateUseToResMap.put(57667, R.drawable.emoji_1f38c);
        privateUseToResMap.put(57668, R.drawable.emoji_1f50f);
        privateUseToResMap.put(57669, R.drawable.emoji_1f513);
        privateUseToResMap.put(57670, R.drawable.emoji_1f306);
        privateUseToResMap.put(57671, R.drawable.emoji_1f373);
        privateUseToResMap.put(57672, R.drawable.emoji_1f4c7);
        privateUseToResMap.put(57673, R.drawable.emoji_1f4b1);
        privateUseToResMap.put(57674, R.drawable.emoji_1f4b9);
        privateUseToResMap.put(57675, R.drawable.emoji_1f4e1);
        privateUseToResMap.put(57676, R.drawable.emoji_1f4aa);
        privateUseToResMap.put(57677, R.drawable.emoji_1f3e6);
        privateUseToResMap.put(57678, R.drawable.emoji_1f6a5);
        privateUseToResMap.put(57679, R.drawable.emoji_1f17f);
        privateUseToResMap.put(57680, R.drawable.emoji_1f68f);
        privateUseToResMap.put(57681, R.drawable.emoji_1f6bb);
        privateUseToResMap.put(57682, R.drawable.emoji_1f46e);
        privateUseToResMap.put(57683, R.drawable.emoji_1f3e3);
        privateUseToResMap.put(57684, R.drawable.emoji_1f3e7);
        privateUseToResMap.put(57685, R.drawable.emoji_1f3e5);
        privateUseToResMap.put(57686, R.drawable.emoji_1f3ea);
        privateUseToResMap.put(57687, R.drawable.emoji_1f3eb);
        privateUseToResMap.put(57688, R.drawable.emoji_1f3e8);
        privateUseToResMap.put(57689, R.drawable.emoji_1f68c);
        privateUseToResMap.put(57690, R.drawable.emoji_1f695);
        privateUseToResMap.put(57857, R.drawable.emoji_1f6b6);
        privateUseToResMap.put(57858, R.drawable.emoji_1f6a2);
        privateUseToResMap.put(57859, R.drawable.emoji_1f201);
        privateUseToResMap.put(57860, R.drawable.emoji_1f49f);
        privateUseToResMap.put(57861, R.drawable.emoji_2734);
        privateUseToResMap.put(57862, R.drawable.emoji_2733);
        privateUseToResMap.put(57863, R.drawable.emoji_1f51e);
        privateUseToResMap.put(57864, R.drawable.emoji_1f6ad);
        privateUseToResMap.put(57865, R.drawable.emoji_1f530);
        privateUseToResMap.put(57866, R.drawable.emoji_267f);
        privateUseToResMap.put(57867, R.drawable.emoji_1f4f6);
        privateUseToResMap.put(57868, R.drawable.emoji_2665);
        privateUseToResMap.put(57869, R.drawable.emoji_2666);
        privateUseToResMap.put(57870, R.drawable.emoji_2660);
        privateUseToResMap.put(57871, R.drawable.emoji_2663);
        // 57872 gives emoji_0023, the drawable getUnicodeEmojiRes returns for '#' followed by the
        // combining keycap. The private use char and the two-char keycap sequence therefore share
        // one image.
        privateUseToResMap.put(57872, R.drawable.emoji_0023);
        privateUseToResMap.put(57873, R.drawable.emoji_27bf);
        privateUseToResMap.put(57874, R.drawable.emoji_1f195);
        privateUseToResMap.put(57875, R.drawable.emoji_1f199);
        privateUseToResMap.put(57876, R.drawable.emoji_1f192);
        privateUseToResMap.put(57877, R.drawable.emoji_1f236);
        privateUseToResMap.put(57878, R.drawable.emoji_1f21a);
        privateUseToResMap.put(57879, R.drawable.emoji_1f237);
        privateUseToResMap.put(57880, R.drawable.emoji_1f238);
        privateUseToResMap.put(57881, R.drawable.emoji_1f534);
        privateUseToResMap.put(57882, R.drawable.emoji_1f532);
        privateUseToResMap.put(57883, R.drawable.emoji_1f533);
        // 57884 to 57892 give the keycap drawables for '1' to '9', and 57893 gives the one for
        // '0'. getUnicodeEmojiRes returns the same ids for a digit followed by U+20E3.
        privateUseToResMap.put(57884, R.drawable.emoji_0031);
        privateUseToResMap.put(57885, R.drawable.emoji_0032);
        privateUseToResMap.put(57886, R.drawable.emoji_0033);
        privateUseToResMap.put(57887, R.drawable.emoji_0034);
        privateUseToResMap.put(57888, R.drawable.emoji_0035);
        privateUseToResMap.put(57889, R.drawable.emoji_0036);
        privateUseToResMap.put(57890, R.drawable.emoji_0037);
        privateUseToResMap.put(57891, R.drawable.emoji_0038);
        privateUseToResMap.put(57892, R.drawable.emoji_0039);
        privateUseToResMap.put(57893, R.drawable.emoji_0030);
        privateUseToResMap.put(57894, R.drawable.emoji_1f250);
        privateUseToResMap.put(57895, R.drawable.emoji_1f239);
        privateUseToResMap.put(57896, R.drawable.emoji_1f202);
        privateUseToResMap.put(57897, R.drawable.emoji_1f194);
        privateUseToResMap.put(57898, R.drawable.emoji_1f235);
        privateUseToResMap.put(57899, R.drawable.emoji_1f233);
        privateUseToResMap.put(57900, R.drawable.emoji_1f22f);
        privateUseToResMap.put(57901, R.drawable.emoji_1f23a);
        privateUseToResMap.put(57902, R.drawable.emoji_1f446);
        privateUseToResMap.put(57903, R.drawable.emoji_1f447);
        privateUseToResMap.put(57904, R.drawable.emoji_1f448);
        privateUseToResMap.put(57905, R.drawable.emoji_1f449);
        privateUseToResMap.put(57906, R.drawable.emoji_2b06);
        privateUseToResMap.put(57907, R.drawable.emoji_2b07);
        privateUseToResMap.put(57908, R.drawable.emoji_27a1);
        privateUseToResMap.put(57909, R.drawable.emoji_1f519);
        privateUseToResMap.put(57910, R.drawable.emoji_2197);
        privateUseToResMap.put(57911, R.drawable.emoji_2196);
        privateUseToResMap.put(57912, R.drawable.emoji_2198);
        privateUseToResMap.put(57913, R.drawable.emoji_2199);
        privateUseToResMap.put(57914, R.drawable.emoji_25b6);
        privateUseToResMap.put(57915, R.drawable.emoji_25c0);
        privateUseToResMap.put(57916, R.drawable.emoji_23e9);
        privateUseToResMap.put(57917, R.drawable.emoji_23ea);
        privateUseToResMap.put(57918, R.drawable.emoji_1f52e);
        privateUseToResMap.put(57919, R.drawable.emoji_2648);
        privateUseToResMap.put(57920, R.drawable.emoji_2649);
        privateUseToResMap.put(57921, R.drawable.emoji_264a);
        privateUseToResMap.put(57922, R.drawable.emoji_264b);
        privateUseToResMap.put(57923, R.drawable.emoji_264c);
        privateUseToResMap.put(57924, R.drawable.emoji_264d);
        privateUseToResMap.put(57925, R.drawable.emoji_264e);
        privateUseToResMap.put(57926, R.drawable.emoji_264f);
        privateUseToResMap.put(57927, R.drawable.emoji_2650);
        privateUseToResMap.put(57928, R.drawable.emoji_2651);
        privateUseToResMap.put(57929, R.drawable.emoji_2652);
        privateUseToResMap.put(57930, R.drawable.emoji_2653);
        privateUseToResMap.put(57931, R.drawable.emoji_26ce);
        privateUseToResMap.put(57932, R.drawable.emoji_1f51d);
        privateUseToResMap.put(57933, R.drawable.emoji_1f197);
        privateUseToResMap.put(57934, R.drawable.emoji_00a9);
        privateUseToResMap.put(57935, R.drawable.emoji_00ae);
        privateUseToResMap.put(57936, R.drawable.emoji_1f4f3);
        privateUseToResMap.put(57937, R.drawable.emoji_1f4f4);
        privateUseToResMap.put(57938, R.drawable.emoji_26a0);
        privateUseToResMap.put(57939, R.drawable.emoji_1f481);
        // 58113 is 0xE301, the fourth run. Drawables here are shared with the code point table as
        // well; for example, 58113 and 128195 (0x1F4C3) both give emoji_1f4c3.
        privateUseToResMap.put(58113, R.drawable.emoji_1f4c3);
        privateUseToResMap.put(58114, R.drawable.emoji_1f454);
        privateUseToResMap.put(58115, R.drawable.emoji_1f33a);
        privateUseToResMap.put(58116, R.drawable.emoji_1f337);
        privateUseToResMap.put(58117, R.drawable.emoji_1f33b);
        privateUseToResMap.put(58118, R.drawable.emoji_1f490);
        privateUseToResMap.put(58119, R.drawable.emoji_1f334);
        privateUseToResMap.put(58120, R.drawable.emoji_1f335);
        privateUseToResMap.put(58121, R.drawable.emoji_1f6be);
        privateUseToResMap.put(58122, R.drawable.emoji_1f3a7);
        privateUseToResMap.put(58123, R.drawable.emoji_1f376);
        privateUseToResMap.put(58124, R.drawable.emoji_1f37b);
        privateUseToResMap.put(58125, R.drawable.emoji_3297);
        privateUseToResMap.put(58126, R.drawable.emoji_1f6ac);
        privateUseToResMap.put(58127, R.drawable.emoji_1f48a);
        privateUseToResMap.put(58128, R.drawable.emoji_1f388);
        privateUseToResMap.put(58129, R.drawable.emoji_1f4a3);
        privateUseToResMap.put(58130, R.drawable.emoji_1f389);
        privateUseToResMap.put(58131, R.drawable.emoji_2702);
        privateUseToResMap.put(58132, R.drawable.emoji_1f380);
        privateUseToResMap.put(58133, R.drawable.emoji_3299);
        privateUseToResMap.put(58134, R.drawable.emoji_1f4bd);
        privateUseToResMap.put(58135, R.drawable.emoji_1f4e3);
        privateUseToResMap.put(58136, R.drawable.emoji_1f452);
        privateUseToResMap.put(58137, R.drawable.emoji_1f457);
        privateUseToResMap.put(58138, R.drawable.emoji_1f461);
        privateUseToResMap.put(58139, R.drawable.emoji_1f462);
        privateUseToResMap.put(58140, R.drawable.emoji_1f484);
        privateUseToResMap.put(58141, R.drawable.emoji_1f485);
        privateUseToResMap.put(58142, R.drawable.emoji_1f486);
        privateUseToResMap.put(58143, R.drawable.emoji_1f487);
        privateUseToResMap.put(58144, R.drawable.emoji_1f488);
        privateUseToResMap.put(58145, R.drawable.emoji_1f458);
        privateUseToResMap.put(58146, R.drawable.emoji_1f459);
        privateUseToResMap.put(58147, R.drawable.emoji_1f45c);
        privateUseToResMap.put(58148, R.drawable.emoji_1f3ac);
        privateUseToResMap.put(58149, R.drawable.emoji_1f514);
        privateUseToResMap.put(58150, R.drawable.emoji_1f3b6);
        privateUseToResMap.put(58151, R.drawable.emoji_1f493);
        privateUseToResMap.put(58152, R.drawable.emoji_1f48c);
        privateUseToResMap.put(58153, R.drawable.emoji_1f498);
        privateUseToResMap.put(58154, R.drawable.emoji_1f499);
        privateUseToResMap.put(58155, R.drawable.emoji_1f49a);
        privateUseToResMap.put(58156, R.drawable.emoji_1f49b);
        privateUseToResMap.put(58157, R.drawable.emoji_1f49c);
        privateUseToResMap.put(58158, R.drawable.emoji_2728);
        privateUseToResMap.put(58159, R.drawable.emoji_2b50);
        privateUseToResMap.put(58160, R.drawable.emoji_1f4a8);
        privateUseToResMap.put(58161, R.drawable.emoji_1f4a6);
        privateUseToResMap.put(58162, R.drawable.emoji_2b55);
        privateUseToResMap.put(58163, R.drawable.emoji_2716);
        privateUseToResMap.put(58164, R.drawable.emoji_1f4a2);
        privateUseToResMap.put(58165, R.drawable.emoji_1f31f);
        privateUseToResMap.put(58166, R.drawable.emoji_2754);
        privateUseToResMap.put(58167, R.drawable.emoji_2755);
        privateUseToResMap.put(58168, R.drawable.emoji_1f375);
        privateUseToResMap.put(58169, R.drawable.emoji_1f35e);
        privateUseToResMap.put(58170, R.drawable.emoji_1f366);
        privateUseToResMap.put(58171, R.drawable.emoji_1f35f);
        privateUseToResMap.put(58172, R.drawable.emoji_1f361);
        privateUseToResMap.put(58173, R.drawable.emoji_1f358);
        privateUseToResMap.put(58174, R.drawable.emoji_1f35a);
        privateUseToResMap.put(58175, R.drawable.emoji_1f35d);
        privateUseToResMap.put(58176, R.drawable.emoji_1f35c);
        privateUseToResMap.put(58177, R.drawable.emoji_1f35b);
        privateUseToResMap.put(58178, R.drawable.emoji_1f359);
        privateUseToResMap.put(58179, R.drawable.emoji_1f362);
        privateUseToResMap.put(58180, R.drawable.emoji_1f363);
        privateUseToResMap.put(58181, R.drawable.emoji_1f34e);
        privateUseToResMap.put(58182, R.drawable.emoji_1f34a);
        privateUseToResMap.put(58183, R.drawable.emoji_1f353);
        privateUseToResMap.put(58184, R.drawable.emoji_1f349);
        privateUseToResMap.put(58185, R.drawable.emoji_1f345);
        privateUseToResMap.put(58186, R.drawable.emoji_1f346);
        privateUseToResMap.put(58187, R.drawable.emoji_1f382);
        privateUseToResMap.put(58188, R.drawable.emoji_1f371);
        privateUseToResMap.put(58189, R.drawable.emoji_1f372);
        // 58369 is 0xE401, the fifth run. It shares emoji_1f625 with code point 128549 (0x1F625).
        privateUseToResMap.put(58369, R.drawable.emoji_1f625);
        privateUseToResMap.put(58370, R.drawable.emoji_1f60f);
        privateUseToResMap.put(58371, R.drawable.emoji_1f614);
        privateUseToResMap.put(58372, R.drawable.emoji_1f601);
        privateUseToResMap.put(58373, R.drawable.emoji_1f609);
        privateUseToResMap.put(58374, R.drawable.emoji_1f623);
        privateUseToResMap.put(58375, R.drawable.emoji_1f616);
        privateUseToResMap.put(58376, R.drawable.emoji_1f62a);
        privateUseToResMap.put(58377, R.drawable.emoji_1f445);
        privateUseToResMap.put(58378, R.drawable.emoji_1f606);
        privateUseToResMap.put(58379, R.drawable.emoji_1f628);
        privateUseToResMap.put(58380, R.drawable.emoji_1f637);
        privateUseToResMap.put(58381, R.drawable.emoji_1f633);
        privateUseToResMap.put(58382, R.drawable.emoji_1f612);
        privateUseToResMap.put(58383, R.drawable.emoji_1f630);
        privateUseToResMap.put(58384, R.drawable.emoji_1f632);
        privateUseToResMap.put(58385, R.drawable.emoji_1f62d);
        privateUseToResMap.put(58386, R.drawable.emoji_1f602);
        privateUseToResMap.put(58387, R.drawable.emoji_1f622);
        privateUseToResMap.put(58388, R.drawable.emoji_263a);
        privateUseToResMap.put(58389, R.drawable.emoji_1f605);
        privateUseToResMap.put(58390, R.drawable.emoji_1f621);
        privateUseToResMap.put(58391, R.drawable.emoji_1f61a);
        privateUseToResMap.put(58392, R.drawable.emoji_1f618);
        privateUseToResMap.put(58393, R.drawable.emoji_1f440);
        privateUseToResMap.put(58394, R.drawable.emoji_1f443);
        privateUseToResMap.put(58395, R.drawable.emoji_1f442);
        privateUseToResMap.put(58396, R.drawable.emoji_1f444);
        privateUseToResMap.put(58397, R.drawable.emoji_1f64f);
        privateUseToResMap.put(58398, R.drawable.emoji_1f44b);
        privateUseToResMap.put(58399, R.drawable.emoji_1f44f);
        privateUseToResMap.put(58400, R.drawable.emoji_1f44c);
        privateUseToResMap.put(58401, R.drawable.emoji_1f44e);
        privateUseToResMap.put(58402, R.drawable.emoji_1f450);
        privateUseToResMap.put(58403, R.drawable.emoji_1f645);
        privateUseToResMap.put(58404, R.drawable.emoji_1f646);
        privateUseToResMap.put(58405, R.drawable.emoji_1f491);
        privateUseToResMap.put(58406, R.drawable.emoji_1f647);
        privateUseToResMap.put(58407, R.drawable.emoji_1f64c);
        privateUseToResMap.put(58408, R.drawable.emoji_1f46b);
        privateUseToResMap.put(58409, R.drawable.emoji_1f46f);
        privateUseToResMap.put(58410, R.drawable.emoji_1f3c0);
        privateUseToResMap.put(58411, R.drawable.emoji_1f3c8);
        privateUseToResMap.put(58412, R.drawable.emoji_1f3b1);
        privateUseToResMap.put(58413, R.drawable.emoji_1f3ca);
        privateUseToResMap.put(58414, R.drawable.emoji_1f699);
        privateUseToResMap.put(58415, R.drawable.emoji_1f69a);
        privateUseToResMap.put(58416, R.drawable.emoji_1f692);
        privateUseToResMap.put(58417, R.drawable.emoji_1f691);
        privateUseToResMap.put(58418, R.drawable.emoji_1f693);
        privateUseToResMap.put(58419, R.drawable.emoji_1f3a2);
        privateUseToResMap.put(58420, R.drawable.emoji_1f687);
        privateUseToResMap.put(58421, R.drawable.emoji_1f684);
        privateUseToResMap.put(58422, R.drawable.emoji_1f38d);
        privateUseToResMap.put(58423, R.drawable.emoji_1f49d);
        privateUseToResMap.put(58424, R.drawable.emoji_1f38e);
        privateUseToResMap.put(58425, R.drawable.emoji_1f393);
        privateUseToResMap.put(58426, R.drawable.emoji_1f392);
        privateUseToResMap.put(58427, R.drawable.emoji_1f38f);
        privateUseToResMap.put(58428, R.drawable.emoji_1f302);
        privateUseToResMap.put(58429, R.drawable.emoji_1f492);
        privateUseToResMap.put(58430, R.drawable.emoji_1f30a);
        privateUseToResMap.put(58431, R.drawable.emoji_1f367);
        privateUseToResMap.put(58432, R.drawable.emoji_1f387);
        privateUseToResMap.put(58433, R.drawable.emoji_1f41a);
        privateUseToResMap.put(58434, R.drawable.emoji_1f390);
        privateUseToResMap.put(58435, R.drawable.emoji_1f300);
        privateUseToResMap.put(58436, R.drawable.emoji_1f33e);
        privateUseToResMap.put(58437, R.drawable.emoji_1f383);
        privateUseToResMap.put(58438, R.drawable.emoji_1f391);
        privateUseToResMap.put(58439, R.drawable.emoji_1f343);
        privateUseToResMap.put(58440, R.drawable.emoji_1f385);
        privateUseToResMap.put(58441, R.drawable.emoji_1f305);
        privateUseToResMap.put(58442, R.drawable.emoji_1f307);
        privateUseToResMap.put(58443, R.drawable.emoji_1f303);
        privateUseToResMap.put(58443, R.drawable.emoji_1f30c);
        privateUseToResMap.put(58444, R.drawable.emoji_1f308);
        // 58625 is 0xE501, the last run. An Integer passed to getEmotionRes is also tried here
        // first, but no private use key is a key of codePointToResMap, so the order does not
        // change the result.
        privateUseToResMap.put(58625, R.drawable.emoji_1f3e9);
        privateUseToResMap.put(58626, R.drawable.emoji_1f3a8);
        privateUseToResMap.put(58627, R.drawable.emoji_1f3a9);
        privateUseToResMap.put(58628, R.drawable.emoji_1f3ec);
        privateUseToResMap.put(58629, R.drawable.emoji_1f3ef);
        privateUseToResMap.put(58630, R.drawable.emoji_1f3f0);
        privateUseToResMap.put(58631, R.drawable.emoji_1f3a6);
        privateUseToResMap.put(58632, R.drawable.emoji_1f3ed);
        privateUseToResMap.put(58633, R.drawable.emoji_1f5fc);
        // 58635 to 58644 give two-code-point flag drawables, the same ids getUnicodeEmojiRes
        // returns for regional indicator pairs. For example, 58635 and the pair 127471, 127477
        // (0x1F1EF, 0x1F1F5) both give emoji_1f1ef_1f1f5. The code point table has no regional
        // indicator keys, so replaceEmotions finds 0 for such matches and adds no span.
        privateUseToResMap.put(58635, R.drawable.emoji_1f1ef_1f1f5);
        privateUseToResMap.put(58636, R.drawable.emoji_1f1fa_1f1f8);
        privateUseToResMap.put(58637, R.drawable.emoji_1f1eb_1f1f7);
        privateUseToResMap.put(58638, R.drawable.emoji_1f1e9_1f1ea);
        privateUseToResMap.put(58639, R.drawable.emoji_1f1ee_1f1f9);
        privateUseToResMap.put(58640, R.drawable.emoji_1f1ec_1f1e7);
        privateUseToResMap.put(58641, R.drawable.emoji_1f1ea_1f1f8);
        privateUseToResMap.put(58642, R.drawable.emoji_1f1f7_1f1fa);
        privateUseToResMap.put(58643, R.drawable.emoji_1f1e8_1f1f3);
        privateUseToResMap.put(58644, R.drawable.emoji_1f1f0_1f1f7);
        privateUseToResMap.put(58645, R.drawable.emoji_1f471);
        privateUseToResMap.put(58646, R.drawable.emoji_1f472);
        privateUseToResMap.put(58647, R.drawable.emoji_1f473);
        privateUseToResMap.put(58648, R.drawable.emoji_1f474);
        privateUseToResMap.put(58649, R.drawable.emoji_1f475);
        privateUseToResMap.put(58650, R.drawable.emoji_1f476);
        privateUseToResMap.put(58651, R.drawable.emoji_1f477);
        privateUseToResMap.put(58652, R.drawable.emoji_1f478);
        privateUseToResMap.put(58653, R.drawable.emoji_1f5fd);
        privateUseToResMap.put(58654, R.drawable.emoji_1f482);
        privateUseToResMap.put(58655, R.drawable.emoji_1f483);
        privateUseToResMap.put(58656, R.drawable.emoji_1f42c);
        privateUseToResMap.put(58657, R.drawable.emoji_1f426);
        privateUseToResMap.put(58658, R.drawable.emoji_1f420);
        privateUseToResMap.put(58659, R.drawable.emoji_1f423);
        privateUseToResMap.put(58660, R.drawable.emoji_1f439);
        privateUseToResMap.put(58661, R.drawable.emoji_1f41b);
        privateUseToResMap.put(58662, R.drawable.emoji_1f418);
        privateUseToResMap.put(58663, R.drawable.emoji_1f428);
        privateUseToResMap.put(58664, R.drawable.emoji_1f412);
        privateUseToResMap.put(58665, R.drawable.emoji_1f411);
        privateUseToResMap.put(58666, R.drawable.emoji_1f43a);
        privateUseToResMap.put(58667, R.drawable.emoji_1f42e);
        privateUseToResMap.put(58668, R.drawable.emoji_1f430);
        privateUseToResMap.put(58669, R.drawable.emoji_1f40d);
        privateUseToResMap.put(58670, R.drawable.emoji_1f414);
        privateUseToResMap.put(58671, R.drawable.emoji_1f417);
        privateUseToResMap.put(58672, R.drawable.emoji_1f42b);
        privateUseToResMap.put(58673, R.drawable.emoji_1f438);
        privateUseToResMap.put(58674, R.drawable.emoji_1f170);
        privateUseToResMap.put(58675, R.drawable.emoji_1f171);
        privateUseToResMap.put(58676, R.drawable.emoji_1f18e);
        privateUseToResMap.put(58677, R.drawable.emoji_1f17e);
        privateUseToResMap.put(58678, R.drawable.emoji_1f43e);
        // 58679 gives emoji_2122, the same drawable that code point 8482 (0x2122) maps to in
        // codePointToResMap.
        privateUseToResMap.put(58679, R.drawable.emoji_2122);
    }

    /**
     * Holds the two compiled patterns. As a nested static class, Regex is initialized on first
     * use, so both patterns are compiled the first time replaceEmotions or getTextEmotionRes
     * touches it, not when EmotionCache loads. Pattern instances are immutable and each call
     * creates its own Matcher, so these fields hold no per-call state.
     */
    private static class Regex {
        /**
         * There are three alternatives, tried in order: "[name]" in group 1, "/:name" in group 2
         * and "/name" in group 3. The last two run greedily to the next '/', so callers must trim
         * them with a key lookup. Only one group is non-null per match, which the if/else chains
         * rely on.
         */
        // \p{L}: names are Chinese, and \w matches letters beyond ASCII only on Android's ICU regex.
        private static final Pattern emoticonPattern = Pattern.compile(
                "(?:\\[([\\w\\p{L}!]+?)\\])|(?:/:([^/]+))|(?:/([^/]+))"
        );

        private static final Pattern emojiPattern = Pattern.compile(
                "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)"
        );
    }

    // Returns the shortest prefix of the segment (at least startLen chars) that is a known key
    private static String findKeyWithPrefix(String segment, int startLen) {
        String prefix;
        // len runs from startLen up to and including segment.length(), hence the bound of length +
        // 1. When startLen exceeds the segment length, the body never runs and null is returned.
        // With startLen 2 and the segment "/NO", the prefixes tried are "/N" and then "/NO".
        for (int len = startLen, maxLen = segment.length() + 1; len < maxLen; len++) {
            prefix = segment.substring(0, len);
            // Walks every key and compares it with equals, which gives the same answer as checking
            // containsKey(prefix). The key object taken from the map is returned, so callers can
            // pass it straight to get. Each prefix length costs one full pass over the keys.
            for (String textRes : textToResMap.keySet()) {
                if (textRes.equals(prefix)) {
                    return textRes;
                }
            }
        }
        // Returning null tells the caller that no prefix of the segment is a key. Both callers in
        // replaceEmotions then add no span, and the matcher continues after the whole captured
        // text.
        return null;
    }

    /**
     * Builds the spanned result in two passes over the same characters: the text pass resolves
     * emoticons through textToResMap, and the emoji pass resolves Unicode sequences through
     * codePointToResMap. Spans never change characters, so indices found in result during the
     * second pass line up with those in source. emotionIconSource goes unchanged to every
     * EmotionSpan. Input with no matches comes back with its text and no new spans.
     */
    public static Spannable replaceEmotions(CharSequence source, Context context, int emotionIconSource) {
        // All spans go on this builder. source itself is only read, by the first matcher.
        SpannableStringBuilder result = new SpannableStringBuilder(source);
        // text emotions
        Matcher matcher = Regex.emoticonPattern.matcher(source);
        // find resumes after the previous match, so each stretch of text is examined once. A group
        // 2 or group 3 match runs to the next '/', and whatever follows the chosen key inside that
        // stretch is skipped. In "/::) [Smirk]" the whole string is one match: only "/::)" gets a
        // span, and "[Smirk]" stays plain.
        while (matcher.find()) {
            String name1 = matcher.group(1);
            String name2 = matcher.group(2);
            String name3 = matcher.group(3);
            String key;
            int imgRes;
            int start;
            int end;
            // Exactly one of the three groups is non-null per match, so this chain picks the
            // alternative that matched. A bracket name that is not a key leaves the text
            // unchanged, and matching resumes after its closing bracket.
            if (name1 != null) {
                // The key is rebuilt with its brackets because textToResMap stores bracket forms
                // whole. get returns null for unknown names, so the Integer is unboxed only after
                // the null check.
                Integer resId = textToResMap.get(String.format("[%s]", name1));
                if (resId != null) {
                    imgRes = resId;
                    // Widens the span past the captured name to include both brackets. Example: in
                    // "a[OK]" group 1 runs from 2 to 4, so the span runs from 1 to 5 and covers
                    // "[OK]".
                    start = matcher.start(1) - 1;
                    end = matcher.end(1) + 1;
                    setEmotionSpan(result, context, imgRes, emotionIconSource, start, end);
                }
            } else if (name2 != null) {
                // Restores the "/:" that the pattern consumed and searches for the shortest key at
                // the start of the captured stretch. The search starts at length 2, where it tries
                // "/:" itself. That is not a key, so the first real candidate has three
                // characters.
                key = findKeyWithPrefix(String.format("/:%s", name2), 2);
                if (key != null) {
                    // Unboxing cannot meet null here: findKeyWithPrefix returns only existing
                    // keys, and every value put into the map is an R.drawable int.
                    imgRes = textToResMap.get(key);
                    // start(2) is two characters past the slash, so subtracting 2 lands on '/'.
                    // end comes from the key length rather than matcher.end, which leaves trailing
                    // captured text outside the span. Example: "x/::)y" has group 2 from 3 to 6.
                    // start becomes 1, the key "/::)" has length 4, and end becomes 5.
                    start = matcher.start(2) - 2;
                    end = start + key.length();
                    setEmotionSpan(result, context, imgRes, emotionIconSource, start, end);
                }
            } else {
                // Group 3 text is missing only the '/', which is restored before the prefix
                // search. Starting at length 2 makes the first candidate the slash plus one
                // character, the length of the shortest slash keys.
                key = findKeyWithPrefix(String.format("/%s", name3), 2);
                if (key != null) {
                    imgRes = textToResMap.get(key);
                    // Only the slash precedes group 3, hence the offset of 1. In "/OKay", group 3
                    // starts at 1, so start is 0, and the key "/OK" makes end 3.
                    start = matcher.start(3) - 1;
                    end = start + key.length();
                    setEmotionSpan(result, context, imgRes, emotionIconSource, start, end);
                }
            }
        }
        // unicode emotions
        matcher = Regex.emojiPattern.matcher(result);
        // Runs over result, whose characters equal those of source. No text key contains a
        // character that emojiPattern can match on its own, so the two passes do not mark the same
        // characters.
        while (matcher.find()) {
            String key = matcher.group();
            int code = Character.codePointAt(key, 0);
            if (key != null) {
                // 0 is the value get returns for an absent key and serves as the no-drawable
                // marker, so the match is skipped without a span.
                int res = codePointToResMap.get(code);
                if (res == 0)
                    continue;
                // The span takes the whole match, so an optional U+FE0F that followed the symbol
                // is covered along with it.
                int start = matcher.start();
                int end = matcher.end();
                setEmotionSpan(result, context, res, emotionIconSource, start, end);
            }
        }
        // The returned builder holds the spans from both passes, and callers receive it typed as
        // Spannable.
        return result;
    }

    /**
     * Resolves a single emoticon string without the prefix trimming that replaceEmotions uses. The
     * captured text of the first match must already be a complete key. "/::)" gives qq_emoji_1,
     * but "/::)x" captures ":)x", finds no key "/::)x", and yields 0. Leading text is allowed,
     * because find, unlike matches, need not start at index 0.
     */
    private static int getTextEmotionRes(String input) {
        // Stays 0 when nothing matches, the same marker SparseIntArray uses, so getEmotionRes can
        // fall through to the keycap and flag check.
        int imgRes = 0;
        Matcher matcher = Regex.emoticonPattern.matcher(input);
        // Runs find only once. A second emoticon later in the string is never examined, and if the
        // first match names an unknown key, the result is 0 even when a valid key follows.
        if (matcher.find()) {
            String name1 = matcher.group(1);
            String name2 = matcher.group(2);
            String name3 = matcher.group(3);
            Integer resId;
            if (name1 != null) {
                resId = textToResMap.get(String.format("[%s]", name1));
            } else if (name2 != null) {
                // Unlike replaceEmotions, group 2 and group 3 text is looked up whole with get.
                // Anything the pattern captured after the key, up to the next '/', makes the
                // lookup miss.
                resId = textToResMap.get(String.format("/:%s", name2));
            } else {
                resId = textToResMap.get(String.format("/%s", name3));
            }
            // get returns null for unknown keys, so the Integer is unboxed only after this check.
            if (resId != null)
                imgRes = resId;
        }
        return imgRes;
    }

    /**
     * Every span from both passes of replaceEmotions is created here. Each call makes a new
     * EmotionSpan with the given drawable and icon source; start is inclusive and end exclusive,
     * as with setSpan in general.
     */
    private static void setEmotionSpan(SpannableStringBuilder builder, Context context, int drawableRes, int emotionIconSource, int start, int end) {
        // SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge of the range part of the
        // span if the builder is edited later.
        builder.setSpan(new EmotionSpan(context, drawableRes, emotionIconSource), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Looks up one drawable id for a String, Character or Integer. A String goes through the
     * emoticon table and then the keycap and flag checks. A char or int goes through the private
     * use table and then the code point table. Any other type, including null, matches no branch
     * and gives 0.
     */
    public static int getEmotionRes(Object source, int iconSource) {
        // icon source 4 shows no emotions
        if (iconSource == 4)
            return 0;

        // Stays 0 unless a branch below finds a drawable.
        int emotionRes = 0;
        // A String is treated as one emoticon or one two-code-point emoji. The text lookup runs
        // first, and only a 0 result leads on to the keycap and flag check.
        if (source instanceof String) {
            String input = (String) source;
            emotionRes = getTextEmotionRes(input);
            if (emotionRes == 0) {
                // Reached for any string the text lookup rejects. getUnicodeEmojiRes reads the
                // code point after the first one, so it relies on the string having one.
                emotionRes = getUnicodeEmojiRes(input);
            }
        } else if (source instanceof Character) {
            Character input = (Character) source;
            char c = input;
            emotionRes = privateUseToResMap.get(c);
            // Only values above 255 reach the code point table, so Latin-1 characters such as
            // plain letters and digits never resolve to an emoji here. A Character holds a single
            // char, so only BMP keys such as 9786 can match this way.
            if (emotionRes == 0 && input > 255) {
                emotionRes = codePointToResMap.get(input);
            }
        } else if (source instanceof Integer) {
            Integer input = (Integer) source;
            // An Integer is tried as a private use value first. The two tables share no keys, so
            // the order of the checks does not change the result.
            emotionRes = privateUseToResMap.get(input);
            // Applies the same 255 cutoff as the Character branch. An int such as 128516 misses
            // the private use table and resolves to emoji_1f604 here.
            if (emotionRes == 0 && input > 255) {
                emotionRes = codePointToResMap.get(input);
            }
        }
        // Returns 0 to mean "no drawable". Callers see the same value for an unknown input, an
        // unsupported type, and iconSource 4.
        return emotionRes;
    }

    /**
     * Recognizes two-code-point emoji from the first two code points only: a keycap ('#' or a
     * digit followed by U+20E3) or one of ten regional indicator pairs. Example: "5" followed by
     * U+20E3 gives first 53 and second 8419, so the result is emoji_0035. Anything else returns 0.
     */
    private static int getUnicodeEmojiRes(String input) {
        int emojiRes = 0;
        // unicode emotions
        int first = Character.codePointAt(input, 0);
        // charCount is 2 for a supplementary first code point, so the second code point is read
        // after the whole surrogate pair. Character.codePointAt throws when that index is past the
        // end, so the input must hold more than one code point.
        int second = Character.codePointAt(input, Character.charCount(first));
        // 8419 is the combining keycap
        if (second == 8419) {
            // Only '#' (35) and the digits '0' to '9' (48 to 57) have keycap drawables. '*' or any
            // other first code point falls to default and returns 0.
            switch (first) {
                case 35:
                    emojiRes = R.drawable.emoji_0023;
                    break;
                // The digits run from 48 for '0' to 57 for '9', one case each, and each case
                // returns the drawable whose name carries that char's hex code.
                case 48:
                    emojiRes = R.drawable.emoji_0030;
                    break;
                case 49:
                    emojiRes = R.drawable.emoji_0031;
                    break;
                case 50:
                    emojiRes = R.drawable.emoji_0032;
                    break;
                case 51:
                    emojiRes = R.drawable.emoji_0033;
                    break;
                case 52:
                    emojiRes = R.drawable.emoji_0034;
                    break;
                case 53:
                    emojiRes = R.drawable.emoji_0035;
                    break;
                case 54:
                    emojiRes = R.drawable.emoji_0036;
                    break;
                case 55:
                    emojiRes = R.drawable.emoji_0037;
                    break;
                case 56:
                    emojiRes = R.drawable.emoji_0038;
                    break;
                case 57:
                    emojiRes = R.drawable.emoji_0039;
                    break;
                default:
                    break;
            }
        } else {
            // Regional indicator pairs. The first code point selects a case, and the second must
            // equal the one partner listed there. So 127464 followed by 127475 (0x1F1E8, 0x1F1F3)
            // gives emoji_1f1e8_1f1f3, and any other partner leaves 0.
            switch (first) {
                case 127464:
                    if (second == 127475) {
                        emojiRes = R.drawable.emoji_1f1e8_1f1f3;
                    }
                    break;
                case 127465:
                    if (second == 127466) {
                        emojiRes = R.drawable.emoji_1f1e9_1f1ea;
                    }
                    break;
                case 127466:
                    if (second == 127480) {
                        emojiRes = R.drawable.emoji_1f1ea_1f1f8;
                    }
                    break;
                case 127467:
                    if (second == 127479) {
                        emojiRes = R.drawable.emoji_1f1eb_1f1f7;
                    }
                    break;
                case 127468:
                    if (second == 127463) {
                        emojiRes = R.drawable.emoji_1f1ec_1f1e7;
                    }
                    break;
                case 127470:
                    if (second == 127481) {
                        emojiRes = R.drawable.emoji_1f1ee_1f1f9;
                    }
                    break;
                case 127471:
                    if (second == 127477) {
                        emojiRes = R.drawable.emoji_1f1ef_1f1f5;
                    }
                    break;
                // 127467 and 127472 both expect 127479 as the second code point. They differ only
                // in the first, and that is what selects the drawable.
                case 127472:
                    if (second == 127479) {
                        emojiRes = R.drawable.emoji_1f1f0_1f1f7;
                    }
                    break;
                case 127479:
                    if (second == 127482) {
                        emojiRes = R.drawable.emoji_1f1f7_1f1fa;
                    }
                    break;
                // 127482 is also the partner expected by the 127479 case above. The switch keys on
                // the first code point, so the order within a pair decides which flag, if any, is
                // returned.
                case 127482:
                    if (second == 127480) {
                        emojiRes = R.drawable.emoji_1f1fa_1f1f8;
                    }
                    break;
                // Any other first code point, including single-code-point emoji and plain text,
                // leaves 0.
                default:
                    break;
            }
        }
        // A 0 result makes getEmotionRes report no drawable for strings that are neither emoticons
        // nor one of these pairs.
        return emojiRes;
    }
}
