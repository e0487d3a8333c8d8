package com.youzan.ovulaovum.model;

import java.util.ArrayList;

/**
 * A WeChat share: the scene (0 chat, 1 Moments, set from the platform), the images of a
 * several-picture share, whether it comes from the floating window (picture and text go
 * together), and the mini program path of a mini-program share.
 */
public class WXShareInfo extends ShareInfo {

    private int wxScene;
    private ArrayList<String> imageList;
    private boolean floatingWindow;
    private String miniProgramPath;

    public int getWxScene() {
        return wxScene;
    }

    public void setWxScene(int wxScene) {
        this.wxScene = wxScene;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public boolean isFloatingWindow() {
        return floatingWindow;
    }

    public void setFloatingWindow(boolean floatingWindow) {
        this.floatingWindow = floatingWindow;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }
}
