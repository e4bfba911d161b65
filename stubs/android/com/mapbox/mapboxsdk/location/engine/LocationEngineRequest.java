// Stand-in for the map SDK's LocationEngineRequest (com.mapbox.mapboxsdk.location.engine): how often and
// how exactly locations are wanted.
package com.mapbox.mapboxsdk.location.engine;

public final class LocationEngineRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 0;

    private final long interval;
    private final int priority;
    private LocationEngineRequest(long interval, int priority) {
        this.interval = interval;
        this.priority = priority;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    public static final class Builder {

        private final long interval;
        private int priority = PRIORITY_HIGH_ACCURACY;

        public Builder(long interval) {
            this.interval = interval;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * This stub drops the wait time; the SDK's request keeps it and returns it from
         * getMaxWaitTime.
         */
        public Builder setMaxWaitTime(long maxWaitTime) {
            return this;
        }

        public LocationEngineRequest build() {
            return new LocationEngineRequest(interval, priority);
        }
    }
}
