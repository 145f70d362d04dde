/*
 * ButterKnife binding for Merger: it finds the list and the merge button by id and stores them in
 * Merger's fields, and unbind clears them again.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.milelia.cutter.merge.volumebooster.audio.R;

public class Merger_ViewBinding implements Unbinder {
    private Merger target;

    @UiThread
    public Merger_ViewBinding(Merger target) {
        // Uses the window's decor view, so this only works after setContentView has inflated the
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Merger_ViewBinding(Merger target, View source) {
        this.target = target;

        // Throws if either view is missing from the layout or has another type.
        target.mDList = Utils.findRequiredViewAsType(source, R.id.d_list, "field 'mDList'", DynamicListView.class);
        target.mMerge = Utils.findRequiredViewAsType(source, R.id.btn_merge, "field 'mMerge'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        Merger target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDList = null;
        target.mMerge = null;
    }
}
