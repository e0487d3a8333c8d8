package com.youzan.imagepicker.choosepic;

/**
 * One album in the folder list: its name, how many images it holds and the image shown for it.
 */
public class ImageItem {

    private final String topImagePath;
    private final String folderName;
    private final int imageCount;

    public ImageItem(String topImagePath, String folderName, int imageCount) {
        this.topImagePath = topImagePath;
        this.folderName = folderName;
        this.imageCount = imageCount;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getImageCount() {
        return imageCount;
    }
}
