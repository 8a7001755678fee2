package com.snail.billing;

/**
 * Stand-in for Snail's billing cache, which is not served: it holds the sandbox flag.
 */
public class DataCache {
    private static DataCache instance;

    public boolean isSandbox;

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }
}
