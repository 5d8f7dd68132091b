package com.sonyericsson.picasaweb.service.job;

import com.sonyericsson.picasaweb.log.Log;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class manages a queue of jobs. The jobs will be run
 * in sequence.
 */
public class JobManager extends Thread {

    /**
     * The queue of jobs that have been scheduled but not run.
     */
    private Vector jobQueue = new Vector();

    /**
     * Tells whether the job thread has been started.
     */
    private boolean running = false;

    /**
     * The job that is currently running, or <code>null</code> if no job is running.
     */
    private Job currentJob = null;

    /**
     * Retrives the next job from the queue.
     *
     * @return The next job to be executed, or <code>null</code> if no more jobs
     *         are waiting.
     */
    private Job getNextJob() {
        // Callers hold the monitor of this manager, so the take and remove happen as one step
        // against addJob and cancelJob.
        Job nextJob = null;

        try {
            // An empty Vector throws here instead of returning null; the catch turns that into the
            // null that ends the loop in run.
            nextJob = (Job)jobQueue.firstElement();
            jobQueue.removeElement(nextJob);
        } catch (NoSuchElementException nsee) {
            nextJob = null;
        }

        return nextJob;
    }

    /**
     * Adds a job to the queue. If the job thread has not been
     * started yet, it is started now; otherwise it is woken up.
     *
     * @param job The job to add.
     */
    public synchronized void addJob(Job job) {

        // Logging happens before the job is queued, so a job is logged even if start fails below.
        Log.info(new StringBuffer()
            .append("JobManager: Adding new job, id = ")
            .append(job.getId())
            .toString());

        jobQueue.addElement(job);

        // The first call starts the thread; later calls only wake it from wait in run. start may
        // be called once per Thread, and running stays true from here on.
        if (!running) {
            running = true;
            start();
        } else {
            notify();
        }
    }

    /**
     * Cancels a job with the given job identifier. If the job is
     * currently being run, this method will block until the job
     * has finished its cancel method.
     *
     * If the job is in the queue, it will be removed and no
     * cancel method will be called.
     *
     * @param jobId The identifier of the job to be cancelled.
     *
     * @return <code>true</code> if the job has been cancelled,
     *         <code>false</code> if no job was running and no
     *         job with the given identifier was found in the queue.
     */
    public synchronized boolean cancelJob(int jobId) {

        Log.info(new StringBuffer()
            .append("JobManager: Cancelling job, id = ")
            .append(jobId)
            .toString());

        if (currentJob != null) {
            if (currentJob.getId() == jobId) {
                // Runs while holding the monitor, so the worker cannot take the next job until
                // cancel returns.
                currentJob.cancel();

                return true;
            }
        }

        // Only the first queued job with a matching id is removed.
        for (int i = 0; i < jobQueue.size(); i++) {

            Job job = (Job)jobQueue.elementAt(i);

            if (job.getId() == jobId) {
                jobQueue.removeElementAt(i);

                return true;
            }
        }

        return false;
    }

    /**
     * Starts processing the jobs. This method will continue to
     * run until stopped. The thread will pause when the job queue
     * is empty.
     */
    public void run() {
        Log.trace("JobManager: starting");

        running = true;

        // running never becomes false in this class, so the loop lasts for the life of the thread.
        while (running) {
            Job nextJob = null;

            Log.trace("JobManager: running");

            synchronized (this) {
                nextJob = getNextJob();

                // Loops instead of trusting a single wakeup, because wait can return on an
                // interrupt or spuriously while the queue is still empty.
                while (nextJob == null) {
                    Log.trace("JobManager: waiting for job");
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                    }

                    nextJob = getNextJob();
                }

                // Set inside the lock so cancelJob sees either the old job or this one, never a
                // job being swapped.
                currentJob = nextJob;
            }

            Log.trace(new StringBuffer()
                .append("JobManager: Starting job, id = ")
                .append(nextJob.getId())
                .toString());

            // Runs outside the lock, so addJob and cancelJob can proceed during a long job.
            nextJob.run();

            // A finished job is no longer current, so cancelJob does not find it.
            synchronized (this) {
                currentJob = null;
            }
        }
    }
}
