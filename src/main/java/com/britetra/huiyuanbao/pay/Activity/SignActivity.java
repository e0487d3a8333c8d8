/*
 * Collects a handwritten signature on a SignaturePad, saves it as a JPEG in the app's private
 * files, and after confirmation forwards the incoming intent with the file path. The save button
 * writes the file first and opens the confirm dialog only if that worked. Confirming adds the path
 * and an isSigned flag to the same intent, starts it and finishes this screen. While the screen is
 * in front, a hard shake picked up by the accelerometer clears the pad, and the back key does
 * nothing.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.views.signaturepad.views.SignaturePad;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SignActivity extends Activity implements SensorEventListener{
    SensorManager sensorManager = null;
    Vibrator vibrator = null;
    private SignaturePad signaturePad;
    private Button clearButton, saveButton;
    private String photoPath;
    private Intent requestIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        requestIntent = getIntent();
        sensorManager =(SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        findViewById(R.id.title_back).setVisibility(View.GONE);
        // The listener uses saveButton and clearButton, which are looked up only further down;
        // this works because it fires when the user draws, after onCreate has returned.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener(){
            @Override
            public void onSigned(){
                saveButton.setEnabled(true);
                clearButton.setEnabled(true);
            }
            @Override
            public void onClear(){
                saveButton.setEnabled(false);
                clearButton.setEnabled(false);
            }
        });

        clearButton = (Button) findViewById(R.id.clear_button);
        saveButton = (Button) findViewById(R.id.save_button);

        clearButton.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view){
               VdsAgent.onClick(this, view);
               signaturePad.clear();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view){
                VdsAgent.onClick(this, view);
                Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                // The dialog opens only when the file was written; after a failure photoPath may
                // name a file that does not exist, but it is not forwarded.
                if (addSignatureToGallery(signatureBitmap)){
                    showSignConfirmDialog();
                }else{
                    Toast toast = Toast.makeText(SignActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                }
            }
        });
    }

    @Override//加速度传感器取消监听
    protected void onPause(){
        super.onPause();
        // Paired with the registration in onResume so that no readings arrive while the screen is
        // not in front.
        sensorManager.unregisterListener(this);
    }

    @Override//加速度传感器监听
    protected void onResume(){
        super.onResume();
        sensorManager.registerListener(SignActivity.this,        // 事件监听器
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),    // 加速计类型的Sensor
                SensorManager.SENSOR_DELAY_NORMAL);  // 中等采样周期
    }

    protected void showSignConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否使用此签名？");
        builder.setTitle("");
        builder.setPositiveButton("", new DialogInterface.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which){
                VdsAgent.onClick(this, dialog, which);
                // Disabled so that a second tap cannot start the next screen twice.
                saveButton.setEnabled(false);
                dialog.dismiss();
                // For the three listed trade types the intent keeps the target it arrived with;
                // every other type is sent to TradeResult.
                if(requestIntent.getStringExtra("tradeType").equals(getResources().getString(R.string.turntoother))|
                        requestIntent.getStringExtra("tradeType").equals(getResources().getString(R.string.turntobind))|
                        requestIntent.getStringExtra("tradeType").equals(getResources().getString(R.string.bind))){

                }else {
                    requestIntent.setClass(SignActivity.this, TradeResult.class);
                }
                // The extras are added to the received intent, so all of its original extras
                // travel on as well.
                requestIntent.putExtra("photoAbsolutePath", photoPath);
                requestIntent.putExtra("isSigned", true);
                startActivity(requestIntent);
                finish();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which){
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) dialog);
        }
    }

    /**
     * Left empty so that the only way out is to confirm a signature.
     */
    @Override
    public void onBackPressed(){

    }

    public File getAlbumStorageDir(String albumName){
        // Get the directory in the app's own private files.
        File file = new File(getFilesDir(), albumName);

        // mkdirs also returns false when the folder already exists, so this log appears on every
        // save after the first; a real failure shows up as an IOException when the file is opened.
        if (!file.mkdirs()){
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException{
        // Draws the signature onto a new ARGB_8888 bitmap of the same size and compresses that
        // copy as a JPEG at quality 100.
        Bitmap newBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.close();
    }

    public boolean addSignatureToGallery(Bitmap signature){
        boolean result = false;
        try{
            // Each file is named Signature_<millis>.jpg, so two saves in the same millisecond
            // would get the same name.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            // Recorded before the write so that the confirm dialog can forward it.
            photoPath = photo.getAbsolutePath();
            saveBitmapToJPG(signature, photo);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            // Announces the new file through a media-scanner broadcast; result becomes true only
            // after both the write and the broadcast.
            this.sendBroadcast(mediaScanIntent);
            result = true;
        }catch (IOException e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1){
    }

    @Override
    public void onSensorChanged(SensorEvent event){

        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if(sensorType == Sensor.TYPE_ACCELEROMETER)
        {
            // A reading above 17 m/s² on any axis counts as a shake; gravity alone gives about 9.8
            // on one axis, so a phone lying still never clears the pad.
            if ((Math.abs(values[0]) >17|| Math.abs(values[1]) >17|| Math.abs(values[2]) >17))
            {
                Log.d("sensor x ", "============ values[0] = " + values[0]);
                Log.d("sensor y ", "============ values[1] = " + values[1]);
                Log.d("sensor z ", "============ values[2] = " + values[2]);
                signaturePad.clear();

                // A 300 ms vibration tells the user the pad was cleared.
                vibrator.vibrate(300);
            }
        }
    }
}
