/*
 * Binds the five views of a ringtone row to the RingtonesCursorAdapter.ViewHolder fields when
 * constructed from the row view, and sets them back to null on unbind. The holder constructor
 * triggers this through ButterKnife.bind.
 */
package com.milelia.cutter.merge.volumebooster.audio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milelia.cutter.merge.volumebooster.audio.R;

public class RingtonesCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RingtonesCursorAdapter.ViewHolder target;

    @UiThread
    public RingtonesCursorAdapter$ViewHolder_ViewBinding(RingtonesCursorAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row or the view is not the
        // given type; the quoted field name appears in that error message.
        target.ringtoneTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ringtoneTypeIcon'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
        target.txtArtist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'txtArtist'", TextView.class);
        target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.album, "field 'txtAlbum'", TextView.class);
        target.options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'options'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RingtonesCursorAdapter.ViewHolder target = this.target;
        // Unbinding works once: target is cleared right after this check, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ringtoneTypeIcon = null;
        target.txtTitle = null;
        target.txtArtist = null;
        target.txtAlbum = null;
        target.options = null;
    }
}
