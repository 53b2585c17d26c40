package com.s2m.md.meinmd.api.command;

import android.content.Context;
import android.content.DialogInterface;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This implementation takes {@link Command}s and executes them one by
 * one in sequence. Each Command can have an optional {@link CommandListener}
 * added
 * 
 */
public final class CommandQueueExecutor {

    /**
     * Shared instance with one worker thread at normal priority.
     */
    private static final CommandQueueExecutor instance = new CommandQueueExecutor();
    private final ThreadPoolExecutor mExecutorService;

    public static CommandQueueExecutor getInstance() {
        return instance;
    }

    /**
     * Names each worker thread after the executor and gives it the configured priority.
     */
    private static class InternalThreadFactory implements ThreadFactory {
        private final int mPriority;

        public InternalThreadFactory(int priority) {
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName(CommandQueueExecutor.class.getSimpleName() + " Thread");
            thread.setPriority(mPriority);
            return thread;
        }
    }

    /**
     * Initializes the executor with the provided parameters.
     * 
     * @param maxThreadCount Currently unused; the executor always runs a
     *            single worker thread.
     * @param threadPriority The Java thread priority of the worker threads. Can
     *            be a value between {@link Thread#MIN_PRIORITY} and
     *            {@link Thread#MAX_PRIORITY}.
     */
    public CommandQueueExecutor(int maxThreadCount, int threadPriority) {
        // One core and one maximum thread with an unbounded queue, so commands run strictly in
        // submission order and never in parallel. The core thread never times out, so the
        // keep-alive of 0 has no effect.
        mExecutorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new InternalThreadFactory(threadPriority));
    }

    /**
     * Creates a CommandQueueExecutor with default parameters which may not be
     * good in every situation. Please create an own instance that fits your
     * needs.
     */
    public CommandQueueExecutor() {
        this(1, Thread.NORM_PRIORITY);
    }

    /**
     * Commands implementing AuthorizedCommand are wrapped so a 401 triggers a re-login. Either way
     * the Future yields null when the command failed.
     */
    public <K> Future<K> addCommand(Context context, final Command<K> command, CommandListener<K> listener) {
        if (command instanceof AuthorizedCommand) {
            return mExecutorService.submit(new ReauthorizeCommandCallable<K>(context, command, listener));
        } else {
            return mExecutorService.submit(new CommandCallable<K>(context, command, listener));
        }

    }

    /**
     * {@link DialogInterface.OnCancelListener} which cancels a job iff
     * {@link DialogInterface.OnCancelListener#onCancel(DialogInterface)} is called.
     * 
     */
    public static class OnCancelListener<K> implements DialogInterface.OnCancelListener {

        protected final Future<K> mFuture;

        public OnCancelListener(Future<K> future) throws IllegalArgumentException {
            if (future == null) {
                throw new IllegalArgumentException("Future must not be null!");
            }
            mFuture = future;
        }

        /**
         * A queued command is dropped before it starts and a running one is interrupted; an
         * interrupt alone may not stop a blocking network read.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            // Interrupt the worker if it is running
            mFuture.cancel(true);
        }

    }
}
