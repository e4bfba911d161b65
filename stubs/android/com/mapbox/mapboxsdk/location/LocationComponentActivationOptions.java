// Stand-in for the map SDK's LocationComponentActivationOptions (com.mapbox.mapboxsdk.location): what
// activateLocationComponent is given; context, style and options are not needed as nothing is drawn.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {

    private LocationComponentActivationOptions() {
    }

    public static Builder builder(Context context, Style style) {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder locationComponentOptions(LocationComponentOptions locationComponentOptions) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions();
        }
    }
}
