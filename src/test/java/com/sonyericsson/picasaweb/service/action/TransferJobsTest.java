/*
 * Exercises upload and download through the handler against a local service, signed in once for
 * the class. The upload settings cap the photo size at 400, so a wide photo is scaled before it is
 * sent. Downloads are stored under the base's cache folder and reused when repeated. Progress
 * reports collected in Handler.reports are checked for at least one report taken mid-transfer.
 */
package com.sonyericsson.picasaweb.service.action;

import static com.sonyericsson.picasaweb.Handler.args;
import static com.sonyericsson.picasaweb.Handler.invoke;
import static com.sonyericsson.picasaweb.Handler.part;
import static com.sonyericsson.picasaweb.Handler.parts;
import static com.sonyericsson.picasaweb.service.codec.Codec.decodeAttribute;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.Service;
import com.sonyericsson.picasaweb.util.Attributes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.content.Invocation;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 13 and 14: upload with scaling, and download into the cache.
 */
public class TransferJobsTest {
    /**
     * Token for calls made directly on the service, shared by both tests.
     */
    private static String token;

    @BeforeClass
    public static void start() throws Exception {
        Service.start();
        // photo-upload-size 400 is the limit that the scaled width below must match.
        Handler.start(Service.settings("photo-upload-size: 400"));
        invoke("sign-in file:///c/ user:login=ann%40example.com user:password=secret");
        token = Service.token();
    }

    /** True when some report shows the part transferring with bytes already moved. */
    private static boolean progressWhileBytesFlow(int index) {
        for (Invocation report : Handler.reports) {
            Attributes attr = args(part(report, index));
            if (attr.get("transfer-item:state").equals("transferring")
                    && Integer.parseInt(attr.get("transfer-item:current-nr-bytes")) > 0) {
                return true;
            }
        }
        return false;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body at the URL.
        return Service.read(new URL(url).openStream());
    }

    @Test
    public void uploadsPhotosScalingTheLargeOne() throws Exception {
        String album = Service.album(token, "Uploads");
        String base = Handler.newBase();
        Files.write(Handler.file(base + "big.jpg").toPath(), Service.jpeg(1000, 600));
        Files.write(Handler.file(base + "small.jpg").toPath(), Service.jpeg(200, 150));

        // The third item has no file URL, so it fails while the two files complete.
        Invocation answer = invoke("upload " + base + " transfer:id=31"
                + " | " + base + "big.jpg item:type=content album:id=" + album
                + " content:title=Big%20one content:description=Wide%20view"
                + " | " + base + "small.jpg item:type=content album:id=" + album + " content:title=Small"
                + " | item:type=content album:id=" + album + " content:title=Nothing");
        Attributes main = args(answer);
        assertEquals("ok", main.get("result"));
        assertEquals("31", main.get("transfer:id"));
        for (int i = 0; i < 2; i++) {
            Attributes item = args(part(answer, i));
            assertEquals("completed", item.get("transfer-item:state"));
            assertTrue(Integer.parseInt(item.get("transfer-item:total-nr-bytes")) > 0);
            // A completed item has moved all its bytes, so current equals total.
            assertEquals(item.get("transfer-item:total-nr-bytes"), item.get("transfer-item:current-nr-bytes"));
        }
        assertEquals("failed", args(part(answer, 2)).get("transfer-item:state"));
        assertTrue(progressWhileBytesFlow(0));

        Invocation list = invoke("list " + base + " item:type=content album:id=" + album);
        // Only two photos exist because the third item failed.
        assertEquals(2, parts(list));
        Attributes big = args(part(list, 0));
        // Title and description come back encoded and are decoded before comparing.
        assertEquals("Big one", decodeAttribute(big.get("content:title")));
        assertEquals("Wide view", decodeAttribute(big.get("content:description")));
        assertEquals("Small", args(part(list, 1)).get("content:title"));

        // The content id is the album id, '-', then the photo id, so the album part and the dash
        // are cut off.
        String photoId = big.get("content:id").substring(album.length() + 1);
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(
                fetch(Service.url + "/media/" + photoId + "/s1600/stored.jpg")));
        // 1000x600 scaled to width 400 gives a height of 600 * 400 / 1000 = 240.
        assertEquals(400, stored.getWidth());
        assertEquals(240, stored.getHeight());
    }

    @Test
    public void downloadsIntoTheCacheOnce() throws Exception {
        String album = Service.album(token, "Downloads");
        Service.photo(token, album, Service.jpeg(600, 400));
        Service.photo(token, album, Service.jpeg(500, 500));
        String base = Handler.newBase();
        Invocation list = invoke("list " + base + " item:type=content album:id=" + album);
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            String resource = args(part(list, i)).get("resource:content");
            // The encoded photo URL is the part of resource:content before the first '&'.
            urls[i] = decodeAttribute(resource.substring(0, resource.indexOf('&')));
        }
        String line = "download " + base + " transfer:id=32 | " + urls[0] + " | " + urls[1];

        Invocation answer = invoke(line);
        assertEquals("ok", args(answer).get("result"));
        assertEquals("32", args(answer).get("transfer:id"));
        assertTrue(progressWhileBytesFlow(0));
        for (int i = 0; i < 2; i++) {
            String local = part(answer, i).getURL();
            // Each downloaded file lands under the base's cache folder.
            assertTrue(local.startsWith(base + "cache/"));
            assertEquals("completed", args(part(answer, i)).get("transfer-item:state"));
            File file = Handler.file(local);
            assertArrayEquals(fetch(urls[i]), Files.readAllBytes(file.toPath()));
            // A .dl file sits beside each download.
            assertTrue(new File(file.getPath() + ".dl").exists());
        }

        // Already downloaded: completed at once, with no transfer
        File first = Handler.file(part(answer, 0).getURL());
        FileOutputStream marked = new FileOutputStream(first);
        // Replaces the first file with 4 bytes, so an overwrite by a second download would show.
        marked.write("kept".getBytes());
        marked.close();
        Invocation again = invoke(line);
        // No progress reports means nothing was transferred on the repeat.
        assertEquals(0, Handler.reports.size());
        assertEquals("completed", args(part(again, 0)).get("transfer-item:state"));
        assertEquals("completed", args(part(again, 1)).get("transfer-item:state"));
        // The total is the size of the existing file, 4 bytes, not the size of the remote photo.
        assertEquals("4", args(part(again, 0)).get("transfer-item:total-nr-bytes"));
        assertEquals("kept", new String(Files.readAllBytes(first.toPath())));
    }
}
