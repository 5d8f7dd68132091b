/*
 * Checks three pieces of the service layer without any network. EntryUtil turns entry paths into
 * compact ids and back. UserInfo survives a round trip through its stored string form. Result maps
 * codes to text, and HTTP statuses to codes.
 */
package com.sonyericsson.picasaweb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sonyericsson.picasaweb.service.util.EntryUtil;

import org.junit.Test;

/**
 * Entry ids both ways, the stored form of the user, and the result codes.
 */
public class ServiceRulesTest {

    @Test
    public void encodesAndDecodesEntryIds() {
        // The query part after '?' is dropped, leaving only the numeric album id.
        assertEquals("5554", EntryUtil.encodeAlbumId("/albumid/5554?alt=json"));
        // The album and photo numbers are joined with '-' in path order.
        assertEquals("1-2", EntryUtil.encodePhotoId("/albumid/1/photoid/2"));
        assertEquals("1-2-3", EntryUtil.encodeCommentId("/albumid/1/photoid/2/commentid/3?x=y"));
        // A path without a commentid segment gives null rather than a shorter id.
        assertNull(EntryUtil.encodeCommentId("/albumid/1/photoid/2"));
        assertEquals("/albumid/1", EntryUtil.decodeAlbumId("1"));
        assertEquals("/albumid/1/photoid/2", EntryUtil.decodePhotoId("1-2"));
        assertEquals("/albumid/1/photoid/2/commentid/3", EntryUtil.decodeCommentId("1-2-3"));
        // Decoding checks the number of '-' parts: one part is not a photo id, and two parts are
        // not an album id, so both give null.
        assertNull(EntryUtil.decodePhotoId("1"));
        assertNull(EntryUtil.decodeAlbumId("1-2"));
    }

    @Test
    public void userInfoRoundTrips() {
        // Builds, stores as a string and parses back; the '=' inside the token value must not
        // break the parse.
        UserInfo info = new UserInfo(new UserInfo("Ann Name", "ann", "tok=1").toString());
        assertEquals("Ann Name", info.getName());
        assertEquals("ann", info.getNickName());
        assertEquals("tok=1", info.getAuthToken());
        // Null fields stay null after the round trip instead of turning into empty strings.
        UserInfo empty = new UserInfo(new UserInfo(null, "nick", null).toString());
        assertNull(empty.getName());
        assertEquals("nick", empty.getNickName());
        assertNull(empty.getAuthToken());
        // An empty stored string gives a UserInfo with no token.
        assertNull(new UserInfo("").getAuthToken());
    }

    @Test
    public void mapsResultCodes() {
        assertEquals("ok", Result.toString(Result.OK));
        assertEquals("mandatory information missing", Result.toString(Result.MANDATORY_INFORMATION_MISSING));
        assertEquals("communication error", Result.toString(8));
        assertEquals("unknown error", Result.toString(Result.UNKNOWN_ERROR));
        // 201 also counts as OK, so success is not tied to 200 alone.
        assertEquals(Result.OK, Result.fromHttpResponseCode(201));
        assertEquals(Result.INVALID_REQUEST, Result.fromHttpResponseCode(404));
        assertEquals(Result.NOT_AUTHORIZED, Result.fromHttpResponseCode(401));
        assertEquals(Result.SERVICE_ERROR, Result.fromHttpResponseCode(500));
        // A 302 redirect is not mapped to any specific code and falls to UNKNOWN_ERROR.
        assertEquals(Result.UNKNOWN_ERROR, Result.fromHttpResponseCode(302));
    }
}
