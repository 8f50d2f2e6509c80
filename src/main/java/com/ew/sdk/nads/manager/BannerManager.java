package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.zenratra.core.common.CoreAgent;

/**
 * Puts the banner on the activity's screen at the asked gravity. A banner asked for before one is
 * ready goes up as soon as one is. hideBanner only hides it until showBanner(); removeBanner takes
 * it down.
 */
public class BannerManager {

    /**
     * Milliseconds between tries to put up a banner that was asked for but is not yet up.
     */
    private static final long RETRY_DELAY = 2000L;

    private static class SingletonHolder {
        private static final BannerManager instance = new BannerManager();
    }

    public static BannerManager getInstance() {
        return BannerManager.SingletonHolder.instance;
    }

    private BannerManager() {
    }

    private Activity activity;
    private View bannerView;
    private int gravity = Gravity.BOTTOM;
    private float scale = 1f;
    private boolean wanted;

    /**
     * Started only by resume(); it posts itself again until a banner is attached or removeBanner
     * clears wanted, asking for a banner to be cached on each miss.
     */
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            if (wanted && bannerView == null && !attach(AdCtrlManager.getInstance().getAdAdapter("banner", ""))) {
                AdManager.getInstance().cache("banner", "retry");
                CoreAgent.handler.postDelayed(this, RETRY_DELAY);
            }
        }
    };

    public void onCreate(Activity activity) {
        // a banner left on an earlier activity comes down, so that the new one gets its own
        if (this.activity != activity) {
            removeBanner();
        }
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            removeBanner();
            // With no activity, attach refuses, so a pending retry adds nothing to a destroyed
            // screen.
            this.activity = null;
        }
    }

    public void showBanner(int gravity) {
        showBanner(gravity, 1f);
    }

    /**
     * weight scales the banner.
     */
    public void showBanner(int gravity, float weight) {
        // Kept even when no banner is up, so one attached later by retry takes them.
        this.gravity = gravity;
        this.scale = weight;
        wanted = true;
        if (bannerView != null) {
            place(bannerView);
        }
        // Runs only when no banner is up; a banner already shown is just placed again.
        if (bannerView == null && !attach(AdManager.getInstance().getReadyAdAdapter("banner", ""))) {
            AdManager.getInstance().cache("banner", "showBanner");
        }
    }

    /**
     * Keeps trying while the banner asked for is not up.
     */
    public void resume() {
        // Removed before posting, so repeated calls leave one pending retry rather than several.
        CoreAgent.handler.removeCallbacks(retry);
        CoreAgent.handler.postDelayed(retry, RETRY_DELAY);
    }

    /**
     * Brings back a banner that hideBanner hid.
     */
    public void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void removeBanner() {
        // Clearing wanted and the pending retry keeps a later retry from putting the banner back.
        wanted = false;
        CoreAgent.handler.removeCallbacks(retry);
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    public boolean hasBanner() {
        return AdManager.getInstance().hasBanner();
    }

    private boolean attach(AdAdapter adapter) {
        if (activity == null || !(adapter instanceof BannerAdAdapter)) {
            return false;
        }
        View view = ((BannerAdAdapter) adapter).getBannerView();
        if (view == null) {
            return false;
        }
        // A view still in another layout must leave it first; adding a view that has a parent
        // throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // a banner that sizes its view (the house banner 320x50 dp) keeps that size
        ViewGroup.LayoutParams size = view.getLayoutParams();
        activity.addContentView(view, new FrameLayout.LayoutParams(size != null ? size : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        bannerView = view;
        place(view);
        // The show is reported here for every banner adapter; the house banner's listener passes
        // none on.
        AdManager.getInstance().adsListener.onAdShow(adapter.getAdData());
        AdManager.getInstance().cache("banner", "showBanner");
        return true;
    }

    /**
     * A gravity without a horizontal part centres the banner horizontally.
     */
    private void place(View view) {
        // The cast holds because attach always adds the view with FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // E.g. BOTTOM becomes BOTTOM|CENTER_HORIZONTAL, while BOTTOM|LEFT stays as it is.
        params.gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 ? gravity | Gravity.CENTER_HORIZONTAL : gravity;
        view.setLayoutParams(params);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setVisibility(View.VISIBLE);
    }
}
