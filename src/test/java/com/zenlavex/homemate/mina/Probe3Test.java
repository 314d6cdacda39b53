package com.zenlavex.homemate.mina;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Probe3Test {
    @Test
    public void loop() throws Exception {
        long a = System.currentTimeMillis(), n = System.nanoTime();
        Thread.sleep(500);
        System.out.println("PROBE ms " + (System.currentTimeMillis() - a) + " ns " + (System.nanoTime() - n) / 1000000);
        final long[] r = new long[2];
        Thread t = new Thread(() -> { long b = System.currentTimeMillis(); try { Thread.sleep(300); } catch (Exception e) {} r[0] = System.currentTimeMillis() - b; });
        t.start(); t.join();
        System.out.println("PROBE bg ms " + r[0]);
        org.apache.mina.core.future.DefaultIoFuture f = new org.apache.mina.core.future.DefaultIoFuture(null);
        long c = System.nanoTime();
        f.awaitUninterruptibly(700);
        System.out.println("PROBE await " + (System.nanoTime() - c) / 1000000);
    }
}
