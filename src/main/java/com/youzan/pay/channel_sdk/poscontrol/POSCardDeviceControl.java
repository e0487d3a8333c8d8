/*
 * Runs one card read on a POS terminal. The constructor stamps the stored merchant and terminal
 * numbers on the pay request and looks up the stripe reader, the chip reader and the PIN pad.
 * startCardOperation launches a CardOperateTask whose background loop opens both readers and
 * registers the two card listeners. The loop then polls until a cancel, both listeners ending, or
 * a finished flag stops it. Listeners push codes through publishState, and onProgressUpdate turns
 * them into UI messages, reader closes or a delayed reopen. setPinInputControl should be called
 * before startCardOperation, since the task hands the current value to both listeners when it
 * starts.
 */
package com.youzan.pay.channel_sdk.poscontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.msr.MSRDevice;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderDevice;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.listener.MSRCardListener;
import com.youzan.pay.channel_sdk.listener.SmartCardListener;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/** 卡设备控制 */
public class POSCardDeviceControl {

  POSRepository posRepository;
  private Context context;
  private Handler handler;
  private MSRDevice msrDevice;
  private SmartCardReaderDevice smartCardReaderDevice;
  private PINPadDevice pinPadDevice;

  private PayRequest payRequest;
  private String merchantNo;
  private String terminalNo;
  /**
   * Volatile because cancel() is called on another thread while the background loop reads it; the
   * task's own cancel() sets this same outer flag.
   */
  private volatile boolean cancelled = false;
  private int slotIndex;
  PinInputControl pinInputControl;

  public POSCardDeviceControl(Context context, Handler handler, PayRequest payRequest) {
    this.context = context;
    this.handler = handler;
    this.payRequest = payRequest;
    // Read once here, so later changes in the repository reach neither this instance nor the pay
    // request.
    this.posRepository = POSRepository.getInstance();
    this.merchantNo = posRepository.getMerchantNo(context);
    this.terminalNo = posRepository.getTerminalNo(context);
    payRequest.setTerminalNo(terminalNo);
    payRequest.setMerchantNo(merchantNo);

    msrDevice = (MSRDevice) POSTerminal.getInstance(context).getDevice("cloudpos.device.msr");
    smartCardReaderDevice =
        (SmartCardReaderDevice)
            POSTerminal.getInstance(context).getDevice("cloudpos.device.smartcardreader");
    pinPadDevice = (PINPadDevice) POSTerminal.getInstance(context).getDevice("cloudpos.device.pinpad");
  }

  /**
   * A failure opening either device does not skip the other, and the error is only logged, so
   * callers are not told that reading cannot start.
   */
  public void openDevices() {
    try {
      msrDevice.open();
    } catch (Exception e) {
      LogUtil.info("paydesk-pos", "无法打开刷卡设备。");
      e.printStackTrace();
    }
    try {
      smartCardReaderDevice.open();
    } catch (Exception e) {
      LogUtil.info("paydesk-pos", "无法打开刷卡设备。");
      e.printStackTrace();
    }
  }

  /**
   * Each reader is closed in its own try, so a failed stripe-reader close still lets the chip
   * reader close; the PIN pad is not touched here.
   */
  public void closeDevices() {
    try {
      msrDevice.close();
    } catch (Exception e) {
      LogUtil.info("paydesk-pos", "无法关闭刷卡设备。");
      e.printStackTrace();
    }
    try {
      smartCardReaderDevice.close();
    } catch (Exception e) {
      LogUtil.info("paydesk-pos", "无法关闭刷卡设备。");
      e.printStackTrace();
    }
  }

  public void setPinInputControl(PinInputControl pinInputControl) {
    this.pinInputControl = pinInputControl;
  }

  /**
   * A new task is made per call because an AsyncTask can execute only once; slotIndex and the
   * cleared flag are set before execute so the background loop sees them.
   */
  public void startCardOperation(int slotIndex) {
    CardOperateTask cardOperateTask = new CardOperateTask();
    this.slotIndex = slotIndex;
    cancelled = false;
    cardOperateTask.execute();
  }

  /**
   * Only raises the flag; the loop sees it within about 100 ms and publishes -4, and
   * onProgressUpdate then closes the readers on the UI thread.
   */
  public void cancel() {
    cancelled = true;
  }

  /**
   * The listeners get this task so they can publish codes and set the ended and finished flags
   * that stop the loop in doInBackground; the Drawable[] result is always null.
   */
  public class CardOperateTask extends AsyncTask<String, Integer, Drawable[]> {

    private MSRCardListener msrListener;
    private SmartCardListener smartCardListener;
    /**
     * Written by the listeners from other threads, hence volatile; the loop stops once both are
     * true, or once finished alone is true.
     */
    private volatile boolean msrEnded;
    private volatile boolean icEnded;
    private volatile boolean finished;

    private int resultCode = 0;

