/*
 * Robolectric tests of the log factory's start-up and of two classes it uses. init saves the app
 * id and log URL in the "drabelio_config_saver" preferences and builds the real context only once.
 * A separate factory's initialize restores what was saved, and keeps the empty context when
 * nothing was saved or logging is disabled. The last tests check an RPC method lookup by
 * annotation and the error raised when a missing native library is loaded.
 */
package com.drabelio.stack.lite.aplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabelio.mobile.framework.service.annotation.OperationType;
import com.drabelio.mobile.framework.service.ext.SimpleRpcService;
import com.drabelio.modulebio.MinosSecurityLoad_d258ff37c564087fd4456beb177c2778;
import com.drabelio.stack.lite.aplog.core.EmptyLogContextImpl;
import com.drabelio.stack.lite.aplog.core.ILogContext;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerFactoryTest {
    /**
     * The Robolectric application whose preferences and files the factory reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initMakesTheRealContextOnceAndSavesTheEnvironment() {
        LoggerFactory.init(context, "app", "https://log");
        ILogContext logContext = LoggerFactory.instance().getLogContext();
        assertTrue(logContext instanceof LogContextImpl);
        // A second init with the same values must hand back the same context object, not build a
        // new one.
        LoggerFactory.init(context, "app", "https://log");
        assertSame(logContext, LoggerFactory.instance().getLogContext());
        SharedPreferences saved = context.getSharedPreferences("drabelio_config_saver", Context.MODE_PRIVATE);
        assertEquals("app", saved.getString("app_id", null));
        assertEquals("https://log", saved.getString("log_url", null));
    }

    @Test
    public void initializeRestoresWhatWasSaved() {
        // Nothing has been saved yet in this test, so the new factory reports that it is not
        // initialised and keeps the empty context.
        LoggerFactory empty = new LoggerFactory();
        empty.initialize(context);
        assertFalse(empty.isHasInitialize());
        assertTrue(empty.getLogContext() instanceof EmptyLogContextImpl);

        LoggerFactory.init(context, "app", "https://log");
        // Ids set on the shared instance after init are expected to be stored too, since a
        // separate factory reads them back.
        LoggerFactory.instance().setUserId("user");
        LoggerFactory.instance().setDeviceId("device");
        // A separate factory, not the shared instance, shows that the values come from storage.
        LoggerFactory restored = new LoggerFactory();
        restored.initialize(context);
        assertEquals("app", restored.getAppId());
        assertEquals("https://log", restored.getLogUrl());
        assertEquals("user", restored.getUserId());
        assertEquals("device", restored.getDeviceId());
        assertTrue(restored.getLogContext() instanceof LogContextImpl);
    }

    @Test
    public void disabledLoggingClearsLogFilesAndKeepsFolders() throws Exception {
        // Turns logging off and clearing on in the preferences ConfigManager reads, before the
        // factory starts.
        context.getSharedPreferences("drabelio_log_config", Context.MODE_PRIVATE).edit()
                .putBoolean("enable", false).putBoolean("clear", true).commit();
        // One log file sits directly in files/zmdap and one in a subfolder, to check that clearing
        // reaches nested files but leaves folders.
        File folder = new File(context.getFilesDir(), "zmdap/day");
        assertTrue(folder.mkdirs());
        File top = new File(folder.getParentFile(), "a.log");
        File nested = new File(folder, "b.log");
        assertTrue(top.createNewFile() && nested.createNewFile());
        // With an environment saved, initialize has something to restore, so an empty context at
        // the end comes from logging being disabled, not from missing data.
        new ConfigSaver(context).saveEnvironment("app", "https://log");

        LoggerFactory factory = new LoggerFactory();
        factory.initialize(context);
        assertFalse(top.exists() || nested.exists());
        assertTrue(folder.isDirectory());
        assertTrue(factory.getLogContext() instanceof EmptyLogContextImpl);
    }

    @Test
    public void executeRpcIsFoundByItsOperationType() throws Exception {
        Method found = null;
        // found ends as the last method whose OperationType value matches, so the assertion also
        // fails when no method carries that type.
        for (Method method : SimpleRpcService.class.getMethods()) {
            OperationType type = method.getAnnotation(OperationType.class);
            if (type != null && type.value().equals(SimpleRpcService.OPERATION_TYPE)) {
                found = method;
            }
        }
        assertEquals(SimpleRpcService.class.getMethod("executeRPC", String.class, String.class), found);
    }

    @Test
    public void aMissingLibraryFailsEveryTime() {
        assertThrows(UnsatisfiedLinkError.class, () -> MinosSecurityLoad_d258ff37c564087fd4456beb177c2778.SLoad("no_such_library"));
        // A second call checks that the failure repeats, not only the first call throwing.
        assertThrows(UnsatisfiedLinkError.class, () -> MinosSecurityLoad_d258ff37c564087fd4456beb177c2778.SLoad("no_such_library"));
    }

    @Test
    public void overlappingLoadsEachLoadOrFail() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        // The barrier releases both threads at once, so their two loads overlap.
        CyclicBarrier together = new CyclicBarrier(2);
        Callable<Boolean> load = () -> {
            together.await();
            try {
                MinosSecurityLoad_d258ff37c564087fd4456beb177c2778.SLoad("no_such_library");
                // False marks a load that did not throw for a library that does not exist.
                return false;
            } catch (UnsatisfiedLinkError e) {
                return true;
            }
        };
        // Many rounds give overlapping calls more chances to meet; every round needs both threads
        // to get the error.
        for (int i = 0; i < 200; i++) {
            Future<Boolean> first = pool.submit(load);
            // The second task is awaited before the first one's result, but the barrier holds both
            // until both run on the pool's two threads.
            assertTrue(pool.submit(load).get() && first.get());
        }
        pool.shutdown();
    }
}
