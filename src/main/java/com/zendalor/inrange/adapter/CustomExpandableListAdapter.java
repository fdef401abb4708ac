/*
 * Backs an expandable FAQ list with two parallel text lists. Group i shows questions.get(i), and
 * its single child shows answers.get(i). textRow inflates both row kinds from Android's built-in
 * one-line layouts and fills them through their text1 view.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendalor.inrange.model.FAQ.FaqModel;

import java.util.ArrayList;

/**
 * FAQ list: each question is a group whose one child is its answer. The models themselves are
 * not needed once the two text lists are built.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> questions;
    private ArrayList<String> answers;

    /**
     * questions and answers are kept by reference and must be in the same order. answers needs at
     * least as many entries as questions, or expanding a group throws IndexOutOfBoundsException.
     * The faqModels argument is not stored.
     */
    public CustomExpandableListAdapter(Context context, ArrayList<String> questions, ArrayList<String> answers, ArrayList<FaqModel> faqModels) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    /**
     * Reuses the recycled row the list passes in and inflates a new one only when convertView is
     * null. Both built-in layouts contain android.R.id.text1, so the lookup finds the text view
     * either way.
     */
    private View textRow(int layout, View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: its answer.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition can only be 0 here, so the answer is looked up by group alone.
        return answers.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and change whenever the lists change, so the list is told not to
        // rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textRow(android.R.layout.simple_expandable_list_item_1, convertView, parent, questions.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return textRow(android.R.layout.simple_list_item_1, convertView, parent, answers.get(groupPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows only display text and cannot be selected.
        return false;
    }
}
