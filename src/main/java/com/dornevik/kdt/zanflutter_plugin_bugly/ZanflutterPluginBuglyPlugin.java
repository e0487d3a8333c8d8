/*
 * Passes errors reported from Flutter to Bugly's crash reporter over the "zanflutter_plugin_bugly"
 * method channel. The channel handler is set when the engine attaches and cleared when it
 * detaches. "postCatchedException" wraps the "throwable" string argument in a new Exception, posts
 * it, then replies null on the main looper; any other method replies notImplemented.
 */
package com.dornevik.kdt.zanflutter_plugin_bugly;

import static android.content.ContentValues.TAG;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ZanflutterPluginBuglyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {


  private MethodChannel methodChannel;


  /**
   * Wraps a channel result so that every reply is posted to the main looper instead of being sent
   * on the calling thread.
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
    setupChannel(binding.getBinaryMessenger());
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    teardownChannel();
  }


  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    MainThreadResult mResult = new MainThreadResult(result);
    switch (call.method) {

      // This case replies success once the exception has been handed to Bugly.
      case "postCatchedException":
        reportException(call);
        mResult.success(null);
        break;
      default:
        // Unknown method names get notImplemented, so the Dart caller receives a
        // MissingPluginException.
        mResult.notImplemented();

    }
  }

  /**
   * The string argument becomes only the exception message; the stack trace recorded is this Java
   * call path. A missing argument gives a null message and logs "error: null".
   */
  private void reportException(MethodCall call){

    // TAG is ContentValues.TAG from the static import.
    Log.i(TAG,"postCatchedException: ");

    String throwable=call.argument("throwable");

    Log.i(TAG,"error: "+throwable);

    CrashReport.postCatchedException(new Exception(throwable));

  }


  private void setupChannel(BinaryMessenger messenger) {
    methodChannel=new MethodChannel(messenger,"zanflutter_plugin_bugly");
    methodChannel.setMethodCallHandler(this);
  }

  private void teardownChannel() {
    // Assumes setupChannel ran first; otherwise methodChannel is null here.
    methodChannel.setMethodCallHandler(null);
    methodChannel=null;
  }


}
