package com.lanvilio.utils;

import android.os.AsyncTask;

/**
 * Runs jobs on a shared background executor and hands each result to the job on the main thread.
 * The returned task can be cancelled; a cancelled job is not finished.
 */
public class ThreadPool {

    public static <T> AsyncTask<Void, Void, T> post(final Job<T> job) {
        AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                Thread.currentThread().setName("Job-" + job.getName());
                return job.run();
            }

            @Override
            protected void onPostExecute(T result) {
                job.finish(result);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
