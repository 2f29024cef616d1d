/*
 * Connects the views of an IfiytekMainActivity layout to its fields and sends clicks on six of
 * them to its onViewClicked. The constructor looks up each id under the given root and fails if a
 * required view is absent or of the wrong class. Each clickable view gets a debouncing listener
 * and is also kept here so unbind can detach it. unbind clears the activity's fields and these
 * listeners, and works only once.
 */
package com.jalririo.yingyudiandu.iflytek;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jalririo.yingyudiandu.R;

public class IfiytekMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is what makes a second unbind call throw.
   */
  private IfiytekMainActivity target;

  /**
   * These six views are held only so unbind can remove their click listeners.
   */
  private View ivCepingForView;
  private View ivCepingNextView;
  private View liRankView;
  private View liExplainView;
  private View emotionVoiceView;
  private View liIntegralView;

  public IfiytekMainActivity_ViewBinding(IfiytekMainActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public IfiytekMainActivity_ViewBinding(final IfiytekMainActivity target, View source) {
    this.target = target;

    // Throws if the id is not found or the view is not of the given class. The quoted text names
    // the field in that error.
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", EasyRecyclerView.class);
    target.tv_ceping_en = Utils.findRequiredViewAsType(source, R.id.tv_ceping_en, "field 'tv_ceping_en'", TextView.class);
    target.tv_ceping_ch = Utils.findRequiredViewAsType(source, R.id.tv_ceping_ch, "field 'tv_ceping_ch'", TextView.class);
    target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
    // Lookup and cast are done as two steps so the untyped view can be stored and given a listener
    // as well.
    View view = Utils.findRequiredView(source, R.id.iv_ceping_for, "field 'ivCepingFor' and method 'onViewClicked'");
    target.ivCepingFor = Utils.castView(view, R.id.iv_ceping_for, "field 'ivCepingFor'", ImageView.class);
    ivCepingForView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier click is
    // still pending, across every view that uses it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, which must tell the views apart by the one
        // passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ceping_next, "field 'ivCepingNext' and method 'onViewClicked'");
    target.ivCepingNext = Utils.castView(view, R.id.iv_ceping_next, "field 'ivCepingNext'", ImageView.class);
    ivCepingNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_rank, "field 'liRank' and method 'onViewClicked'");
    target.liRank = Utils.castView(view, R.id.li_rank, "field 'liRank'", LinearLayout.class);
    liRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_explain, "field 'liExplain' and method 'onViewClicked'");
    target.liExplain = Utils.castView(view, R.id.li_explain, "field 'liExplain'", LinearLayout.class);
    liExplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // reCepingDiandu and closePingce are bound as fields only. No listener is attached to them
    // here.
    target.reCepingDiandu = Utils.findRequiredViewAsType(source, R.id.re_ceping_diandu, "field 'reCepingDiandu'", Button.class);
    target.closePingce = Utils.findRequiredViewAsType(source, R.id.close_ceping, "field 'closePingce'", Button.class);
    // The view with id tv_ceping_open fills the field emotionVoice.
    view = Utils.findRequiredView(source, R.id.tv_ceping_open, "field 'emotionVoice' and method 'onViewClicked'");
    target.emotionVoice = Utils.castView(view, R.id.tv_ceping_open, "field 'emotionVoice'", TextView.class);
    emotionVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_integral, "field 'liIntegral' and method 'onViewClicked'");
    target.liIntegral = Utils.castView(view, R.id.li_integral, "field 'liIntegral'", LinearLayout.class);
    liIntegralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_integral_buy = Utils.findRequiredViewAsType(source, R.id.iv_integral_buy, "field 'iv_integral_buy'", ImageView.class);
  }

  @Override
  public void unbind() {
    IfiytekMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so unbind can run at most once.
    this.target = null;

    target.chatList = null;
    target.tv_ceping_en = null;
    target.tv_ceping_ch = null;
    target.tv_page = null;
    target.ivCepingFor = null;
    target.ivCepingNext = null;
    target.tvIntegral = null;
    target.liRank = null;
    target.liExplain = null;
    target.reCepingDiandu = null;
    target.closePingce = null;
    target.emotionVoice = null;
    target.liIntegral = null;
    target.iv_integral_buy = null;

    // Removing the listeners stops these views from calling onViewClicked on the activity after
    // unbinding.
    ivCepingForView.setOnClickListener(null);
    ivCepingForView = null;
    ivCepingNextView.setOnClickListener(null);
    ivCepingNextView = null;
    liRankView.setOnClickListener(null);
    liRankView = null;
    liExplainView.setOnClickListener(null);
    liExplainView = null;
    emotionVoiceView.setOnClickListener(null);
    emotionVoiceView = null;
    liIntegralView.setOnClickListener(null);
    liIntegralView = null;
  }
}
