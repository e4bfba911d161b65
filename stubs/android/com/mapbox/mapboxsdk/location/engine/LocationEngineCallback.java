// Stand-in for the map SDK's LocationEngineCallback (com.mapbox.mapboxsdk.location.engine).
package com.mapbox.mapboxsdk.location.engine;

public interface LocationEngineCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);
}
