package com.sonyericsson.picasaweb.service.xml;

/**
 * This exception is thrown if the parser encounters a XML data
 * stream which it cannot process.
 */
public class XmlException extends Exception {

    /**
     * Create a Xml exception with given text describing the exception.
     *
     * @param aMsg The reason for the failure.
     */
    public XmlException(String aMsg) {
        // The message is the only detail carried; there is no cause chained.
        super(aMsg);
    }
}
