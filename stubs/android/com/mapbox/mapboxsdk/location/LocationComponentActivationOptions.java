// Stand-in for the map SDK's LocationComponentActivationOptions (com.mapbox.mapboxsdk.location): carries the
// component options into activateLocationComponent; context and style are not needed as nothing is drawn.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {

    private final LocationComponentOptions locationComponentOptions;

    private LocationComponentActivationOptions(LocationComponentOptions locationComponentOptions) {
        this.locationComponentOptions = locationComponentOptions;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder();
    }

    public LocationComponentOptions locationComponentOptions() {
        return locationComponentOptions;
    }

    public static final class Builder {

        private LocationComponentOptions locationComponentOptions;

        private Builder() {
        }

        public Builder locationComponentOptions(LocationComponentOptions locationComponentOptions) {
            this.locationComponentOptions = locationComponentOptions;
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(locationComponentOptions);
        }
    }
}
