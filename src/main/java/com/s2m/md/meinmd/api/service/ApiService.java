/*
 * Runs commands built from start intents and sends each result to every ResultReceiver that asked
 * for it. onStartCommand maps the intent's endpoint id to an Endpoint, builds a Command and queues
 * it. A command equal to one already pending only adds its receiver, so one execution answers all
 * of them. The shared CommandQueueExecutor reports success or failure, and broadcastResult sends
 * the bundle, drops the command's entry and stops the service once nothing is pending.
 */
package com.s2m.md.meinmd.api.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.util.Log;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.CommandListener;
import com.s2m.md.meinmd.api.command.CommandQueueExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiService extends Service {
    public static final String LOG_TAG = ApiService.class.getCanonicalName();

    /**
     * Static, so one executor and its queue are shared by every instance of this service and
     * outlive it.
     */
    private static CommandQueueExecutor sCommandExecutor = new CommandQueueExecutor();

    private PowerManager.WakeLock mWakeLock;
    /**
     * stopSelf(int) only stops the service when this is the newest start id, so a start that
     * arrives later keeps it running.
     */
    private int mLatestStartId;
    /**
     * Keyed by the command's equals/hashCode. It also serves as the lock for both queueing and
     * broadcasting.
     */
    private HashMap<Command<?>, ArrayList<ResultReceiver>> mResultReceiverMap;


    @Override
    public void onCreate() {
        super.onCreate();
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, LOG_TAG);
        // Held from creation until onDestroy, so the CPU keeps running while commands execute.
        mWakeLock.acquire();
        mResultReceiverMap = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        mWakeLock.release();
        mWakeLock = null;
        mResultReceiverMap = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null when the intent carries no receiver. The null is still stored, and it is skipped
        // when results are sent.
        final ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra(Constants.RESULT_RECEIVER_EXTRA_KEY);
        final Endpoint endpoint = Endpoint.fromId(intent.getIntExtra("EXTRA_ENDPOINT_ID", -1));
        if (endpoint == null) {
            throw new IllegalArgumentException("cannot start service from invalid Endpoint");
        }
        Command<? extends Serializable> command = endpoint.createCommand(intent);
        queueCommand(command, resultReceiver);
        mLatestStartId = startId;
        // START_NOT_STICKY: if the process is killed, the service is not restarted to redo pending
        // commands.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private <K extends Serializable> void queueCommand(final Command<K> command, final ResultReceiver resultReceiver) {
        synchronized (mResultReceiverMap) {
            List<ResultReceiver> resultReceivers = mResultReceiverMap.get(command);
            if (resultReceivers != null) {
                resultReceivers.add(resultReceiver);
            } else {
                final ArrayList<ResultReceiver> newResultReceiverList = new ArrayList<>(1);
                newResultReceiverList.add(resultReceiver);
                mResultReceiverMap.put(command, newResultReceiverList);
                // Only the first request for a command reaches the executor, and later equal
                // requests just join its receiver list.
                sCommandExecutor.addCommand(this, command, new CommandListener<K>() {
                    @Override
                    public void onCommandFinished(Command<K> command, K response) {
                        // If building or sending the success bundle throws, the same receivers get
                        // a failure result instead.
                        try {
                            Bundle resultBundle = new Bundle(1);
                            resultBundle.putSerializable(Constants.APISERVICE_RESPONSE_KEY, response);
                            broadcastResult(command, Constants.APISERVICE_RESULTCODE_SUCCESS, resultBundle);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "persistence error", e);
                            onCommandFailed(command, e);
                        }
                    }

                    @Override
                    public void onCommandFailed(Command<K> command, Throwable throwable) {
                        Bundle resultBundle = new Bundle(1);
                        resultBundle.putSerializable(Constants.APISERVICE_ERROR_KEY, throwable);
                        broadcastResult(command, Constants.APISERVICE_RESULTCODE_FAILURE, resultBundle);
                    }
                });
            }
        }
    }

    /**
     * Removes the entry after sending, so a later equal command runs again instead of joining a
     * finished one.
     */
    protected void broadcastResult(Command<?> command, int resultCode, Bundle resultBundle) {
        synchronized (mResultReceiverMap) {
            List<ResultReceiver> resultReceivers = mResultReceiverMap.get(command);
            if (resultReceivers != null) {
                for (ResultReceiver resultReceiver : resultReceivers) {
                    if (resultReceiver != null) {
                        resultReceiver.send(resultCode, resultBundle);
                    }
                }
            }
            mResultReceiverMap.remove(command);
            if (mResultReceiverMap.isEmpty()) {
                stopSelf(mLatestStartId);
            }
        }
    }

}
