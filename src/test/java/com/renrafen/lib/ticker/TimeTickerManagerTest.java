package com.renrafen.lib.ticker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> runs = new ArrayList<>();
    private TimeTickerManager manager;

    @Before
    public void newManager() {
        ReflectionHelpers.setStaticField(TimeTickerManager.class, "mInstance", null);
        manager = TimeTickerManager.getInstance(app);
    }

    private class Counted extends TimeTickerManager.TimeTickerRunnable {
        Counted(String name, long interval) {
            super(app, name, false, interval);
        }

        @Override
        public boolean onPerform(Context context) {
            runs.add(getServiceName());
            return true;
        }
    }

    @Test
    public void eachTickRunsTheDueRunnablesAndStoresTheirRunTime() throws Exception {
        SharedPreferences times = app.getSharedPreferences("__toollib_ticker_updatetime", Context.MODE_PRIVATE);
        // The run time stored before a restart counts, and a run is due 2 s before the interval has passed.
        times.edit().putLong("sync", System.currentTimeMillis() - 1500).commit();
        Counted runnable = new Counted("sync", 3000);
        manager.registerTimeTicker(app, runnable);
        tick();
        assertEquals("[sync]", runs.toString());
        assertTrue(System.currentTimeMillis() - times.getLong("sync", 0) < 1000);
        tick();
        assertEquals(1, runs.size());

        manager.unRegisterTimeTicker(app, runnable);
        Thread.sleep(1100);
        tick();
        assertEquals(1, runs.size());
    }

    @Test
    public void betweenRunnablesRunOnlyInTheirWindowAfterARandomDelay() {
        long now = System.currentTimeMillis();
        manager.registerTimeTicker(app, between("past", now - 20000, now - 10000));
        manager.registerTimeTicker(app, between("now", now - 10000, now + 600000));
        tick();
        assertEquals(0, runs.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("[now]", runs.toString());
    }

    @Test
    public void isNewDayIsTrueOncePerDayAndKey() {
        assertTrue(TimeTickerManager.isNewDay(app, "a"));
        assertFalse(TimeTickerManager.isNewDay(app, "a"));
        assertTrue(TimeTickerManager.isNewDay(app, "b"));
    }

    private TimeTickerManager.BetweenTimeTickerRunnable between(String name, long start, long end) {
        return new TimeTickerManager.BetweenTimeTickerRunnable(app, name, false, start, end, 2000) {
            @Override
            public boolean onPerform(Context context) {
                runs.add(getServiceName());
                return true;
            }
        };
    }

    private void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        tick();
    }

    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
