/*
 * Keeps the CPU awake for a short time. Each start command takes a partial wake lock that times
 * out after 60 seconds, and destroying the service releases the lock if it is still held. Binding
 * is not supported.
 */
package com.zalterel.dayssince;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class NotificationService extends Service {
    public PowerManager.WakeLock wakeLock;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The lock may never have been acquired or may already have timed out
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DaysSince:mywakelocktag");
        // The lock releases itself after 60,000 ms, one minute, even if onDestroy never runs.
        wakeLock.acquire(60000);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }
}
