// Stand-in for the image picker library's PickSetup (com.vansuita.pickimage.bundle): the texts of the pick
// dialog and the wanted image size, set fluently.
package com.vansuita.pickimage.bundle;

public class PickSetup {

    private String title;
    private String cameraButtonText;
    private String galleryButtonText;
    private String cancelText;
    private int width;
    private int height;

    public PickSetup() {
    }

    public String getTitle() {
        return title;
    }

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** Kept only: the stand-in hands the picked image on at its own size, the callers scale it. */
    public int getWidth() {
        return width;
    }

    public PickSetup setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public PickSetup setHeight(int height) {
        this.height = height;
        return this;
    }
}
