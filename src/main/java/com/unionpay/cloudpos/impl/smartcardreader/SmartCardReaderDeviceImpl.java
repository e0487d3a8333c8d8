/*
 * Reports contactless cards tapped on the NFC reader to a listener as Mifare Classic or ISO-DEP
 * cards. open() fetches the default NFC adapter and marks the reader ready. listenForCardPresent()
 * then either hands over a card parked by an earlier tap, or registers a receiver for tag intents
 * and queues a delayed timeout message on a private handler thread. The receiver fills the shared
 * mifareCard or cpuCard and either notifies the listener, which cancels the timeout, or parks the
 * card when no listener is set. A timeout reports result -4, unregisters the receiver and resets
 * the status, as close() also does.
 */
package com.unionpay.cloudpos.impl.smartcardreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.card.ATR;
import com.unionpay.cloudpos.card.Card;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.impl.card.CPUCardImpl;
import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.impl.card.MifareCardImpl;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderDevice;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderOperationResult;

import java.io.IOException;
import java.util.Map;

public class SmartCardReaderDeviceImpl implements SmartCardReaderDevice {

    /**
     * A card read while no listener was set; the next listenForCardPresent call hands it over, and
     * close clears it.
     */
    private Card card = null;

    private NfcAdapter nfcAdapter = null;
    private IsoDep isoDep = null;
    /**
     * Keeps listenForCardPresent from registering the receiver twice, and keeps
     * unregisterNfcFilter from unregistering a receiver that is not registered.
     */
    private boolean nfcFilterRegistered = false;
    private OperationListener listener = null;

    private final int statusNone = 0;
    private final int statusReady = 1;
    /**
     * Holds statusNone until open succeeds. open throws if the reader is already ready, and
     * listening and readBankCard throw unless it is ready.
     */
    private int status = statusNone;

    /**
     * One object per card kind is refilled on every tap rather than created anew, so a later tap
     * writes into the same instance that an earlier result carried.
     */
    MifareCardImpl mifareCard = new MifareCardImpl();
    CPUCardImpl cpuCard = new CPUCardImpl();
    private PiccManager piccManager;

