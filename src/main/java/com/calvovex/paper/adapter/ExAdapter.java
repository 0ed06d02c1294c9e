/*
 * Adapts a list of group titles and a parallel list of PaperBean lists to an expandable list.
 * Group rows use the platform's one-line layout filled with the title. Child rows inflate
 * item_paper and show the bean's icon, description and checked flag. Both lists are kept by
 * reference, so a caller that edits a bean's checked flag changes what the next bind of that row
 * shows.
 */
package com.calvovex.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovex.paper.R;
import com.calvovex.paper.bean.PaperBean;

import java.util.List;

/**
 * Group titles over lists of PaperBean rows; a row shows its icon, its description and whether
 * it is checked.
 */
public class ExAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;
    /**
     * Must hold one inner list per group, in group order, because getChildrenCount and getChild
     * index it by group position; a shorter list makes them throw IndexOutOfBoundsException.
     */
    private List<List<PaperBean>> childs;

    public ExAdapter(Context context, List<String> groups, List<List<PaperBean>> childs) {
        this.context = context;
        this.groups = groups;
        this.childs = childs;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public PaperBean getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they follow the row and not the data; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is unique only within its group: child 0 of group 0 and child 0 of group 1
        // both get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent, which the list does itself.
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paper, parent, false);
        }
        // A recycled view may still show another bean, so every field, including the checkbox
        // state, is set again on each call.
        PaperBean bean = getChild(groupPosition, childPosition);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(bean.getIcon());
        ((TextView) convertView.findViewById(R.id.desc)).setText(bean.getDesc());
        ((CheckBox) convertView.findViewById(R.id.check)).setChecked(bean.isCheck());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on child rows reach the list's child click handling, which
        // the shop relies on.
        return true;
    }
}
