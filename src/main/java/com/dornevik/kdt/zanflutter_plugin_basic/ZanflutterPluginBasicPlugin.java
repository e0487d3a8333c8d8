/*
 * Connects a Flutter method channel to native Android screens. "getOsType" replies 0,
 * "actionSheet" shows a list picker, and "share" opens a share screen. Both channels are created
 * when the engine attaches and dropped when it detaches. The activity is taken from the activity
 * binding and cleared on detach; without it both screens do nothing. Method replies go through
 * MainThreadResult, while what the user picks later is sent as a string on the separate
 * "zanflutter_plugin_event" message channel.
 */
package com.dornevik.kdt.zanflutter_plugin_basic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.mobile.share.util.JsonUtil;
import com.youzan.mobile.share.util.ShareChain;
import com.youzan.wantui.widget.ActionSheet;

import io.flutter.app.FlutterFragmentActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ZanflutterPluginBasicPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  private Activity activity;
  private BasicMessageChannel<String> eventChannel;

  private MethodChannel methodChannel;


  /**
   * Wraps a channel result so each reply is posted to the main looper's handler. Every call
   * schedules one Runnable and returns at once, so the reply reaches Flutter only after the
   * current main-thread task has finished.
   */
  private static class MainThreadResult implements MethodChannel.Result {

    private MethodChannel.Result result;

    private Handler handler;

    MainThreadResult(MethodChannel.Result result) {
      this.result = result;
      handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void success(final Object value) {
      handler.post(
              new Runnable() {
                @Override
                public void run() {
                  result.success(value);
                }
              });
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
      handler.post(
              new Runnable() {
                @Override
                public void run() {
                  result.error(errorCode, errorMessage, errorDetails);
                }
              });
    }

    @Override
    public void notImplemented() {
      handler.post(
              new Runnable() {
                @Override
                public void run() {
                  result.notImplemented();
                }
              });
    }
  }



  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    setupChannels(binding.getBinaryMessenger());
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    teardownChannels();
  }


  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    activity =binding.getActivity();
  }

  /**
   * Keeps the old activity during a configuration change; onReattachedToActivityForConfigChanges
   * then replaces it with the new one.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    activity =binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activity =null;
  }




  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    MainThreadResult mResult = new MainThreadResult(result);
    switch (call.method) {
      case "getOsType":
        mResult.success(0);
        break;
      case "actionSheet":
        // The -1 reply is sent before the sheet is shown, so Dart learns the chosen index only
        // through sendEvent on the event channel.
        mResult.success(-1);
        showActionSheet(call,result);

        break;
      case "goWeb":
        break;
      case "share":
        // "success" is sent before the share screen opens and does not depend on what the user
        // does there.
        mResult.success("success");
        share(call,result);
        break;
      default:

    }
  }

  /**
   * Reads every value as a named argument from a map. A missing thumbUri becomes "", while a null
   * title becomes the text "null" in the fans model through title + "".
   */
  private void share(MethodCall call, MethodChannel.Result result){

    if(activity==null) return ;
    String title = call.argument("title");
    String content= call.argument("content");
    String detailUrl = call.argument("detailUrl");
    String picUri= call.argument("picUri");
    String thumbUri = call.argument("thumbUri");
    Map<String, String> coupon = call.argument("coupon");
    // Without a "coupon" map argument the content argument is used. Missing keys concatenate as
    // "null", e.g. {"title":"A"} gives "Anullnull".
    String fansContent= coupon == null ? content : coupon.get("title")+ coupon.get("shareContent")+coupon.get("shareUrl");
    ShareCommonModel shareCommonModel = new ShareCommonModel(title, fansContent, detailUrl, picUri,
            thumbUri == null ? "" : thumbUri);

    ShareFansModel shareFansModel = new ShareFansModel(title + "", "news", fansContent, detailUrl, "", picUri);
    ShareChain shareChain = new ShareChain.Builder()
            .setCommonModel(shareCommonModel)
            .setFansModel(shareFansModel)
            .setWeiboText(fansContent)
            .build(activity);
    shareChain.setItemOutControlListener(new ShareActivity.onItemOutControlListener() {
      @Override
      public void onOutControl(int i, ZanShareModel zanShareModel) {
        // When an item is handled outside the share screen, the whole call argument map is cast to
        // Map<String,String> and sent as JSON on the event channel.
        eventChannel.send(JsonUtil.toJson((Map<String,String>)call.arguments));
      }
    });

    // All entries must be added before startShareActivity opens the screen.
    shareChain.addSendCustomer()
            .addWechat()
            .addWechatMoment();
    shareChain.addPosters()
            .addCopyUrl()
            .addQq()
            .addQzone()
            .addWeibo()
            .addSms()
            .startShareActivity();
  }

  /**
   * Expects the call arguments to be a List<String> of item titles.
   */
  private void showActionSheet(MethodCall call, MethodChannel.Result result) {
    if (activity == null) return;

    Log.e("Zanflutter", JsonUtil.toJson((List<String>)call.arguments));
    ActionSheet actionSheet = new ActionSheet();
    List<String> titles = (List<String>) call.arguments;
    List<ActionSheet.ActionItem> actionItems = new ArrayList<>();
    // Only index 0 gets true, e.g. ["A","B","C"] gives (A,true), (B,false), (C,false).
    for (int i = 0; i < titles.size(); i++) {
      if (i == 0) {
        actionItems.add(new ActionSheet.ActionItem(titles.get(i), true));
      } else {
        actionItems.add(new ActionSheet.ActionItem(titles.get(i), false));
      }
    }

    actionSheet.setItems(actionItems);
    actionSheet.setItemClickListener(new ActionSheet.OnActionItemClickListener() {
      @Override
      public void onClickCancel(@NotNull ActionSheet actionSheet) {
        // A cancel sends "-1", and an item click sends its position as a decimal string; both
        // dismiss the sheet.
        sendEvent(String.valueOf(-1));
        actionSheet.dismiss();
      }

      @Override
      public void onItemClick(@NotNull ActionSheet actionSheet, int position) {
        sendEvent(String.valueOf(position));
        actionSheet.dismiss();
      }
    });
    // The cast requires the attached activity to be a FlutterFragmentActivity; any other type
    // throws ClassCastException.
    actionSheet.show(((FlutterFragmentActivity) activity).getSupportFragmentManager(), "ActionSheet");
  }

  private void sendEvent(String event) {
    // teardownChannels sets eventChannel to null, so a choice made after engine detach is dropped
    // rather than sent.
    if (eventChannel != null) {
      eventChannel.send(event);
    }
  }

  /**
   * The channel names must match the ones used on the Dart side. StringCodec makes each event a
   * plain string.
   */
  private void setupChannels(BinaryMessenger messenger){
    methodChannel = new MethodChannel(messenger, "zanflutter_plugin_basic");
    eventChannel = new BasicMessageChannel<>(messenger, "zanflutter_plugin_event", StringCodec.INSTANCE);
    methodChannel.setMethodCallHandler(this);
  }

  private void teardownChannels(){
    // Assumes setupChannels ran first; otherwise methodChannel is null here.
    methodChannel.setMethodCallHandler( null );
    methodChannel = null;
    eventChannel = null;
  }


}
