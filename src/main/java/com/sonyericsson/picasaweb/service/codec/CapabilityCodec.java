/*
 * Serialises a Capability into one string: its allowed values, encoded and joined by ";", followed
 * by "&"-separated mandatory, default-value and max-value-length fields.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.model.Capability;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

public class CapabilityCodec {
    public static String encodeCapability(Capability capability) {
        Enumeration en = capability.getAllowedValues();
        AttributeCodec codec = AttributeCodec.getInstance();
        StringBuffer sb = new StringBuffer();
        try {
            // A value that cannot be encoded is skipped, whereas a failure further down makes the
            // whole method return null.
            while (en.hasMoreElements()) {
                String value = (String) en.nextElement();
                try {
                    sb.append(codec.encode(value));
                    if (en.hasMoreElements()) {
                        sb.append(";");
                    }
                } catch (UnsupportedEncodingException e) {
                    // Ignore - just don't encode this value
                }
            }

            // For example, two values, mandatory true, no default and a negative max length give
            // "<v1>;<v2>&mandatory=true".
            sb.append("&mandatory=").append(String.valueOf(capability.isMandatory()));

            String defaultValue = capability.getDefaultValue();
            if (defaultValue != null) {
                sb.append("&default-value=").append(codec.encode(defaultValue));
            }

            int maxValueLength = capability.getMaxValueLength();
            // A negative length is left out; zero is still written.
            if (maxValueLength >= 0) {
                sb.append("&max-value-length=").append(codec.encode(String.valueOf(maxValueLength)));
            }

            return sb.toString();

        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
