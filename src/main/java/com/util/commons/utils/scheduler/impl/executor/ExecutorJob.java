/*
 * Job whose trigger is an ExecutorTrigger, the type ExecutorScheduler reads; both constructors
 * defer directly to AbstractJob.
 */
package com.util.commons.utils.scheduler.impl.executor;

import com.util.commons.utils.scheduler.impl.AbstractJob;

/**
 * Job to be scheduled.
 * 
 */
public class ExecutorJob extends AbstractJob<ExecutorTrigger> {

    public ExecutorJob() {

    }

    public ExecutorJob(String id, Runnable task, ExecutorTrigger trigger) {
        super(id, task, trigger);
    }
}
