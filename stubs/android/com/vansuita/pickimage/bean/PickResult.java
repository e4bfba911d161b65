// Stand-in for the image picker library's PickResult (com.vansuita.pickimage.bean): the picked image's Uri,
// or the error that stopped the pick.
package com.vansuita.pickimage.bean;

import android.net.Uri;

import androidx.annotation.Nullable;

public class PickResult {

    @Nullable
    private final Uri uri;
    @Nullable
    private final Throwable error;

    public PickResult(@Nullable Uri uri, @Nullable Throwable error) {
        this.uri = uri;
        this.error = error;
    }

    /** Null only when getError() is not. */
    public Uri getUri() {
        return uri;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
