/*
 * Takes the PIN for a card that has been read and starts the trade. Setters supply the PIN pad,
 * the bundle of card data, the card type, the read task and the context; startPinInput then opens
 * the pad and waits up to a minute for an encrypted PIN block. handlePinState routes the pad's
 * outcome: success stores the PIN in the bundle and calls startTrade, cancel sends message 5 to
 * the given handler, and timeout marks the read task finished. startTrade copies card fields out
 * of the bundle, parses chip data for chip cards, fills TradeParams and starts a TradeThread that
 * is handed this object, whose getters and setters carry card fields and reply values.
 */
package com.youzan.pay.channel_sdk.poscontrol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.pinpad.KeyInfo;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.unionpay.cloudpos.pinpad.PINPadOperationResult;
import com.youzan.pay.channel_sdk._8583.ISO8583Response;
import com.youzan.pay.channel_sdk.bean.Card;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.GetCardType;
import com.youzan.pay.channel_sdk.bean.PinInputState;
import com.youzan.pay.channel_sdk.bean.TradeParams;
import com.youzan.pay.channel_sdk.handle.TradeThread;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** 密码输入控制 */
public class PinInputControl {

  private Context context;
  private PINPadDevice pinPadDevice;
  private Bundle bundle;
  /**
   * A PIN timeout calls setFinished on this task, which ends its polling loop so the readers
   * close; it must be set before the PIN step.
   */
  POSCardDeviceControl.CardOperateTask cardOperateTask;
  private GetCardType cardType;
  private String pan;
  private String track3;
  private String track2;
  private String expiredDate;
  private String cardSerialNo;
  private String tsi;
  private String tvr;
  private String cryptogram;
  private String aid;
  private String atc;
  /**
   * Hex text of the encrypted PIN block from the pad; startTrade replaces it with the bundle's PIN
   * entry when one exists.
   */
  private String pin;

  private String merchantNo;
  private String terminalNo;
  private String dateTime;
  private String tellerNo;
  private String tradeDate;
  private String traceNo;
  private String batchNo;
  private ISO8583Response iso8583Response;

  private String orderNo;
  private String cardNo;

  /** Where the card read and the trade report their progress. */
  private Handler handler;
  /** From the trade's reply: reference number (37), acquirer (32), fee (63), card bank (63), issuer (44). */
  private String referenceNo;
  private String acquirerCode;
  private String fee;
  private String bankType;
  private String cardIssuer;
  /** From a chip card's IC data: the electronic cash balance (9F79) and the application label (50). */
  private String cashBalance;
  private String appLabel;

