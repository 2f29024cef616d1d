// Stand-in for the LRecyclerView library (com.github.jdsjlzx): the refresh header and load-more footer row.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row with a spinner, an arrow and a hint; it takes no height while nothing is shown. */
class StateRow extends LinearLayout {
    final ProgressBar spinner;
    final ImageView arrow;
    final TextView hint;

    StateRow(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        arrow = new ImageView(context);
        hint = new TextView(context);
        hint.setPadding(pad, pad, pad, pad);
        addView(spinner);
        addView(arrow);
        addView(hint);
        show(false, false, null);
    }

    /** Shows the spinner or arrow with a hint; all false/null hides the row. */
    void show(boolean spinning, boolean withArrow, String text) {
        spinner.setVisibility(spinning ? VISIBLE : GONE);
        arrow.setVisibility(withArrow && arrow.getDrawable() != null ? VISIBLE : GONE);
        hint.setVisibility(text != null ? VISIBLE : GONE);
        hint.setText(text);
    }

    void setColors(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        Context c = getContext();
        spinner.setIndeterminateTintList(ColorStateList.valueOf(c.getResources().getColor(indicatorColorRes)));
        hint.setTextColor(c.getResources().getColor(hintColorRes));
        setBackgroundColor(c.getResources().getColor(backgroundColorRes));
    }
}
