package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.ImageResource;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.util.StringCodec;
import com.sonyericsson.picasaweb.util.StringMap;
import com.sonyericsson.picasaweb.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * A resource is encoded as the encoded URL first, then optional "&type=", "&width=" and "&height="
 * parts.
 */
public class ResourceCodec {

    public static Resource decodeResource(String name, String value) {
        Resource resource = null;

        Log.trace("ResourceCodec.decodeResource()");

        // If we split the input string together with a character that isn't at the
        // start of the string we will get the same results, but the value part will
        // include the "url=" tag which we don't want so we prepend "url=" to get
        // rid of the problem.
        try {
            StringMap params = StringUtil.decodeKeyValueString("url=" + value, "&",
                    AttributeCodec.getInstance());

            String url = params.get("url");
            String type = params.get("type");
            // Width and height stay 0 when absent or not numbers.
            int width = 0;
            int height = 0;

            try {
                width = Integer.parseInt(params.get("width"));

            } catch (NumberFormatException e) {
                // In case of error, just use the default value
            }

            try {
                height = Integer.parseInt(params.get("height"));
            } catch (NumberFormatException e) {
                // In case of error, just use the default value
            }

            // Every decoded resource becomes an ImageResource, whatever its type.
            resource = new ImageResource(name, url, type, width, height);

        } catch (UnsupportedEncodingException e) {
            // Ignore
        }

        return resource;
    }

    public static String encodeResource(Resource resource) {
        StringBuffer sb = new StringBuffer();
        StringCodec codec = AttributeCodec.getInstance();
        String result = null;

        Log.trace("ResourceCodec.encodeResource()");

        try {
            // The URL is written without a "url=" key; decodeResource adds that key back before
            // parsing.
            sb.append(codec.encode(resource.getUrl()));

            String type = resource.getType();
            if (type != null && type.length() > 0) {
                // Type, width and height are appended unencoded, so they must not contain "&".
                sb.append("&type=").append(type);
            }
            if (resource instanceof ImageResource) {
                sb.append("&width=").append(String.valueOf(((ImageResource) resource).getWidth()));
                sb.append("&height=").append(
                        String.valueOf(((ImageResource) resource).getHeight()));
            }

            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            // Ignore
        }

        // Returns null if the URL cannot be encoded.
        return result;
    }
}
