package com.youzan.mobile.zaninput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dornevik.kdt.SignedInShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input of the IM conversation ({@code zanim_fragment_conversation_base}, with the conversation's
 * {@code CustomStickerEmotionManager}): the emotion button opens the pad, a tapped emoji is appended to the
 * input as an {@code EmotionSpan}; each page ends with the delete key. Hosted by a plain activity (the
 * conversation needs the IM socket).
 */
@RunWith(RobolectricTestRunner.class)
public class ZanInputLayoutTest {

    @Test
    public void emotionPadAppendsEmoji() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View conversation = LayoutInflater.from(host).inflate(
                com.youzan.mobile.zanim.R.layout.zanim_fragment_conversation_base, null);
        host.setContentView(conversation);
        SignedInShop.idle();
        ZanInputLayout input = find(conversation, ZanInputLayout.class).get(0);
        EditText edit = input.findViewById(android.R.id.edit);
        edit.setText("你好");

        View keyboard = input.getChildAt(1);
        assertEquals(0, keyboard.getLayoutParams().height);
        input.findViewById(android.R.id.toggle).performClick();
        SignedInShop.idle();
        assertTrue(keyboard.getLayoutParams().height > 0);

        ViewPager pager = input.findViewById(R.id.input_emotion_pager);
        GridView page = find(pager, GridView.class).get(0);
        Emotion first = (Emotion) page.getAdapter().getItem(0);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        Editable text = edit.getText();
        String emoji = first.getValue() instanceof Integer
                ? new String(Character.toChars((Integer) first.getValue())) : String.valueOf(first.getValue());
        assertEquals("你好" + emoji, text.toString());
        assertEquals(1, text.getSpans(0, text.length(), EmotionSpan.class).length);

        // the page ends with the delete key (which sends the input method's delete key event)
        int last = page.getAdapter().getCount() - 1;
        assertEquals(3, ((Emotion) page.getAdapter().getItem(last)).getType());
        // the delete key's cell, reused for an emoji, is scaled as the other emojis are
        View reused = page.getAdapter().getView(0, page.getAdapter().getView(last, null, page), page);
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) reused).getScaleType());
    }

    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
