/*
 * Checks the static rules the helper keeps for custom events. These cover which names count as af
 * Grt events, which purchases enter the Facebook list, and whether the custom Grt event fires for
 * the current live day and media source. The state carries over between calls, so each assertion
 * depends on the setters run before it.
 */
package com.dalriren.unity.adsdk.analytcs_delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The custom Grt event rules and the Facebook purchase list, set as the game's scripts set them.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventHelperTest {

    @Test
    public void afGrtNamesAndFacebookPurchases() {
        CustomEventHelper.setGrtAFEventNames("[\"af_grt_1\",\"af_grt_2\"]");
        assertTrue(CustomEventHelper.isAfGrtEvent("af_grt_2"));
        assertFalse(CustomEventHelper.isAfGrtEvent("af_grt"));

        // The list may be null before any purchase is added, hence the size guard.
        List<FacebookPurchaseData> before = CustomEventHelper.getFacebookGrtDataList();
        int size = before == null ? 0 : before.size();
        // Of the four adds, both identical ones count while the empty amount and the null name are
        // dropped. The size grows by 2 and the last entry holds 0.99.
        CustomEventHelper.addFacebookGrtData("fb_purchase", "0.99");
        CustomEventHelper.addFacebookGrtData("fb_purchase", "0.99");
        CustomEventHelper.addFacebookGrtData("fb_purchase", "");
        CustomEventHelper.addFacebookGrtData(null, "1.99");
        List<FacebookPurchaseData> list = CustomEventHelper.getFacebookGrtDataList();
        assertEquals(size + 2, list.size());
        assertEquals("0.99", list.get(list.size() - 1).getEventAmount());
    }

    @Test
    public void grtFiresInsideTheDayRangeAndOnlyForTaggedMediaSources() {
        CustomEventHelper.initCustomGrtData("grt_d3", 1, 3);
        CustomEventHelper.setMediaSource(null);
        // Days 0 to 4 against the range 1 to 3: only 1, 2 and 3 fire, so both ends are inclusive.
        // With no tags given, the null media source does not block it.
        for (int day = 0; day <= 4; day++) {
            CustomEventHelper.setLiveDay(day);
            assertEquals("day " + day, day >= 1 && day <= 3, CustomEventHelper.isAfCustomGrtEvent());
        }

        // With a tag list, the event needs a media source that is in it.
        CustomEventHelper.initCustomGrtData("grt_d3", "[\"Facebook Ads\",\"googleadwords_int\"]", 1, 3);
        CustomEventHelper.setLiveDay(2);
        assertFalse(CustomEventHelper.isAfCustomGrtEvent()); // no media source yet
        CustomEventHelper.setMediaSource("organic");
        assertFalse(CustomEventHelper.isAfCustomGrtEvent());
        CustomEventHelper.setMediaSource("Facebook Ads");
        assertTrue(CustomEventHelper.isAfCustomGrtEvent());
        // an empty or malformed tag array clears the tags set before
        CustomEventHelper.initCustomGrtData("grt_d3", "[]", 1, 3);
        // After these two calls even the source that matched above no longer fires, while the
        // three-argument form below lets every source fire again.
        CustomEventHelper.initCustomGrtData("grt_d3", "not json", 1, 3);
        assertFalse(CustomEventHelper.isAfCustomGrtEvent());
        CustomEventHelper.setMediaSource("organic");
        CustomEventHelper.initCustomGrtData("grt_d3", 1, 3);
        assertTrue(CustomEventHelper.isAfCustomGrtEvent()); // all channels again
        // An empty event name never fires.
        CustomEventHelper.initCustomGrtData("", 1, 3);
        assertFalse(CustomEventHelper.isAfCustomGrtEvent());
    }
}