  /**
   * Gives the current month and day as four digits for the auth code; SimpleDateFormat is not
   * thread-safe, so this shared instance must not be used from two threads at once.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("MMdd");

  public void setPan(String pan) {
    this.pan = pan;
  }

  public String getAtc() {
    return atc;
  }

  public String getPan() {
    return pan;
  }

  public String getCardSerialNo() {
    return cardSerialNo;
  }

  public String getMerchantNo() {
    return merchantNo;
  }

  public Context getContext() {
    return context;
  }

  public void setCardNo(String cardNo) {
    this.cardNo = cardNo;
  }

  public void setTraceNo(String traceNo) {
    this.traceNo = traceNo;
  }

  public String getCardNo() {
    return cardNo;
  }

  public Bundle getBundle() {
    return bundle;
  }

  public String getTraceNo() {
    return traceNo;
  }

  public String getTsi() {
    return tsi;
  }

  public String getTvr() {
    return tvr;
  }

  public GetCardType getCardType() {
    return cardType;
  }

  public String getCryptogram() {
    return cryptogram;
  }

  public void setMerchantNo(String merchantNo) {
    this.merchantNo = merchantNo;
  }

  public void setTerminalNo(String terminalNo) {
    this.terminalNo = terminalNo;
  }

  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  public void setTellerNo(String tellerNo) {
    this.tellerNo = tellerNo;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public String getTerminalNo() {
    return terminalNo;
  }

  public String getTellerNo() {
    return tellerNo;
  }

  public void setTradeDate(String tradeDate) {
    this.tradeDate = tradeDate;
  }

  /**
   * The outcome goes to the handler passed in, not the field. Any DeviceException while opening,
   * configuring or registering closes the pad and counts as a cancel, so the caller receives
   * message 5.
   */
  public void startPinInput(Handler handler) {
    try {
      pinPadDevice.open();
      // A PIN of at most 6 digits; an empty one is allowed.
      pinPadDevice.setPINLength(0, 6);
      KeyInfo keyInfo = new KeyInfo(5, 22, 23, 0);
      pinPadDevice.showText(0, "请输入密码");
      // The PAN goes with the key info for forming the PIN block; the listener is called once the
      // pad reports a result or the 60-second wait runs out.
      pinPadDevice.listenForPinBlock(
          /* keyInfo */ keyInfo,
          /* pan */ pan,
          false,
          /* listener */ new OperationListener() {
            @Override
            public void handleResult(OperationResult result) {

              PINPadOperationResult pinPadResult = (PINPadOperationResult) result;
              LogUtil.info("paydesk-pos", "result.getResultCode():" + pinPadResult.getResultCode());
              // A code other than 1, -4 or 2 matches no branch, so no state is handled, yet the
              // pad is still closed below.
              if (pinPadResult.getResultCode() == 1) {
                /* 密码输入完成并按确认键 */
                byte[] pinBytes = pinPadResult.getEncryptedPINBlock();
                LogUtil.info("paydesk-pos", "pinStr received");
                PinInputControl.this.pin = HEX.bytesToHexString(pinBytes);
                handlePinState(PinInputState.SUCCESS, handler);
              } else if (pinPadResult.getResultCode() == -4) {
                /* 密码输入超时 */
                LogUtil.info("paydesk-pos", "ERR_TIMEOUT !!");
                handlePinState(PinInputState.TIMEOUT, handler);
              } else if (pinPadResult.getResultCode() == 2) {
                /* 取消密码输入 */
                LogUtil.info("paydesk-pos", "CANCEL !!");
                handlePinState(PinInputState.CANCEL, handler);
              }
              // Closing after every result means each PIN entry needs a fresh startPinInput, which
              // opens the pad again.
              try {
                pinPadDevice.close();
              } catch (DeviceException e) {
                e.printStackTrace();
              }
            }
          },
          /** 超时时间(毫秒) */
          1000 * 60);
    } catch (DeviceException e) {
      LogUtil.error("密码框", "密码处理异常", e);
      try {
        pinPadDevice.close();
      } catch (DeviceException closeException) {
        closeException.printStackTrace();
      }
      handlePinState(PinInputState.CANCEL, handler);
    }
  }

  /**
   * Any card type other than swipe, null included, takes the chip path. Success needs bundle to be
   * set and timeout needs cardOperateTask to be set, or a NullPointerException follows.
   */
  public void handlePinState(PinInputState pinInputState, Handler handler) {
    if (pinInputState == PinInputState.SUCCESS) {
      bundle.putString("PIN", pin);
      if (cardType == GetCardType.swipe) {
        startTrade(Card.SwipeCard, handler);
      } else {
        startTrade(Card.ICCard, handler);
      }
    } else if (pinInputState == PinInputState.CANCEL) {
      handler.sendMessage(handler.obtainMessage(5));
    } else if (pinInputState == PinInputState.TIMEOUT) {
      cardOperateTask.setFinished(true);
    }
  }

