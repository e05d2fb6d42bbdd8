/*
 * Feeds a grid of themes from the list given at construction. It has no refresh method, so
 * thumbnails that arrive later in the same VRTheme objects appear the next time an item is bound.
 */
package com.valvovo.ednovrviewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.util.ArrayList;

/**
 * One grid item a theme: its thumbnail, or a placeholder while there is none, and its name.
 */
public class ThemeThumbnailAdapter extends BaseAdapter {
    private ArrayList<VRTheme> themeList;

    public ThemeThumbnailAdapter(ArrayList<VRTheme> themeList) {
        this.themeList = themeList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return themeList == null ? 0 : themeList.size();
    }

    @Override
    public Object getItem(int position) {
        return themeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_thumbnail_item, parent, false);
        VRTheme theme = themeList.get(position);

        ImageView thumbnail = item.findViewById(R.id.imgThemeThumbnail);
        // The placeholder is set explicitly so that a recycled view never keeps another theme's
        // thumbnail on a theme that has none yet.
        if (theme.GetImageBitmap() != null) {
            thumbnail.setImageBitmap(theme.GetImageBitmap());
        } else {
            thumbnail.setImageResource(R.drawable.icon_placeholder);
        }
        ((TextView) item.findViewById(R.id.txtThemeName)).setText(theme.GetName());
        return item;
    }
}