    public CardOperateTask() {
      msrListener = new MSRCardListener(this, pinPadDevice, handler, payRequest);
      smartCardListener =
          new SmartCardListener(
              this, pinPadDevice, smartCardReaderDevice, handler, payRequest);

      msrEnded = false;
      icEnded = false;
      finished = false;
    }

    @Override
    protected Drawable[] doInBackground(String... names) {

      smartCardListener.setSlotIndex(slotIndex);
      smartCardListener.setKeyIndex(merchantNo);
      smartCardListener.setAuthCode(terminalNo);

      openDevices();

      try {
        msrListener.setPinInputControl(pinInputControl);
        smartCardListener.setPinInputControl(pinInputControl);
        // Both listeners wait up to 60 seconds. If either registration throws, finished is set and
        // the loop exits on its first pass with -3, and a throw on the swipe call also skips the
        // chip call.
        msrDevice.listenForSwipe(msrListener, 60 * 1000);
        smartCardReaderDevice.listenForCardPresent(smartCardListener, 60 * 1000);
      } catch (DeviceException e) {
        e.printStackTrace();
        finished = true;
      }

      // Checks run every 100 ms in this order, so a cancel wins over an ordinary end and yields -4
      // even when both hold; an interrupt only shortens one sleep.
      while (true) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (cancelled) {
          publishProgress(-4);
          resultCode = -4;
          break;
        }
        if (msrEnded & icEnded) {
          publishProgress(-3);
          resultCode = -3;
          break;
        }
        if (finished) {
          publishProgress(-3);
          resultCode = -3;
          break;
        }
      }
      return null;
    }

    public void setMsrEnded(boolean ended) {
      msrEnded = ended;
    }

    public void setIcEnded(boolean ended) {
      icEnded = ended;
    }

    public void setFinished(boolean finished) {
      this.finished = finished;
    }

    /**
     * Exposes publishProgress, which is protected, to the listeners so their codes reach
     * onProgressUpdate on the UI thread.
     */
    public void publishState(Integer... states) {
      publishProgress(states);
    }

    public void cancel() {
      cancelled = true;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      cancelled = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      // Only the first value counts: 1 and 13 post a reading prompt, -3 and -4 close the readers,
      // and -1, -2 and -5 show a message and reopen after two seconds on a timer thread; other
      // codes do nothing.
      switch (values[0]) {
        case 1:
        case 13:
          {
            sendToUi("读取中，请勿移开IC卡");
            break;
          }
        case -4:
          {
            closeDevices();
            LogUtil.info("test-关闭读卡器4处", "-------");
            break;
          }
        case -3:
          {
            closeDevices();
            LogUtil.info("test-关闭读卡器3处", "-------");
            break;
          }
        case -1:
          {
            showMessage("刷卡失败");
            // Cancelling the timer from inside its own task ends the timer thread after this one
            // run.
            Timer timer = new Timer();
            timer.schedule(
                new TimerTask() {
                  @Override
                  public void run() {
                    timer.cancel();
                    reopenDevices();
                  }
                },
                2000);
            break;
          }

        case -2:
          {
            showMessage("本卡为芯片磁条复合卡，请插卡");
            Timer timer = new Timer();
            timer.schedule(
                new TimerTask() {
                  @Override
                  public void run() {
                    timer.cancel();
                    reopenDevices();
                  }
                },
                2000);
            break;
          }
        case -5:
          {
            showMessage("本卡不支持银行卡交易，请换卡");
            Timer timer = new Timer();
            timer.schedule(
                new TimerTask() {
                  @Override
                  public void run() {
                    timer.cancel();
                    reopenDevices();
                  }
                },
                2000);
            break;
          }
          default: {}
        }
      }

      @Override
      protected void onPostExecute(Drawable[] result) {
        super.onPostExecute(result);
        switch (resultCode) {
          case 2:
            {
              LogUtil.info("test-读卡", "刷卡");
              break;
            }
          case 1:
            {
              LogUtil.info("test-读卡", "读IC卡");
              break;
            }
          case 13:
            {
              LogUtil.info("test-读卡", "非接读卡");
              break;
            }
          default: {}
        }
      }

      /**
       * Sends the text as message what 2; showMessage below uses what 0 with arg1 set to 1
       * instead.
       */
      public void sendToUi(String msg) {
        handler.sendMessage(handler.obtainMessage(2, msg));
      }

      public void showMessage(String message) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 1;
        msg.obj = message;
        handler.sendMessage(msg);
      }

      /**
       * Runs on the timer thread. Closing first resets the readers, then the same listener objects
       * are registered again for another 60 seconds, and a failure sets finished so the loop ends
       * with -3.
       */
      public void reopenDevices() {
        closeDevices();
        LogUtil.info("paydesk-pos", "test-关闭读卡器5处");
        openDevices();
        try {
          msrDevice.listenForSwipe(msrListener, 60 * 1000);
          smartCardReaderDevice.listenForCardPresent(smartCardListener, 60 * 1000);
        } catch (DeviceException e) {
          e.printStackTrace();
          finished = true;
        }
      }
    }
  }
