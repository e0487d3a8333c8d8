/*
 * Carries the picker's settings, set through chained setters that return this, and passes between
 * components as a Parcelable. The constructor fills in defaults, and writeToParcel and the Parcel
 * constructor must move fields in exactly the same order. Each startPicker hands this object to a
 * new PictureMedia. Several fields have getters but no setters, so they keep their defaults unless
 * a parcel supplies other values.
 */
package com.youzan.mobile.picker.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.youzan.mobile.picker.PictureMedia;

import java.util.ArrayList;
import java.util.List;

public class MediaOption implements Parcelable {

    /**
     * These are parsed once when the class loads, so each constant is a packed ARGB int ready for
     * view APIs.
     */
    public static final int COLOR_DARK_GRAY = Color.parseColor("#333333");
    // 红色调
    public static final int COLOR_RED = Color.parseColor("#FF4040");
    // 橙色调
    public static final int COLOR_ORANGE = Color.parseColor("#FF571A");
    // 蓝色调
    public static final int COLOR_BLUE = Color.parseColor("#538EEB");

	/**
	 * 文件类型，见 MimeType
	 */
    private int mimeType = MimeType.defaultType();

    private boolean singleSelect;
	/**
	 * 主题色，默认 COLOR_DARK_GRAY
	 */
    private int themeColor;
	private int selectionMode;
	/**
	 * 预览列数
	 */
    private int columnCount;

	/**
	 * 压缩质量
	 */
	private int compressQuality;

	/**
	 * 最大可选数量
	 */
    private int maxCount;
	/**
	 * 列表列数
	 */
    private int spanCount;

    /**
     * Both default to 160 in the constructor and can be changed through their setters.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;

    private boolean enableCamera;
    private boolean enableCrop;

    /**
     * Not set by the constructor, so it stays false until setEnableCompress is called.
     */
    private boolean enableCompress;
    /**
     * Neither has a setter, and maxFileSize has no getter either, so its default of 2048 only
     * travels through parcels; maxSize defaults to 1024.
     */
    private int maxFileSize;
    private int maxSize;

	/**
	 * 最大可选视频长度
	 */
	private int maxDuration;

    /**
     * enableVideo and enableGif are never assigned by the constructor or a setter, so they stay
     * false unless read from a parcel.
     */
    private boolean enableVideo;
    private boolean enableImage;
    private boolean enableGif;
    private boolean enableAudio;
    private boolean enableSound;

    /**
     * setMediaList stores the caller's own list and getMediaList returns that same list, so a
     * change made on either side shows up on the other.
     */
    private List<MediaEntity> mediaList;

    /**
     * No setter changes this; it comes from the constructor or from a parcel.
     */
    private String saveDirectory;

    /**
     * Fields not assigned here, such as compressQuality, maxDuration, enableCompress, enableVideo
     * and enableGif, keep the Java defaults of 0 or false, while mimeType comes from its field
     * initializer.
     */
    public MediaOption() {
        singleSelect = false;
        themeColor = COLOR_DARK_GRAY;
        selectionMode = 0;
        columnCount = 0;
        enableCrop = false;
        maxCount = 15;
        spanCount = 4;
        thumbnailWidth = 160;
        thumbnailHeight = 160;
        enableCamera = true;
        enableImage = true;
        enableAudio = true;
        enableSound = true;
        maxFileSize = 2048;
        maxSize = 1024;
        mediaList = new ArrayList<>();
        // Resolved on every construction, so the path is whatever Environment reports at that
        // moment.
        saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isEnableCompress() {
        return enableCompress;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public boolean isEnableImage() {
        return enableImage;
    }

    public boolean isEnableGif() {
        return enableGif;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMimeType() {
        return mimeType;
    }

	public int getSelectionMode() {
		return selectionMode;
	}

	public int getCompressQuality() {
		return compressQuality;
	}

	public int getColumnCount() {
        return columnCount;
    }

    public List<MediaEntity> getMediaList() {
        return mediaList;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getSaveDirectory() {
        return saveDirectory;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is a contract, because the Parcel constructor reads the same fields in
        // the same sequence. Adding or moving a field means changing both in step, or every later
        // value lands in the wrong field.
        dest.writeInt(this.mimeType);
        // Booleans go out as a single byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.singleSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.themeColor);
        dest.writeInt(this.selectionMode);
        dest.writeInt(this.columnCount);
        dest.writeInt(this.maxDuration);
		dest.writeInt(this.compressQuality);
        dest.writeInt(this.maxCount);
        dest.writeInt(this.spanCount);
        dest.writeInt(this.thumbnailWidth);
        dest.writeInt(this.thumbnailHeight);
        dest.writeByte(this.enableCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableGif ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableSound ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableCrop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableCompress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxFileSize);
        dest.writeInt(this.maxSize);
        // Each MediaEntity is written as a Parcelable and rebuilt later through
        // MediaEntity.CREATOR.
        dest.writeTypedList(this.mediaList);
        dest.writeString(this.saveDirectory);
    }

	public int getMaxDuration() {
		return maxDuration;
	}

	public MediaOption setMimeType(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public MediaOption setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        return this;
    }

	public MediaOption setCompressQuality(int compressQuality) {
		this.compressQuality = compressQuality;
		return this;
	}

	public MediaOption setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public MediaOption setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public MediaOption setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public MediaOption setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
        return this;
    }

    public MediaOption setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
        return this;
    }

	public MediaOption setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
		return this;
	}

	public MediaOption setEnableCamera(boolean enableCamera) {
		this.enableCamera = enableCamera;
		return this;
	}

	public MediaOption setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		return this;
	}

