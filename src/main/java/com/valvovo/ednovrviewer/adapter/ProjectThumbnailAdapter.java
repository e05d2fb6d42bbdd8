/*
 * Feeds a grid of projects, inflating project_thumbnail_item when no recycled view is given and
 * filling it from the project at that position. The share button passes the project's share URL to
 * the IShare set through setUI, so setUI must be called before any button is tapped. refreshData
 * swaps in the whole list and redraws.
 */
package com.valvovo.ednovrviewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;

import java.util.ArrayList;

/**
 * One grid item a project: theme icon, theme name, date and a share button. The list may be null
 * before the first load.
 */
public class ProjectThumbnailAdapter extends BaseAdapter {
    /**
     * getCount reports 0 for a null list, so no item is requested until refreshData supplies one.
     */
    private ArrayList<VRProjectInfo> projectList;
    private IShare ui;

    public ProjectThumbnailAdapter(ArrayList<VRProjectInfo> projectList) {
        this.projectList = projectList;
    }

    public void setUI(IShare uiUpdate) {
        this.ui = uiUpdate;
    }

    public void refreshData(ArrayList<VRProjectInfo> projectList) {
        this.projectList = projectList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projectList == null ? 0 : projectList.size();
    }

    @Override
    public Object getItem(int position) {
        // This lookup assumes a non-null list; callers only reach positions below getCount.
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.project_thumbnail_item, parent, false);
        final VRProjectInfo project = projectList.get(position);

        ImageView icon = item.findViewById(R.id.imgThemeIcon);
        // The placeholder is set explicitly because a recycled view may still hold another
        // project's icon. A project whose icon failed to download, or hasn't downloaded yet, shows
        // the placeholder.
        if (project.GetThemeIconBitmap() != null) {
            icon.setImageBitmap(project.GetThemeIconBitmap());
        } else {
            icon.setImageResource(R.drawable.icon_placeholder);
        }
        ((TextView) item.findViewById(R.id.txtThemeName)).setText(project.GetTheme());
        ((TextView) item.findViewById(R.id.txtProjectDate)).setText(project.GetDate());
        // A new listener is set on every bind, so a recycled view shares the project now at this
        // position, not the one it first showed.
        item.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ui.showShareDialog(project.GetShareURL());
            }
        });
        return item;
    }
}
