/*
 * Checks how AbstractTimerService reads its settings. These are period in seconds, plus an
 * optional daily window given as starttime and endtime in HH:mm. The checks cover accepted values,
 * the message for each kind of bad setting, and calls inside a window that crosses midnight.
 */
package com.obdenix.base.serviceframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.Test;

public class AbstractTimerServiceTest {

    /**
     * The params are taken as name/value pairs: "period", "5" sets period to 5.
     */
    private static <T extends AbstractTimerService> T init(T service, String... params) {
        Properties props = new Properties();
        for (int i = 0; i < params.length; i += 2) {
            props.setProperty(params[i], params[i + 1]);
        }
        service.setLogger(Logger.getLogger("test"));
        // No services context is passed; these services never use one.
        service.init(props, null);
        return service;
    }

    private static void assertRefused(String message, String... params) {
        try {
            init(new DemoService(), params);
            fail(message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void periodInSeconds() {
        // The value is trimmed, and 5 seconds become 5000 milliseconds.
        assertEquals(5000, init(new DemoService(), "period", " 5 ").period);
    }

    @Test
    public void parameterErrors() {
        assertRefused("没有配置调用时间间隔[period]参数");
        assertRefused("调用时间间隔[period]参数值非法", "period", "1.5");
        // A start time alone is refused; an end time must come with it.
        assertRefused("配置了调用起始时间，但未配置结束时间[endtime]", "period", "5", "starttime", "08:00");
        assertRefused("调用时间[starttime或endtime]参数值非法，正确格式为HH:mm", "period", "5", "starttime", "08:00", "endtime", "eight");
    }

    @Test
    public void windowSpanningMidnightRuns() throws Exception {
        // From one minute ago round the clock to two minutes ago: the end is earlier than the start.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // Both times are formatted to the minute. The window runs from one minute ago, past
        // midnight, up to two minutes ago, so only the minute before that start lies outside it.
        long now = System.currentTimeMillis();
        CountDownLatch called = new CountDownLatch(1);
        AbstractTimerService service = init(new AbstractTimerService() {
            @Override
            protected void onCall() {
                called.countDown();
            }
        }, "period", "1", "starttime", hhmm.format(now - 60000), "endtime", hhmm.format(now - 120000));
        service.start();
        try {
            // With a period of 1 second, the first call is expected well within 3 seconds.
            assertTrue(called.await(3, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally ends the timer even when the assertion fails.
            service.stop();
        }
    }
}
