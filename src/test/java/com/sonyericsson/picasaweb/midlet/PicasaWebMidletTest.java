package com.sonyericsson.picasaweb.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.service.config.Config;

import org.junit.Test;

/**
 * Jobs 1 and 2: startApp reads the JAD settings and waits for invocations; with nothing
 * pending it stops after the timeout and tells the host it is destroyed.
 */
public class PicasaWebMidletTest {

    @Test
    public void startsWithTheJadSettingsAndStopsWhenInactive() throws Exception {
        Handler.start("timeout: 1500", "thumbnail-size: 48", "photo-download-size: 240",
                "photo-upload-size: 640", "picasa-web-url: http://localhost:9/data",
                "google-accounts-url: http://localhost:9/accounts");

        assertEquals(48, Config.getThumbNailSize());
        assertEquals(240, Config.getPhotoDownloadSize());
        assertEquals(640, Config.getPhotoUploadSize());
        // The feed and entry urls are built from picasa-web-url by adding /feed/api/user/default
        // or /entry/api/user/default.
        assertEquals("http://localhost:9/data/feed/api/user/default", Config.PICASA_WEB_FEED_URL);
        assertEquals("http://localhost:9/data/entry/api/user/default", Config.PICASA_WEB_ENTRY_URL);
        assertEquals("http://localhost:9/accounts", Config.GOOGLE_ACCOUNTS_URL);
        assertTrue(Handler.console().contains("MainController: Started"));
        // Trace lines stay out at level info
        assertFalse(Handler.console().contains("Timeout value set to"));
        // Checked right after the start, before the 1500 timeout can pass.
        assertFalse(Handler.console().contains("Stopped"));

        // Polls for up to 10 seconds, 500 times 20 ms, for the stop that follows the timeout.
        for (int i = 0; i < 500 && !Handler.console().contains("notifyDestroyed"); i++) {
            Thread.sleep(20);
        }
        String console = Handler.console();
        assertTrue(console.contains("InvocationHandler: Inactivity!"));
        assertTrue(console.contains("MainController: Stopped"));
        // MicroEmulator's own log of the MIDlet's notifyDestroyed
        assertTrue(console.contains("notifyDestroyed"));
    }
}
