package com.sonyericsson.picasaweb.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The capability class represents a feature of an application.
 */
public class Capability {
    /**
     * Describes one feature: its name, whether it is mandatory, the values allowed and an optional
     * default.
     */
    private String name;
    private Vector values;
    private String defaultValue;
    private boolean mandatory;
    /**
     * -1 means no maximum length was given.
     */
    private int maxValueLength = -1;
    
    /**
     * Constructor.
     * 
     * @param name                          The feature name
     * @param mandatory                    <code>true</code> if the feature is
     *                                      mandatory.
     */
    public Capability(String name, boolean mandatory) {
        // Uses -1 for the length, the same value as the field default.
        this(name, mandatory, -1);
    }

    /**
     * Constructor.
     * 
     * @param name                          The feature name
     * @param mandatory                    <code>true</code> if the feature is
     *                                      mandatory.                                    
     * @param maxValueLength               Maximum value length.
     */    
    public Capability(String name, boolean mandatory, int maxValueLength) {
        this.name = name;
        this.mandatory = mandatory;
        this.maxValueLength = maxValueLength;
        // The list of allowed values starts empty; duplicates are kept and order is insertion
        // order.
        this.values = new Vector();
    }    
    
    /**
     * Gets the capability name.
     *
     * @return capability name
     */
    public String getName() {
        return name;
    }                   

    /**
     * Returns <code>true</code> if the feature is mandatory.
     *
     * @return true if the feature is mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }
    
    /**
     * Gets the max value length.
     * 
     * @return max value length.
     */
    public int getMaxValueLength() {
        return maxValueLength;
    }

    /**
     * Gets the possible feature values.
     *
     * @return Enumeration of type string with all possible values.
     */
    public Enumeration getAllowedValues() {
        // The enumeration reads the live Vector, so adding values while iterating it is unsafe.
        return values.elements();
    }
    
    /**
     * Adds an allowed value
     *
     * @param value      The allowed value.
     */    
    public void addAllowedValue(String value) {
        values.addElement(value);   
    }

    /**
     * Gets the default value for the feature
     *
     * @return The default value of the feature
     */
    public String getDefaultValue() {
        // This is null until setDefaultValue is called.
        return defaultValue;
    }   
    
    /**
     * Sets the default value of the feature.
     *
     * @param value      The default value.
     */    
    public void setDefaultValue(String value) {
        defaultValue = value;   
    }
    
}
