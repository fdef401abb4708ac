package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class provides a Gatt Queue
 *
 * It takes all Gatt commands ({@link GattCommand}) to a queue and executes them one after another.
 *
 */

public class GattCommandQueue {

    private static final String TAG = GattCommandQueue.class.getSimpleName();
    Handler mainHandler;

    private final BluetoothGatt gatt;                   // bluetooth Gatt
    /**
     * At most one command awaits a GATT response at a time. The scheduler sets this before execute
     * and clears it if execute fails, and commandReceived clears it.
     */
    private boolean commandInProgress;                  // handle of the asynchronous feedback
    private Queue<GattCommand> gattCommandQueue =      // Gatt command queue (first in -> first out)
            new ConcurrentLinkedQueue<GattCommand>();
    /**
     * Holds only commands whose canInvoke returned true. An entry leaves when a response with a
     * matching characteristic UUID arrives.
     */
    private List<GattCommand> invokationQueue =         // commands waiting for their asynchronous Gatt feedback
            new ArrayList<GattCommand>();

    /**
     * Creates the Gatt command queue handler
     *
     * @param gatt
     */
    public GattCommandQueue(BluetoothGatt gatt) {
        this.gatt = gatt;
        this.commandInProgress = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Add a command to the queue
     * @param gattCommand
     */
    public void add(GattCommand gattCommand) {
        this.gattCommandQueue.add(gattCommand);
    }

    /**
     * Command received from the Gatt server.
     *
     * @param gatt
     * @param descriptor
     * @param characteristic
     * @param status
     */
    public void commandReceived(final BluetoothGatt gatt,
                                final BluetoothGattDescriptor descriptor,
                                final BluetoothGattCharacteristic characteristic,
                                final int status) {
        synchronized (this) {
            // Cleared before the lookup, even when characteristic is null or no command matches,
            // so the scheduler can send the next command on its following tick.
            this.commandInProgress = false;

            if (characteristic != null) {
                GattCommand gatherCommand = this.gatherGattCommand(characteristic.getUuid());
                if(gatherCommand != null) {
                    gatherCommand.invoke(gatt, descriptor, characteristic, status);
                }
            }
        }
    }

    /**
     * Gather the gatt command
     *
     * @param characteristicUUID
     * @return gatt command will returned
     */
    public GattCommand gatherGattCommand(UUID characteristicUUID) {
        // Returns the earliest registered command for this UUID and removes it, so two commands on
        // one characteristic are answered in the order they were sent. Returns null when none
        // matches.
        GattCommand gatherGattCommand = null;
        Iterator<GattCommand> loopIterator = this.invokationQueue.iterator();

        while (loopIterator.hasNext()) {
            GattCommand cmd = loopIterator.next();
            if(cmd.getCharacteristic().equals(characteristicUUID)) {
                gatherGattCommand = cmd;
                break;
            }
        }
        if(gatherGattCommand != null) {
            this.invokationQueue.remove(gatherGattCommand);
        }
        return gatherGattCommand;
    }

    /**
     * Starts the Gatt command queue handler
     */
    public void start() {
        Log.d(TAG, "Start Gatt queue.");
        // Drops commands still waiting to be sent. Commands already in invokationQueue awaiting a
        // response are kept.
        this.gattCommandQueue.clear();
        this.commandInProgress = false;
        this.mainHandler.post(queueScheduler);
    }

    /**
     * Stops the Gatt command queue handler
     */
    public void stop() {
        Log.d(TAG, "Stop Gatt queue.");
        // Removing the pending repost ends the polling loop. Queued commands stay until start
        // clears them.
        this.mainHandler.removeCallbacks(queueScheduler);
    }

    /**
     * a queue scheduler
     * polls the queue every 100 ms and executes the next command when none is in progress
     *
     */
    private Runnable queueScheduler = new Runnable() {
        public void run() {
            synchronized(GattCommandQueue.this) {
                if (!commandInProgress) {

                    if(gattCommandQueue.size() > 0) {
                        GattCommand gattCommand = gattCommandQueue.poll();
                        if(gattCommand.canInvoke()) {
                            // Registered before execute so that a response arriving right after
                            // the request still finds its command. A command without a callback is
                            // still sent, but it is not registered.
                            invokationQueue.add(gattCommand);
                        }
                        Log.d(TAG, String.format("Send Gatt Command: %s", gattCommand.toString()));
                        Log.d(TAG, String.format("   remaining queue size: %d", gattCommandQueue.size()));
                        for (GattCommand cmd : gattCommandQueue) {
                            Log.d(TAG, String.format("      %s", cmd.toString()));
                        }

                        // A false result clears the flag again, so the next command is tried on
                        // the next tick instead of waiting for a response that will not come.
                        commandInProgress = true;
                        if (!gattCommand.execute(gatt)) {
                            commandInProgress = false;
                            invokationQueue.remove(gattCommand);
                        }
                    }
                } else {
                    Log.d(TAG, "> Gatt queue command in progress! <");
                }
                // Reposts itself until stop, so at most one command is sent per 100 ms tick.
                mainHandler.postDelayed(queueScheduler, 100);
            }
        }
    };

}
