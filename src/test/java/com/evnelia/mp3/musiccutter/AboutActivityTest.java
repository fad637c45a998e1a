/*
 * Opens the about screen in Robolectric and clicks its website view twice: first with nothing able
 * to handle the view intent, then after registering a fake browser. Only the second click may
 * start an activity. The back view must then finish the screen.
 */
package com.evnelia.mp3.musiccutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void websiteOpensOnlyWhenHandledAndBackCloses() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_website).performClick();
        // No resolver entry exists yet, so the click must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // The fake browser must match the action and address of the intent the click builds;
        // otherwise the lookup still finds nothing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://app-home.example/")), browser);
        activity.findViewById(R.id.about_website).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.about_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
