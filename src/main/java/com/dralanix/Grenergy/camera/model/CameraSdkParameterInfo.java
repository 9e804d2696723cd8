package com.dralanix.Grenergy.camera.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the photo picker and the preview take and hand back (extra "extra_camerasdk_parameter"):
 * the pictures (local paths or addresses), the one to start at, and how many may be picked.
 */
public class CameraSdkParameterInfo implements Serializable {

    private int position;
    private int max_image;
    private ArrayList<String> image_list;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMax_image() {
        return max_image;
    }

    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
