/*
 * Seeds the missing-wine queue and the review queue in Prefs as JSON under their keys, then starts
 * the app signed in. It waits for both keys to be removed, and then checks on the backend that the
 * report and the review actually arrived. This links the emptying of each queue to delivery.
 */
package com.pelvetro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.data.models.UsersWineReviewV2;
import com.pelvetro.data.models.WineMissingModel;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.util.Prefs;

import org.junit.Test;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The offline queues: missing-wine reports and reviews kept while offline go out when the map
 * resumes with network.
 */
public class OfflineQueuesTest extends AppTest {

    @Test
    public void queuedReportAndReviewAreSentWhenTheMapResumesWithNetwork() throws Exception {
        // Queued as the top-5 result and the rating screens keep them without network.
        ObjectMapper mapper = new ObjectMapper();
        WineMissingModel missing = new WineMissingModel();
        // The place id is checked verbatim in the backend's reports below.
        missing.setPlaceId("ChIJt4aPv-Hq9EcRtrattoria3");
        missing.setWinesIds(new String[]{"11"});
        UsersWineReviewV2 review = new UsersWineReviewV2();
        review.setWineId(7);
        review.setRating(86);
        review.setComment("Noted offline at the trattoria");
        // The missing-wine key holds a single object, while the review key holds a JSON array
        // built from List.of.
        Prefs.save("WINE_MISSING_ARRAY_IS", mapper.writeValueAsString(missing));
        Prefs.save("REVIEWS_ARRAY_IS", mapper.writeValueAsString(List.of(review)));

        startLoggedIn("carla@example.com", "secret3");
        // Both keys must be gone entirely, not just hold empty values.
        waitFor("the queues to empty", () -> !Prefs.isContains("WINE_MISSING_ARRAY_IS") && !Prefs.isContains("REVIEWS_ARRAY_IS"));
        assertTrue(backend.reports("missing_wine").toString().contains("ChIJt4aPv-Hq9EcRtrattoria3"));
        // The review is looked for among wine 7's user reviews, the wine id set above.
        Request notes = new Request.Builder().url(backend.baseUrl() + "wines/7/reviews?type=user")
                .header("token", AppLoginManager.getToken()).build();
        try (Response response = new OkHttpClient().newCall(notes).execute()) {
            String body = response.body().string();
            assertTrue(body.contains("Noted offline at the trattoria"));
        }
    }
}
