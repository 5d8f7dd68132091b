/*
 * Drives the handler end to end against a local photo service. Each test sends a command line
 * through Handler.invoke and reads the attributes of the answer. The service and handler start
 * once for the class, so albums, the stored user and cache files carry over between tests. Each
 * test takes its own base from Handler.newBase, and calls signIn first because another test may
 * have signed out. Attribute values come back percent-encoded, so text checks either compare
 * encoded forms or decode them first.
 */
package com.sonyericsson.picasaweb.service.action;

import static com.sonyericsson.picasaweb.Handler.args;
import static com.sonyericsson.picasaweb.Handler.invoke;
import static com.sonyericsson.picasaweb.Handler.part;
import static com.sonyericsson.picasaweb.Handler.parts;
import static com.sonyericsson.picasaweb.service.codec.Codec.decodeAttribute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.Service;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpUtil;

import java.io.FileOutputStream;
import java.net.ServerSocket;

import javax.imageio.ImageIO;
import javax.microedition.content.Invocation;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 5 to 12 against the photo service stand-in.
 */
public class ServiceJobsTest {
    /**
     * Login arguments appended to sign-in lines; the '@' is percent-encoded because attributes are
     * space-separated, encoded values.
     */
    private static final String ANN = " user:login=ann%40example.com user:password=secret";

    /**
     * The service must be up first, because the handler's settings come from Service.settings.
     */
    @BeforeClass
    public static void start() throws Exception {
        Service.start();
        Handler.start(Service.settings());
    }

    /**
     * Sends one command line and keeps only the main invocation's attributes, dropping any parts.
     */
    private static Attributes attr(String line) throws Exception {
        return args(invoke(line));
    }

    /**
     * Signs in with a fixed file base and fails the test at once unless the status is authorized.
     */
    private static void signIn() throws Exception {
        assertEquals("authorized", attr("sign-in file:///c/" + ANN).get("auth:status"));
    }

    /**
     * Comments keep their text under comment:text and other types under <type>:title, so the key
     * is built from item:type; for example, album gives album:title. The value is decoded before
     * it is returned.
     */
    private static String title(Invocation list, int index) {
        String type = args(part(list, index)).get("item:type");
        return decodeAttribute(args(part(list, index)).get(type + (type.equals("comment") ? ":text" : ":title")));
    }

    @Test
    public void signInStoresTheUserAndInfoShowsIt() throws Exception {
        // The answer carries the user's name encoded, with %20 for the space, while the store
        // below holds it decoded.
        Attributes answer = attr("sign-in " + Handler.newBase() + ANN);
        assertEquals("ok", answer.get("result"));
        assertEquals("authorized", answer.get("auth:status"));
        assertEquals("Ann%20Example", answer.get("user:name"));
        assertEquals("ann", answer.get("user:nickname"));
        // A fresh AuthorizationStore reads what sign-in persisted, which shows the user was
        // written and not only kept in memory.
        assertEquals("Ann Example", new AuthorizationStore().getUserInfo().getName());
        assertNotNull(new AuthorizationStore().getUserInfo().getAuthToken());

        // info needs no login arguments; it answers from the stored user.
        Attributes info = attr("info " + Handler.newBase());
        assertEquals("Ann%20Example", info.get("user:name"));
        assertEquals("ann", info.get("user:nickname"));
    }

    @Test
    public void wrongPasswordsGiveBadCredentialsThenACaptcha() throws Exception {
        // The service counts failed sign-ins for this user: the first two wrong passwords give bad
        // credentials, and the third demands a captcha.
        String base = Handler.newBase();
        String bob = " user:login=bob%40example.com user:password=";
        assertEquals("bad credentials", attr("sign-in " + base + bob + "nope").get("auth:status"));
        Attributes bad = attr("sign-in " + base + bob + "nope");
        assertEquals("bad credentials", bad.get("auth:status"));
        assertEquals("bob%40example.com", bad.get("user:login"));
        Invocation captcha = invoke("sign-in " + base + bob + "nope");
        assertEquals("ok", args(captcha).get("result"));
        assertEquals("captcha required", args(captcha).get("auth:status"));
        assertEquals("bob%40example.com", args(captcha).get("user:login"));
        // The captcha image is saved under the base as captcha.jpg, and the answer's URL points at
        // that file.
        assertEquals(base + "captcha.jpg", captcha.getURL());
        // Reading a width of 200 confirms a real decodable image was written, not just an empty
        // file.
        assertEquals(200, ImageIO.read(Handler.file(captcha.getURL())).getWidth());
        String id = args(captcha).get("captcha:id");

        // The right password alone is not enough while the captcha is pending; '&' stays in it
        assertEquals("captcha required", attr("sign-in " + base + bob + "p%26w").get("auth:status"));
        // The test service gives the expected answer for the decoded id, while the id sent back in
        // the next line stays encoded.
        String response = Service.service.captchaAnswer(decodeAttribute(id));
        Attributes answer = attr("sign-in " + base + bob + "p%26w captcha:id=" + id + " captcha:response=" + response);
        assertEquals("authorized", answer.get("auth:status"));
        assertEquals("Bob%20Builder", answer.get("user:name"));
    }

