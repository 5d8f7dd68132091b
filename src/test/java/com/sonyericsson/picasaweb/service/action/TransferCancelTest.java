/*
 * Checks that cancelling a download stops both the item in progress and the items not yet started.
 * It also checks that a pending transfer keeps the handler alive past its inactivity timeout. A
 * local HTTP server sends half of the first file and then holds until the test has cancelled, so
 * the cancel lands while bytes are in flight.
 */
package com.sonyericsson.picasaweb.service.action;

import static com.sonyericsson.picasaweb.Handler.args;
import static com.sonyericsson.picasaweb.Handler.invoke;
import static com.sonyericsson.picasaweb.Handler.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.Service;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import javax.microedition.content.Invocation;

import org.junit.Test;

/**
 * Jobs 15 and 2: a running download is cancelled, and while it is pending the handler does
 * not stop for inactivity.
 */
public class TransferCancelTest {

    @Test
    public void cancelStopsTheRunningDownloadAndTheRest() throws Exception {
        // Counted down only after the cancel has been answered, releasing the held response.
        final CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer held = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        held.createContext("/", exchange -> {
            // Half of the bytes now, the rest once the cancel has been answered
            exchange.sendResponseHeaders(200, 40000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[20000]);
            out.flush();
            try {
                cancelled.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(new byte[20000]);
            exchange.close();
        });
        held.start();
        String url = "http://localhost:" + held.getAddress().getPort();
        Service.start();
        // An inactivity timeout of 1000 ms is shorter than the 2000 ms sleep below, so the handler
        // would stop if a pending transfer did not count as activity.
        Handler.start(Service.settings("timeout: 1000"));
        invoke("sign-in file:///c/ user:login=ann%40example.com user:password=secret");

        // send does not wait for the answer; items are separated by '|', with two files under
        // transfer id 41.
        Handler.send("download " + Handler.newBase() + " transfer:id=41 | " + url + "/a.jpg | " + url + "/b.jpg");
        Invocation report = Handler.next();
        // Skips reports until bytes have moved, so the first download is under way.
        while (args(part(report, 0)).get("transfer-item:current-nr-bytes").equals("0")) {
            report = Handler.next();
        }
        Thread.sleep(2000);
        // The console shows no inactivity stop, even after waiting longer than the timeout.
        assertFalse(Handler.console().contains("Inactivity"));

        // The cancel names only the transfer id; it is answered at once, before the download's own
        // answer.
        Invocation cancel = invoke("cancel transfer:id=41");
        assertEquals("ok", args(cancel).get("result"));
        // Releases the server so the blocked read can finish and the download can report.
        cancelled.countDown();
        // The download's final answer arrives after the cancel. Both items are cancelled,
        // including the second one, which never started.
        Invocation answer = Handler.answer();
        assertEquals("download", answer.getAction());
        assertEquals("ok", args(answer).get("result"));
        assertEquals("41", args(answer).get("transfer:id"));
        assertEquals("cancelled", args(part(answer, 0)).get("transfer-item:state"));
        assertEquals("cancelled", args(part(answer, 1)).get("transfer-item:state"));
        held.stop(0);
    }
}
