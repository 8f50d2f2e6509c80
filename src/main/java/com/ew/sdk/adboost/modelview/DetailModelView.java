package com.ew.sdk.adboost.modelview;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.DetailModule;

import java.util.List;

/**
 * The task page (view type 3): detail.htm shows the first open task of one task type, and its button
 * does the task.
 */
public class DetailModelView extends WebviewModelView {

    private final SelfAdData task;

    public DetailModelView(AdActivity activity, int taskType) {
        super(activity);
        List<SelfAdData> tasks = DataAdapter.getOffer(taskType);
        // With no open task, task is null: the page gets an empty object and the button does
        // nothing.
        task = tasks.isEmpty() ? null : tasks.get(0);
        open(DetailModule.class, "detail.htm");
    }

    public Object getTaskDetailData() {
        // Index 0, since it is the first of the list.
        return toJson(task, 0);
    }

    public void gotoFollow() {
        click(task, "offer");
    }
}
