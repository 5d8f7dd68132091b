package com.sonyericsson.picasaweb.util;

import java.util.Enumeration;

/**
* Simple array of arguments that can be changed at run time
*/
public class Attributes {
    private StringMap map = null;

    /**
     * Create an empty attribute table.
    */
    public Attributes () {
        map = new StringMap();
    }

    /**
     * Create an attribute table from the supplied array of name=value strings.
     * @param args array of name=value strings
    */
    public Attributes (String[] args) {
        map = new StringMap(args.length);
        for (int i = 0; i < args.length; i++) {
            // Entries with no '=' or with '=' first (empty name) are dropped; only the first '='
            // splits, so "a=b=c" gives name "a", value "b=c".
            int separatorPos = args[i].indexOf('=');
            if (separatorPos > 0) {
                String name = args[i].substring(0, separatorPos);
                String value = args[i].substring(separatorPos + 1);
                map.put(name, value);
            }
        }
    }

    /**
     * Retrieve all attributes in this attribute table in an array of name=value strings.
     * @return array of name=value strings
     */
    public String[] getArgs () {
        // Relies on StringMap keeping keys and values in step, so keys() yields exactly size()
        // names.
        String[] args = new String[map.size()];
        Enumeration keys = map.keys();
        for (int i = 0; i < args.length; i++) {
            String name = (String)keys.nextElement();
            String value = map.get(name);
            StringBuffer sb = new StringBuffer(name.length() + 1 + value.length());
            sb.append(name);
            sb.append('=');
            sb.append(value);
            args[i] = sb.toString();
        }
        return args;
    }

    /**
     * get the value of the supplied attribute name
     * @param name name of the attribute to be retrieved
     * @return value of the attribute or null if the attribute was not found
     */
    public String get (String name) {
        return map.get(name);
    }

    /**
     * set the value of an attribute. If the value is null, the attribute
     * is left unchanged.
     * @param name name of the attribute to be set
     * @param value new value of the attribute, or null
     */
    public void set (String name, String value) {
        if (value == null) {
            return;
        }
        map.put(name, value);
    }

    /**
     * Same as set(name, value) but inserts at pos; an existing entry with this name is removed
     * first, so pos counts positions after that removal.
     */
    public void set (String name, String value, int pos) {
        if (value == null) {
            return;
        }
        map.put(name, value, pos);
    }

}
