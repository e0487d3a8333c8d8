/*
 * A press-and-hold voice recorder view. Holding the button for 500 ms starts a 60-second
 * countdown, a pulsing border animation and, on a single background thread, a MediaRecorder
 * writing AMR to a timestamped file on external storage. Releasing after at least 2 seconds, or
 * the countdown ending, stops the recorder. The listener's done is called at most once per press,
 * either when the countdown finishes or when a file observer sees the file closed after writing.
 * cancelRecord, set while the finger is outside the button, suppresses that call. recorderStarted
 * is set and cleared under the view's lock because start runs on the worker thread.
 */
package com.youzan.mobile.zui.chat;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.youzan.mobile.zui.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatVoiceView extends RelativeLayout {
    private static final String TAG = "ChatVoiceFragment";

    /**
     * Loaded from resources at construction; initViews reloads all of these except
     * expandLimitHeight, the size at which one pulse of the border animation ends.
     */
    private int expandLimitHeight =
            (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_limit_height);
    private int borderHeight =
    (int) getResources().getDimension(R.dimen.talk_detail_chat_record_border_height);
    private int expandGradualValue =
            (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_gradual_value);
    private int expandFasterChangeHeight =
            (int)getResources().getDimension(R.dimen.talk_detail_chat_record_expand_faster_change_height);
    private int borderInitialColor =
            getResources().getColor(R.color.chat_record_expand_border_initial_color);
    /**
     * Seconds left in the 60-second countdown, set from recordTimer's ticks and read by the touch
     * listener to reject recordings under 2 seconds.
     */
    int remainingSeconds = 60;
    boolean isRecording = false;
    /**
     * cancelRecord is true while the finger is outside the button and also after done has been
     * reported, so it both cancels and deduplicates the report; the touch listener clears both
     * flags on each press.
     */
    boolean touchReleased = false, cancelRecord = false;
    private RoundedImageView expandImage;
    private ImageView boundaryImage;
    ImageView recordButton;
    private TextView tipText;
    File voiceFile;
    AudioRecordedListener audioRecordedListener;
    private int blueValue, redValue, greenValue;
    private MediaRecorder mediaRecorder;
    private String voiceUrl;
    private boolean recorderStarted = false;
    /**
     * One worker thread, so the prepare and start calls for successive presses run in order and
     * never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Limits a recording to 60 seconds with a tick each second; on expiry it stops the recorder,
     * reports done and leaves remainingSeconds at 0.
     */
    CountDownTimer recordTimer = new CountDownTimer(60000, 1000) {
        public void onFinish() {
            isRecording = false;
            resetView();
            stopRecording();
            finishRecording();
            remainingSeconds = 0;
        }

        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, which is still integer division: 9400 ms left
            // gives 9.
            remainingSeconds = (int) millisUntilFinished / 1000;
            // The tip counts down only over the last 10 seconds.
            if (remainingSeconds < 11) {
                tipText.setText(String.format(getContext().getString(R.string.talk_detail_voice_remained_second_tip), remainingSeconds));
            }
        }
    };
    /**
     * 是否长按很久，用来区分点击和长按事件
     */
    boolean pressHeld = false;
    /**
     * Distinguishes a tap from a hold: ticks set pressHeld, and after 500 ms it clears pressHeld
     * and starts recording only if the finger has not lifted.
     */
    CountDownTimer pressTimer = new CountDownTimer(500, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            pressHeld = true;
        }

        @Override
        public void onFinish() {
            pressHeld = false;
            if (!touchReleased) {
                //按超过500ms，开始录音
                startRecording();
                startRecordingAsync();
            }
        }
    };
    MyFileObserver fileObserver;
    /**
     * Runs for the whole 60 s recording. Each frame grows expandImage by expandGradualValue and
     * shifts its border color. On reaching expandLimitHeight it hides and resets the image, after
     * which the GONE branch shows it again 50 ms later if the finger is still down, giving
     * repeated pulses.
     */
    Animation expandAnimation = new Animation() {
        int currentHeight = borderHeight;

        // Moves one non-dominant channel by patternFlag: with blue 200, red 100 and green 50, blue
        // dominates and red is not below green, so green rises; with no single strict maximum,
        // blue rises.
        private void adjustColor(int patternFlag) {
            if ((blueValue > redValue) && (blueValue > greenValue)) {
                //blue占主导，修改红色或者绿色
                if (redValue >= greenValue) {
                    greenValue += patternFlag;
                } else {
                    redValue += patternFlag;
                }
            } else if ((redValue > blueValue) && (redValue > greenValue)) {
                //red占主导，修改蓝色或者绿色
                if (blueValue >= greenValue) {
                    greenValue += patternFlag;
                } else {
                    blueValue += patternFlag;
                }
            } else if ((greenValue > blueValue) && (greenValue > redValue)) {
                //green占主导，修改蓝色或者红色
                if (blueValue >= redValue) {
                    redValue += patternFlag;
                } else {
                    blueValue += patternFlag;
                }
            } else {
                //没有单一颜色占主导
                blueValue += patternFlag;
            }

            //若加出颜色值边界，统一处理
            clampColors();
            // The argument order passes redValue as red, greenValue as green and blueValue as
            // blue.
            expandImage.setBorderColor(Color.rgb(redValue, greenValue, blueValue));
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if (expandImage.getVisibility() == GONE) {
                setViewSize(expandImage, borderHeight);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRGB(borderInitialColor);
                        expandImage.setVisibility(touchReleased ? GONE : VISIBLE);
                    }
                }, 50);
            } else if (expandImage.getVisibility() == VISIBLE) {
                setViewSize(expandImage, currentHeight);
                currentHeight += expandGradualValue;

                adjustColor(1);

                // Between expandFasterChangeHeight and the limit the color gets a second shift of
                // 2 in the same frame.
                if ((currentHeight >= expandFasterChangeHeight) && (currentHeight < expandLimitHeight)) {
                    adjustColor(2);
                } else {
                    if (currentHeight >= expandLimitHeight) {
                        expandImage.setVisibility(GONE);
                        setViewSize(expandImage, borderHeight);
                        setRGB(borderInitialColor);
                        currentHeight = borderHeight;
                    }
                }
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            currentHeight = borderHeight;
            tipText.setText(R.string.talk_detail_voice_slide_up_to_cancel_tip);
            setViewSize(expandImage, borderHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    };

    public ChatVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatVoiceView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Names the file by the current time to the second under sampleapp/voice on external storage,
     * so two recordings started within one second share a path.
     */
    private String getVoiceFilePath() {
        final String NOW_TIME = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date(System.currentTimeMillis()));
        final String RECORDING_UUID = "VOICE_VOICE_" + NOW_TIME;
        return Environment.getExternalStorageDirectory() + File.separator + "sampleapp"
                + File.separator + "voice" + File.separator + RECORDING_UUID + ".amr";
    }

    private void setRGB(int color) {
        blueValue = Color.blue(color);
        redValue = Color.red(color);
        greenValue = Color.green(color);
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setAudioRecordedListener(AudioRecordedListener audioRecordedListener) {
        this.audioRecordedListener = audioRecordedListener;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * Follows MediaRecorder's required order of source, output format, encoder, output file, then
     * prepare. voiceUrl and voiceFile already point at the new path even when preparing fails. A
     * failure releases the recorder and returns false.
     */
    private boolean prepareRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //output format [.amr]
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        voiceUrl = getVoiceFilePath();
        voiceFile = new File(voiceUrl);
        // Creates the voice directory on first use, since prepare opens the output file and needs
        // its parent to exist.
        voiceFile.getParentFile().mkdirs();
        mediaRecorder.setOutputFile(voiceUrl);
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
        return true;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
        }
    }

    /**
     * Reports done at most once per press unless cancelled; reached from the countdown ending and
     * from the file observer, so possibly on the observer's thread.
     */
    private void finishRecording() {
        if (!cancelRecord) {
            if (audioRecordedListener != null) {
                audioRecordedListener.done();
            }
            cancelRecord = true;
        }
    }

    /**
     * make sure values do not exceed 255
     */
    private void clampColors() {
        // Only an upper bound is applied, because adjustColor is only called with positive steps.
        blueValue = blueValue > 255 ? 255 : blueValue;
        redValue = redValue > 255 ? 255 : redValue;
        greenValue = greenValue > 255 ? 255 : greenValue;
    }

    /**
     * Main-thread half of starting: begins the countdown, shows the border images and starts the
     * 60 s expand animation; the recorder itself is started by startRecordingAsync.
     */
    private void startRecording() {
        recordTimer.start();
        isRecording = true;
        touchReleased = false;
        remainingSeconds = 60;
        setViewSize(expandImage, borderHeight);
        expandImage.setVisibility(VISIBLE);
        boundaryImage.setVisibility(VISIBLE);
        expandAnimation.setDuration(60000);
        expandImage.startAnimation(expandAnimation);

    }

    /**
     * Returns without starting when a recorder is already running or preparation fails; in both
     * cases recorderStarted is left as it was, so stopRecording stays consistent with it.
     */
    private void startRecordingAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (recorderStarted) {
                    return;
                }
                if (!prepareRecorder()) {
                    return;
                }
                synchronized (ChatVoiceView.this) {
                    try {
                        // The flag and start run under the view's lock, so a concurrent
                        // stopRecording sees both or neither. It is cleared again if start throws.
                        recorderStarted = true;
                        mediaRecorder.start();
                    } catch (IllegalStateException e) {
                        recorderStarted = false;
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout without a root, then adds it centered and filling this view; the touch
     * listener on the record button drives everything else.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_talk_detail_chat_voice, null, false);
        expandImage =
                (RoundedImageView) view.findViewById(R.id.talk_detail_chat_voice_record_expand_img);
        boundaryImage =
                (ImageView) view.findViewById(R.id.talk_detail_chat_voice_record_boundary_img);
        tipText =
                (TextView) view.findViewById(R.id.talk_detail_chat_voice_tip_text);
        borderHeight =
                (int) getResources().getDimension(R.dimen.talk_detail_chat_record_border_height);
        expandGradualValue =
                (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_gradual_value);
        expandFasterChangeHeight =
                (int)getResources().getDimension(R.dimen.talk_detail_chat_record_expand_faster_change_height);
        borderInitialColor =
                getResources().getColor(R.color.chat_record_expand_border_initial_color);
        setRGB(borderInitialColor);
        recordButton =
                (ImageView) view.findViewById(R.id.talk_detail_chat_voice_record_img);
        recordButton.setOnTouchListener(new ChatVoiceView$3(this));

        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(view, layoutParams);
    }

    /**
     * Clears the flag first so a repeated call returns at once; a RuntimeException from stop is
     * only logged.
     */
    public synchronized void stopRecording() {
        if (!recorderStarted) {
            return;
        }
        recorderStarted = false;
        try {
            mediaRecorder.stop();
            // The recorder is released whether or not stop throws.
            releaseRecorder();
        } catch (RuntimeException e) {
            Log.e(TAG, "MediaRecorder stop failed");
            releaseRecorder();
        }
    }

    /**
     * Restores the idle look: stops the animation, hides both images, resets the size, tip, color
     * and button image, and leaves the recorder alone.
     */
    public void resetView() {
        expandImage.clearAnimation();
        expandImage.setVisibility(GONE);
        boundaryImage.setVisibility(GONE);

        setViewSize(expandImage, borderHeight);

        tipText.setText(R.string.talk_detail_voice_press_to_record_tip);
        setRGB(borderInitialColor);

        recordButton.setImageResource(R.drawable.record_btn_normal);
    }

    /**
     * Makes the view a square of the given side; the requested layout picks up the new params
     * because the pass runs later.
     */
    private void setViewSize(View view, int measure) {
        view.requestLayout();
        view.getLayoutParams().height = measure;
        view.getLayoutParams().width = measure;
    }

    /**
     * Determine whether the drag ends in the button area.
     */
    final void updateCancelState(MotionEvent event) {
        // Compares the button's window position with the event's raw screen coordinates; any point
        // outside the button's measured rectangle marks the recording for cancel.
        int[] location = new int[2];
        recordButton.getLocationInWindow(location);
        int btn_x = location[0];
        int btn_y = location[1];
        if (event.getRawX() < btn_x
                || event.getRawX() > (btn_x + recordButton.getMeasuredWidth())
                || event.getRawY() < btn_y
                || event.getRawY() > (btn_y + recordButton.getMeasuredHeight())) {
            tipText.setText(R.string.talk_detail_voice_action_up_to_cancel_tip);
            recordButton.setImageResource(R.drawable.record_btn_cancel);
            cancelRecord = true;
        } else {
            tipText.setText(R.string.talk_detail_voice_slide_up_to_cancel_tip);
            recordButton.setImageResource(R.drawable.record_btn_pressed);
            cancelRecord = false;
        }
    }

    public interface AudioRecordedListener {
        void done();
    }

    /**
     * Watches the voice file and reports the recording once the recorder closes it after writing;
     * onEvent runs on the observer's own thread.
     */
    public class MyFileObserver extends FileObserver {

        public MyFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // Only an event exactly equal to CLOSE_WRITE counts; stopping goes through the outer
            // field, which holds the most recently created observer.
            if (event == FileObserver.CLOSE_WRITE) {
                finishRecording();
                if (fileObserver != null) {
                    fileObserver.stopWatching();
                }
            }

        }
    }

}
