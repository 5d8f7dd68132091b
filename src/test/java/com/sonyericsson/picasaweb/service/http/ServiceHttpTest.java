/*
 * Tests the HTTP layer below the handler. Feed parsers read album, photo, comment and user feeds
 * fetched with FeedRequest, and SignInRequest interprets each sign-in response. A refused DELETE,
 * and a plain PUT, are retried as POST with a method override. Setup installs a console log
 * writer, registers the MIDP networking implementation, starts the local service and points
 * Config's URLs at it, so requests take the app's own path.
 */
package com.sonyericsson.picasaweb.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Service;
import com.sonyericsson.picasaweb.log.ConsoleLogWriter;
import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.model.Comment;
import com.sonyericsson.picasaweb.model.EntryList;
import com.sonyericsson.picasaweb.model.ImageResource;
import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.PhotoParser;
import com.sonyericsson.picasaweb.service.xml.UserParser;
import com.sonyericsson.picasaweb.util.HttpRequest;
import com.sonyericsson.picasaweb.util.HttpUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.MidpNetworking;

/**
 * The parsers on the stand-in's feeds, SignInRequest on each ClientLogin answer, and the
 * retry of a refused DELETE, over MIDP's HTTP as the MIDlet makes it.
 */
public class ServiceHttpTest {
    /**
     * Token shared by the tests for authenticated feed requests.
     */
    private static String token;

    @BeforeClass
    public static void start() throws Exception {
        Log.setWriter(new ConsoleLogWriter());
        // Must be registered before any HttpUtil request is made.
        new MidpNetworking().registerImplementation(null);
        Service.start();
        Config.setPicasaWebUrl(Service.url + "/data");
        Config.setGoogleAccountsUrl(Service.url + "/accounts");
        token = Service.token();
    }

    @Test
    public void parsesTheFeedsWithIdsMediaAndRanges() throws Exception {
        String album = Service.album(token, "Trip");
        Service.album(token, "Second");
        Service.album(token, "Third");
        String photo = Service.photo(token, album, Service.jpeg(400, 200));
        // Turns a photo id "a-p" into the path albumid/a/photoid/p and posts a comment directly.
        Service.request("POST", "/data/feed/api/user/default/albumid/" + photo.replace("-", "/photoid/"), token,
                "application/atom+xml", "<entry><content>Nice</content></entry>".getBytes());

        UserParser user = new UserParser();
        HttpUtil.doRequest(new FeedRequest(UrlFactory.createGetUserUrl(), token, user));
        assertEquals("Ann Example", user.getName());
        assertEquals("ann", user.getNickName());

        // Published times are UTC whatever the device's zone
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        AlbumParser albums = new AlbumParser(0, 2, "/feed/entry");
        HttpUtil.doRequest(new FeedRequest(UrlFactory.createListAlbumsUrl(), token, albums));
        EntryList list = albums.getEntries();
        // At least three, because albums from other tests may also be in the feed.
        assertTrue(list.getNrOfEntries() >= 3);
        // The parser was built with the range 0 to 2, so the end index is 2.
        assertEquals(2, list.getEndIndex());
        Album first = (Album) list.getEntry(0);
        assertEquals(album, first.getId());
        assertEquals("Trip", first.getTitle());
        assertEquals("public", first.getAccess());
        assertNotNull(first.getEditUrl());
        assertTrue(first.getRssUrl().endsWith("/albumid/" + album + "?alt=rss"));
        // Published times carry whole seconds, so there is no millisecond remainder.
        assertEquals(0, first.getTimestamp() % 1000);
        assertTrue(Math.abs(first.getTimestamp() - System.currentTimeMillis()) < 60 * 1000L);
        assertEquals(72, ((ImageResource) first.getResource("cover-image")).getWidth());
        // The second listed album has no cover resource, and index 2 lies outside the parsed
        // range, so getEntry gives null.
        assertNull(list.getEntry(1).getResource("cover-image"));
        assertNull(list.getEntry(2));

        PhotoParser photos = new PhotoParser(0, 10, "/feed/entry");
        HttpUtil.doRequest(new FeedRequest(UrlFactory.createListPhotosUrl(album), token, photos));
        Photo parsed = (Photo) photos.getFirstEntry();
        assertEquals(photo, parsed.getId());
        ImageResource content = (ImageResource) parsed.getResource("content");
        // 400x200 is scaled to 320x160 for content; the thumbnail keeps the 2:1 ratio, giving a
        // height of 36.
        assertEquals(320, content.getWidth());
        assertEquals(160, content.getHeight());
        assertEquals("image/jpeg", content.getType());
        assertEquals(36, ((ImageResource) parsed.getResource("thumbnail")).getHeight());

        CommentParser comments = new CommentParser(0, 10, "/feed/entry");
        HttpUtil.doRequest(new FeedRequest(UrlFactory.createListCommentsUrl(photo), token, comments));
        Comment comment = (Comment) comments.getFirstEntry();
        assertTrue(comment.getId().startsWith(photo + "-"));
        assertEquals("Nice", comment.getText());
        assertEquals("Ann Example", comment.getAuthorName());
        assertEquals("ann", comment.getAuthorNickName());
    }

