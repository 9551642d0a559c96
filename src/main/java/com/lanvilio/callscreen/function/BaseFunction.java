package com.lanvilio.callscreen.function;

/**
 * A piece of screen behaviour bound to a set of views. C is the state the function reads, E the
 * views it drives and R the result of a job. create() must run after every view rebuild, so the
 * new views get their listeners; the constructor does not touch the views.
 */
public abstract class BaseFunction<C, E, R> {

    protected E mElements;

    public abstract C getCondition();

    public abstract E getElements();

    public abstract void init();

    public abstract void doJob(int jobId, Callback<R> callback);

    public void create() {
        mElements = getElements();
        init();
    }
}
