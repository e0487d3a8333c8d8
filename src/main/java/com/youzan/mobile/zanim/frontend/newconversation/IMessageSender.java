/*
 * Sends text, stickers, or media given as a Uri with a media type and an extra map. DefaultImpls
 * offers a static helper that substitutes an empty extra map when the mask asks for it and then
 * forwards to the sender.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import android.net.Uri;

import com.dornevik.kdt.sticker.remote.Sticker;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public interface IMessageSender {
    void sendMediaMessage(@NotNull Uri file, @NotNull String mediaType, @NotNull Map<String, ? extends Object> extra);

    void sendText(@NotNull String value);

    void sendSticker(@NotNull Sticker sticker);

    public static final class DefaultImpls {
        public static void sendMediaMessage(IMessageSender sender, Uri file, String mediaType, Map extra, int mask, Object handler) {
            // Any non-null handler makes the helper throw before anything is sent.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendMediaMessage");
            }
            // Mask bit 4 marks extra as left at its default. For example, mask 4 or 5 replaces
            // whatever extra was passed with an empty map, while mask 0 keeps it.
            if ((mask & 4) != 0) {
                extra = MapsKt.emptyMap();
            }

            sender.sendMediaMessage(file, mediaType, extra);
        }
    }
}
