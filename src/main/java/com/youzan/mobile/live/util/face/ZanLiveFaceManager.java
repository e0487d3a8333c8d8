/*
 * Maps bracketed emoji tags typed in chat text to drawable resource IDs and serves them through a
 * single shared instance. The first getInstance call creates that instance, and its constructor
 * fills the table once. Later lookups through getEmojiResId only read the table and return -1 for
 * any unknown tag, so callers must check for that value before using the ID as a resource.
 */
package com.youzan.mobile.live.util.face;

import com.youzan.mobile.live.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZanLiveFaceManager {

    /**
     * Filled once by the constructor and never changed afterwards. Keys are the complete tag text
     * including the square brackets; values are drawable resource IDs.
     */
    private Map<String, Integer> emojiMap;

    /**
     * Created lazily by getInstance and kept for the life of the process, so the table is built at
     * most once per instance.
     */
    private static ZanLiveFaceManager instance;

    /**
     * Private, so getInstance is the only way to get an object, and the map is always filled
     * before any lookup can run.
     */
    private ZanLiveFaceManager() {
        populateEmojiMap();
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static ZanLiveFaceManager getInstance() {
        if (instance == null) {
            instance = new ZanLiveFaceManager();
        }
        return instance;
    }

    /**
     * A LinkedHashMap keeps insertion order, so iterating it follows the drawable numbering from 1
     * to 100. Each key appears once; repeating a key with put would silently replace the earlier
     * drawable rather than add a new entry.
     */
    private void populateEmojiMap() {
        emojiMap = new LinkedHashMap<>();
        // Keys must match the text exactly, including both brackets. For example, "[微笑]" resolves
        // to emoji 1, but "微笑" without brackets does not.
        emojiMap.put("[微笑]", R.drawable.zan_live_sdk_emoji_1);
        emojiMap.put("[撇嘴]", R.drawable.zan_live_sdk_emoji_2);
        emojiMap.put("[色]", R.drawable.zan_live_sdk_emoji_3);
        emojiMap.put("[发呆]", R.drawable.zan_live_sdk_emoji_4);
        emojiMap.put("[得意]", R.drawable.zan_live_sdk_emoji_5);
        emojiMap.put("[流泪]", R.drawable.zan_live_sdk_emoji_6);
        emojiMap.put("[害羞]", R.drawable.zan_live_sdk_emoji_7);
        emojiMap.put("[闭嘴]", R.drawable.zan_live_sdk_emoji_8);
        emojiMap.put("[睡]", R.drawable.zan_live_sdk_emoji_9);
        emojiMap.put("[大哭]", R.drawable.zan_live_sdk_emoji_10);
        emojiMap.put("[尴尬]", R.drawable.zan_live_sdk_emoji_11);
        emojiMap.put("[发怒]", R.drawable.zan_live_sdk_emoji_12);
        emojiMap.put("[调皮]", R.drawable.zan_live_sdk_emoji_13);
        emojiMap.put("[呲牙]", R.drawable.zan_live_sdk_emoji_14);
        emojiMap.put("[惊讶]", R.drawable.zan_live_sdk_emoji_15);
        emojiMap.put("[难过]", R.drawable.zan_live_sdk_emoji_16);
        emojiMap.put("[酷]", R.drawable.zan_live_sdk_emoji_17);
        emojiMap.put("[冷汗]", R.drawable.zan_live_sdk_emoji_18);
        emojiMap.put("[抓狂]", R.drawable.zan_live_sdk_emoji_19);
        emojiMap.put("[吐]", R.drawable.zan_live_sdk_emoji_20);
        emojiMap.put("[偷笑]", R.drawable.zan_live_sdk_emoji_21);
        emojiMap.put("[可爱]", R.drawable.zan_live_sdk_emoji_22);
        emojiMap.put("[白眼]", R.drawable.zan_live_sdk_emoji_23);
        emojiMap.put("[傲慢]", R.drawable.zan_live_sdk_emoji_24);
        emojiMap.put("[饥饿]", R.drawable.zan_live_sdk_emoji_25);
        emojiMap.put("[困]", R.drawable.zan_live_sdk_emoji_26);
        emojiMap.put("[惊恐]", R.drawable.zan_live_sdk_emoji_27);
        emojiMap.put("[流汗]", R.drawable.zan_live_sdk_emoji_28);
        emojiMap.put("[憨笑]", R.drawable.zan_live_sdk_emoji_29);
        emojiMap.put("[大兵]", R.drawable.zan_live_sdk_emoji_30);
        emojiMap.put("[奋斗]", R.drawable.zan_live_sdk_emoji_31);
        emojiMap.put("[咒骂]", R.drawable.zan_live_sdk_emoji_32);
        emojiMap.put("[疑问]", R.drawable.zan_live_sdk_emoji_33);
        emojiMap.put("[嘘]", R.drawable.zan_live_sdk_emoji_34);
        emojiMap.put("[晕]", R.drawable.zan_live_sdk_emoji_35);
        emojiMap.put("[折磨]", R.drawable.zan_live_sdk_emoji_36);
        emojiMap.put("[衰]", R.drawable.zan_live_sdk_emoji_37);
        emojiMap.put("[骷髅]", R.drawable.zan_live_sdk_emoji_38);
        emojiMap.put("[敲打]", R.drawable.zan_live_sdk_emoji_39);
        emojiMap.put("[再见]", R.drawable.zan_live_sdk_emoji_40);
        emojiMap.put("[擦汗]", R.drawable.zan_live_sdk_emoji_41);
        emojiMap.put("[抠鼻]", R.drawable.zan_live_sdk_emoji_42);
        emojiMap.put("[鼓掌]", R.drawable.zan_live_sdk_emoji_43);
        emojiMap.put("[糗大了]", R.drawable.zan_live_sdk_emoji_44);
        emojiMap.put("[坏笑]", R.drawable.zan_live_sdk_emoji_45);
        emojiMap.put("[左哼哼]", R.drawable.zan_live_sdk_emoji_46);
        emojiMap.put("[右哼哼]", R.drawable.zan_live_sdk_emoji_47);
        emojiMap.put("[哈欠]", R.drawable.zan_live_sdk_emoji_48);
        emojiMap.put("[鄙视]", R.drawable.zan_live_sdk_emoji_49);
        emojiMap.put("[委屈]", R.drawable.zan_live_sdk_emoji_50);
        emojiMap.put("[快哭了]", R.drawable.zan_live_sdk_emoji_51);
        emojiMap.put("[阴险]", R.drawable.zan_live_sdk_emoji_52);
        emojiMap.put("[亲亲]", R.drawable.zan_live_sdk_emoji_53);
        emojiMap.put("[吓]", R.drawable.zan_live_sdk_emoji_54);
        emojiMap.put("[可怜]", R.drawable.zan_live_sdk_emoji_55);
        emojiMap.put("[菜刀]", R.drawable.zan_live_sdk_emoji_56);
        emojiMap.put("[西瓜]", R.drawable.zan_live_sdk_emoji_57);
        emojiMap.put("[啤酒]", R.drawable.zan_live_sdk_emoji_58);
        emojiMap.put("[篮球]", R.drawable.zan_live_sdk_emoji_59);
        emojiMap.put("[乒乓]", R.drawable.zan_live_sdk_emoji_60);
        emojiMap.put("[咖啡]", R.drawable.zan_live_sdk_emoji_61);
        emojiMap.put("[饭]", R.drawable.zan_live_sdk_emoji_62);
        emojiMap.put("[猪头]", R.drawable.zan_live_sdk_emoji_63);
        emojiMap.put("[玫瑰]", R.drawable.zan_live_sdk_emoji_64);
        emojiMap.put("[凋谢]", R.drawable.zan_live_sdk_emoji_65);
        emojiMap.put("[示爱]", R.drawable.zan_live_sdk_emoji_66);
        emojiMap.put("[爱心]", R.drawable.zan_live_sdk_emoji_67);
        emojiMap.put("[心碎]", R.drawable.zan_live_sdk_emoji_68);
        emojiMap.put("[蛋糕]", R.drawable.zan_live_sdk_emoji_69);
        emojiMap.put("[闪电]", R.drawable.zan_live_sdk_emoji_70);
        emojiMap.put("[炸弹]", R.drawable.zan_live_sdk_emoji_71);
        emojiMap.put("[刀]", R.drawable.zan_live_sdk_emoji_72);
        emojiMap.put("[足球]", R.drawable.zan_live_sdk_emoji_73);
        emojiMap.put("[瓢虫]", R.drawable.zan_live_sdk_emoji_74);
        emojiMap.put("[便便]", R.drawable.zan_live_sdk_emoji_75);
        emojiMap.put("[月亮]", R.drawable.zan_live_sdk_emoji_76);
        emojiMap.put("[太阳]", R.drawable.zan_live_sdk_emoji_77);
        emojiMap.put("[礼物]", R.drawable.zan_live_sdk_emoji_78);
        emojiMap.put("[拥抱]", R.drawable.zan_live_sdk_emoji_79);
        emojiMap.put("[强]", R.drawable.zan_live_sdk_emoji_80);
        emojiMap.put("[弱]", R.drawable.zan_live_sdk_emoji_81);
        emojiMap.put("[握手]", R.drawable.zan_live_sdk_emoji_82);
        emojiMap.put("[胜利]", R.drawable.zan_live_sdk_emoji_83);
        emojiMap.put("[抱拳]", R.drawable.zan_live_sdk_emoji_84);
        emojiMap.put("[勾引]", R.drawable.zan_live_sdk_emoji_85);
        emojiMap.put("[拳头]", R.drawable.zan_live_sdk_emoji_86);
        emojiMap.put("[差劲]", R.drawable.zan_live_sdk_emoji_87);
        emojiMap.put("[爱你]", R.drawable.zan_live_sdk_emoji_88);
        // The two Latin tags are compared case-sensitively, so "[ok]" or "[No]" resolve to -1
        // while "[OK]" and "[NO]" match.
        emojiMap.put("[NO]", R.drawable.zan_live_sdk_emoji_89);
        emojiMap.put("[OK]", R.drawable.zan_live_sdk_emoji_90);
        emojiMap.put("[爱情]", R.drawable.zan_live_sdk_emoji_91);
        emojiMap.put("[飞吻]", R.drawable.zan_live_sdk_emoji_92);
        emojiMap.put("[跳跳]", R.drawable.zan_live_sdk_emoji_93);
        emojiMap.put("[发抖]", R.drawable.zan_live_sdk_emoji_94);
        emojiMap.put("[怄火]", R.drawable.zan_live_sdk_emoji_95);
        emojiMap.put("[转圈]", R.drawable.zan_live_sdk_emoji_96);
        emojiMap.put("[磕头]", R.drawable.zan_live_sdk_emoji_97);
        emojiMap.put("[回头]", R.drawable.zan_live_sdk_emoji_98);
        emojiMap.put("[跳绳]", R.drawable.zan_live_sdk_emoji_99);
        emojiMap.put("[挥手]", R.drawable.zan_live_sdk_emoji_100);
    }

    /**
     * Checking containsKey before get avoids unboxing the null that get returns for an absent key,
     * which would throw. A null or unknown name yields -1, and a matched name such as "[挥手]"
     * yields the ID of emoji 100.
     */
    public int getEmojiResId(String faceName) {
        if (emojiMap.containsKey(faceName)) {
            return emojiMap.get(faceName);
        }
        return -1;
    }

}
