/*
 * Runs the refund screen. onCreate reads the refund request and order number from the Intent,
 * prepares the terminal device, and creates a PaymentProcessor that reports back through the
 * PosCommCallback methods here. Those callbacks post numbered messages to uiHandler, which does
 * all dialog and view work. When card data arrives, the track strings are rewritten and packed
 * with the request into a RefundInfo, which is handed to RefundInputActivity. The back image, the
 * cancel dialog and onPosCommResponse report their result code through ErrorBack, and EventBus
 * results are shown through PayUiHelper.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.Bean.CardData;
import com.britetra.huiyuanbao.pay.Bean.CardReadType;
import com.britetra.huiyuanbao.pay.Bean.HttpSender;
import com.britetra.huiyuanbao.pay.Bean.OnecommPayRequest2;
import com.britetra.huiyuanbao.pay.Bean.PasswordInput;
import com.britetra.huiyuanbao.pay.Bean.PayResultEvent;
import com.britetra.huiyuanbao.pay.Bean.RefundInfo;
import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.pos.PaymentProcessor;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PosCommCallback;
import com.britetra.huiyuanbao.pay.util.CardReaderUtil;
import com.britetra.huiyuanbao.pay.util.PayUiHelper;
import com.britetra.huiyuanbao.pay.util.SessionStore;
import com.britetra.huiyuanbao.pay.util.StringUtil;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.britetra.huiyuanbao.pay.view.TradeTipsPopup;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.landicorp.android.eptapi.d.f;
import com.landicorp.pinpad.IntWraper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 交易退款页面
 *
 */
