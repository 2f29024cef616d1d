/*
 * Connects CepingRankActivity's annotated fields to views in its layout, routes clicks on the play
 * button to onViewClicked, and undoes both in unbind. The one-argument constructor searches the
 * window's decor view, and each lookup throws if a required view is missing or has the wrong type.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalririo.yingyudiandu.R;

public class CepingRankActivity_ViewBinding implements Unbinder {
  private CepingRankActivity target;

  /**
   * Keeps the play button's view so unbind can remove its click listener after the target's fields
   * are nulled.
   */
  private View view2131231113;

  public CepingRankActivity_ViewBinding(CepingRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CepingRankActivity_ViewBinding(final CepingRankActivity target, View source) {
    this.target = target;

    View view;
    target.ivCepingPhoto = Utils.findRequiredViewAsType(source, R.id.iv_ceping_photo, "field 'ivCepingPhoto'", ImageView.class);
    target.tvCepingRankName = Utils.findRequiredViewAsType(source, R.id.tv_ceping_rank_name, "field 'tvCepingRankName'", TextView.class);
    target.tvCepingRankScore = Utils.findRequiredViewAsType(source, R.id.tv_ceping_rank_score, "field 'tvCepingRankScore'", TextView.class);
    target.tvCepingRank = Utils.findRequiredViewAsType(source, R.id.tv_ceping_rank, "field 'tvCepingRank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ceping_video, "field 'ivCepingVideo' and method 'onViewClicked'");
    target.ivCepingVideo = Utils.castView(view, R.id.iv_ceping_video, "field 'ivCepingVideo'", ImageView.class);
    view2131231113 = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CepingRankActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCepingPhoto = null;
    target.tvCepingRankName = null;
    target.tvCepingRankScore = null;
    target.tvCepingRank = null;
    target.ivCepingVideo = null;

    view2131231113.setOnClickListener(null);
    view2131231113 = null;
  }
}
