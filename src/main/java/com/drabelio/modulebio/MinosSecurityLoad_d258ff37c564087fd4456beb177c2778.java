package com.drabelio.modulebio;

import java.util.concurrent.atomic.AtomicBoolean;

public class MinosSecurityLoad_d258ff37c564087fd4456beb177c2778 {
    private static AtomicBoolean isLoadLibrary = new AtomicBoolean(false);

    public static synchronized void SLoad(String name) {
        // Calls are serialized, so a concurrent caller waits for the load in progress and then
        // loads (or fails) itself instead of returning with nothing loaded.
        if (isLoadLibrary.compareAndSet(false, true)) {
            try {
                System.loadLibrary(name);
            } finally {
                // The flag is reset afterwards, even when loading fails, so later calls load again;
                // the method lock, not the flag, now keeps calls from overlapping.
                isLoadLibrary.set(false);
            }
        }
    }
}
