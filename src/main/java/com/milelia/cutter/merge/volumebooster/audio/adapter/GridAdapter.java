/*
 * Fills a grid of menu tiles from a list of GridItemModel entries, each tile showing an icon and a
 * title. The constructor works out the icon's side once: the column width minus 20dp of padding on
 * each side, applied as both width and height. A click on a tile's row layout is passed, with the
 * tile position, to the single listener set through setOnItemClickListener.
 */
package com.milelia.cutter.merge.volumebooster.audio.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.model.GridItemModel;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    ArrayList<GridItemModel> items;
    Context context;
    int columnWidth;
    private OnItemClickListner mOnItemClickListener;
    private Resources r;
    private float imageWidth;
    private float row_padding_left_right;
    private LayoutInflater inflater;


    public GridAdapter(ArrayList<GridItemModel> items,
                       int columnWidth, Context context) {
        this.items = items;
        this.columnWidth = columnWidth;
        this.context = context;
        r = context.getResources();
        // Converts 20dp to pixels for the screen density. At density 2.0 this is 40px, so a 300px
        // column gives a 300 - 2*40 = 220px square icon.
        row_padding_left_right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
        imageWidth = columnWidth - row_padding_left_right * 2;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new view on every call instead of reusing convertView, and passes no parent,
        // so the root's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.grid_item, null, false);

        RelativeLayout grid_item_row = view.findViewById(R.id.grid_item_row);


        ImageView iv_grid_item_row = view.findViewById(R.id.iv_grid_item_row);
        TextView tv_grid_item_row = view.findViewById(R.id.tv_grid_item_row);

        GridItemModel item = getItem(position);

        tv_grid_item_row.setText(item.getTitle());
        iv_grid_item_row.setImageResource(item.getIcon());
        grid_item_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it can be set after the tiles are built.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = iv_grid_item_row.getLayoutParams();
        // The cast drops any fractional pixel.
        layoutParams.width = (int) imageWidth;
        layoutParams.height = (int) imageWidth;

        iv_grid_item_row.setLayoutParams(layoutParams);


        return view;

    }




    /**
     * Callback that receives the tapped tile's position.
     */
    public interface OnItemClickListner {

        public void onItemClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListner mOnItemClickListener) {

        this.mOnItemClickListener = mOnItemClickListener;
    }





}