    @Test
    public void unreachableServiceIsACommunicationError() throws Exception {
        // Binds a free port and closes it below, so nothing listens there and the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        String accounts = Config.GOOGLE_ACCOUNTS_URL;
        Config.setGoogleAccountsUrl("http://localhost:" + closed.getLocalPort() + "/accounts");
        closed.close();
        try {
            assertEquals("communication error", attr("sign-in file:///c/" + ANN).get("result"));
        } finally {
            // Restored in finally so later tests reach the accounts service again even if the
            // assertion fails.
            Config.setGoogleAccountsUrl(accounts);
        }
    }

    @Test
    public void afterSignOutTheServiceAnswersNotAuthorized() throws Exception {
        signIn();
        // Sign-out drops the stored token; list and get then both answer not authorized, whatever
        // the base.
        assertEquals("ok", attr("sign-out").get("result"));
        assertEquals("not authorized", attr("list " + Handler.newBase() + " item:type=album").get("result"));
        assertEquals("not authorized", attr("get file:///c/ item:type=album album:id=1").get("result"));
    }

    @Test
    public void listsAlbumsInRangesFromTheCache() throws Exception {
        signIn();
        String base = Handler.newBase();
        // Three albums make sure the range below has entries to pick from.
        for (String title : new String[] { "One", "Two", "Three" }) {
            assertEquals("ok", attr("add " + base + " item:type=album album:title=" + title).get("result"));
        }
        // Start 1 and end 2 yield exactly one part (asserted below), so the end index is
        // exclusive.
        String listed = "list " + base + " item:type=album list:start-entry=1 list:end-entry=2";
        Invocation list = invoke(listed);
        Attributes answer = args(list);
        assertEquals("ok", answer.get("result"));
        assertEquals("1", answer.get("list:start-entry"));
        assertEquals("2", answer.get("list:end-entry"));
        // entry-count is the total in the feed, not the size of the range, and it can include
        // albums made by other tests.
        int count = Integer.parseInt(answer.get("list:entry-count"));
        assertEquals(1, parts(list));
        assertNotNull(args(part(list, 0)).get("album:id"));

        // Read from the cache until a forced refresh
        attr("add " + base + " item:type=album album:title=Four");
        // The fourth album is not counted, because the list comes from the cached feed.
        assertEquals(String.valueOf(count), args(invoke(listed)).get("list:entry-count"));
        // force-refresh fetches the feed again and sees one more album.
        assertEquals(String.valueOf(count + 1),
                args(invoke(listed + " list:force-refresh=true")).get("list:entry-count"));

        // A broken cached feed is fetched again
        String cached = HttpUtil.hashUrlIntoLocalUrl(UrlFactory.createListAlbumsUrl(), base + "cache");
        FileOutputStream broken = new FileOutputStream(Handler.file(cached));
        // Truncated XML that cannot be parsed as a complete feed.
        broken.write("<feed><entry>".getBytes());
        broken.close();
        attr("add " + base + " item:type=album album:title=Five");
        Invocation refreshed = invoke("list " + base + " item:type=album");
        // Without force-refresh the count still rises by two, so the broken cache file was not
        // used and the feed was fetched again.
        assertEquals(String.valueOf(count + 2), args(refreshed).get("list:entry-count"));
        // With count + 2 entries, the newest album sits at zero-based index count + 1.
        assertEquals("Five", title(refreshed, count + 1));
    }

