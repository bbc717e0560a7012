/*
 * Builds the sheet in code on each call to show. It is a white vertical layout holding a centred
 * title and a GridLayout, with one TextView per UserOperateBean that shows the bean's text
 * resource, its icon above the text and its selected state. The window sits at the bottom at full
 * width with its height following the content, and a touch outside closes it. An item's click
 * dismisses the dialog before calling the bean's own listener.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glivesdk.R;

import java.util.List;

/**
 * Bottom sheet with a title and a grid of operations, four to a row. Tapping an operation closes
 * the sheet and runs its action.
 */
public class GsGridDialog {
    private static final int COLUMNS = 4;

    public static void show(Context context, String title, List<UserOperateBean> operates) {
        final Dialog dialog = new Dialog(context, R.style.gl_dialog);
        // 16 dp in pixels, used both as the sheet's top and bottom padding and as each item's top
        // padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(0, padding, 0, padding);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.DKGRAY);
        tvTitle.setGravity(Gravity.CENTER);
        layout.addView(tvTitle);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        // Items fill the rows left to right, so six operations give one full row of four and a
        // second row of two.
        for (final UserOperateBean operate : operates) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.DKGRAY);
            item.setPadding(0, padding, 0, 0);
            item.setText(operate.getTextRes());
            item.setCompoundDrawablesWithIntrinsicBounds(0, operate.getIconRes(), 0, 0);
            // The selected state picks the icon of a state selector, e.g. camera open or closed.
            item.setSelected(operate.isSelected());
            item.setOnClickListener(v -> {
                dialog.dismiss();
                // The bean's listener is called without a null check, so every operate passed in
                // must supply one.
                operate.getOnClickListener().onClick(v);
            });
            // Width 0 with a column weight of 1 gives each of the four columns an equal share of
            // the row, whatever the length of each label.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            grid.addView(item, lp);
        }
        layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, giving a full-width sheet whose height follows the title and
        // the grid.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
