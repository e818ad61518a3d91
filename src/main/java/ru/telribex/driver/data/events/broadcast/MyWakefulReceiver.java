/*
 * Broadcast receiver that wakes the CPU and starts MainService as a wakeful service, holding its
 * own partial wake lock only while it hands the start off.
 */
package ru.telribex.driver.data.events.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import ru.telribex.driver.data.services.MainService;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {
    private PowerManager.WakeLock screenWakeLock;


    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is created and acquired only when this instance holds none yet, so repeated
        // broadcasts on one instance reuse the same lock object.
        if (screenWakeLock == null) {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName() + ":TrackService");
            screenWakeLock.acquire();
        }

        Intent startServiceIntent = new Intent(context, MainService.class);
        // startWakefulService takes the support library's own wake lock, which stays held until
        // the service calls completeWakefulIntent for this intent.
        startWakefulService(context, startServiceIntent);

        // The receiver's own lock is released right after the handoff, because the wakeful-service
        // lock now keeps the device awake.
        if (screenWakeLock != null) {
            screenWakeLock.release();
        }
    }
}
