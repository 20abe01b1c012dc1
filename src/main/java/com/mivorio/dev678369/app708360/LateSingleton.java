package com.mivorio.dev678369.app708360;

public final class LateSingleton {

    private LateSingleton() {
    }

    /**
     * INSTANCE is created when the holder is first read.
     */
    public static final class Holder {
        public static final LateSingleton INSTANCE = new LateSingleton();
    }
}
