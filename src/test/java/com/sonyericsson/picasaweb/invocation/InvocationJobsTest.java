/*
 * Drives the content handler MIDlet with invocations written as text lines and checks each
 * answer's status and name=value args. All tests share one handler that is started once for the
 * class, so state such as a stored sign-in carries from one test to the next. None of them need
 * the web service.
 */
package com.sonyericsson.picasaweb.invocation;

import static com.sonyericsson.picasaweb.Handler.args;
import static com.sonyericsson.picasaweb.Handler.invoke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.UserInfo;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.util.Attributes;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.content.Invocation;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 3, 4, 5, 7 and 15 (unknown id): the invocations that need no web service.
 */
public class InvocationJobsTest {

    /**
     * Runs once, so the emulator and the MIDlet start only once for all the tests.
     */
    @BeforeClass
    public static void startHandler() throws Exception {
        Handler.start();
    }

    @Test
    public void unknownActionIsCancelled() throws Exception {
        // An action the handler does not know ends as CANCELLED, not as an OK answer with an error
        // result.
        Invocation answer = invoke("frobnicate file:///c/x/ a=b");
        assertEquals(Invocation.CANCELLED, answer.getStatus());
    }

    @Test
    public void capabilitiesForEachType() throws Exception {
        Attributes item = args(invoke("capabilities item:type=item"));
        assertEquals("ok", item.get("result"));
        // The choices are split by ';' and followed by '&'-joined options; for item the value
        // lists every item type and marks it mandatory.
        assertEquals("item;entry;credentials;album;content;comment&mandatory=true", item.get("capability:item:type"));

        Attributes credentials = args(invoke("capabilities item:type=credentials"));
        assertEquals("&mandatory=true", credentials.get("capability:user:login"));
        assertEquals("&mandatory=false", credentials.get("capability:captcha:response"));

        Attributes album = args(invoke("capabilities item:type=album"));
        assertEquals("&mandatory=false&max-value-length=100", album.get("capability:album:title"));
        assertEquals("public;private&mandatory=true", album.get("capability:album:access"));

        Attributes content = args(invoke("capabilities item:type=content"));
        assertEquals("&mandatory=false&max-value-length=1000", content.get("capability:content:description"));

        Attributes comment = args(invoke("capabilities item:type=comment"));
        assertEquals("&mandatory=true&max-value-length=1000", comment.get("capability:comment:text"));

        // Without item:type the status is still OK; the failure shows only in the result argument.
        Invocation none = invoke("capabilities");
        assertEquals(Invocation.OK, none.getStatus());
        assertEquals("mandatory information missing", args(none).get("result"));
    }

    @Test
    public void infoCopiesTheIconIntoBase() throws Exception {
        String base = Handler.newBase();
        Invocation answer = invoke("info " + base);
        // The answer's URL points at the icon copy inside the given base directory.
        assertEquals(base + "icon.png", answer.getURL());
        Attributes attr = args(answer);
        assertEquals("ok", attr.get("result"));
        assertEquals("true", attr.get("auth:enabled"));
        // The sign-up URL arrives percent-encoded and is compared after decoding.
        assertEquals("https://www.google.com/accounts/NewAccount",
                Codec.decodeAttribute(attr.get("auth:sign-up-url")));
        File icon = Handler.file(answer.getURL());
        // Compares the copied file byte for byte with the icon packaged on the test classpath.
        byte[] expected = new byte[(int) icon.length()];
        new FileInputStream(icon).read(expected);
        byte[] packaged = new byte[expected.length];
        getClass().getResourceAsStream("/icon.png").read(packaged);
        assertArrayEquals(packaged, expected);
    }

    @Test
    public void signOutLeavesNoUser() throws Exception {
        // Stores a signed-in user first so that sign-out has something to remove.
        new AuthorizationStore().setUserInfo(new UserInfo("Ann", "ann", "token"));
        assertEquals("ok", args(invoke("sign-out")).get("result"));
        // getUserInfo still returns an object after sign-out; only its token is null.
        assertNull(new AuthorizationStore().getUserInfo().getAuthToken());
        Attributes info = args(invoke("info"));
        assertNull(info.get("user:name"));
        assertNull(info.get("user:nickname"));
    }

    @Test
    public void cancelOfAnUnknownTransferIsInvalid() throws Exception {
        // Both an id that was never started and a missing id give the result invalid request.
        assertEquals("invalid request", args(invoke("cancel transfer:id=4711")).get("result"));
        assertEquals("invalid request", args(invoke("cancel")).get("result"));
    }

    @Test
    public void logsWhatComesInAndGoesOut() throws Exception {
        // The part after '|' makes the log show a Part[0] block, indented deeper than the main
        // invocation's fields.
        invoke("capabilities file:///c/log/ item:type=comment | file:///c/log/part.jpg p=1");
        String console = Handler.console();
        // Incoming lines start with [in] and outgoing ones with [out], each followed by the field
        // name and its value in quotes.
        assertTrue(console.contains("[in]   Action = 'capabilities'"));
        assertTrue(console.contains("[in]   URL = 'file:///c/log/'"));
        assertTrue(console.contains("[in]   Args[0] = 'item:type=comment'"));
        assertTrue(console.contains("[in]   Part[0]"));
        assertTrue(console.contains("[in]      URL = 'file:///c/log/part.jpg'"));
        assertTrue(console.contains("[in]      Args[0] = 'p=1'"));
        assertTrue(console.contains("Invocation status: OK"));
        assertTrue(console.contains("[out]  Args[0] = 'result=ok'"));
    }
}
