/*
 * A plain mutable holder. Nothing is validated, so a null id or task is kept until a scheduler
 * uses it. AbstractScheduler keys jobs by getId, so changing the id after scheduling leaves the
 * job stored under its old key.
 */
package com.util.commons.utils.scheduler.impl;

import com.util.commons.utils.scheduler.Job;

/**
 * Job holding its id, task and trigger. The no-argument form is filled through the setters.
 * 
 */
public abstract class AbstractJob<T> implements Job<T> {

    private String id;
    private Runnable task;
    private T trigger;

    public AbstractJob() {

    }

    public AbstractJob(String id, Runnable task, T trigger) {
        this.id = id;
        this.task = task;
        this.trigger = trigger;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Runnable getTask() {
        return task;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    @Override
    public T getTrigger() {
        return trigger;
    }

    public void setTrigger(T trigger) {
        this.trigger = trigger;
    }
}
