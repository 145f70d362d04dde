/*
 * Finds DoneActivity's native ad view and three text views by id and stores them in its fields.
 * The view lookup starts from the window's decor view when no source view is given. unbind clears
 * the fields and throws if it is called again.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.milelia.cutter.merge.volumebooster.audio.R;

public class DoneActivity_ViewBinding implements Unbinder {
  private DoneActivity target;

  @UiThread
  public DoneActivity_ViewBinding(DoneActivity target) {
    // Uses the whole window hierarchy as the search root, so the activity's content view must be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoneActivity_ViewBinding(DoneActivity target, View source) {
    this.target = target;

    target.mNativeAdView = Utils.findRequiredViewAsType(source, R.id.nativeAdView, "field 'mNativeAdView'", NativeExpressAdView.class);
    target.mOptions = Utils.findRequiredViewAsType(source, R.id.options, "field 'mOptions'", TextView.class);
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'mMenu'", TextView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneActivity target = this.target;
    // A second unbind finds target already nulled and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNativeAdView = null;
    target.mOptions = null;
    target.mMenu = null;
    target.mPlay = null;
  }
}
