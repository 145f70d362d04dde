/*
 * Shows the rows of a media cursor as a list of tracks, each with its title, artist, album and an
 * icon for its kind: ringtone, alarm, notification or plain music. newView inflates a row and
 * attaches a ViewHolder bound through Butter Knife; bindView fills it and installs click,
 * long-click and options-icon listeners that capture the cursor position at bind time. These
 * listeners pass the position to two callbacks: OnItemClick, set after construction, and
 * OnIconOptionClicked, passed to the constructor. The cursor must carry path, title, artist and
 * album in columns 1 to 4 and the type flags in columns 7 to 10.
 */
package com.milelia.cutter.merge.volumebooster.audio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clogica.fmpegmediaconverter.logger.Logger;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.milelia.cutter.merge.volumebooster.audio.R;

public class RingtonesCursorAdapter extends CursorAdapter {

    private OnItemClick mOnItemClickListener;

    private OnIconOptionClicked mListener;

    public RingtonesCursorAdapter(Context context, Cursor c, OnIconOptionClicked listener) {
        // The true argument asks CursorAdapter to requery the cursor when its content changes.
        super(context, c, true);
        this.mListener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.ringtone_select_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Listeners are replaced on every bind because recycled row views show different
        // positions.
        view.setOnClickListener(new OnItemClickListener(cursor.getPosition()));
        view.setOnLongClickListener(new OnLongItemClickListener(cursor.getPosition()));

        // Without an options listener, the options area is made non-clickable and its background
        // transparent.
        if (mListener != null) {
            holder.options.setOnClickListener(new IconOnClickListner(cursor.getPosition()));
        }else{
            holder.options.setClickable(false);
            holder.options.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.bind(cursor);

    }

    public void setOnItemClickListener(OnItemClick onItemClickListner) {
        this.mOnItemClickListener = onItemClickListner;
    }

    class ViewHolder {
        @BindView(R.id.iv_type)
        ImageView ringtoneTypeIcon;

        @BindView(R.id.title)
        TextView txtTitle;

        @BindView(R.id.artist)
        TextView txtArtist;

        @BindView(R.id.album)
        TextView txtAlbum;

        @BindView(R.id.iv_options)
        RelativeLayout options;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(Cursor cursor) {
            if (cursor != null) {

                // Columns are read by fixed index, so changing the query's projection order
                // mislabels the fields.
                String title = cursor.getString(2);

                String artist = cursor.getString(3);
                String album = cursor.getString(4);
                String path = cursor.getString(1);
                // An empty title falls back to the file name without its extension, so a
                // title-less /music/song.mp3 shows "song".
                if (TextUtils.isEmpty(title)) {
                    title = FileUtils.getNameWithoutExtension(path);
                }

                txtTitle.setText(title);
                txtArtist.setText(artist);
                txtAlbum.setText(album);

                boolean isRingtone = cursor.getInt(7) != 0;
                boolean isAlarm = cursor.getInt(8) != 0;
                boolean isNotification = cursor.getInt(9) != 0;
                boolean isPodcast = cursor.getInt(10) != 0;

                // The flags are checked in the order ringtone, alarm, notification, so a row
                // flagged as both ringtone and alarm gets the ringtone icon; a row with none of
                // these flags keeps ic_music.
                int typeIconSrc = R.drawable.ic_music;
                if (isRingtone) {
                    typeIconSrc = R.drawable.ic_ringtone;
                } else if (isAlarm) {
                    typeIconSrc = R.drawable.ic_alarm;
                } else if (isNotification) {
                    typeIconSrc = R.drawable.ic_notification;
                } else if (isPodcast) {
                }

                ringtoneTypeIcon.setImageResource(typeIconSrc);

            }
        }
    }

    private class OnItemClickListener implements View.OnClickListener {

        private int position;

        private OnItemClickListener(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position);

            }
        }
    }

    private class IconOnClickListner implements View.OnClickListener {
        private int position;

        private IconOnClickListner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // getItem moves the shared cursor to the captured position before the title is read
            // for the log line.
            Cursor cursor = (Cursor) getItem(position);
            String title = cursor.getString(2);
            Logger.i("Postion::", title + ", " + position);

            if (mListener != null) {
                mListener.onClick(view, position);
            }
        }
    }

    private class OnLongItemClickListener implements View.OnLongClickListener {

        private int position;

        private OnLongItemClickListener(int position) {

            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns false when no listener is set, so the long press is not consumed.
            boolean isLongClick = false;
            if (mOnItemClickListener != null) {
                isLongClick = mOnItemClickListener.onLongClick(view, position);
            }
            return isLongClick;
        }
    }

    /**
     * Row callbacks; the boolean returned by onLongClick decides whether the long press is
     * consumed.
     */
    public interface OnItemClick {
        void onItemClick(View view, int position);

        boolean onLongClick(View view, int position);
    }
    /**
     * Receives clicks on a row's options area, together with the row position.
     */
    public interface OnIconOptionClicked {
        void onClick(View view, int position);
    }
}
