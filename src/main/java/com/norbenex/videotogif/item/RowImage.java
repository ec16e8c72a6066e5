/*
 * One entry in a picker list: a uri string, a chosen flag that can be toggled, and a thumbnail
 * bitmap. The thumbnail stays null until setBitmapThumb supplies it.
 */
package com.norbenex.videotogif.item;

import android.graphics.Bitmap;

public class RowImage {
    private String uri;
    private boolean flagChoose;
    private Bitmap bitmapThumb;

    public RowImage(String uri, boolean flagChoose) {
        this.uri = uri;
        this.flagChoose = flagChoose;
    }

    public String getUri() {
        return uri;
    }

    public boolean isFlagChoose() {
        return flagChoose;
    }

    public void setFlagChoose(boolean flagChoose) {
        this.flagChoose = flagChoose;
    }

    public Bitmap getBitmapThumb() {
        return bitmapThumb;
    }

    public void setBitmapThumb(Bitmap bitmapThumb) {
        this.bitmapThumb = bitmapThumb;
    }
}
