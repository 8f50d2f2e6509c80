package com.ew.sdk.adboost.modelview;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.MoreModule;

import java.util.List;

/**
 * The more-games page (view type 4): more.htm lists the "more" entries, and a tap opens one.
 */
public class MoreModelView extends WebviewModelView {

    /**
     * Taken once when the view is made; the indexes the page sends back refer to this list.
     */
    private final List<SelfAdData> games = DataAdapter.getSelfAdData("more");

    public MoreModelView(AdActivity activity) {
        super(activity);
        open(MoreModule.class, "more.htm");
    }

    public Object getMoreDatas() {
        return toJson(games);
    }

    public void gotoMarketByMore(int index) {
        // The index comes from the page; one outside the list throws.
        click(games.get(index), "more");
    }
}