  /**
   * Returns right after starting the TradeThread, so the trade runs off the caller's thread; both
   * branches reload pan and the tracks from the bundle so the getters reflect this card.
   */
  public void startTrade(Card card, Handler handler) {
    TradeParams tradeParams = new TradeParams();
    String authCode = sdf.format(new Date());
    tradeParams.setChannelType(POSRepository.getInstance().getChannelType(context));
    tradeParams.setAuthCode(authCode);
    tradeParams.setCardNum(pin);
    tradeParams.setCardType(cardType);
    tradeParams.setTermId(bundle.getString("money"));
    tradeParams.setDescription(bundle.getString("orderNum"));
    tradeParams.setOrderNo(orderNo);
    tradeParams.setTradeDate(tradeDate);
    // hasPin is true only when the bundle holds a PIN that differs from the fixed constant
    // compared below; the result goes to setPrint.
    boolean hasPin = false;
    if (bundle.getString("PIN") != null) {
      // On the success path handlePinState put this same field into the bundle, so the value is
      // unchanged; for other callers it brings in whatever PIN the bundle holds.
      pin = bundle.getString("PIN");
      if (!pin.equals("0000000000000000")) hasPin = true;
    }
    tradeParams.setPrint(hasPin);
    switch (card) {

      case SwipeCard:
        {
          /* 刷卡 */
          tradeParams.setRefund(true);
          pan = bundle.getString("PAN");
          track3 = bundle.getString("TRACK3");
          track2 = bundle.getString("TRACK2");

          tradeParams.setRefundOrderNo(expiredDate);
          tradeParams.setPrePayNo(cardSerialNo);
          tradeParams.setMchName(track2);
          tradeParams.setMoney(track3);
          /* 交易参数字段 */
          tradeParams.setMerId(pan);
          tradeParams.setTradeTime(new Date());

          // The thread receives the read task, the context, the stored ISO 8583 response and,
          // through setPinInputControl, this object.
          TradeThread tradeThread =
              new TradeThread(tradeParams, handler, cardOperateTask, context, iso8583Response);
          tradeThread.setPinInputControl(this);
          tradeThread.start();
          break;
        }
      case ICCard:
        {
          /* ic卡 */
          tradeParams.setRefund(false);
          /* IC卡部分参数字段 */
          pan = bundle.getString("PAN");
          track3 = bundle.getString("TRACK3");
          track2 = bundle.getString("TRACK2");
          expiredDate = bundle.getString("EXPIRED_DATE");
          cardSerialNo = bundle.getString("CARDSERNO");

          tsi = bundle.getString("TSI");
          aid = bundle.getString("AID");
          String icData = bundle.getString("ICDATA");
          // Values are keyed by hex tag: 95 is the TVR, 9F36 the ATC and 9F26 the application
          // cryptogram, with 9F79 and 50 as noted on the fields.
          HashMap<String, String> resultMap = Utils.parseTlv(icData);
          tvr = resultMap.get("95");
          atc = resultMap.get("9F36");
          cashBalance = resultMap.get("9F79");
          String label = resultMap.get("50");
          // A missing label stays null; a present one is converted from its tag text into a String
          // through packAsciiHex.
          appLabel = label == null ? null : new String(Utils.packAsciiHex(label.getBytes()));
          // Keeps the 9F26 value from its fifth character on, so the chip data must include 9F26
          // with at least four characters.
          cryptogram = resultMap.get("9F26").substring(4);
          tradeParams.setRefundOrderNo(expiredDate);
          tradeParams.setPrePayNo(cardSerialNo);
          tradeParams.setMchName(track2);
          tradeParams.setMoney(track3);
          /* 交易参数字段 */
          tradeParams.setMerId(pan);
          // The raw chip data also travels with the trade, alongside the fields parsed from it.
          tradeParams.setChannelOrderNo(icData);
          tradeParams.setTradeTime(new Date());

          TradeThread tradeThread =
              new TradeThread(tradeParams, handler, cardOperateTask, context, iso8583Response);
          tradeThread.setPinInputControl(this);
          tradeThread.start();
          break;
        }
        default: {}
      }
    }

    /**
     * These setters fill what the PIN and trade steps read: the pad, bundle, card type, context
     * and response must be in place before startPinInput.
     */
    public void setCardOperateTask(POSCardDeviceControl.CardOperateTask cardOperateTask) {
      this.cardOperateTask = cardOperateTask;
    }

    public void setPinPadDevice(PINPadDevice pinPadDevice) {
      this.pinPadDevice = pinPadDevice;
    }

    public void setCardType(GetCardType cardType) {
      this.cardType = cardType;
    }

    public void setBundle(Bundle bundle) {
      this.bundle = bundle;
    }

    public void setContext(Context context) {
      this.context = context;
    }

    public void setIso8583Response(ISO8583Response iso8583Response) {
      this.iso8583Response = iso8583Response;
    }

    public void setHandler(Handler handler) {
      this.handler = handler;
    }

    /** The code of the channel the terminal is set up for, or null when none is. */
    public String getChannelCode() {
      // Looked up on every call, so it follows the repository's current setting.
      ChannelType channelType = POSRepository.getInstance().getChannelType(context);
      return channelType == null ? null : channelType.getCode();
    }

    public void setReferenceNo(String referenceNo) {
      this.referenceNo = referenceNo;
    }

    public void setAcquirerCode(String acquirerCode) {
      this.acquirerCode = acquirerCode;
    }

    public void setFee(String fee) {
      this.fee = fee;
    }

    public void setBankType(String bankType) {
      this.bankType = bankType;
    }

    public void setCardIssuer(String cardIssuer) {
      this.cardIssuer = cardIssuer;
    }

    public String getCardIssuer() {
      return cardIssuer;
    }

    public String getCashBalance() {
      return cashBalance;
    }

    public String getAppLabel() {
      return appLabel;
    }

    public String getBatchNo() {
      return batchNo;
    }

    public String getAid() {
      return aid;
    }

    public void setBatchNo(String batchNo) {
      this.batchNo = batchNo;
    }
  }
