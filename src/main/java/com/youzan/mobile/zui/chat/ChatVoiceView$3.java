/*
 * Touch listener for the record button. A press starts the view's 500 ms press timer, and the view
 * begins recording if the finger is still down when that timer ends. On release it resets the view
 * and, unless the press timer is still ticking, stops the countdown and either reports a too-short
 * recording or watches the voice file and stops the recorder. Moves while recording update the
 * cancel state. The toast is shown only through the aspect's handleToastText, which receives a
 * closure that calls showToast.
 */
package com.youzan.mobile.zui.chat;

import android.os.FileObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.zui.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

 class ChatVoiceView$3 implements View.OnTouchListener {
  private static JoinPoint.StaticPart toastJoinPoint = null;

  static {
    initJoinPoints();
  }

 final ChatVoiceView chatVoiceView;

  ChatVoiceView$3(ChatVoiceView chatVoiceView) {
    this.chatVoiceView = chatVoiceView;
  }

  /**
   * Builds the static join point describing a call to Toast.show with no parameters returning
   * void, used for every toast raised here.
   */
  private static void initJoinPoints() {
    Factory factory =
        new Factory("ChatVoiceView.java", ChatVoiceView$3.class);
    toastJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show",
            "android.widget.Toast", "", "", "", "void"), 212);
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      chatVoiceView.touchReleased = false;
      chatVoiceView.cancelRecord = false;
      chatVoiceView.recordButton.setImageResource(R.drawable.record_btn_pressed);
      //多次点了，先清除上一个
      if (chatVoiceView.pressHeld) {
        chatVoiceView.pressTimer.cancel();
      }
      chatVoiceView.pressTimer.start();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      chatVoiceView.touchReleased = true;
      chatVoiceView.resetView();
      //若不是按os很久,则认为是点击录音事件
      if (!chatVoiceView.pressHeld) {
        chatVoiceView.recordTimer.cancel();
        // remainingSeconds comes from the record timer's ticks: 58 means 2 seconds recorded and
        // passes, while the starting value 60 gives 0 and shows the toast.
        if (60 - chatVoiceView.remainingSeconds < 2) {
          Toast toast = Toast.makeText(chatVoiceView.getContext(),
              R.string.talk_detail_voice_record_too_short_msg, Toast.LENGTH_LONG);
          {
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] args = new Object[]{this, toast,
              Factory.makeJP(toastJoinPoint, this, toast)};
            try {
                aspect.handleToastText(new ChatVoiceView$3$AjcClosure1(args).linkClosureAndJoinPoint(4112));
            } catch (Throwable thrown) {
                // Anything thrown that is not a RuntimeException, including an Error, is wrapped
                // in one.
                throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
            }
          }
          return true;
        } else {
          chatVoiceView.remainingSeconds = 60;

          if (chatVoiceView.voiceFile != null) {
            chatVoiceView.fileObserver =
                chatVoiceView.new MyFileObserver(chatVoiceView.voiceFile.getAbsolutePath(),
                    FileObserver.CLOSE_WRITE);
            chatVoiceView.fileObserver.startWatching();
          }

          chatVoiceView.stopRecording();
        }
      }

    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (chatVoiceView.isRecording) {
        //判断手指滑动位置
        chatVoiceView.updateCancelState(event);
      }
    }
    return true;
  }

  static final void showToast(ChatVoiceView$3 listener, Toast toast, JoinPoint joinPoint) {
    toast.show();
  }
}
