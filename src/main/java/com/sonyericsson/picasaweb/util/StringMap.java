/*
 * An insertion-ordered string map kept in two parallel Vectors, where the key and value at the
 * same index form one entry. Each key appears at most once because every put first deletes it, and
 * lookups scan linearly with equals. Enumerations and toString follow index order.
 */
package com.sonyericsson.picasaweb.util;

import java.util.Enumeration;
import java.util.Vector;

public class StringMap {
    private Vector keys = null;
    private Vector values = null;

    public StringMap () {
        keys = new Vector();
        values = new Vector();
    }

    public StringMap (int initialCapacity) {
        keys = new Vector(initialCapacity);
        values = new Vector(initialCapacity);
    }

    /**
     * Appends a new key, or moves an existing key to the end with its new value.
     */
    public void put (String key, String value) {

        put(key, value, keys.size());

    }

    /**
     * A null key is ignored, and a null value only removes the key. The delete runs before pos is
     * checked, so pos counts positions in the shortened list: with keys a, b, c, put("b", v, 0)
     * gives b, a, c, and any pos at or past the size appends.
     */
    public void put (String key, String value, int pos) {
        if (key == null) {
            return;
        }
        delete(key);
        if (value == null) {
            return;
        }
        if (pos < keys.size()) {
            keys.insertElementAt(key, pos);
            values.insertElementAt(value, pos);
        } else {
            keys.addElement(key);
            values.addElement(value);
        }
    }

    public String get (String key) {
        int pos = keys.indexOf(key);
        String value = null;
        if (pos >= 0) {
            value = (String)values.elementAt(pos);
        }
        return value;
    }

    public void delete (String key) {
        int pos = keys.indexOf(key);
        if (pos >= 0) {
            keys.removeElementAt(pos);
            values.removeElementAt(pos);
        }
    }

    public void deleteAll () {
        keys.removeAllElements();
        values.removeAllElements();
    }

    public int size () {
        return keys.size();
    }

    public Enumeration keys () {
        return keys.elements();
    }

    public Enumeration values () {
        return values.elements();
    }

    /**
     * Writes one "key=value" line per entry, each ending in a newline.
     */
    public String toString () {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            sb.append((String)keys.elementAt(i));
            sb.append("=");
            sb.append((String)values.elementAt(i));
            sb.append("\n");
        }
        return sb.toString();
    }
}
