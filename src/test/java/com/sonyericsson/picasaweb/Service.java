package com.sonyericsson.picasaweb;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.PhotoService;

/**
 * Test helper: the photo service stand-in on a free port, with two accounts, and plain HTTP
 * calls to it for putting data there as another client would.
 */
public class Service {
    public static PhotoService service;
    public static String url;

    public static void start() throws IOException {
        service = new PhotoService(0, "ann@example.com", "secret", "Ann Example", "ann",
                "bob@example.com", "p&w", "Bob Builder", "bob");
        url = "http://localhost:" + service.getPort();
    }

    /** The JAD settings that point the MIDlet at the service. */
    public static String[] settings(String... more) {
        // The two service lines come first, then the caller's extra lines in order; for example
        // settings("timeout: 9") gives three lines with the timeout last.
        String[] settings = new String[more.length + 2];
        settings[0] = "picasa-web-url: " + url + "/data";
        settings[1] = "google-accounts-url: " + url + "/accounts";
        System.arraycopy(more, 0, settings, 2, more.length);
        return settings;
    }

    public static String request(String method, String path, String token, String type, byte[] body)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
        conn.setRequestMethod(method);
        if (token != null) {
            conn.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
        }
        // Responses of 400 and above give their body only through getErrorStream, which may return
        // null; read turns null into an empty body.
        InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        // The result looks like "201 <entry ...>", so one regex can match both the status and the
        // body.
        return conn.getResponseCode() + " " + new String(read(is), "UTF-8");
    }

    /** All the bytes of the stream; none for null. */
    public static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until -1; a null stream starts at -1 and yields an empty array.
        for (int b = is == null ? -1 : is.read(); b >= 0; b = is.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }

    public static String token() throws IOException {
        String answer = request("POST", "/accounts/ClientLogin", null, "application/x-www-form-urlencoded",
                "Email=ann@example.com&Passwd=secret".getBytes());
        // Returns null when the answer holds no Auth= value, as after a failed login.
        return find(answer, "Auth=(\\w+)");
    }

    public static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Adds an album and returns its id. */
    public static String album(String token, String title) throws IOException {
        // The new id is taken from the first gphoto:id digits in the response body, or null when
        // there are none.
        String entry = "<entry xmlns='http://www.w3.org/2005/Atom'><title>" + title + "</title></entry>";
        return find(request("POST", "/data/feed/api/user/default", token, "application/atom+xml",
                entry.getBytes("UTF-8")), "<gphoto:id>(\\d+)");
    }

    /** Uploads a photo into the album and returns its id, ALBUM-PHOTO. */
    public static String photo(String token, String albumId, byte[] jpeg) throws IOException {
        // Joins the album id and the photo's id with '-', so album 5 and photo 12 give "5-12"; a
        // missing photo id gives "5-null".
        return albumId + "-" + find(request("POST", "/data/feed/api/user/default/albumid/" + albumId, token,
                "image/jpeg", jpeg), "<gphoto:id>(\\d+)");
    }

    /** A JPEG of noise, so that it does not shrink much. */
    public static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded from the size, so each width and height always gives the same pixels and the same
        // bytes; for 4 by 3 the seed is 127.
        Random random = new Random(width * 31 + height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Any 24-bit RGB value can come out, so neighbouring pixels rarely match and the
                // encoder finds little to compress.
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", out);
        return out.toByteArray();
    }
}
