// Stand-in for the map SDK's LocationComponentOptions (com.mapbox.mapboxsdk.location): the options the
// project sets, kept as given.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {

    private final boolean trackingGesturesManagement;
    private final int accuracyColor;

    private LocationComponentOptions(boolean trackingGesturesManagement, int accuracyColor) {
        this.trackingGesturesManagement = trackingGesturesManagement;
        this.accuracyColor = accuracyColor;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public boolean trackingGesturesManagement() {
        return trackingGesturesManagement;
    }

    public int accuracyColor() {
        return accuracyColor;
    }

    public static final class Builder {

        private boolean trackingGesturesManagement;
        private int accuracyColor;

        private Builder() {
        }

        public Builder trackingGesturesManagement(boolean trackingGesturesManagement) {
            this.trackingGesturesManagement = trackingGesturesManagement;
            return this;
        }

        public Builder accuracyColor(int accuracyColor) {
            this.accuracyColor = accuracyColor;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(trackingGesturesManagement, accuracyColor);
        }
    }
}
