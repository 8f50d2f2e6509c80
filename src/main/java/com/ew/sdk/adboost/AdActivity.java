/*
 * Reads the intent extras, builds the view that "view_type" asks for and records in kind which
 * receiver group hears it; shown becomes true only after a view is set, and only then are
 * "displayed" and, at destroy, "dismissed" sent. An unknown type, or an interstitial with nothing
 * to show, finishes the activity before shown is set. send needs both kind and uniqueId, so the
 * web-page view, which sets no kind, sends no broadcasts.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.modelview.DetailModelView;
import com.ew.sdk.adboost.modelview.MoreModelView;
import com.ew.sdk.adboost.modelview.OfferModelView;
import com.ew.sdk.adboost.modelview.WebviewModelView;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.ImageLoader;

/**
 * Shows the house ads the adapters start, by "view_type": 1 interstitial (the exit dialog on the page
 * "exit"), 2 offer wall, 3 task page, 4 more games, 5 a web address ("url"). It tells the adapter's
 * receiver what happens by the broadcasts "<package>.<kind>.<event>:<unique_id>".
 */
public class AdActivity extends Activity {

    // interstitial, offer or more: the receivers' action group of the view shown
    private String kind;

    /**
     * Taken from the "unique_id" extra; while it is null, send sends nothing.
     */
    private String uniqueId;

    /**
     * Keeps onDestroy from sending "dismissed" for an activity that finished at once without
     * showing anything.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uniqueId = intent.getStringExtra("unique_id");
        int taskType = intent.getIntExtra("ad_task_type", 0);
        switch (intent.getIntExtra("view_type", 0)) {
            case 1:
                kind = "interstitial";
                // kind is set first so that the "error" broadcast can still be sent before
                // finishing.
                if (!showInterstitial("exit".equals(intent.getStringExtra("page")))) {
                    send("error");
                    finish();
                    return;
                }
                break;
            case 2:
                kind = "offer";
                setContentView(new OfferModelView(this, taskType).getView());
                break;
            case 3:
                kind = "offer";
                setContentView(new DetailModelView(this, taskType).getView());
                break;
            case 4:
                kind = "more";
                setContentView(new MoreModelView(this).getView());
                break;
            case 5:
                WebviewModelView view = new WebviewModelView(this);
                view.loadUrl(String.valueOf((Uri) intent.getParcelableExtra("url")));
                setContentView(view.getView());
                break;
            default:
                finish();
                return;
        }
        shown = true;
        send("displayed");
    }

    /**
     * The next interstitial entry with a play and a close button; on the exit page the buttons are
     * Exit and Cancel, and the entry may be missing. False when there is nothing to show.
     */
    private boolean showInterstitial(final boolean exit) {
        // The next call hands back the following entry, so each showing moves the interstitial
        // rotation on by one.
        final SelfAdData ad = DataAdapter.getNextSelfAdData("interstitial");
        // Only the exit page may show without an ad: its Exit and Cancel buttons work even with no
        // entry.
        if (ad == null && !exit) {
            return false;
        }
        setContentView(R.layout.ew_self_interstitial);
        ImageView media = (ImageView) findViewById(R.id.ew_adMedia);
        TextView action = (TextView) findViewById(R.id.ew_adAction);
        TextView close = (TextView) findViewById(R.id.ew_closeBtn);
        action.setText(exit ? R.string.ew_exit : R.string.ew_play_now);
        close.setText(exit ? R.string.ew_cancel : R.string.ew_close);
        // It only runs when ad is non-null: on a normal interstitial ad was checked above, and on
        // the exit page it is bound only to the picture, and only when there is an entry.
        final View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.gotoAction(AdActivity.this, ad, exit ? "exit" : "interstitial");
                send("clicked");
                // On the exit page the dialog stays open after the ad is tapped, so the user can
                // still choose Exit or Cancel.
                if (!exit) {
                    finish();
                }
            }
        };
        if (ad != null) {
            ((TextView) findViewById(R.id.ew_adTitle)).setText(ad.title);
            ((TextView) findViewById(R.id.ew_adDesc)).setText(ad.sdesc);
            SelfImageInfo image = ad.getRandomImageByType("l");
            if (image != null) {
                ImageLoader.getInstance().display(CtrlConfig.buildUrl(CtrlConfig.baseUrl, image.imgurl), media);
            }
            media.setOnClickListener(adClick);
        } else {
            media.setVisibility(View.GONE);
        }
        // On the exit page the action button is Exit and reports "exit.clicked"; otherwise it is a
        // second way to tap the ad.
        action.setOnClickListener(exit ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("exit.clicked");
                finish();
            }
        } : adClick);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exit page reports Cancel; either way finishing leads onDestroy to send
                // "dismissed".
                if (exit) {
                    send("no.clicked");
                }
                finish();
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shown) {
            send("dismissed");
        }
    }

    /**
     * Tells the adapter that started this view of an event, e.g. "clicked".
     */
    public void send(String event) {
        // For example, package "com.game", kind "offer" and event "clicked" with id "abc" give the
        // action "com.game.offer.clicked:abc"; setPackage keeps the broadcast inside this app.
        if (kind != null && uniqueId != null) {
            sendBroadcast(new Intent(getPackageName() + "." + kind + "." + event + ":" + uniqueId).setPackage(getPackageName()));
        }
    }
}
