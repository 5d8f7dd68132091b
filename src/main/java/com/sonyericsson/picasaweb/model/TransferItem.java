package com.sonyericsson.picasaweb.model;

/**
 * Represents a transfer item. It can be used to get job item state.
 */
public abstract class TransferItem {

    /**
     * Byte counts are int, so sizes above about 2 GB do not fit.
     */
    private int totalNrBytes;
    private int currentNrBytes;
    /**
     * A new item starts in NONE. setState does not check its value against the constants below.
     */
    private int state = NONE;

    /**
     * The job item state is none.
     */
    public static final int NONE = 0;

    /**
     * The job item state is waiting.
     */
    public static final int WAITING = 1;

    /**
     * The job item state is transferring.
     */
    public static final int TRANSFERRING = 2;

    /**
     * The job item state is cancelled.
     */
    public static final int CANCELLED = 3;

    /**
     * The job item state is failed.
     */
    public static final int FAILED = 4;

    /**
     * The job item state is completed.
     */
    public static final int COMPLETED = 5;

    /**
     * Gets the job item state.
     *
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the job item state.
     *
     * @param state state
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Gets the total number of bytes that will be transferred.
     *
     * @return total number of bytes
     */
    public int getTotalNrBytes() {
        return totalNrBytes;
    }

    /**
     * Sets the total number of bytes that will be transferred.
     *
     * @param totalNrBytes total number of bytes.
     */
    public void setTotalNrBytes(int totalNrBytes) {
        this.totalNrBytes = totalNrBytes;
    }

    /**
     * Gets the current number of bytes that have been transferred so far.
     *
     * @return current number of bytes
     */
    public int getCurrentNrBytes() {
        return currentNrBytes;
    }

    /**
     * Sets the current number of bytes that have been transferred so far.
     *
     * @param currentNrBytes current number of bytes
     */
    public void setCurrentNrBytes(int currentNrBytes) {
        this.currentNrBytes = currentNrBytes;
    }
}
