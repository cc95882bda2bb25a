package com.drabelio.modulebio;

import java.util.concurrent.atomic.AtomicBoolean;

public class MinosSecurityLoad_d258ff37c564087fd4456beb177c2778 {
    private static AtomicBoolean isLoadLibrary = new AtomicBoolean(false);

    public static void SLoad(String name) {
        // A concurrent caller that loses the compare-and-set returns at once without loading
        // anything.
        if (isLoadLibrary.compareAndSet(false, true)) {
            try {
                System.loadLibrary(name);
            } finally {
                // The flag is reset afterwards, even when loading fails, so later calls load again;
                // it only guards against overlapping calls.
                isLoadLibrary.set(false);
            }
        }
    }
}