    @Test
    public void readsEachClientLoginAnswer() throws Exception {
        SignInRequest ok = new SignInRequest("ann@example.com", "secret");
        HttpUtil.doRequest(ok);
        assertEquals(SignInRequest.AUTH_STATUS_AUTHORIZED, ok.getAuthStatus());
        assertNotNull(ok.getAuthToken());

        SignInRequest bad = null;
        // Two wrong attempts each give 403 and bad authentication; the third attempt below gives a
        // captcha.
        for (int i = 0; i < 2; i++) {
            bad = new SignInRequest("bob@example.com", "wrong");
            HttpUtil.doRequest(bad);
            assertEquals(403, bad.getResponseCode());
            assertEquals(SignInRequest.AUTH_STATUS_BAD_AUTHENTICATION, bad.getAuthStatus());
        }
        SignInRequest captcha = new SignInRequest("bob@example.com", "wrong");
        HttpUtil.doRequest(captcha);
        assertEquals(SignInRequest.AUTH_STATUS_CAPTCHA_REQUIRED, captcha.getAuthStatus());
        // The captcha URL is the accounts URL plus /Captcha and the captcha token.
        assertEquals(Service.url + "/accounts/Captcha?ctoken=" + captcha.getCaptchaToken(), captcha.getCaptchaURL());

        // Passes the captcha token and the answer from the test service; the password's '&' must
        // survive form encoding.
        SignInRequest answered = new SignInRequest("bob@example.com", "p&w", captcha.getCaptchaToken(),
                Service.service.captchaAnswer(captcha.getCaptchaToken()));
        HttpUtil.doRequest(answered);
        assertEquals(SignInRequest.AUTH_STATUS_AUTHORIZED, answered.getAuthStatus());
    }

    @Test
    public void retriesARefusedDeleteWithTheMethodOverride() throws Exception {
        // The server records the method, any override header, and the Content-Type for /put. It
        // answers 200 only to POST and 400 otherwise.
        final List<String> seen = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            seen.add(exchange.getRequestMethod() + (override == null ? "" : " " + override)
                    + (exchange.getRequestURI().getPath().equals("/put") ? " " + type : ""));
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
        try {
            RemoveEntryRequest remove = new RemoveEntryRequest(
                    "http://localhost:" + server.getAddress().getPort() + "/entry/1", token);
            HttpUtil.doRequest(remove);
            // The DELETE is refused with 400 and retried as POST with override DELETE; the
            // response code kept is the retry's 200.
            assertEquals("[DELETE, POST DELETE]", seen.toString());
            assertEquals(200, remove.getResponseCode());

            // The retry keeps the request's own headers
            seen.clear();
            // An anonymous HttpRequest whose initializer adds a header and whose writeBody
            // supplies the body.
            HttpUtil.doRequest(new HttpRequest("PUT", "http://localhost:" + server.getAddress().getPort() + "/put") {
                {
                    headers.put("Content-Type", "application/atom+xml");
                }

                public void writeBody(OutputStream os) throws IOException {
                    os.write("<entry/>".getBytes());
                }
            });
            // The POST retry keeps the original Content-Type.
            assertEquals("[PUT application/atom+xml, POST PUT application/atom+xml]", seen.toString());
        } finally {
            // Stopped in finally so the port is freed even if an assertion fails.
            server.stop(0);
        }
    }
}
