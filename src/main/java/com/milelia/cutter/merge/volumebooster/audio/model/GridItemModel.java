package com.milelia.cutter.merge.volumebooster.audio.model;

/**
 * One home-screen tile: its title and its icon's drawable id.
 */
public class GridItemModel {
    private final String mTitle;
    private final int mIcon;

    public GridItemModel(String title, int icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }
}
