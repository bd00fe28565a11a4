/*
 * Checks that SignatureUtils.getsignature returns HMAC-SHA1 of a message under a key as lowercase
 * hex, with an empty or null key allowed. It also checks that UrlUtils.getFlacPlayUrl signs its
 * parameters in name order while keeping its own order in the query.
 */
package com.lorvivik.MusicApp.added.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignatureUtilsTest {

    @Test
    public void hmacSha1HexOverTheExactString() {
        // RFC 2202 test case 2.
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                SignatureUtils.getsignature("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void emptyOrMissingKeyDoesNotThrow() {
        // HMAC-SHA1 with an empty key over an empty message.
        assertEquals("fbdb1d1b18aa6c08324b7d64b71fb76370690e1d", SignatureUtils.getsignature("", ""));
        // A null key gives the same digest as an empty key instead of throwing.
        assertEquals("fbdb1d1b18aa6c08324b7d64b71fb76370690e1d", SignatureUtils.getsignature(null, ""));
    }

    @Test
    public void urlUtilsSignsTheSortedADataNotTheQueryOrder() {
        String url = UrlUtils.getFlacPlayUrl("K1", "http://media.example/t/1.flac");
        // The signed string lists the parameters by name (accountNo, apikey, terminaltype,
        // version), joined with &, not in the order they appear in the URL.
        String signature = SignatureUtils.getsignature("K1", "accountNo=K1&apikey=K1&terminaltype=20&version=new");
        // The URL is passed as the failure message, so a mismatch prints the whole query.
        assertTrue(url, url.endsWith("?apikey=K1&accountNo=K1&terminaltype=20&version=new&signature=" + signature));
    }
}
