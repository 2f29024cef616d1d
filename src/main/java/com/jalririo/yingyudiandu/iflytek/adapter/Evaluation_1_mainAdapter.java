/*
 * Binds each question as an outer row with a bold title, an optional image and a nested list of
 * its options. When answering is allowed, a tap makes one option the question's only choice. Once
 * the stored result flag is "1", every bind also marks the question right or wrong, recounts the
 * score across all questions, saves it through SharepUtils and posts a MessageInfo on EventBus
 * with the bound position. getEvaluation_is_dati gates answering and getEvaluation_Jieguo_1
 * switches on result mode.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Evaluation_1_mainAdapter extends ListBaseAdapter<Evaluation_1_MainBean.DataBean> {
    public Evaluation_1_mainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item_r;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView tv_evaluation_1_title= holder.getView(R.id.tv_evaluation_1_title);
        LRecyclerView recyclerViewInner = holder.getView(R.id.recyclerview_inner);

        tv_evaluation_1_title.setText(mDataList.get(position).getSubject_name());
        tv_evaluation_1_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        final ImageView iv_evaluation_1_title= holder.getView(R.id.iv_evaluation_1_title);
        final TextView tv_evaluation_1_title_select= holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView tv_evaluation_1_iv_select= holder.getView(R.id.tv_evaluation_1_iv_select);
        final ImageView main_title_iv= holder.getView(R.id.main_title_iv);

        // The outer row uses the option-row view ids. The option icon is kept in the layout as
        // INVISIBLE and both letter labels are hidden, until result mode reuses the icon for the
        // question's mark.
        main_title_iv.setVisibility(View.INVISIBLE);
        tv_evaluation_1_title_select.setVisibility(View.GONE);
        tv_evaluation_1_iv_select.setVisibility(View.GONE);

        if (StringUtils.isNotEmptypro(getDataList().get(position).getSubject_img())){
            // The image view is set VISIBLE explicitly, so a recycled row that hid it for a
            // question without an image shows it again.
            iv_evaluation_1_title.setVisibility(View.VISIBLE);
            GlideTry.glideTry(mContext, getDataList().get(position).getSubject_img(), iv_evaluation_1_title);
        } else {
            iv_evaluation_1_title.setVisibility(View.GONE);
        }

        recyclerViewInner.setLayoutManager(new LinearLayoutManager(mContext));

        //设置适配器
        final int Lsize = mDataList.get(position).getOption().size();
        Evaluation_1_infoAdapter mEvaluation_1_infoAdapter = new Evaluation_1_infoAdapter(mContext, mDataList.get(position).getOption(),mDataList.get(position).getOption().size());
        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mEvaluation_1_infoAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // A stored "0" for getEvaluation_is_dati ignores taps; any other value, including
                // null, lets the tap change the choice. All options are set to "0" with one
                // "shuaxin" item notification each, then the tapped one is set to "1". Example:
                // with three options, tapping index 1 sends four notifications, for 0, 1, 2 and
                // again 1.
                if ("0".equals(SharepUtils.getEvaluation_is_dati(mContext))){
                } else {
                    for (int b = 0;b<Lsize;b++){
                        mDataList.get(position).getOption().get(b).setXuanze("0");
                        mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, b),"shuaxin");
                    }
                    mDataList.get(position).getOption().get(i).setXuanze("1");
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, i),"shuaxin");
                }
            }
        });

        recyclerViewInner.setAdapter(mLRecyclerViewAdapter);
        //重新聚焦内层RecyclerView
        recyclerViewInner.setFocusableInTouchMode(false);
        recyclerViewInner.requestFocus();
        //禁止内层加载更多
        recyclerViewInner.setLoadMoreEnabled(false);
        recyclerViewInner.setPullRefreshEnabled(false);
        //判断结果
        if ("1".equals(SharepUtils.getEvaluation_Jieguo_1(mContext))){

            // The mark is loaded at 19 dp converted to pixels. The wrong icon is requested first,
            // and the right icon is requested for the same view only if some option is both right
            // (getRight 1) and chosen. An unanswered question therefore shows wrong.
            int img_size = DisplayUtil.dip2px(mContext, 19);
            GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_wrong, img_size, img_size, main_title_iv);
            for (int s = 0;s<mDataList.get(position).getOption().size();s++){
                if (1==mDataList.get(position).getOption().get(s).getRight()){
                    if ("1".equals(mDataList.get(position).getOption().get(s).getXuanze())){
                        GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_right, img_size, img_size, main_title_iv);
                    }
                }
            }
            main_title_iv.setVisibility(View.VISIBLE);
            // 得分 = 选对的题数，每次绑定重新数（不在重绘时累加）
            int deifen = 0;
            // The score covers every question in mDataList, not just this row: each option that is
            // right and chosen adds one. Example: five questions with three correct answers give a
            // score of 3.
            for (Evaluation_1_MainBean.DataBean data : mDataList) {
                for (Evaluation_1_MainBean.DataBean.OptionBean option : data.getOption()) {
                    if (1 == option.getRight() && "1".equals(option.getXuanze())) deifen++;
                }
            }
            // This runs on each bind in result mode, so the score is saved and an event is posted
            // once per bound row, with sendState set to that row's position.
            SharepUtils.setEvaluation_deifen_1(mContext, deifen);
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent("1");
            messageInfo.setSendState(position);
            EventBus.getDefault().post(messageInfo);
        }


    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int i, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            String content = (String) payloads.get(0);
        }
    }

}
