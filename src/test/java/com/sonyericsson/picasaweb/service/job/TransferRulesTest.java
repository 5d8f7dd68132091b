/*
 * Checks three pieces of the job and model layers with JUnit. DownloadRequest's body copy is fed a
 * 1000-byte stream that gives at most 50 bytes a read, to check listener intervals and stopping
 * from inside a listener. JobManager gets blocking jobs whose latches let the test see when each
 * starts and hold it until it is cancelled, to check queue order and cancellation. EntryList is
 * checked against a window of 10 entries at offset 20 in a list of 40.
 */
package com.sonyericsson.picasaweb.service.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.log.ConsoleLogWriter;
import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.EntryList;
import com.sonyericsson.picasaweb.service.http.DownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TransferRequest's copying, JobManager's queue and EntryList's ranges.
 */
public class TransferRulesTest {

    @BeforeClass
    public static void logger() {
        // Sends the code's log output to the console for every test in the class.
        Log.setWriter(new ConsoleLogWriter());
    }

    /** 1000 bytes, at most 50 a read. */
    private static InputStream trickle() {
        return new InputStream() {
            private int left = 1000;

            public int read() {
                // Single-byte reads yield zeros until the count runs out.
                return left-- > 0 ? 0 : -1;
            }

            public int read(byte[] b, int off, int len) {
                // With the cap at 50, each 100-byte listener interval is reached only after two
                // reads.
                int n = Math.min(Math.min(50, len), left);
                left -= n;
                return n > 0 ? n : -1;
            }
        };
    }

    @Test
    public void copyReportsEachIntervalAndStopsOnCancel() throws Exception {
        final int[] calls = { 0 };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DownloadRequest whole = new DownloadRequest("http://localhost/x", out);
        // The listener fires every 100 bytes, so copying 1000 bytes gives 1000 / 100 = 10 calls.
        whole.setListener(() -> calls[0]++, 100);
        whole.readResponseBody(trickle());
        assertEquals(10, calls[0]);
        assertEquals(1000, out.size());
        assertEquals(1000, whole.getNrTransferredBytes());
        // Cancelling after the copy has ended leaves isCancelled false.
        whole.cancel();
        assertFalse(whole.isCancelled());

        final DownloadRequest stopped = new DownloadRequest("http://localhost/x", new ByteArrayOutputStream());
        // The listener cancels at the first 100-byte mark, so the copy stops after two 50-byte
        // reads with 100 bytes counted.
        stopped.setListener(() -> stopped.cancel(), 100);
        stopped.readResponseBody(trickle());
        assertTrue(stopped.isCancelled());
        assertEquals(100, stopped.getNrTransferredBytes());
    }

    private static class TestJob extends Job {
        final List<String> log;
        /**
         * started lets the test wait until run has begun, and release holds run until cancel or
         * the test counts it down.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        TestJob(int id, List<String> log) {
            super(id);
            this.log = log;
        }

        public void run() {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            // "ran" is logged only after release, so it always follows any "cancel" logged for the
            // same job.
            log.add("ran " + id);
        }

        public void cancel() {
            log.add("cancel " + id);
            release.countDown();
        }
    }

    @Test
    public void runsJobsInOrderAndDropsACancelledQueuedJob() throws Exception {
        // Jobs log from the manager's thread while the test reads the list, so it is synchronized.
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        JobManager manager = new JobManager();
        TestJob first = new TestJob(1, log);
        TestJob second = new TestJob(2, log);
        TestJob third = new TestJob(3, log);
        // Third is released ahead of time, so it finishes as soon as it runs.
        third.release.countDown();
        manager.addJob(first);
        manager.addJob(second);
        manager.addJob(third);
        // Once first has started and is blocked, second and third are still waiting in the queue.
        assertTrue(first.started.await(5, TimeUnit.SECONDS));

        // Second is cancelled while queued, and the expected log has no "cancel 2": a queued job
        // is dropped without its cancel being called, and it never runs.
        assertTrue(manager.cancelJob(2));
        // No job has the id 9.
        assertFalse(manager.cancelJob(9));
        // Cancelling the running first job calls its cancel, which logs and then releases it.
        assertTrue(manager.cancelJob(1));
        assertTrue(third.started.await(5, TimeUnit.SECONDS));
        // third.started fires before third logs, so this polls for up to about a second for "ran
        // 3".
        for (int i = 0; i < 100 && log.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("[cancel 1, ran 1, ran 3]", log.toString());
    }

    @Test
    public void entryListAnswersItsRange() {
        Vector entries = new Vector();
        for (int i = 0; i < 10; i++) {
            entries.addElement(new Album());
        }
        // The list has 40 entries in all and this window starts at 20, so its 10 entries cover
        // indexes 20 to 29, and getEndIndex gives 30, one past the last.
        EntryList list = new EntryList(40, 20, entries);
        assertEquals(20, list.getStartIndex());
        assertEquals(30, list.getEndIndex());
        assertEquals(40, list.getNrOfEntries());
        assertSame(entries.firstElement(), list.getEntry(20));
        assertSame(entries.lastElement(), list.getEntry(29));
        // Indexes outside the window give null rather than throwing.
        assertNull(list.getEntry(19));
        assertNull(list.getEntry(30));
        // An empty window gives null even at its own start index.
        Entry none = new EntryList(0, 0, new Vector()).getEntry(0);
        assertNull(none);
    }
}
