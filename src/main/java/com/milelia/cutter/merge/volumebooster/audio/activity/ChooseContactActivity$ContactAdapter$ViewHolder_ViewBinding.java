/*
 * Fills and later clears the five row-view fields of
 * ChooseContactActivity.ContactAdapter.ViewHolder. The constructor finds each required view by id
 * in the row and stores it in the holder; unbind nulls the same fields and can run only once.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milelia.cutter.merge.volumebooster.audio.R;

public class ChooseContactActivity$ContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
   */
  private ChooseContactActivity.ContactAdapter.ViewHolder target;

  @UiThread
  public ChooseContactActivity$ContactAdapter$ViewHolder_ViewBinding(
      ChooseContactActivity.ContactAdapter.ViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails, naming the quoted field, when the id is absent from the
    // row or the view has another type, so the row layout must contain all five ids.
    target.mIconRingtone = Utils.findRequiredViewAsType(source, R.id.row_ringtone, "field 'mIconRingtone'", ImageView.class);
    target.mIconStarred = Utils.findRequiredViewAsType(source, R.id.row_starred, "field 'mIconStarred'", ImageView.class);
    target.mDisplayName = Utils.findRequiredViewAsType(source, R.id.row_display_name, "field 'mDisplayName'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.row_phone_number, "field 'mPhoneNumber'", TextView.class);
    target.mContactIcon = Utils.findRequiredViewAsType(source, R.id.contact_icon, "field 'mContactIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseContactActivity.ContactAdapter.ViewHolder target = this.target;
    // A second call finds target already nulled and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconRingtone = null;
    target.mIconStarred = null;
    target.mDisplayName = null;
    target.mPhoneNumber = null;
    target.mContactIcon = null;
  }
}
