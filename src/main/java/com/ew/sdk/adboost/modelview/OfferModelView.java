package com.ew.sdk.adboost.modelview;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.OfferModule;

import java.util.List;

/**
 * The offer wall (view type 2): offer.htm lists the open offers of one task type; an install offer
 * opens its market, a follow offer opens detail.htm in the same view, whose button follows.
 */
public class OfferModelView extends WebviewModelView {

    private final List<SelfAdData> offers;

    // The offer detail.htm shows
    private SelfAdData task;

    public OfferModelView(AdActivity activity, int taskType) {
        super(activity);
        offers = DataAdapter.getOffer(taskType);
        open(OfferModule.class, "offer.htm");
    }

    public Object getOfferDatas() {
        return toJson(offers);
    }

    public Object getTaskDetailData() {
        // With no task chosen, indexOf gives -1 and toJson returns an empty object.
        return toJson(task, offers.indexOf(task));
    }

    public void gotoFollow() {
        click(task, "offer");
    }

    public void gotoMarketByOffer(int index) {
        // Install offers open their market straight from the list.
        click(offers.get(index), "offer");
    }

    public void gotoOffer() {
        // Same view and the already registered module; only the page changes.
        loadPage("offer.htm");
    }

    public void gotoTaskDetail(int index) {
        // Set before loading, so detail.htm's call to getTaskDetailData finds it.
        task = offers.get(index);
        loadPage("detail.htm");
    }
}
