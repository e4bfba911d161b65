// Stand-in for the map SDK's LocationEngineRequest (com.mapbox.mapboxsdk.location.engine): how often and
// how exactly locations are wanted.
package com.mapbox.mapboxsdk.location.engine;

public final class LocationEngineRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 0;

    private final long interval;
    private final int priority;
    private final long maxWaitTime;

    private LocationEngineRequest(long interval, int priority, long maxWaitTime) {
        this.interval = interval;
        this.priority = priority;
        this.maxWaitTime = maxWaitTime;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public static final class Builder {

        private final long interval;
        private int priority = PRIORITY_HIGH_ACCURACY;
        private long maxWaitTime;

        public Builder(long interval) {
            this.interval = interval;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMaxWaitTime(long maxWaitTime) {
            this.maxWaitTime = maxWaitTime;
            return this;
        }

        public LocationEngineRequest build() {
            return new LocationEngineRequest(interval, priority, maxWaitTime);
        }
    }
}
