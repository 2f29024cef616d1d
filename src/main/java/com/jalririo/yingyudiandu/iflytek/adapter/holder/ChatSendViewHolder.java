/*
 * Binds one outgoing voice message: a header image, a fixed voice icon, the formatted duration and
 * a not-evaluated marker, with clicks wired to the adapter's listener. ButterKnife binds the views
 * once, in the constructor. setData then sets every state-dependent view on each bind, because
 * holders are reused for other messages. The click handlers call getDataPosition when the click
 * happens, so they report the item's current position rather than the one it had at bind time.
 */
package com.jalririo.yingyudiandu.iflytek.adapter.holder;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.adapter.ChatAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.utils.GlideTry;

/**
 * 学生的录音：语音条和时长；sendState 5 为已送去评测，其余（没有评测次数等）显示未评测的标记。
 */
public class ChatSendViewHolder extends BaseViewHolder<MessageInfo> {
    @BindView(R.id.chat_item_header)
    ImageView chatItemHeader;
    @BindView(R.id.chat_item_content_text)
    TextView chatItemContentText;
    @BindView(R.id.chat_item_fail)
    ImageView chatItemFail;
    @BindView(R.id.chat_item_progress)
    ProgressBar chatItemProgress;
    @BindView(R.id.chat_item_voice)
    ImageView chatItemVoice;
    @BindView(R.id.chat_item_layout_content)
    LinearLayout chatItemLayoutContent;
    @BindView(R.id.chat_item_voice_time)
    TextView chatItemVoiceTime;
    private Unbinder unbinder;
    private Handler handler;
    private ChatAdapter.onItemClickListener onItemClickListener;

    public ChatSendViewHolder(ViewGroup parent, ChatAdapter.onItemClickListener onItemClickListener, Handler handler) {
        super(parent, R.layout.item_chat_send);
        unbinder = ButterKnife.bind(this, itemView);
        this.onItemClickListener = onItemClickListener;
        this.handler = handler;
    }

    @Override
    public void setData(final MessageInfo data) {
        // GlideTry loads the header url and falls back to the iv_me_header drawable.
        GlideTry.glideAppTry(getContext(), data.getHeader(), R.drawable.iv_me_header, chatItemHeader);
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onHeaderClick(getDataPosition());
            }
        });
        // The text view and the progress bar are hidden for every message this holder shows.
        chatItemContentText.setVisibility(View.GONE);
        chatItemProgress.setVisibility(View.GONE);
        // Example: sendState 5 hides the marker; 0 or any other value shows it.
        chatItemFail.setVisibility(data.getSendState() == 5 ? View.GONE : View.VISIBLE);
        // The icon is reset on each bind, so a reused holder never keeps another message's icon.
        chatItemVoice.setImageResource(R.drawable.icon_voice_right3);
        chatItemVoiceTime.setText(Utils.formatTime(data.getVoiceTime()));
        // With no file path the bubble gets a null listener, which removes any listener left from
        // an earlier bind of this reused holder.
        if (data.getFilepath() != null) {
            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the voice ImageView itself along with the position.
                    onItemClickListener.onVoiceClick(chatItemVoice, getDataPosition());
                }
            });
        } else {
            chatItemLayoutContent.setOnClickListener(null);
        }
    }
}
