/*
 * Reads one string attribute from the inflating XML and, when it is set, replaces the default
 * typeface with a normal-weight one of that family; nothing else about the TextView changes.
 */
package com.milelia.cutter.merge.volumebooster.audio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milelia.cutter.merge.volumebooster.audio.R;

/**
 * A TextView in the system font family that the layout's typeface attribute names.
 */
public class TypefaceTextView extends TextView {

    /**
     * Only this two-argument constructor exists, so the view can be inflated from layout XML but
     * not built from a context alone.
     */
    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        String family = a.getString(R.styleable.TypefaceTextView_typeface);
        a.recycle();
        // Without the attribute, the typeface from the layout or theme stays.
        if (family != null) {
            setTypeface(Typeface.create(family, Typeface.NORMAL));
        }
    }
}
