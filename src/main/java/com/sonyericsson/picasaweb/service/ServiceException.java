package com.sonyericsson.picasaweb.service;

/**
 * Represents a service exception. It keeps information on the reason for this
 * exceptional case.
 */
public class ServiceException extends Exception {

    /**
     * One of the Result codes. The exception carries no message.
     */
    private int result;

    /**
     * Constructor.
     *
     * @param result result code
     */
    public ServiceException(int result) {
        super();
        this.result = result;
    }

    /**
     * Gets the result code.
     *
     * @return result code.
     */
    public int getResult() {
        return result;
    }
}
