package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.zenratra.core.common.CoreAgent;

/**
 * Puts the native ad on the activity's screen in the asked rectangle, or into a given container.
 * While one is asked for, a one-second tick shows it once one is ready, keeps it hidden while
 * AdManager says a native may not show, and refreshes it when its unit's countdown runs out.
 */
public class NativeManager {

    /**
     * Milliseconds; AdsData.time drops by one per tick, so it counts seconds.
     */
    private static final long TICK = 1000L;

    private static class SingletonHolder {
        private static final NativeManager instance = new NativeManager();
    }

    public static NativeManager getInstance() {
        return NativeManager.SingletonHolder.instance;
    }

    private NativeManager() {
    }

    private Activity activity;
    private NativeAdAdapter shown;
    private ViewGroup container;
    private int width;
    private int height;
    private int left;
    private int top;
    private String page;
    private boolean wanted;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that finds wanted false does not post itself again, which ends the chain.
            if (!wanted) {
                return;
            }
            // Read on every tick, so AdManager can hide or bring back the native without calling
            // here.
            boolean visible = AdManager.getInstance().nativeIsShow;
            if (shown == null) {
                if (visible) {
                    show(AdCtrlManager.getInstance().getAdAdapter("native", page));
                }
            } else {
                shown.getNativeView().setVisibility(visible ? View.VISIBLE : View.GONE);
                AdBase data = shown.getAdData();
                // The countdown runs only while visible, and not for units that are not AdsData.
                // With interval 30 the ad is replaced on every 30th tick, about every 30 s.
                if (visible && data instanceof AdsData && --((AdsData) data).time <= 0) {
                    ((AdsData) data).time = ((AdsData) data).baseAdLoadData.adRequestInterval;
                    // The same adapter may come back; show() then keeps its view where it is.
                    show(AdCtrlManager.getInstance().getAdAdapter("native", page));
                }
            }
            CoreAgent.handler.postDelayed(this, TICK);
        }
    };

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            removeNative();
            this.activity = null;
        }
    }

    /**
     * width, height, left and top in pixels (-1: the screen's size, centred); the last two numbers
     * are not used.
     */
    public void showNative(int width, int height, int left, int top, int unusedA, int unusedB, String page) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        request(null, page);
    }

    /**
     * Fills the container with the native ad; layoutId is not used.
     */
    public void showNative(ViewGroup container, int layoutId, String page) {
        request(container, page);
    }

    public void hideNative() {
        if (shown != null) {
            // Hidden only until the next tick: a tick that finds nativeIsShow true shows it again.
            shown.getNativeView().setVisibility(View.GONE);
        }
    }

    public void removeNative() {
        wanted = false;
        CoreAgent.handler.removeCallbacks(tick);
        if (shown != null) {
            detach(shown.getNativeView());
        }
        shown = null;
    }

    private void request(ViewGroup container, String page) {
        // Takes down any native and its tick first, so only one tick chain runs.
        removeNative();
        this.container = container;
        this.page = page;
        wanted = true;
        show(AdManager.getInstance().getReadyAdAdapter("native", page));
        CoreAgent.handler.postDelayed(tick, TICK);
    }

    private void show(AdAdapter adapter) {
        // With no adapter or no place for it nothing shows; while wanted, the tick tries again.
        if (!(adapter instanceof NativeAdAdapter) || (container == null && activity == null)) {
            AdManager.getInstance().cache("native", "showNative");
            return;
        }
        NativeAdAdapter nativeAdapter = (NativeAdAdapter) adapter;
        nativeAdapter.getAdData().page = page;
        View view = nativeAdapter.getNativeView();
        // Another adapter's view comes down; the same view is kept and bound again.
        if (shown != null && shown.getNativeView() != view) {
            detach(shown.getNativeView());
        }
        if (container != null) {
            nativeAdapter.bindView(page);
            if (view.getParent() != container) {
                detach(view);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // nothing left of an earlier show() into a rectangle
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotation(0);
        } else {
            // show() places the view by moving it up from the bottom-left corner
            nativeAdapter.show(width, height, left, top, page);
            // Added to the activity once; later shows move it through show() alone.
            if (view.getParent() == null) {
                // show() must have given the view layout params; their width and height are used
                // as they are.
                ViewGroup.LayoutParams size = view.getLayoutParams();
                activity.addContentView(view, new FrameLayout.LayoutParams(size.width, size.height, Gravity.BOTTOM | Gravity.LEFT));
            }
        }
        view.setVisibility(View.VISIBLE);
        shown = nativeAdapter;
        AdManager.getInstance().cache("native", "showNative");
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
