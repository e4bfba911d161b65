// Stand-in for the map SDK's LatLng (com.mapbox.mapboxsdk.geometry): a geographic point, Parcelable so it
// can travel in Intent extras.
package com.mapbox.mapboxsdk.geometry;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLng implements Parcelable {

    private final double latitude;
    private final double longitude;
    private final double altitude;

    /**
     * This stub does no range check, so a latitude outside -90 to 90 or a NaN is kept; the SDK's
     * LatLng throws IllegalArgumentException there.
     */
    public LatLng(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    private LatLng(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(altitude);
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
