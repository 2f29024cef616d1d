/*
 * Renders one incoming chat message in a list row: an avatar with a teacher fallback image, plus
 * either a text bubble or a voice bubble. Text is formatted by Utils.word or Utils.Sentence2 when
 * the word field is "2" or "3". Otherwise, two fixed prompt strings get a coloured label and, when
 * tapped, either open the VIP list for purchase or post a retry event on EventBus. Avatar and
 * voice taps go to the ChatAdapter listener with the row's data position. Rows are recycled, so
 * each branch sets the visibility of the parts it shows or hides on every bind.
 */
package com.jalririo.yingyudiandu.iflytek.adapter.holder;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.adapter.ChatAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.ui.CepingvipListActivity;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;

import org.greenrobot.eventbus.EventBus;

public class ChatAcceptViewHolder extends BaseViewHolder<MessageInfo> {
    @BindView(R.id.chat_item_header)
    ImageView chatItemHeader;
    @BindView(R.id.chat_item_content_text)
    TextView chatItemContentText;
    @BindView(R.id.chat_item_voice)
    ImageView chatItemVoice;
    @BindView(R.id.chat_item_layout_content)
    LinearLayout chatItemLayoutContent;
    @BindView(R.id.chat_item_voice_time)
    TextView chatItemVoiceTime;
    private Unbinder unbinder;
    private Handler handler;
    private ChatAdapter.onItemClickListener onItemClickListener;

    public ChatAcceptViewHolder(ViewGroup parent, ChatAdapter.onItemClickListener onItemClickListener, Handler handler) {
        super(parent, R.layout.item_chat_accept);
        // Views are bound once per holder, in the constructor, and the returned Unbinder is kept.
        unbinder = ButterKnife.bind(this, itemView);
        this.onItemClickListener = onItemClickListener;
        this.handler = handler;
    }

    @Override
    public void setData(final MessageInfo data) {
        GlideTry.glideAppTry(getContext(), data.getHeader(), R.drawable.iv_ceping_teacher, chatItemHeader);
        LogU.Le("syd_1231111", "animView140 getDataPosition=" + getDataPosition());
        // 头像被点击
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDataPosition is read at tap time, not when the listener is set, so the
                // callback gets the row's current position.
                onItemClickListener.onHeaderClick(getDataPosition());
            }
        });
        // Content that passes this check is shown as text. Anything else falls through to the
        // voice bubble, or to a hidden bubble when there is no audio.
        if (StringUtils.isNotEmptypro(data.getContent())) {
            // Clears a listener left from an earlier bind. The "2" and "3" branches keep it
            // cleared, so only the plain-text branch below makes the text tappable.
            chatItemContentText.setOnClickListener(null);
            if ("2".equals(data.getWord())) {
                chatItemContentText.setText(Utils.word(data.getContent()));
            } else if ("3".equals(data.getWord())) {
                chatItemContentText.setText(Utils.Sentence2(data.getContent()));


            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String buy = getContext().getString(R.string.iflytek_buy);
                String again = getContext().getString(R.string.iflytek_again);
                // Only an exact match with the whole buy prompt resource gets the highlight and
                // the purchase action.
                if (buy.equals(data.getContent())) {
                    builder.append(buy);
                    int indexOf = buy.indexOf("【去购买】");
                    // The span covers five characters from the label's start, which is the length
                    // of "【去购买】" including its brackets. For example, a label starting at 10 is
                    // coloured over [10, 15). SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
                    // either edge out of the colour.
                    builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.iflytek_buy_text)), indexOf, indexOf + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Tapping is handled by the click listener set further down, not by a
                    // clickable span.
                    chatItemContentText.setMovementMethod(LinkMovementMethod.getInstance());
                    chatItemContentText.setText(builder);
                } else if (again.equals(data.getContent())) {
                    builder.append(again);
                    int indexOf = again.indexOf("【重试】");
                    // Same as the buy case, but four characters long, matching the length of
                    // "【重试】".
                    builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.iflytek_buy_text)), indexOf, indexOf + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    chatItemContentText.setMovementMethod(LinkMovementMethod.getInstance());
                    chatItemContentText.setText(builder);
                } else {
                    chatItemContentText.setText(data.getContent());
                }
                chatItemContentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prompts are read again inside the listener rather than captured from
                        // setData's locals.
                        String buy = getContext().getString(R.string.iflytek_buy);
                        String again = getContext().getString(R.string.iflytek_again);
                        // 防抖
                        if (SystemUtil.isClickAllowed()) {
                            // Any other content fails both checks, so tapping ordinary text does
                            // nothing.
                            if (buy.equals(data.getContent())) {
                                Intent intent = new Intent(getContext(), CepingvipListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_buy", true);

                                intent.putExtras(bundle);

                                getContext().startActivity(intent);
                            } else if (again.equals(data.getContent())) {
                                // The retry event is a new MessageInfo marked with IsCeping "12",
                                // carrying this row's position and the original audio list, so an
                                // EventBus subscriber receives which row and which audio the retry
                                // concerns.
                                MessageInfo msgInfo = new MessageInfo();
                                msgInfo.setIsCeping("12");
                                msgInfo.setPos(getDataPosition());
                                msgInfo.setAudiolist(data.getAudiolist());
                                EventBus.getDefault().post(msgInfo);
                            }
                        }
                    }
                });


            }
            // Clears a voice-tap listener that a recycled view may still carry from a voice
            // message.
            chatItemLayoutContent.setOnClickListener(null);
            chatItemVoice.setVisibility(View.GONE);
            chatItemContentText.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemVoiceTime.setVisibility(View.GONE);
        } else {
            // With no text, audio list or file path the row is logged and the content bubble is
            // hidden.
            if (data.getAudiolist() == null && data.getFilepath() == null) {
                LogU.Le("syd_1231111", "animView140 q其他" + getDataPosition());
                chatItemLayoutContent.setVisibility(View.GONE);
            } else {
                // Reached when at least one of the audio list or the file path is present.
                chatItemVoice.setVisibility(View.VISIBLE);
                LogU.Le("syd_1231111", "animView140 =" + chatItemVoice);
                if (data.getAudiolist() != null) {
                    LogU.Le("syd_1231111", "animView140getFilepath =" + data.getAudiolist().getAudio());
                }
                if (data.getFilepath() != null) {
                    LogU.Le("syd_1231111", "animView140getFilepath =" + data.getFilepath());
                }
                // getIs_playing may be null, and null counts as not playing.
                if (data.getIs_playing() != null && data.getIs_playing()) {
                    LogU.Le("syd_1231111", "getIs_playing1 =" + data.getIs_playing());
                    chatItemVoice.setImageResource(R.drawable.voice_left);
                    // voice_left must be an animation drawable for this cast to succeed. When the
                    // row is rebound as not playing, the static icon_voice_left3 replaces it.
                    AnimationDrawable anim = (AnimationDrawable) chatItemVoice.getDrawable();
                    anim.start();
                } else {
                    chatItemVoice.setImageResource(R.drawable.icon_voice_left3);
                    LogU.Le("syd_1231111", "getIs_playing2 =" + data.getIs_playing());
                }
                chatItemLayoutContent.setVisibility(View.VISIBLE);
                chatItemContentText.setVisibility(View.GONE);
                chatItemVoiceTime.setVisibility(View.VISIBLE);
                chatItemVoiceTime.setText(Utils.formatTime(data.getVoiceTime()));
                chatItemVoiceTime.setVisibility(View.GONE);
                chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the voice ImageView and the current data position to the listener.
                        onItemClickListener.onVoiceClick(chatItemVoice, getDataPosition());
                    }
                });
            }
        }

    }
}
