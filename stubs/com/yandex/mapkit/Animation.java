/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing. 
 */
package com.yandex.mapkit;

public final class Animation {
    public enum Type { SMOOTH, LINEAR }

    private final Type mType;
    private final float mDuration;

    /** duration in seconds */
    public Animation(Type type, float duration) {
        mType = type;
        mDuration = duration;
    }

    public Type getType() {
        return mType;
    }

    public float getDuration() {
        return mDuration;
    }
}
