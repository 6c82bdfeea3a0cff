/*
 * Runs HttpRequest's blocking post and get and AsyncHttpHelper.postAsync against StandInLogServer,
 * which records each request's form text and answers with the status the test sets.
 */
package com.evdavex.lock.http;

import static org.junit.Assert.assertEquals;

import com.evdavex.stubs.StandInLogServer;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void formRequestsReturnTheBodyAndErrorsReachTheCallback() throws Exception {
        try (StandInLogServer server = new StandInLogServer()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mac", "AA:BB");
            assertEquals("ok", HttpRequest.post(server.url(), params));
            // The map is form-encoded, so the colon in AA:BB becomes %3A; get joins that text to
            // the URL's own query with an &.
            assertEquals("mac=AA%3ABB", server.next());
            assertEquals("ok", HttpRequest.get(server.url() + "?a=1", params));
            assertEquals("a=1&mac=AA%3ABB", server.next());

            server.status = 404;
            // The future carries whichever callback runs back to the test, and the five-second
            // wait keeps a missing callback from hanging it.
            final CompletableFuture<String> outcome = new CompletableFuture<>();
            AsyncHttpHelper.postAsync(server.url(), params, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    outcome.complete("success " + result);
                }

                @Override
                public void onError(Exception e) {
                    outcome.complete("error " + e.getMessage());
                }
            });
            assertEquals("error response status is 404", outcome.get(5, TimeUnit.SECONDS));
        }
    }
}
