/*
 * Runs the "facebook" and "fbidding" networks end to end on NetworkTestBase. Each test serves a
 * config of units, starts the ads and waits on the events the game's listener records. The bidding
 * tests find the adapter AdManager built for a unit by matching the config's AdsData on adId. They
 * then read its bid lists: bidResponseList keeps each response with the notification it received,
 * and bidAdsList keeps bids that became ads.
 */
package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.ew.sdk.nads.ad.fbidding.FbiddingVideo;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

/** Audience Network and its bidding ("fbidding") through the Facebook stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest extends NetworkTestBase {

    @Test
    public void facebookVideoShowsAndRewards() throws Exception {
        startAds(unit("video", "facebook", "1234_5678", 1, 0));
        await("facebook video", () -> NGAdsAgent.hasVideo("main"));
        NGAdsAgent.showVideo("main");
        awaitEvent("video facebook closed");
        // Order matters, not just presence: if "show" sits at index 3, the reward must be the
        // event at index 4.
        assertEquals(events.indexOf("video facebook show") + 1, events.indexOf("video facebook rewarded"));
    }

    /** The bidding adapter made for the config's fbidding interstitial unit of this id. */
    private FbiddingInterstitial bidder(String adId) {
        // Throws ClassCastException if the unit built another adapter type; passes null through
        // when no unit has the id.
        return (FbiddingInterstitial) adapter("interstitial", adId);
    }

    /** The adapter made for the config's unit of this type and id. */
    private AdAdapter adapter(String type, String adId) {
        // Units are keyed by the hashCode of their type string. A type missing from the served
        // config gives null here, and the loop then throws.
        List<AdsData> units = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        for (AdsData unit : units) {
            if (adId.equals(unit.adId)) {
                return AdManager.getInstance().getCreatedAdAdapter(unit);
            }
        }
        return null;
    }

    /**
     * Serves the bidding unit beside an AdMob unit and shows the AdMob ad once it loaded (no bid is
     * asked while an ad is ready): its close asks for a bid.
     */
    private void showAdmobThenBid(String bidId, double admobScore) throws Exception {
        // Both units have priority 1, so the admob score is what the bid is weighed against: the
        // win test passes 0 and the loss test passes 100.
        startAds(unit("interstitial", "fbidding", bidId, 1, 0),
                unit("interstitial", "admob", "ca-app-pub-1/" + bidId, 1, admobScore));
        awaitEvent("interstitial admob loaded");
        NGAdsAgent.showInterstitial("main");
        awaitEvent("interstitial admob closed");
    }

    @Test
    public void aBidAboveTheOtherNetworksWinsAndItsAdShows() throws Exception {
        showAdmobThenBid("1234_9001", 0);
        // A won bid moves into bidAdsList, so its first entry carries the response notified "win";
        // the next show then serves the bidding ad.
        await("bid won", () -> !bidder("1234_9001").bidAdsList.isEmpty());
        assertEquals("win", bidder("1234_9001").bidAdsList.get(0).bidResponse.notified);
        NGAdsAgent.showInterstitial("main");
        awaitEvent("interstitial fbidding closed");
    }

    @Test
    public void aBidBelowAReadyNetworkLoses() throws Exception {
        showAdmobThenBid("1234_9002", 100);
        // A lost bid stays in bidResponseList with the notification "loss", and no load event
        // follows from it.
        await("bid lost", () -> !bidder("1234_9002").bidResponseList.isEmpty()
                && "loss".equals(bidder("1234_9002").bidResponseList.get(0).bidResponse.notified));
        assertTrue(bidder("1234_9002").bidAdsList.isEmpty());
        assertFalse(events.contains("interstitial fbidding loaded"));
    }

    @Test
    public void onlyTheTwoBestBidsStayInThePool() throws Exception {
        startAds(unit("interstitial", "fbidding", "1234_9003", 1, 0), unit("video", "fbidding", "1234_9004", 1, 0));
        // Three bidding rounds per type, each waited out until both adapters stop loading so the
        // rounds do not overlap; three responses arrive and the pool keeps two.
        for (int i = 0; i < 3; i++) {
            AdManager.getInstance().isConfigurationBidding("interstitial");
            AdManager.getInstance().isConfigurationBidding("video");
            await("bids", () -> !bidder("1234_9003").loading && !adapter("video", "1234_9004").loading);
        }
        assertEquals(2, bidder("1234_9003").bidResponseList.size());
        assertEquals(2, ((FbiddingVideo) adapter("video", "1234_9004")).bidResponseList.size());
    }
}
