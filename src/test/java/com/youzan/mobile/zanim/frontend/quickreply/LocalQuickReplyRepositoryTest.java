/*
 * Runs the quick-reply repository over a fresh in-memory copy of the user's database, with
 * RxJava's io scheduler swapped for trampoline so that every call completes on the test thread.
 * The test inserts four replies, then checks keyword search and its ordering, counting a use, the
 * text search named by admin id, and deleting by group. The database is closed and the Rx hooks
 * are reset after each test.
 */
package com.youzan.mobile.zanim.frontend.quickreply;

import static org.junit.Assert.assertEquals;

import android.arch.persistence.room.Room;

import com.youzan.mobile.zanim.ZanIMDB;
import com.youzan.mobile.zanim.model.QuickReply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A plain Application stands in for the app's own, so none of its start-up runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalQuickReplyRepositoryTest {

    private ZanIMDB db;
    private LocalQuickReplyRepository repository;

    @Before
    public void openTheUsersDatabase() {
        // Set before the repository exists, so its io work runs inline and the blocking reads
        // below return at once.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Needed because trampoline runs queries on the test's main thread, where Room otherwise
        // refuses them.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ZanIMDB.class)
                .allowMainThreadQueries().build();
        repository = new LocalQuickReplyRepository(db.quickReplyDAO());
    }

    @After
    public void close() {
        db.close();
        // Resetting keeps the trampoline hook out of later test classes.
        RxJavaPlugins.reset();
    }

    /**
     * A deleted value of 1 marks the reply as removed.
     */
    private static QuickReply reply(String adminId, String message, String keyword, long groupId, int count, int deleted) {
        QuickReply reply = new QuickReply();
        reply.setAdminId(adminId);
        reply.setMessage(message);
        reply.setKeyword(keyword);
        reply.setGroupId(groupId);
        reply.setCount(count);
        reply.setIsDeleted(deleted);
        return reply;
    }

    private static List<String> messages(List<QuickReply> replies) {
        List<String> out = new ArrayList<>();
        for (QuickReply r : replies) {
            out.add(r.getMessage());
        }
        return out;
    }

    @Test
    public void savedRepliesAreFoundByWordMostUsedFirstAndGoWithTheirGroup() {
        List<Long> ids = repository.insertReplies(Arrays.asList(
                reply("0", "Ships within 24 hours", "delivery", 1, 1, 0),
                reply("7", "We ship by express", "", 1, 5, 0),
                reply("7", "Returns accepted for 7 days", "refund", 2, 9, 0),
                reply("0", "old ship note", "", 2, 20, 1))).blockingFirst();
        assertEquals(4, ids.size());

        // The reply counted 5 comes before the one counted 1; "old ship note" also holds the word
        // and is counted 20, yet stays out because it is marked deleted.
        assertEquals(Arrays.asList("We ship by express", "Ships within 24 hours"),
                messages(repository.loadQuickRepliesByKeyword("ship").blockingGet()));
        assertEquals(Arrays.asList("Ships within 24 hours"),
                messages(repository.loadQuickRepliesByKeyword("deliver").blockingGet()));

        // using a reply counts it up and moves it to the front
        assertEquals(5, (int) repository.increaseCounts(Arrays.asList(ids.get(0), ids.get(0), ids.get(0), ids.get(0), ids.get(0))).blockingFirst());
        assertEquals(Arrays.asList("Ships within 24 hours", "We ship by express"),
                messages(repository.loadQuickRepliesByKeyword("ship").blockingGet()));

        // the search screen's text, found in a keyword too
        assertEquals(Arrays.asList("Returns accepted for 7 days"),
                messages(repository.loadQuickRepliesByAdminId("refund").blockingGet()));

        // Group 1 holds the first two replies, so 2 are removed; an empty keyword then lists what
        // is left, and the deleted reply in group 2 stays hidden.
        assertEquals(2, (int) repository.deleteByGroupId(1).blockingFirst());
        assertEquals(Arrays.asList("Returns accepted for 7 days"),
                messages(repository.loadQuickRepliesByKeyword("").blockingGet()));
    }
}
