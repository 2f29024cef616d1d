/*
 * Chooses a holder for each message from MessageInfo.getType. View type 2 builds a
 * ChatSendViewHolder, and any other value builds a ChatAcceptViewHolder. Every holder receives the
 * click listener that is set at the moment it is built, together with the one Handler that the
 * adapter creates and shares across all holders.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jalririo.yingyudiandu.iflytek.adapter.holder.ChatAcceptViewHolder;
import com.jalririo.yingyudiandu.iflytek.adapter.holder.ChatSendViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;

/**
 * 跟读评测的聊天列表：type 1 为老师/评测结果（左边），type 2 为学生录音（右边）。
 */
public class ChatAdapter extends RecyclerArrayAdapter<MessageInfo> {

    private onItemClickListener onItemClickListener;
    public Handler handler;

    public ChatAdapter(Context context) {
        super(context);
        // A Handler built with no arguments binds to the constructing thread's Looper, so the
        // adapter needs to be created on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 2 is tested, so any type other than 2, not just 1, gets the left-side holder.
        if (viewType == 2) {
            return new ChatSendViewHolder(parent, onItemClickListener, handler);
        }
        return new ChatAcceptViewHolder(parent, onItemClickListener, handler);
    }

    @Override
    public int getViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Holders receive the listener when they are created, so it must be set before the list builds
     * its first holders; holders built earlier keep null.
     */
    public void addItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onHeaderClick(int position);

        void onVoiceClick(ImageView imageView, int position);

        void onImageClick(View view, int position);
    }
}
