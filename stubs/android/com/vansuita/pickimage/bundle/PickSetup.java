// Stand-in for the image picker library's PickSetup (com.vansuita.pickimage.bundle): the texts of the pick
// dialog, set fluently. The picked image is handed on at its own size; the callers scale it.
package com.vansuita.pickimage.bundle;

public class PickSetup {

    private String title;
    private String cameraButtonText;
    private String galleryButtonText;
    private String cancelText;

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

    public PickSetup setWidth(int width) {
        return this;
    }

    public PickSetup setHeight(int height) {
        return this;
    }
}