public class RefundActivity extends BaseActivity implements
		PosCommCallback {

	private ProgressDialog loadingDialog;
	/**
	 * Set to this activity in onCreate right after initViews. The handler and ErrorBack both read
	 * it, so neither may run before onCreate.
	 */
	private Context context;
	/**
	 * 提示信息
	 */
	private FrameLayout tradeTipsLayout;
	private TradeTipsPopup tradeTipsPopup;
	private Button explainButton;
	private ImageView goBackImage;
	// 凭证布局
	private LinearLayout voucherLayout;
	private TextView titleView;
	private TextView voucherView;
	private String orderNum;
	private String tradeText;
	private String merchantId;
	private String terminalId;
	private String notifyUrl;

	/**
	 * Built in onCreate with (1, ""). onPosCommGetData passes the extracted track digits through
	 * its b(256, 3, ...) call.
	 */
	private com.landicorp.android.eptapi.f.a_2 eptDevice;
	private PaymentProcessor posCommManager;
	/**
	 * Read from the "refundrequest" extra. Its a() and b() values are copied into every
	 * RefundInfo, so if the extra is missing, onPosCommGetData throws.
	 */
	private OnecommPayRequest2 refundRequest;
	private CardData cardData;
	private String cardNumber;
	private String expiredDate;
	private String cardSerialNo;
	/**
	 * Written by onGetPin and again by onPosCommGetData, so whichever call runs last decides the
	 * value.
	 */
	private String encryptedTrack2;
	private String encryptedTrack3;

	private String pin;

	/**
	 * Stored by onInputPasswordCancel just before message 5 is posted, so the buttons built in
	 * case 5 answer the callback that asked.
	 */
	private PasswordInput cancelCallback;

	/**
	 * Created once and reused, so every tip dialog in case 0 comes from the same builder.
	 */
	AlertDialog.Builder dialogBuilder = null;

	/**
	 * One result object shared by the back image and onEventMainThread. Each of them writes its
	 * code and text before using it.
	 */
	private OnecommPayRet payRet = new OnecommPayRet();
	private boolean isSwipe = false;
	private boolean pinFlag = false;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * The value of what picks the action: 0 shows a timed tip, -1 closes the loading dialog, 1
     * hides the tips area, 2 shows the loading dialog with obj as text, 3 passes obj to
     * PayUiHelper, and 5 asks whether to cancel.
     */
    private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
						context).inflate(R.layout.dialog_tips, null);
				if (dialogBuilder == null) {
					dialogBuilder = new AlertDialog.Builder(context);
				}
				final AlertDialog alertDialog = dialogBuilder.create();
				VdsAgent.showDialog(alertDialog);
				WindowManager.LayoutParams params = alertDialog.getWindow()
						.getAttributes();
				// The tip window is given a fixed size of 400 by 200 pixels once the dialog is
				// shown.
				params.width = 400;
				params.height = 200;
				alertDialog.getWindow().setAttributes(params);
				alertDialog.getWindow().setContentView(layout);
				alertDialog.setCanceledOnTouchOutside(false);
				// Each tip gets its own Timer. After 2000 ms the Timer dismisses the dialog from
				// the timer thread and then cancels itself so that thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						alertDialog.dismiss();
						timer.cancel();
					}
				}, 2000);

				// The text is filled in after showing; layout is already the window content, so
				// the new text appears in the open dialog.
				final TextView text = (TextView) layout.findViewById(R.id.msg);
				text.setText((String) msg.obj);
				break;
			case -1:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				break;
			case 1:
				tradeTipsLayout.setVisibility(View.GONE);
				break;
			case 2:
				// Any exception from setting the text or showing the dialog is printed and
				// swallowed, so a failed show leaves the screen unchanged.
				try {
					loadingDialog.a((String) msg.obj);
					loadingDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 3:
				PayUiHelper.a(RefundActivity.this, (String) msg.obj);
				break;
			case 5:
				Log.e("", "---------");
				AlertDialog.Builder cancelTrans = new AlertDialog.Builder(
						context);
				cancelTrans.setMessage("是否取消交易");
				cancelTrans.setTitle("");
				cancelTrans.setPositiveButton("",
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog,
									int which) {
								VdsAgent.onClick(this, dialog, which);
								// Confirming passes true to the waiting PasswordInput, shows the
								// loading dialog, and then reports the fixed code "-2" through
								// ErrorBack.
								cancelCallback.a(true);

								uiHandler
										.sendMessage(uiHandler.obtainMessage(
												2,
												""));
								RefundActivity.this.ErrorBack("-2");
							}
						});
				cancelTrans.setNegativeButton("",
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog,
									int which) {
								VdsAgent.onClick(this, dialog, which);
								// Declining passes false and leaves the screen as it was.
								cancelCallback.a(false);
							}
						});
				// The dialog can't be cancelled, so the user must press a button and
				// cancelCallback always gets an answer.
				cancelTrans.setCancelable(false);
				AlertDialog dialogRevoke = cancelTrans.create();
				// dialogRevoke is always an AlertDialog, so the else branch runs and
				// VdsAgent.showDialog shows it.
				if (!(dialogRevoke instanceof AlertDialog)) {
					dialogRevoke.show();
				} else {
					VdsAgent.showDialog(dialogRevoke);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revoke);
		// Registered so that PayResultEvent posts reach onEventMainThread. onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);

		initViews();// 初始化布局
		context = RefundActivity.this;

		// The notify URL comes from CardReaderUtil.a with a built-in fallback, and every ErrorBack
		// call posts to it.
		notifyUrl = (String) CardReaderUtil.a(context, "youzanIp",
				" http://notify-qa.example/gw/payment/notify");
		// The merchant and terminal ids come from the session map and are sent with every
		// ErrorBack report.
		HashMap<String, String> info = SessionStore.a();
		merchantId = info.get("");
		terminalId = info.get("termId");

		Intent intent = getIntent();
		refundRequest = intent.getParcelableExtra("refundrequest");
		orderNum = intent.getStringExtra("orderNum");
		// posCommManager is only assigned further down in onCreate, but a click can only arrive
		// after onCreate returns, so it is set by then. The handler sends an empty code to payRet,
		// the loading dialog and ErrorBack.
		goBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				tradeText = "";
				payRet.i(tradeText);
				payRet.j(CodeUtils.a(tradeText));

				uiHandler.sendMessage(uiHandler.obtainMessage(2,
						CodeUtils.a(tradeText)));
				posCommManager.a();
				RefundActivity.this.ErrorBack(tradeText);

			}
		});

		eptDevice = new com.landicorp.android.eptapi.f.a_2(1, "");

		// If b() returns false, the value from f() is passed through the static d() and logged;
		// setup goes on either way.
		if (!eptDevice.b()) {
			Log.e(
					"",
					com.landicorp.android.eptapi.f.a_2.d(eptDevice.f()));
		}

		IntWraper iw = new IntWraper();
		// When a(iw) returns false, e() is tried and its result is only logged, so failure does
		// not stop setup.
		if (!eptDevice.a(iw)) {
			boolean flag = eptDevice.e();

			Log.e("test-切换工作模式", flag + "");

			if (!flag) {
				Log.e("test-切换工作模式失败", "---");
			}
		}

		// Each of the four exception types thrown by a_2.a(context) is printed and ignored, so the
		// screen still opens.
		try {
			com.landicorp.android.eptapi.a_2.a(context);
		} catch (com.landicorp.android.eptapi.d.e_2 e) {
			e.printStackTrace();
		} catch (com.landicorp.android.eptapi.d.a_2 e) {
			e.printStackTrace();
		} catch (f e) {
			e.printStackTrace();
		} catch (com.landicorp.android.eptapi.d.c_2 e) {
			e.printStackTrace();
		}

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		posCommManager = new PaymentProcessor(context, this);

		// Set up with the combined flags 4 | 2 | 1, which is 7, and then a(0), before any callback
		// is expected.
		posCommManager.b(4 | 2 | 1);
		posCommManager.a(0);

		// Each tap creates a new popup and anchors it at the bottom centre of the trade_tips view.
		explainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				tradeTipsPopup = new TradeTipsPopup(RefundActivity.this);
				VdsAgent.showAtLocation(tradeTipsPopup,
						RefundActivity.this.findViewById(R.id.trade_tips),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the system back button never closes this screen; the back
		// image is the way out, and it reports through ErrorBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate reached the
		// PaymentProcessor line.
		if (posCommManager != null)
			posCommManager.a();
		EventBus.getDefault().unregister(this);

		// Paired with the a_2.a(context) call made in onCreate.
		com.landicorp.android.eptapi.a_2.a();

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		goBackImage = (ImageView) findViewById(R.id.goback);

		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");

		/*
		 * 初始化布局
		 */
		voucherLayout = (LinearLayout) findViewById(R.id.layout_voucher);
		// The voucher area starts hidden, and nothing shown here makes it visible again.
		voucherLayout.setVisibility(View.GONE);

		voucherView = (TextView) findViewById(R.id.voucher);

		/*
		 * 提示信息
		 */
		tradeTipsLayout = (FrameLayout) findViewById(R.id.trade_tips);
		explainButton = (Button) findViewById(R.id.trade_explain);
	}

	@Override
	public void onPosCommToastData(String msg) {
		Message message = new Message();
		// The handler reads only what and obj, so arg1 has no effect in case 0.
		message.what = 0;
		message.arg1 = 1;
		message.obj = msg;
		uiHandler.sendMessage(message);
	}

	@Override
	public void onPosCommResponse(OnecommPayRet info) {
		/*
		 * 更新支付成功或者失败的UI显示
		 */

		Message msg = new Message();
		// Shows info.c() in the loading dialog, then sends info.b() to ErrorBack as the result
		// code. The activity stays open.
		msg.what = 2;
		msg.obj = info.c();

		uiHandler.sendMessage(msg);
		RefundActivity.this.ErrorBack(info.b());

	}

	@Override
	public void onProgressDialog(String message) {
		uiHandler.sendMessage(uiHandler.obtainMessage(2, message));
	}

	@Override
	public void onProgressDialogClosed() {
		// Message -1 dismisses the loading dialog only if it was created.
		uiHandler.sendEmptyMessage(-1);
	}

	@Override
	public void onPosCommGetData(CardReadType cardType, Bundle bundle,
			CardData data) {
		this.cardData = data;
		Intent intent = new Intent(RefundActivity.this,
				RefundInputActivity.class);
		// The RefundInfo from RefundInfo.m() is filled with the order number first, then with the
		// fields for each card type.
		RefundInfo refundInfo = RefundInfo.m();
		refundInfo.a(orderNum);
		switch (cardType) {
		case SwipeCard:
			isSwipe = true;
			cardNumber = bundle.getString("");

			String track3 = bundle.getString("TRACK3");
			String track2 = bundle.getString("TRACK2");

			// An empty TRACK3 skips this block, but a missing TRACK3 gives null and length()
			// throws.
			if (track3.length() != 0) {
				int flag = 1;
				// The segment taken is the 16 characters just before the last flag characters. For
				// example, length 37 gives flag 1 and length 17, so substring(20, 36) is taken and
				// 1 trailing character is kept. Length 38 gives flag 2 and length 18, so
				// substring(20, 36) is taken and 2 trailing characters are kept. A track shorter
				// than length throws.
				if (track3.length() % 2 == 0) {
					flag = 2;
				}

				int length = 16 + flag;
				track3 = track3.substring(track3.length() - length,
						track3.length() - flag);
				track3 = track3.replace("=", "");
				String track3Temp = StringUtil.b(eptDevice.b(
						256, 3, com.landicorp.android.eptapi.utils.c_2
								.a(track3)));

				// Rebuilt from the untouched bundle value: the prefix, then the converted segment
				// in place of the 16 characters, then the kept trailing characters.
				track3 = bundle.getString("TRACK3");
				encryptedTrack3 = track3.substring(0,
						track3.length() - length)
						+ track3Temp
						+ track3.substring(track3.length() - flag,
								track3.length());
			}

			// TRACK2 gets the same slicing with no emptiness check, so it must be present and at
			// least 17 or 18 characters long.
			int flag = 1;
			if (track2.length() % 2 == 0) {
				flag = 2;
			}

			int length = 16 + flag;
			String realTrack2 = track2.substring(track2.length() - length,
					track2.length() - flag);
			realTrack2 = realTrack2.replace("=", "");
			String encTrack2 = com.landicorp.android.eptapi.utils.c_2.a(eptDevice.b(
					256, 3, com.landicorp.android.eptapi.utils.c_2
							.a(realTrack2)));

			track2 = bundle.getString("TRACK2");
			encryptedTrack2 = track2.substring(0, track2.length() - length)
					+ encTrack2
					+ track2.substring(track2.length() - flag, track2.length());
			// pin is whatever onGetPin last stored, and null if it never ran.
			refundInfo.d(cardNumber);
			refundInfo.b(refundRequest.a());
			refundInfo.b(pinFlag);
			refundInfo.i(pin);
			refundInfo.c(refundRequest.b());

			refundInfo.g(encryptedTrack2);
			refundInfo.h(encryptedTrack3);

			refundInfo.a(isSwipe);
			refundInfo.a(cardData);
			intent.putExtra("refundInfo", refundInfo);
			// The swipe path opens the input screen and leaves this activity open.
			startActivity(intent);
			break;
		// The IC path does the same track rewrite, and also adds the expiry date and card serial
		// number, with isSwipe set to false.
		case ICCard:
			String track32 = bundle.getString("TRACK3");
			String track22 = bundle.getString("TRACK2");

			if (track32.length() != 0) {
				int flag2 = 1;
				if (track32.length() % 2 == 0) {
					flag2 = 2;
				}

				int length2 = 16 + flag2;
				track32 = track32.substring(track32.length() - length2,
						track32.length() - flag2);
				track32 = track32.replace("=", "");
				String track32Temp = StringUtil.b(eptDevice.b(
						256, 3, com.landicorp.android.eptapi.utils.c_2
								.a(track32)));

				track32 = bundle.getString("TRACK3");
				encryptedTrack3 = track32.substring(0,
						track32.length() - length2)
						+ track32Temp
						+ track32.substring(track32.length() - flag2,
								track32.length());
			}

			int fla = 1;
			if (track22.length() % 2 == 0) {
				fla = 2;
			}
			int length1 = 16 + fla;
			String real2 = track22.substring(track22.length() - length1,
					track22.length() - fla);
			real2 = real2.replace("=", "");
			String enc2 = com.landicorp.android.eptapi.utils.c_2.a(eptDevice.b(256,
					3, com.landicorp.android.eptapi.utils.c_2.a(real2)));
			track22 = bundle.getString("TRACK2");
			encryptedTrack2 = track22.substring(0, track22.length() - length1)
					+ enc2
					+ track22.substring(track22.length() - fla,
							track22.length());

			cardNumber = bundle.getString("");
			expiredDate = bundle.getString("EXPIRED_DATE");
			cardSerialNo = bundle.getString("CARD_SN");
			isSwipe = false;

			refundInfo.d(cardNumber);
			refundInfo.b(refundRequest.a());
			refundInfo.b(pinFlag);
			refundInfo.i(pin);
			refundInfo.c(refundRequest.b());
			refundInfo.g(encryptedTrack2);
			refundInfo.h(encryptedTrack3);

			refundInfo.a(isSwipe);
			refundInfo.f(cardSerialNo);
			refundInfo.e(expiredDate);
			refundInfo.a(cardData);
			intent.putExtra("refundInfo", refundInfo);
			startActivity(intent);

			// Unlike the swipe path, this screen closes once the input screen is started.
			finish();
			break;
		default:
			break;
		}
	}

	public void onEmvPinInput() {
	}

	public void onIccComplete(IccEvent event, int status, byte[] data,
			byte[] data2, byte[] data3) {
	}

	@Override
	public void onGetPin(String formatPin, String encryptedCardNoOrTrack2) {
		// Also replaces encryptedTrack2. A later onPosCommGetData overwrites that value again, but
		// it copies pin as stored here.
		pin = formatPin;
		encryptedTrack2 = encryptedCardNoOrTrack2;

	}

	public void onOfflineUpdate(String tradeType, String cardType, byte[] data) {
		// Ignores its arguments and shows a fixed message through case 3.
		uiHandler.sendMessage(uiHandler.obtainMessage(3, "操作超时，请重试"));
	}

	@Override
	public void onInputPasswordCancel(final PasswordInput cancelCallback) {
		// The callback must be stored before message 5 is posted, because the dialog buttons read
		// the field.
		this.cancelCallback = cancelCallback;
		uiHandler.sendMessage(uiHandler.obtainMessage(5));
	}

	@Subscribe
	public void onEventMainThread(PayResultEvent event) {
		// Both branches differ only in the flag given to payRet.a. The code comes from event.a()
		// and its text from CodeUtils.a, and the loading dialog is closed before the result is
		// shown.
		if (event.c()) {
			payRet.a(true);
			payRet.i(event.a());
			payRet.j(CodeUtils.a(event.a()));

			uiHandler.sendEmptyMessage(-1);
			PayUiHelper.a(RefundActivity.this, payRet);
		} else {
			payRet.a(false);
			payRet.i(event.a());
			payRet.j(CodeUtils.a(event.a()));

			uiHandler.sendEmptyMessage(-1);
			PayUiHelper.a(RefundActivity.this, payRet);

		}
	}

	public void ErrorBack(String ex) {
		// Sends the result code, its CodeUtils text, the order number, the terminal id and the
		// merchant id to notifyUrl through HttpSender. The reply is not examined here.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("", ex);
		data.put("", CodeUtils.a(ex));
		data.put("transactionId", orderNum);
		data.put("termNo", terminalId);
		data.put("merchantId", merchantId);
		HttpSender httpSender = HttpSender.a(context);
		httpSender.a(notifyUrl, data);
	}
}