    @Test
    public void listsPhotosAndCommentsAndRefusesBadRequests() throws Exception {
        signIn();
        // Albums and photos are created directly on the service with the token, bypassing the
        // handler.
        String token = Service.token();
        String album = Service.album(token, "Photos");
        String photo = Service.photo(token, album, Service.jpeg(640, 480));
        Service.photo(token, album, Service.jpeg(100, 50));
        String base = Handler.newBase();
        // %20%26%20 encodes " & ", so the stored text is "First & best".
        attr("add " + base + " item:type=comment content:id=" + photo + " comment:text=First%20%26%20best");

        Invocation photos = invoke("list " + base + " item:type=content album:id=" + album);
        assertEquals("2", args(photos).get("list:entry-count"));
        Attributes first = args(part(photos, 0));
        assertEquals(photo, first.get("content:id"));
        // resource:content joins the URL and its fields with '&'; 640x480 scaled to 320x240 keeps
        // the 4:3 ratio, and the 72x54 thumbnail does the same.
        assertTrue(first.get("resource:content").endsWith("&type=image/jpeg&width=320&height=240"));
        assertTrue(first.get("resource:thumbnail").endsWith("&width=72&height=54"));

        Invocation comments = invoke("list " + base + " item:type=comment content:id=" + photo);
        assertEquals("1", args(comments).get("list:entry-count"));
        assertEquals("First & best", title(comments, 0));
        assertEquals("ann", args(part(comments, 0)).get("comment:author-nickname"));

        // A missing base, a missing item:type, or content without album:id each give mandatory
        // information missing; an unknown item type gives not supported.
        assertEquals("mandatory information missing", attr("list item:type=album").get("result"));
        assertEquals("mandatory information missing", attr("list " + base).get("result"));
        assertEquals("mandatory information missing", attr("list " + base + " item:type=content").get("result"));
        assertEquals("not supported", attr("list " + base + " item:type=video").get("result"));
    }

    @Test
    public void getsAddsUpdatesAndRemovesEntries() throws Exception {
        signIn();
        String base = Handler.newBase();
        Attributes added = attr("add " + base
                + " item:type=album album:title=Caf%C3%A9 album:description=Trip album:access=private");
        assertEquals("ok", added.get("result"));
        String album = added.get("album:id");
        assertEquals("private", attr("get " + base + " item:type=album album:id=" + album).get("album:access"));
        // An album without a title is refused before any request is made.
        assertEquals("mandatory information missing",
                attr("add " + base + " item:type=album album:description=x").get("result"));
        assertEquals("invalid request", attr("add " + base + " item:type=content content:title=x").get("result"));

        String photo = Service.photo(Service.token(), album, Service.jpeg(64, 48));
        Attributes comment = attr("add " + base + " item:type=comment content:id=" + photo + " comment:text=Hi");
        String commentId = comment.get("comment:id");
        // A comment id is the photo id, '-', then the comment number, as in EntryUtil's scheme.
        assertTrue(commentId.startsWith(photo + "-"));
        assertEquals("Hi", attr("get " + base + " item:type=comment comment:id=" + commentId).get("comment:text"));

        assertEquals("ok", attr("update " + base + " item:type=album album:id=" + album
                + " album:title=New%20title album:description=New%20text album:access=public").get("result"));
        Attributes got = attr("get " + base + " item:type=album album:id=" + album);
        assertEquals("New%20title", got.get("album:title"));
        assertEquals("New%20text", got.get("album:description"));
        assertEquals("public", got.get("album:access"));
        // The cover image URL is percent-encoded, so ':' and '/' of the service URL appear as %3A
        // and %2F.
        assertTrue(got.get("resource:cover-image").startsWith(Service.url.replace(":", "%3A").replace("/", "%2F")));

        assertEquals("ok", attr("update " + base + " item:type=content content:id=" + photo
                + " content:title=Sunset content:description=Red%20sky").get("result"));
        Attributes gotPhoto = attr("get " + base + " item:type=content content:id=" + photo);
        assertEquals("Sunset", gotPhoto.get("content:title"));
        assertEquals("Red%20sky", gotPhoto.get("content:description"));

        // Removes in the order comment, photo, album; each list afterwards is checked empty.
        assertEquals("ok", attr("remove " + base + " item:type=comment comment:id=" + commentId).get("result"));
        assertEquals("0", attr("list " + base + " item:type=comment content:id=" + photo).get("list:entry-count"));
        assertEquals("ok", attr("remove " + base + " item:type=content content:id=" + photo).get("result"));
        assertEquals("0", attr("list " + base + " item:type=content album:id=" + album).get("list:entry-count"));
        assertEquals("ok", attr("remove " + base + " item:type=album album:id=" + album).get("result"));
        // force-refresh so a cached feed that still holds the album is not reused.
        Invocation albums = invoke("list " + base + " item:type=album list:force-refresh=true");
        for (int i = 0; i < parts(albums); i++) {
            assertFalse(album.equals(args(part(albums, i)).get("album:id")));
        }
        assertEquals("invalid request", attr("get " + base + " item:type=album album:id=" + album).get("result"));
        // The failed get carries no album:id at all.
        assertNull(attr("get " + base + " item:type=album album:id=" + album).get("album:id"));
    }
}
