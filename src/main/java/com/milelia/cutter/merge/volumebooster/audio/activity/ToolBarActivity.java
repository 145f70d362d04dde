package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.milelia.cutter.merge.volumebooster.audio.R;

/**
 * Base of the app's screens: the layout's toolbar becomes the action bar.
 */
public abstract class ToolBarActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
