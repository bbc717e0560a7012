/*
 * Lists the local PPT, Word and PDF files returned by GenseeUtils.queryFiles in an expandable list
 * with one group per type, and lets the user tick any number of them to hand over as a batch.
 * groupArray holds the group titles, and childArray holds the matching file lists at the same
 * indexes; the adapter and the child-click handler both read these two lists. selectDocs collects
 * the ticked entries. initComp must run first because it creates these lists; each showDocOther
 * call then rebuilds them. The publish button sends the ticked files to the registered listener
 * and hides the view.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocSelectOtherHolder extends BaseHolder {

    private ImageView ivBack;
    private TextView tvPublishDoc;
    private ExpandableListView expandableListView;
    private DocOtherExpandableAdapter expandableAdapter;

    private OnDocSelectOtherListener onDocSelectOtherListener;

    /**
     * Group titles, kept index-aligned with childArray: 0 is PPT, 1 is WORD, 2 is PDF.
     */
    private List<String> groupArray;
    private List<List<DocObject>> childArray;
    /**
     * Ticked entries in the order they were ticked; publish turns them into the file list in that
     * same order.
     */
    private List<DocObject> selectDocs;

    public DocSelectOtherHolder(View view, Object bundle) {
        super(view, bundle);
    }

    @Override
    protected void initComp(Object bundle) {
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        tvPublishDoc = (TextView) findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);

        groupArray = new ArrayList<>();
        childArray = new ArrayList<>();

        expandableListView = (ExpandableListView) findViewById(R.id.doc_other_expand_ex);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Guards every index before reading childArray, so a click that arrives while the
                // lists are empty or shorter than expected is ignored.
                if (childArray.size() <= 0 || groupPosition >= childArray.size()) {
                    return false;
                }
                if (childArray.get(groupPosition).size() <= 0) {
                    return false;
                }
                if (childPosition >= childArray.get(groupPosition).size()) {
                    return false;
                }
                DocObject docObject = childArray.get(groupPosition).get(childPosition);
                // Each click flips the tick. Removal on untick finds the same instance, because
                // DocObject keeps the identity equality of Object.
                docObject.bSelected = !docObject.bSelected;
                if (docObject.bSelected) {
                    selectDocs.add(docObject);
                } else {
                    selectDocs.remove(docObject);
                }

                if (expandableAdapter != null) {
                    expandableAdapter.notifyDataSetChanged();
                }
                // Returning false marks the click as not consumed, so the list's own child-click
                // handling still runs.
                return false;
            }
        });
        expandableListView.setGroupIndicator(null);
        expandableAdapter = new DocOtherExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);

        selectDocs = new ArrayList<>();
    }

    @Override
    protected void initData(Object bundle) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back falls through to the shared show(false) below. Publish also hides the view, whether
        // or not anything was sent.
        if (id == R.id.back) {
            // just close
        } else if (id == R.id.doc_publish_tv) {
            if (onDocSelectOtherListener != null) {
                List<File> files = new ArrayList<>();
                for (DocObject docObject : selectDocs) {
                    files.add(docObject.file);
                }
                // With nothing ticked, the listener is not called but the view is still hidden.
                if (files.size() > 0) {
                    onDocSelectOtherListener.onDocSelectOther(files);
                }
            }
        } else {
            // Clicks from any other view leave the holder visible.
            return;
        }
        show(false);
    }

    public void setOnDocSelectOtherListener(OnDocSelectOtherListener onDocSelectOtherListener) {
        this.onDocSelectOtherListener = onDocSelectOtherListener;
    }

    /**
     * Rebuilds both lists from a fresh file query and expands every group. Each call makes new
     * DocObject instances, so ticks from an earlier showing are dropped along with selectDocs.
     */
    public void showDocOther() {
        selectDocs.clear();

        groupArray.clear();
        groupArray.add("PPT");
        groupArray.add("WORD");
        groupArray.add("PDF");
        List<File> files = GenseeUtils.queryFiles(getContext());
        List<DocObject> pptDocs = new ArrayList<>();
        List<DocObject> docDocs = new ArrayList<>();
        List<DocObject> pdfDocs = new ArrayList<>();
        for (File file : files) {
            DocObject docObject = new DocObject();
            // DocObject instances are created for every file, but only matched files are stored,
            // so an unmatched file's object is discarded.
            docObject.bSelected = false;

            // Matching looks at the extension at the end of the lower-cased name and tests PPT,
            // then WORD, then PDF. Files matching none of them are not listed.
            String fileName = file.getName().toLowerCase();
            if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                docObject.file = file;
                pptDocs.add(docObject);
            } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                docObject.file = file;
                docDocs.add(docObject);
            } else if (fileName.endsWith(".pdf")) {
                docObject.file = file;
                pdfDocs.add(docObject);
            }
        }
        // Children must be added in the same order as the titles above; swapping them would show
        // Word files under the PPT heading.
        childArray.clear();
        childArray.add(pptDocs);
        childArray.add(docDocs);
        childArray.add(pdfDocs);

        // The data has to be refreshed before expandGroup, so each group expands with its new
        // child count.
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }

        for (int i = 0; i < groupArray.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    public interface OnDocSelectOtherListener {
        void onDocSelectOther(List<File> files);
    }

    /**
     * One selectable row: the file it shows and whether it is ticked. Its tick state drives the
     * check mark in getChildView.
     */
    private class DocObject {
        public File file;
        public boolean bSelected;
    }

    /**
     * Reads groupArray and childArray directly from the outer holder, so any change to them is
     * only shown after notifyDataSetChanged.
     */
    public class DocOtherExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is the position inside its group, so the first child of every group has id 0.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Row views are recycled, and the holder stored in the view's tag avoids repeated
            // findViewById calls.
            ChildHolder childHolder = null;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_child_item, null);
                childHolder.tvTitle = (TextView) convertView.findViewById(R.id.doc_other_child_title_tv);
                childHolder.ivSelect = (ImageView) convertView.findViewById(R.id.doc_other_child_right_iv);
                childHolder.ivDivide = (ImageView) convertView.findViewById(R.id.doc_other_child_divide_iv);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            // The divider is hidden under the last row of a group; with three files, rows 0 and 1
            // show it and row 2 does not.
            if (childArray.get(groupPosition).size() > 0) {
                if (childPosition == childArray.get(groupPosition).size() - 1) {
                    childHolder.ivDivide.setVisibility(View.GONE);
                } else {
                    childHolder.ivDivide.setVisibility(View.VISIBLE);
                }
            }

            // Every recycled row has both visibility and text set again, so state from the row it
            // last showed never carries over.
            childHolder.ivSelect.setVisibility(childArray.get(groupPosition).get(childPosition).bSelected ? View.VISIBLE : View.GONE);
            childHolder.tvTitle.setText(childArray.get(groupPosition).get(childPosition).file.getName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childArray.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_group_item, null);
                groupHolder.tvTotal = (TextView) convertView.findViewById(R.id.doc_other_group_total_tv);
                groupHolder.tvType = (TextView) convertView.findViewById(R.id.doc_other_group_type_tv);
                groupHolder.ivArrow = (ImageView) convertView.findViewById(R.id.doc_other_group_expand_iv);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // An empty group shows no expand arrow; the arrow's selected state follows isExpanded
            // so the drawable can show the direction.
            groupHolder.ivArrow.setVisibility(childArray.get(groupPosition).size() > 0 ? View.VISIBLE : View.GONE);
            groupHolder.ivArrow.setSelected(isExpanded);
            groupHolder.tvType.setText(groupArray.get(groupPosition));
            // The group's string resource is formatted with the group's file count.
            groupHolder.tvTotal.setText(String.format(getString(R.string.gl_doc_other_total), childArray.get(groupPosition).size()));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            TextView tvType;
            TextView tvTotal;
            ImageView ivArrow;
        }

        class ChildHolder {
            TextView tvTitle;
            ImageView ivSelect;
            ImageView ivDivide;
        }
    }
}
