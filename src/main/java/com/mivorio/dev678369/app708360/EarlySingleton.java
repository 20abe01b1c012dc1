package com.mivorio.dev678369.app708360;

public final class EarlySingleton {

    private EarlySingleton() {
    }

    /**
     * INSTANCE is created when the holder is first read.
     */
    public static final class Holder {
        public static final EarlySingleton INSTANCE = new EarlySingleton();
    }
}
