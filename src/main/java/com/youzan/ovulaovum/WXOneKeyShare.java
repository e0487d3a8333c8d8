/*
 * Wraps each text, web-page or image share in a WXMediaMessage and sends it with a newly made
 * IWXAPI registered under the WeChat app id kept by OvulaSharePref. Image and web-page shares
 * carry a JPEG thumbnail no wider or taller than THUMB_SIZE pixels. The thumbnail is made from a
 * bitmap or decoded from the image file. The multi-image share bypasses the SDK and starts
 * WeChat's share screen with an ACTION_SEND_MULTIPLE intent.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Sends shares to WeChat through its SDK: text, web pages, pictures (bitmap or file, with a
 * thumbnail). Scene 0 is a chat, 1 is Moments.
 */
public enum WXOneKeyShare {
    INSTANCE;

    private static final int THUMB_SIZE = 150;

    public void register(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * A new IWXAPI is made and registered on each send, so the app id stored at send time is used,
     * not one kept from register.
     */
    private IWXAPI api(Context context) {
        String appId = OvulaSharePref.getWxAppId(context);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    private void send(Context context, int scene, String type, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the share type followed by the current time in milliseconds.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api(context).sendReq(req);
    }

    private static byte[] thumbBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap thumb = bitmap;
        // Only bitmaps over the limit are scaled, and the aspect ratio is kept. Example: 600x300
        // gives a ratio of min(0.25, 0.5) = 0.25, so the thumbnail is 150x75. Math.max keeps each
        // side at least 1 px.
        if (bitmap.getWidth() > THUMB_SIZE || bitmap.getHeight() > THUMB_SIZE) {
            float ratio = Math.min((float) THUMB_SIZE / bitmap.getWidth(), (float) THUMB_SIZE / bitmap.getHeight());
            thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                    Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A JPEG at quality 85 keeps no alpha channel.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    public void shareText(Activity activity, int scene, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage(textObject);
        // The text goes into description as well as into the text object.
        message.description = text;
        send(activity, scene, "text", message);
    }

    public void shareWebPage(Activity activity, int scene, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        message.thumbData = thumbBytes(thumb);
        send(activity, scene, "webpage", message);
    }

    public void shareImage(Activity activity, int scene, Bitmap image) {
        // The full image also serves as its own thumbnail.
        shareImageWithThumb(activity, scene, image, image);
    }

    public void shareImageWithThumb(Activity activity, int scene, Bitmap image, Bitmap thumb) {
        // A null image sends nothing. A null thumbnail falls back to the image.
        if (image == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(image));
        message.thumbData = thumbBytes(thumb == null ? image : thumb);
        send(activity, scene, "img", message);
    }

    public void shareImageFile(Activity activity, int scene, String path) {
        // The thumbnail is decoded from the same file. When decoding fails, decodeFile returns
        // null and the message goes without thumbnail data.
        shareImageFileWithThumb(activity, scene, path, BitmapFactory.decodeFile(path));
    }

    public void shareImageFileWithThumb(Activity activity, int scene, String path, Bitmap thumb) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.thumbData = thumbBytes(thumb);
        send(activity, scene, "img", message);
    }

    public void shareImageFileWithDescription(Activity activity, int scene, String path, String description) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.description = description;
        message.thumbData = thumbBytes(BitmapFactory.decodeFile(path));
        send(activity, scene, "img", message);
    }

    /**
     * Several pictures go through WeChat's own share screens (the SDK sends one at a time): the
     * chat screen, or the Moments screen with the text.
     */
    public void shareMultipleImages(Activity activity, int scene, ArrayList<String> paths, String description) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Scene 1 opens the Moments screen; any other value opens the chat screen.
        intent.setComponent(scene == 1
                ? new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                : new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra("Kdescription", description);
        // Because the component is explicit, startActivity throws ActivityNotFoundException when
        // that screen is absent.
        activity.startActivity(intent);
    }
}
