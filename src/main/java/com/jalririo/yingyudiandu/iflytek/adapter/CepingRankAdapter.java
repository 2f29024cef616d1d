/*
 * Binds leaderboard rows (1-based rank, nickname, score and a rounded avatar) and lets each row
 * play its recorded audio through MediaManager. The adapter keeps a single playback slot:
 * playingPosition is the adapter index whose audio was started, and playingView is the icon
 * showing it. They are -1 and null when idle. Binding shows the playing icon only for that index
 * while MediaManager still reports playback. The tap handler and the completion callback fill or
 * clear the slot and repaint the icon, so recycled rows don't keep a stale icon.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.CepingRankBean;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class CepingRankAdapter extends ListBaseAdapter<CepingRankBean.DataBean.RankinfoBean> {
    private Context mcontext;
    /**
     * -1 means no row is playing; otherwise this is the 0-based position whose audio was last
     * started.
     */
    private int playingPosition = -1;
    /**
     * Icon of the playing row, repainted to idle on stop or completion; it is dropped when its
     * recycled view is rebound for another row.
     */
    private ImageView playingView;

    public CepingRankAdapter(Context context) {
        super(context);
        mcontext=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ceping_rank_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final CepingRankBean.DataBean.RankinfoBean item = mDataList.get(position);
        TextView tv_ceping_rank = (TextView) holder.getView(R.id.tv_ceping_rank);
        ImageView iv_ceping_photo = (ImageView) holder.getView(R.id.iv_ceping_photo);
        final ImageView iv_ceping_off = (ImageView) holder.getView(R.id.iv_ceping_off);
        TextView tv_name = (TextView) holder.getView(R.id.tv_ceping_rank_name);
        TextView tv_score = (TextView) holder.getView(R.id.tv_ceping_rank_score);
        tv_name.setText("昵称：" + item.getUsername());
        tv_score.setText("得分：" + item.getScore());
        // Rank is 1-based, so position 0 displays "1".
        tv_ceping_rank.setText("" + (position + 1));
        // Captured so the click and completion callbacks compare against the row this listener was
        // bound for, not whatever row the view shows later.
        final int itemPosition = position;
        // Requiring MediaManager.isplaying() as well as a matching index means a leftover index
        // after playback has ended still shows the idle icon.
        if (position == playingPosition && MediaManager.isplaying()) {
            playingView = iv_ceping_off;
            iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_ceping_rank_off));
        } else {
            // This recycled view held the playing icon but now shows another row, so the reference
            // is released and a later reset cannot repaint this row.
            if (playingView == iv_ceping_off) {
                playingView = null;
            }
            iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
        }

        RequestOptions options = new RequestOptions().placeholder(R.drawable.iv_me_header);
        // Corner radius is 5 dp converted to pixels for the device density.
        options.optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext,5), GlideRoundedCorners.CornerType.ALL));
        GlideTry.glideTry(mContext, item.getAvatar(), options, iv_ceping_photo);
        iv_ceping_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId()==R.id.iv_ceping_off){
                    // Rows whose audio URL is null ignore taps.
                    if (item.getAudio_url()!=null){
                        // A tap while anything is playing stops it and resets the playing row's icon; otherwise
                        // it starts this row's audio and switches to the playing icon.
                        if (MediaManager.isplaying()) {
                            // playingView may already be null if the playing row's view was
                            // rebound for another row; the slot is cleared either way.
                            if (playingView != null) {
                                playingView.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                            }
                            playingView = null;
                            playingPosition = -1;
                            iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                            // State and icons are reset before playback is stopped.
                            MediaManager.stop();
                        }else {
                            playingView = iv_ceping_off;
                            playingPosition = itemPosition;
                            iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_ceping_rank_off));
                            MediaManager.playSound(item.getAudio_url(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Only clears the slot if it still belongs to this row, so a
                                    // callback for an earlier row cannot clear a slot that a later
                                    // tap has claimed.
                                    if (playingPosition == itemPosition) {
                                        if (playingView != null) {
                                            playingView.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                                        }
                                        playingView = null;
                                        playingPosition = -1;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
