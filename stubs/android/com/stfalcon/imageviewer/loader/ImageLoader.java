// Stand-in for the image viewer library's ImageLoader (com.stfalcon.imageviewer.loader): puts one image into
// the given view.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
