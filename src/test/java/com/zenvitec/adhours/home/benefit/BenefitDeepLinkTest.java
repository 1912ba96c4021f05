package com.zenvitec.adhours.home.benefit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenvitec.adhours.home.activity.BuzzAdBenefitActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedActivity;
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BenefitDeepLinkTest extends BenefitTest {
    private static String handler(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        return app().getPackageManager().resolveActivity(view, 0).activityInfo.name;
    }

    @Test
    public void feedLinkOpensTheFeedOfTheAppsUnit() {
        assertEquals(BuzzAdBenefitActivity.class.getName(), handler("adhours://benefit/feed?unit_id=1"));
        assertEquals(BuzzAdBenefitActivity.class.getName(), handler("adhours://benefit/notification"));

        Intent feed = openLink("adhours://benefit/feed?unit_id=1");
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("YOUR_BUZZAD_BENEFIT_UNIT_ID", feed.getStringExtra(FeedActivity.EXTRA_UNIT_ID));
    }

    @Test
    public void notificationLinkFetchesNotificationsOnce() throws Exception {
        openLink("adhours://benefit/notification");
        assertEquals("Fetching notifications ..", ShadowToast.getTextOfLatestToast());
        await("one-time work", () -> work().get(0).getState() == WorkInfo.State.SUCCEEDED);
        assertEquals(1, work().size());
    }

    private static List<WorkInfo> work() {
        try {
            return WorkManager.getInstance(app()).getWorkInfosByTag(NotificationWorker.class.getName()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
