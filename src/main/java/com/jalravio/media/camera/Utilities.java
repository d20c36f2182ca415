package com.jalravio.media.camera;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;

/**
 * The app's background queues, each a thread with its own Looper, and a shared random source.
 * globalQueue takes file and network work, stageQueue the interface-state bookkeeping, chatQueue
 * the chat work.
 */
public class Utilities {

    public static final SecureRandom random = new SecureRandom();

    public static final DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static final DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static final DispatchQueue chatQueue = new DispatchQueue("chatQueue");

    /**
     * A thread that runs posted runnables one after another on its Looper.
     */
    public static class DispatchQueue extends Thread {

        private volatile Handler mHandler;
        private final CountDownLatch mSyncLatch = new CountDownLatch(1);

        public DispatchQueue(String threadName) {
            setName(threadName);
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper());
            mSyncLatch.countDown();
            Looper.loop();
        }

        private Handler getHandler() {
            try {
                mSyncLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return mHandler;
        }

        public void postRunnable(Runnable runnable) {
            postRunnable(runnable, 0);
        }

        public void postRunnable(Runnable runnable, long delay) {
            if (delay <= 0) {
                getHandler().post(runnable);
            } else {
                getHandler().postDelayed(runnable, delay);
            }
        }

        /**
         * Drops every runnable still waiting on the queue; the one running goes on.
         */
        public void cleanupQueue() {
            getHandler().removeCallbacksAndMessages(null);
        }
    }
}