	public MediaOption setEnableCompress(boolean enableCompress) {
		this.enableCompress = enableCompress;
		return this;
	}

	public MediaOption setEnableImage(boolean enableImage) {
		this.enableImage = enableImage;
		return this;
	}

	public MediaOption setEnableCrop(boolean enableCrop) {
		this.enableCrop = enableCrop;
		return this;
	}

	/**
	 * Keeps the given reference as it is rather than copying it.
	 */
	public MediaOption setMediaList(List<MediaEntity> mediaList) {
		this.mediaList = mediaList;
		return this;
	}

	/**
	 * Builds a fresh PictureMedia on each call and passes this option, the request code and the
	 * design width through unchanged.
	 */
	public void startPicker(Fragment mFragment, int requestCode, int mDesignWidth) {
		new PictureMedia().startPicker(mFragment, this, requestCode, mDesignWidth);
	}

	public void startPicker(Activity mActivity, int requestCode, int mDesignWidth) {
		new PictureMedia().startPicker(mActivity, this, requestCode, mDesignWidth);
	}

	/**
	 * Here the arguments reach PictureMedia as design width, then request code, then theme style,
	 * an order unlike the two overloads above.
	 */
	public void startPicker(Activity mActivity, int requestCode, int mDesignWidth, int themeStyle) {
		new PictureMedia().startPicker(mActivity, this, mDesignWidth, requestCode, themeStyle);
	}

	/**
	 * Must mirror writeToParcel field for field, and each byte is turned back into a boolean by
	 * comparing it with zero.
	 */
	protected MediaOption(Parcel in) {
        this.mimeType = in.readInt();
        this.singleSelect = in.readByte() != 0;
        this.themeColor = in.readInt();
		this.selectionMode = in.readInt();
		this.columnCount = in.readInt();
		this.maxDuration = in.readInt();
		this.compressQuality = in.readInt();
        this.maxCount = in.readInt();
        this.spanCount = in.readInt();
        this.thumbnailWidth = in.readInt();
        this.thumbnailHeight = in.readInt();
        this.enableCamera = in.readByte() != 0;
        this.enableVideo = in.readByte() != 0;
        this.enableImage = in.readByte() != 0;
        this.enableGif = in.readByte() != 0;
        this.enableAudio = in.readByte() != 0;
        this.enableSound = in.readByte() != 0;
        this.enableCrop = in.readByte() != 0;
        this.enableCompress = in.readByte() != 0;
        this.maxFileSize = in.readInt();
        this.maxSize = in.readInt();
        // Rebuilds the entries as a new ArrayList using MediaEntity's CREATOR.
        this.mediaList = in.createTypedArrayList(MediaEntity.CREATOR);
        this.saveDirectory = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild a MediaOption from a Parcel, and
     * newArray serves typed array creation.
     */
    public static final Parcelable.Creator<MediaOption> CREATOR = new Parcelable.Creator<MediaOption>() {
        @Override
        public MediaOption createFromParcel(Parcel source) {
            return new MediaOption(source);
        }

        @Override
        public MediaOption[] newArray(int size) {
            return new MediaOption[size];
        }
    };
}
