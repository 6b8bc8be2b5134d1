/*
 * Runs a subclass's onCall repeatedly on a java.util.Timer, optionally only inside a daily
 * time-of-day window. init parses period, starttime and endtime into fields and then calls
 * initService; start schedules the checking task; stop cancels that timer. setLogger must come
 * before init because parsing logs, and start must come before stop, which uses the timer that
 * start creates.
 */
package com.obdenix.base.serviceframework;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时调用服务
 */
public abstract class AbstractTimerService extends AbstractService {

    /**
     * Milliseconds between runs; for example, period=30 gives 30000.
     */
    protected long period;

    protected Date startTime;

    protected Date endTime;

    protected Timer timer;

    @Override
    final protected void initParams(Properties params) {
        String szPeriod = params.getProperty("period", "").trim();
        if (szPeriod.length() == 0) {
            throw new IllegalArgumentException("没有配置调用时间间隔[period]参数");
        }
        // Multiplying by 1000L makes the product a long, so large second counts do not overflow
        // int; text such as "5s" ends in IllegalArgumentException.
        try {
            // period参数以秒为单位，转换为毫秒
            period = Integer.parseInt(szPeriod) * 1000L;
            logger.info("调用时间间隔[" + period + "]ms");
        } catch (Exception ex) {
            throw new IllegalArgumentException("调用时间间隔[period]参数值非法");
        }
        String szStartTime = params.getProperty("starttime", "").trim();
        if (szStartTime.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                Date _startTime = sdf.parse(szStartTime);
                // endtime is read only when starttime is set, and it is then required.
                String szEndTime = params.getProperty("endtime", "").trim();
                if (szEndTime.length() == 0) {
                    throw new IllegalArgumentException("配置了调用起始时间，但未配置结束时间[endtime]");
                }
                Date _endTime = sdf.parse(szEndTime);
                // Both fields are set only after both parse, so a bad endtime leaves neither set.
                startTime = _startTime;
                endTime = _endTime;
                logger.info("调用起始时间[" + szStartTime + "]");
                logger.info("调用结束时间[" + szEndTime + "]");
            } catch (ParseException e) {
                throw new IllegalArgumentException("调用时间[starttime或endtime]参数值非法，正确格式为HH:mm");
            }
        }
        initService(params);
    }

    public void start() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (startTime != null) {
                    Calendar now = Calendar.getInstance();
                    Calendar start = Calendar.getInstance();
                    start.setTime(startTime);
                    // Only the HH:mm of the configured times is kept; the date is moved to today
                    // before comparing. An end earlier than the start is a window spanning midnight.
                    start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                    Calendar end = Calendar.getInstance();
                    end.setTime(endTime);
                    end.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                    // Example: 22:00 to 06:00 has its end before its start, so calls run at 23:30
                    // or 05:00; 09:00 to 17:00 runs only strictly between.
                    if (end.before(start) ? start.before(now) || end.after(now) : start.before(now) && end.after(now)) {
                        call();
                    } else {
                        logger.debug("当前不是调用时间");
                    }
                } else {
                    call();
                }
            }
        };
        timer = new Timer();
        // The first run comes after one second, then one every period ms; the window is checked on
        // each run.
        timer.schedule(task, 1000, period);
        logger.info("服务启动");
    }

    private void call() {
        try {
            // Exceptions are logged and swallowed, so a failing run does not kill the timer thread
            // and end later runs.
            onCall();
        } catch (Exception ex) {
            logger.warn("定时调用服务失败", ex);
        }
    }

    public void stop() {
        timer.cancel();
        logger.info("服务停止");
    }

    protected abstract void onCall();

    /**
     * Hook run at the end of init, after the timing parameters are parsed; it does nothing by
     * default.
     */
    protected void initService(Properties params) {

    }
}
