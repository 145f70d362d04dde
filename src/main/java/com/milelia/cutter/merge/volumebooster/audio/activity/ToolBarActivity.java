package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.milelia.cutter.merge.volumebooster.audio.R;

/**
 * Base of the app's screens: the layout's toolbar becomes the action bar, and the options menu is
 * made by onCreateOpMenu.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateOpMenu(menu);
    }

    public boolean onCreateOpMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
