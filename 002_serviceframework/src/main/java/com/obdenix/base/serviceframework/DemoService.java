/*
 * Minimal timer service whose scheduled calls only write a debug log line.
 */
package com.obdenix.base.serviceframework;

/**
 * Service Demo
 */
public class DemoService extends AbstractTimerService {

    /**
     * 定时调用服务操作
     */
    @Override
    protected void onCall() {
        logger.debug("called");
    }
}
