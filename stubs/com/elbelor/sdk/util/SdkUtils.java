package com.elbelor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ElbeLor SDK's thread helpers (not served): Android's main looper and one
 * worker thread.
 */
public class SdkUtils {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        worker.execute(runnable);
    }
}
