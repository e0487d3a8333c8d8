package cn.zenvavan.pos.sdk;

/**
 * The camera: take or pick a picture.
 */
public interface Photograph extends Initializer {

    void setResultListener(OnResultListener listener);

    void pickImage(boolean scale);

    void takePicture(boolean scale);

    interface OnResultListener {
        void onResult(int resultCode, byte[] data, String path);
    }
}
