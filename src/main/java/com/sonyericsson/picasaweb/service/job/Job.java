package com.sonyericsson.picasaweb.service.job;

/**
 * This class represents a job that can be scheduled with the {@link JobManager}
 * class.
 */
public abstract class Job {

    /**
     * The unique identifier for this job. Additional information is found
     * in subclasses.
     */
    protected int id;

    /**
     * Creates a new Job instance.
     *
     * @param id The unique identifier for this job.
     */
    protected Job(int id) {
        // The identifier is what JobManager.cancelJob matches against, so two jobs sharing an id
        // are told apart only by queue order.
        this.id = id;
    }

    /**
     * Gets the unique identifier of this job.
     *
     * @return The identifier of this job.
     */
    public final int getId() {
        // Final so subclasses cannot change the value that cancelJob compares.
        return id;
    }

    /**
     * Starts running this job in the current thread.
     */
    public abstract void run();

    /**
     * Cancels this job. This method should block until the
     * job has been canceled and this method should perform
     * cleanup. If the job has already been canceled, this
     * method should return immediately.
     */
    public abstract void cancel();
}