    private void unregisterNfcFilter() {
        Log.i(POSTerminalImpl.tag, "unregisterNfcFilter!!");
        // The flag is cleared before the adapter check and before unregistering, so a second call
        // does nothing even if the first one failed.
        if (nfcFilterRegistered) {
            nfcFilterRegistered = false;
            if (nfcAdapter != null) {

                try {
                    POSTerminalImpl.context.unregisterReceiver(tagReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(POSTerminalImpl.tag, "unregisterNfcFilter over!!");
    }

    private BroadcastReceiver tagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(POSTerminalImpl.tag, "intent :" + intent);

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            tag.getId();
            // 8: MIFARE_CLASSIC, 3: ISO_DEP
            if (tag.hasTech(8)) {
                MifareClassic mifareClassic = MifareClassic.get(tag);
                mifareCard.mifareClassic = mifareClassic;
                mifareCard.state = 0; // 成功读取感应卡
                mifareCard.timeout = 1;
                byte[] tagId = tag.getId();
                mifareCard.responseData = tagId;

                Log.e(POSTerminalImpl.tag, "micard id:" + HEX.bytesToHexString(tagId));

                MifareClassic.get(tag);

                if (listener != null) {
                    notifyListener(listener, mifareCard);
                } else {
                    card = mifareCard;
                }

            } else if (tag.hasTech(3)) {

                isoDep = IsoDep.get(tag);
                // Later exchanges on this ISO-DEP connection may wait up to 4000 ms before timing
                // out.
                isoDep.setTimeout(4000);

                if (nfcAdapter == null)
                    cpuCard.state = -1;
                else
                    cpuCard.state = 0; // 成功读取感应卡

                cpuCard.timeout = 0;
                // On IOException the tap is dropped and no card is reported for it.
                try {
                    isoDep.connect();
                    byte col[] = tag.getId();

                    // The tag id serves both as the ATR bytes and as the response data.
                    byte[] databuffer = tag.getId();

                    ATR atr = new ATR(databuffer, null);
                    cpuCard.atr = atr;

                    Log.e(POSTerminalImpl.tag,
                            "cpucard id:" + HEX.bytesToHexString(col));

                    cpuCard.responseData = col;

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (listener != null) {

                    notifyListener(listener, cpuCard);

                } else {
                    card = cpuCard;

                }

            }

        }

    };

    /**
     * Cancels the pending timeout (what 0) before the result is delivered, so a tap that arrives in
     * time suppresses the -4 timeout result.
     */
    private void notifyListener(OperationListener listener, Card card) {
        handler.removeMessages(0);
        // Result code 1 marks a card found, as opposed to -4 for a timeout.
        listener.handleResult(createResult(1, card));
    }

    private SmartCardReaderOperationResult createResult(final int resultCode,
                                                        final Card card) {
        // Returns an anonymous result whose code and card are fixed when it is created.
        return new SmartCardReaderOperationResult() {
            @Override
            public int getResultCode() {
                return resultCode;
            }

            @Override
            public Card getCard() {
                return card;
            }
        };
    }

    MySmartHandlerThread handlerThread = null;
    Handler handler;

    // 超时处理
    private class MySmartHandlerThread extends HandlerThread implements
            Handler.Callback {

        public MySmartHandlerThread(String name) {
            super(name);
        }

        /**
         * Runs on the handler thread, so the listener gets the timeout result on that thread. Only
         * message 0 is ever sent, and only by listenForCardPresent, so every message means that
         * the wait timed out.
         */
        @Override
        public boolean handleMessage(Message message) {
            SmartCardReaderOperationResult result = createResult(-4, null);

            if (listener != null)
                listener.handleResult(result);

            unregisterNfcFilter();
            // With the status back at statusNone, open must be called again before the next
            // listen.
            status = statusNone;

            return true;
        }
    }

    public SmartCardReaderDeviceImpl() {
        handlerThread = new MySmartHandlerThread("SMARTCARDmyHanler");
        handlerThread.start();
        // The thread also serves as the handler's callback, so timeout messages run handleMessage
        // on that thread and not on the caller's.
        handler = new Handler(handlerThread.getLooper(), handlerThread);

        piccManager = WeiposImpl.as().openPiccManager();
    }

    @Override
    public void open() throws DeviceException {
        PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_SMARTCARD");
        if (status != statusNone) {
            throw new DeviceException(-1);
        }
        // On a device without NFC the adapter stays null. In that case no receiver is registered,
        // and only the timeout can end a wait.
        nfcAdapter = NfcAdapter.getDefaultAdapter(POSTerminalImpl.context);
        status = statusReady;
    }

    /**
     * A card parked by an earlier tap is handed over at once; otherwise the NFC receiver waits for
     * the next tap, and the handler thread reports ERR_TIMEOUT once timeout milliseconds pass.
     */
    @Override
    public void listenForCardPresent(OperationListener listener, int timeout) throws DeviceException {
        if (status != statusReady) {
            throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "reader not open");
        }
        this.listener = listener;
        // The parked card is cleared before it is delivered, so it is handed over only once.
        if (card != null) {
            Card parked = card;
            card = null;
            notifyListener(listener, parked);
            return;
        }
        if (nfcAdapter != null && !nfcFilterRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            POSTerminalImpl.context.registerReceiver(tagReceiver, filter);
            nfcFilterRegistered = true;
        }
        // Cancels any timeout left by an earlier call before queuing a new one. For example, with
        // timeout 5000, message 0 fires after 5000 ms unless a tap's notifyListener removes it
        // first. A negative timeout waits with no time limit.
        handler.removeMessages(0);
        if (timeout >= 0) {
            handler.sendEmptyMessageDelayed(0, timeout);
        }
    }

    /**
     * The reader has no EMV kernel: it reaches a card over NFC only, and reads no bank-card
     * application, so the answer is null (no such application on the card).
     */
    @Override
    public Map<String, String> readBankCard(String slot, String authCode, String keyIndex) throws DeviceException {
        if (status != statusReady) {
            throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "reader not open");
        }
        return null;
    }

    @Override
    public void close() throws DeviceException {
        // The timeout is cancelled first so that it cannot fire and report -4 after the reader is
        // closed.
        handler.removeMessages(0);
        unregisterNfcFilter();
        card = null;
        status = statusNone;
    }

}
