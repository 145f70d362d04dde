/*
 * Backs a list of audio tracks held in one in-memory list, where each row shows the track name and
 * its album art, which Glide loads from the media store's album-art content URI. Items arrive
 * through addItem or addItems. They can be reordered through swapItems, the Swappable hook used by
 * the list-animations library, removed by position, or pruned by filter when their file is gone.
 * Each of these mutators calls notifyDataSetChanged so the list redraws. getList hands out the
 * live backing list, so changes made through it do not trigger that notification.
 */
package com.milelia.cutter.merge.volumebooster.audio.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nhaarman.listviewanimations.util.Swappable;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.model.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AudioMergerListAdapter extends BaseAdapter implements Swappable {
    /**
     * Base URI for album art; getView appends the album id as the last path segment, so album 42
     * becomes .../albumart/42.
     */
    private static final Uri ARTWORK_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Never reassigned, and addItem keeps null entries out of it.
     */
    private List<Music> mList = new ArrayList<>();
    private LayoutInflater mInflater;

    public AudioMergerListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for out-of-range positions such as -1 or getCount(),
        // which getView and getItemId both rely on.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        long id = -1;//sometimes index might be out of bounds
        if (position >= 0 && position < mList.size()){
            Object object = getItem(position);
            // The id is the item's hashCode, so two items with equal hashes share an id even
            // though hasStableIds reports true.
            id = object == null ? -1 :object.hashCode();
        }
        return id;
    }

    public void addItem(Music audioItem) {
        if (audioItem == null) {
            return;
        }
        mList.add(audioItem);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.audio_grid_item, parent, false);
            holder = new ViewHolder();
            holder.item = convertView.findViewById(R.id.item);
            holder.photo = convertView.findViewById(R.id.photo);
            holder.tv_audio_title = convertView.findViewById(R.id.tv_audio_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Music audioItem = (Music)getItem(position);
        if (audioItem != null) {
            holder.tv_audio_title.setText(audioItem.getName());
            holder.tv_audio_title.setTextColor(Color.WHITE);
            Uri uri = ContentUris.withAppendedId(ARTWORK_CONTENT_URI, audioItem.getAlbumId());
            // The placeholder and the error image are both audio_icon, so tracks whose album has
            // no art show that icon; DiskCacheStrategy.NONE makes Glide read the art again from
            // the provider instead of a disk cache.
            Glide.with(parent.getContext())
                    .load(uri)
                    .placeholder(R.drawable.audio_icon)
                    .error(R.drawable.audio_icon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.photo);


        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_audio_title;
        ImageView photo;
        RelativeLayout item;
    }

    @Override
    public void swapItems(int positionOne, int positionTwo) {
        // Unlike remove, there is no bounds check here, so Collections.swap throws
        // IndexOutOfBoundsException for an invalid position.
        Collections.swap(mList, positionOne, positionTwo);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range positions are ignored and no redraw is requested.
        if (position < mList.size() && position >= 0) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Music> getList() {
        return mList;
    }

    //drops items whose file path is empty or whose file no longer exists
    public void filter() {
        File file;
        // Removal goes through the iterator so the loop does not hit
        // ConcurrentModificationException.
        Iterator<Music> audioItemIterator = mList.iterator();
        Music audioItem;
        String path;
        while (audioItemIterator.hasNext()) {
            audioItem = audioItemIterator.next();
            path = audioItem.getPath();
            if (TextUtils.isEmpty(path))
                audioItemIterator.remove();
            else {
                file = new File(path);
                if (!file.exists())
                    audioItemIterator.remove();
            }
        }
        // Notifies even when nothing was removed.
        notifyDataSetChanged();
    }

    public void addItems(List<Music> musics) {
        // A null or empty list is ignored without a redraw.
        if (musics == null || musics.isEmpty()) {
            return;
        }
        mList.addAll(musics);
        notifyDataSetChanged();
    }
}
