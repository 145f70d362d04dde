/*
 * Binds nine views from an Amplifier screen's layout to its fields by view id, and later releases
 * them. The constructor looks up each required view under a root view, casts it to the widget type
 * the field expects and stores it on the target. unbind then sets the same fields back to null and
 * forgets the target, so it can run only once per binding. The constructor must run before unbind.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.widget.CircleBar;
import com.milelia.cutter.merge.volumebooster.audio.widget.TypefaceTextView;

public class Amplifier_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and reset to null by unbind; null means the bindings have already
     * been cleared.
     */
    private Amplifier target;

    @UiThread
    public Amplifier_ViewBinding(Amplifier target) {
        // Uses the window's decor view as the search root, so the activity's content view must be
        // set before this binding is made.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Amplifier_ViewBinding(Amplifier target, View source) {
        this.target = target;

        // Each lookup passes the field name as its description, so a missing or wrongly typed view
        // in the layout can be traced to the field that needed it.
        target.mCircleBar = Utils.findRequiredViewAsType(source, R.id.circle_bar, "field 'mCircleBar'", CircleBar.class);
        target.mTxtGainValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTxtGainValue'", TypefaceTextView.class);
        target.mSilent = Utils.findRequiredViewAsType(source, R.id.bt_silent, "field 'mSilent'", Button.class);
        target.mNormal = Utils.findRequiredViewAsType(source, R.id.bt_normal, "field 'mNormal'", Button.class);
        target.mMax = Utils.findRequiredViewAsType(source, R.id.bt_max, "field 'mMax'", Button.class);
        target.mMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'mMode'", TextView.class);
        target.mAmplify = Utils.findRequiredViewAsType(source, R.id.btn_amplify, "field 'mAmplify'", LinearLayout.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
        target.mPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlay'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Amplifier target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means a second unbind call reaches the null check
        // and throws.
        this.target = null;

        // Nulls every field the constructor set, so the activity stops holding references to these
        // views.
        target.mCircleBar = null;
        target.mTxtGainValue = null;
        target.mSilent = null;
        target.mNormal = null;
        target.mMax = null;
        target.mMode = null;
        target.mAmplify = null;
        target.mProgress = null;
        target.mPlay = null;
    }
}
