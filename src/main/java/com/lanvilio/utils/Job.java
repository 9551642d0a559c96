package com.lanvilio.utils;

/**
 * A piece of work for {@link ThreadPool}: run() works on a background thread, finish() gets its
 * result on the main thread.
 */
public abstract class Job<T> {

    private final String mName;

    public Job(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public abstract T run();

    public void finish(T result) {
    }
}
