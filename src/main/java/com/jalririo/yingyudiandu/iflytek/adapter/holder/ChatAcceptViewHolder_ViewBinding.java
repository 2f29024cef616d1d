/*
 * Attaches the five views of an incoming chat row to ChatAcceptViewHolder's fields by id,
 * requiring each one to exist with the expected class. unbind nulls those fields again so the
 * holder stops referencing the views.
 */
package com.jalririo.yingyudiandu.iflytek.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalririo.yingyudiandu.R;

public class ChatAcceptViewHolder_ViewBinding implements Unbinder {
  private ChatAcceptViewHolder target;

  /**
   * Each lookup throws, naming the quoted field, if the id is absent from source or the view has
   * another class.
   */
  public ChatAcceptViewHolder_ViewBinding(ChatAcceptViewHolder target, View source) {
    this.target = target;

    target.chatItemHeader = Utils.findRequiredViewAsType(source, R.id.chat_item_header, "field 'chatItemHeader'", ImageView.class);
    target.chatItemContentText = Utils.findRequiredViewAsType(source, R.id.chat_item_content_text, "field 'chatItemContentText'", TextView.class);
    target.chatItemVoice = Utils.findRequiredViewAsType(source, R.id.chat_item_voice, "field 'chatItemVoice'", ImageView.class);
    target.chatItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'", LinearLayout.class);
    target.chatItemVoiceTime = Utils.findRequiredViewAsType(source, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAcceptViewHolder target = this.target;
    // unbind works once. The target is cleared right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatItemHeader = null;
    target.chatItemContentText = null;
    target.chatItemVoice = null;
    target.chatItemLayoutContent = null;
    target.chatItemVoiceTime = null;
  }
}
