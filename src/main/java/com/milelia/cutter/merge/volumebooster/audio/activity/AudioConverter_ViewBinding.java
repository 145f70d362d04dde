/*
 * Binds seven views from an AudioConverter screen's layout to its fields by id, then releases
 * them. The constructor finds each required view under a root view, casts it to the field's widget
 * type and assigns it to the target. unbind nulls those fields and drops the target, so a second
 * unbind throws instead of running again.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milelia.cutter.merge.volumebooster.audio.R;

public class AudioConverter_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind.
     */
    private AudioConverter target;

    @UiThread
    public AudioConverter_ViewBinding(AudioConverter target) {
        // The decor view is the search root, so the layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioConverter_ViewBinding(AudioConverter target, View source) {
        this.target = target;

        // The field name in each description identifies which binding failed when a view id is
        // missing or has the wrong type.
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
        target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", Button.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
        target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.audio_converter_dialog_title, "field 'mDialogTitle'", TextView.class);
        target.mTxtProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mTxtProgress'", TextView.class);
        target.mProcessStatus = Utils.findRequiredViewAsType(source, R.id.tv_process_failed, "field 'mProcessStatus'", TextView.class);
        target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioConverter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes any repeat call fail at the null check.
        this.target = null;

        // Releases the same views the constructor assigned.
        target.mBtnCancel = null;
        target.mBtnClose = null;
        target.mProgress = null;
        target.mDialogTitle = null;
        target.mTxtProgress = null;
        target.mProcessStatus = null;
        target.mProgressContainer = null;
    }
}
