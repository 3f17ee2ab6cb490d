// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.map;

public class MyLocationData {

    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final float direction;

    private MyLocationData(Builder builder) {
        latitude = builder.mLatitude;
        longitude = builder.mLongitude;
        accuracy = builder.mAccuracy;
        direction = builder.mDirection;
    }

    /**
     * This Builder sets only latitude, longitude, accuracy and direction; the SDK's builder also
     * takes speed and satellite count.
     */
    public static class Builder {

        private double mLatitude;
        private double mLongitude;
        private float mAccuracy;
        private float mDirection;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
