// Stand-in for the map SDK's Source (com.mapbox.mapboxsdk.style.sources): a named data source of a style.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {

    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
