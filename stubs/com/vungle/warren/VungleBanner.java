/* Stand-in for Vungle's VungleBanner (6.7): a plain view of the banner size, removed when destroyed. */
package com.vungle.warren;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    VungleBanner(Context context, int widthDp, int heightDp) {
        super(context);
        setMinimumWidth((int) (widthDp * context.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
    }

    public void destroyAd() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
