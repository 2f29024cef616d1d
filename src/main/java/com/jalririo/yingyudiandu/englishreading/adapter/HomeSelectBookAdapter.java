/*
 * Shows books as cards and, on a tap, records the book as the current one, keeps the locally
 * stored home shelf up to date and opens the unit selection screen. The stored shelf list from
 * SharepUtils is the shared state. A book already on the shelf gets its last-used time refreshed,
 * while a new book goes through showDeleteDialog, which may append it. When the shelf already
 * holds 11 or more books, showDeleteDialog defers to showHomeDialog instead. Every save re-sorts
 * the shelf by last-used time first, and addBook mirrors the change to the server only when
 * isLogin2 returns "999".
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeBookBean;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeSelectBookAdapter extends ListBaseAdapter<HomeBookBean.DataBean> {
    private String grade_name;
    /**
     * Reset to false on every click before the shelf is searched, so a value from an earlier click
     * never carries over.
     */
    private Boolean is_exist;

    public HomeSelectBookAdapter(Context context, String grade_name) {
        super(context);
        this.grade_name = grade_name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_select_book_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView ceci_name = (TextView) holder.getView(R.id.ceci_name);
        TextView ivEnglishHuang = (TextView) holder.getView(R.id.iv_english_huang);
        TextView tv_book_edition = (TextView) holder.getView(R.id.tv_book_edition);
        TextView tv_book_name = (TextView) holder.getView(R.id.tv_book_name);
        LinearLayout li_book_name = (LinearLayout) holder.getView(R.id.li_book_name);
        final HomeBookBean.DataBean bean = mDataList.get(position);
        // Discipline id 3 gets the orange badge, id 1 the red one, and every other id the blue
        // one; the badge text is the discipline name.
        if (bean.getDiscipline_id() == 3) {
            ivEnglishHuang.setBackground(mContext.getResources().getDrawable(R.drawable.orange));
        }else if(bean.getDiscipline_id() == 1){
            ivEnglishHuang.setBackground(mContext.getResources().getDrawable(R.drawable.red));
        } else {
            ivEnglishHuang.setBackground(mContext.getResources().getDrawable(R.drawable.bule));
        }
        ivEnglishHuang.setText(bean.getDiscip());
        // The same placeholder covers loading, a null address and a failed load, so a card never
        // shows an empty image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cecizhanwei)
                .fallback(R.drawable.cecizhanwei)
                .error(R.drawable.cecizhanwei);
        // With a cover address, the image is shown and the text title hidden; without one, the
        // book name is shown as text in its place. Both branches set both visibilities, which
        // keeps recycled cards from showing the other state.
        if (StringUtils.isNotEmptypro(bean.getFamous())) {
            li_book_name.setVisibility(View.GONE);
            iv_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getFamous())
                    .apply(options)
                    .into(iv_pic);
        } else {
            li_book_name.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.GONE);
            tv_book_name.setText(bean.getName());
        }
        ceci_name.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built once with the book id as a string, the grade name, the book
                // name and the cover address, and every later path that opens the book reuses it.
                final Intent intent = new Intent(mContext, ReadingSelectUnitActivity.class);
                intent.putExtra("bid", bean.getId() + "");
                intent.putExtra("grade_name", grade_name);
                intent.putExtra("book_name", bean.getName());
                intent.putExtra("book_famous", bean.getFamous());
                // The tapped book id is written to the "english_dian" preferences under "id_keben"
                // before any shelf check, so it is recorded whichever dialog path follows.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("english_dian", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("id_keben", bean.getId() + "");
                editor.apply();
                String book_id = bean.getId() + "";
                final String book_name = bean.getName();
                final String book_famous = bean.getFamous();
                List<HomeBaseBean.DataBean> saveBooks = new ArrayList<>();
                is_exist = false;
                final List<HomeBaseBean.DataBean> dataBeen = SharepUtils.getHomeTypeList(mContext);
                if (dataBeen != null && dataBeen.size() > 0) {
                    for (int i = 0; i < dataBeen.size(); i++) {
                        // Ids are compared as strings, with book_id being the numeric id turned
                        // into a string; only the first match is refreshed.
                        if (book_id.equals(dataBeen.get(i).getId())) {
                            dataBeen.get(i).setLasttime(System.currentTimeMillis());
                            is_exist = true;
                            break;
                        }
                    }
                    // Sorts in ascending order of last-used time, so the most recently used book
                    // ends up last: for example, times 5 and 9 give the order 5, 9.
                    Collections.sort(dataBeen, new Comparator<HomeBaseBean.DataBean>() {
                        @Override
                        public int compare(HomeBaseBean.DataBean o1, HomeBaseBean.DataBean o2) {
                            if (o1.getLasttime() > o2.getLasttime()) return 1;
                            else return -1;
                        }
                    });
                    // The list is saved back even when the book was not found, which stores the
                    // re-sorted order.
                    SharepUtils.saveHomeTypeList(mContext, dataBeen);
                }
                // A shelved book opens straight away; the server call runs in the background and
                // does not hold up the screen.
                if (is_exist) {
                    if (SharepUtils.isLogin2(mContext).equals("999")) {
                        addBook(book_id, grade_name, bean.getName(), bean.getFamous(), intent);
                    }
                    mContext.startActivity(intent);
                } else {
                    showDeleteDialog(book_id, grade_name, book_name, book_famous, intent);
                }
            }
        });
    }

    /**
     * Adds the book to the user's server shelf with a GET carrying uid, key and book_id. A failure
     * shows a "try again later" toast, and a reply with code 2099 calls HttpUtils.AgainLogin.
     * Other codes are ignored, and a parse error is only logged.
     */
    private void addBook(String book_id, String grade_name, String book_name, String book_famous, final Intent intent) {
        String url = NetConfig.ADD_BOOK;
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(mContext));
        map.put("key", SharepUtils.getUserUSER_KEY(mContext));
        map.put("book_id", book_id);
        OkHttpUtils
                .get()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 ToastUtil.show_center(mContext, "请稍后再试");
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 try {
                                     Gson gson = new Gson();
                                     GsonResultok bookSearch = gson.fromJson(response, GsonResultok.class);
                                     int status_code = bookSearch.getCode();
                                     if (status_code == 2099) {
                                         HttpUtils.AgainLogin();
                                     }
                                 } catch (Exception e) {
                                     Log.e("zjq-old-e", String.valueOf(e.getMessage()));
                                 }
                             }
                         }
                );
    }

    /**
     * Asks whether to add the book to the home shelf. "Add to home and read" appends the book,
     * unless the shelf is full, and opens it; "just look" opens it without changing the shelf.
     */
    private void showDeleteDialog(String book_id, String grade_name, String book_name, String book_famous, final Intent intent) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu_book)
                .setText(R.id.buyactivity_sure, "加到首页并阅读")
                .setText(R.id.buyactivity_cancel, "先看看")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要把这本书加到首页吗？")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogU.Le("pospospos", "pos=book_ggggggggid");
                HomeBaseBean.DataBean dataBean = new HomeBaseBean.DataBean();
                List<HomeBaseBean.DataBean> dataBeen = new ArrayList<>();
                dataBeen = SharepUtils.getHomeTypeList(mContext);
                // A null or empty stored list is handled by the else branch, which starts a new
                // list, so the size check only runs on a shelf that already has books.
                if (dataBeen != null && dataBeen.size() > 0) {
                    // The shelf is capped by count: with 10 stored books the new one becomes the
                    // 11th, while with 11 or more the limit dialog opens and nothing is added or
                    // opened here.
                    if (dataBeen.size() >= 11) {
                        showHomeDialog(intent);
                    } else {
                        dataBean.setId(book_id);
                        dataBean.setGrade(grade_name);
                        dataBean.setEdition(book_name);
                        dataBean.setFamous(book_famous);
                        // The new entry gets the current time, so after sorting it sits at the end
                        // of the list as the most recent book.
                        dataBean.setLasttime(System.currentTimeMillis());
                        dataBean.setMybooktype("0");
                        dataBeen.add(dataBean);
                        ToastUtil.show_center(mContext, "课本已加到首页");
                        Collections.sort(dataBeen, new Comparator<HomeBaseBean.DataBean>() {
                            @Override
                            public int compare(HomeBaseBean.DataBean o1, HomeBaseBean.DataBean o2) {
                                if (o1.getLasttime() > o2.getLasttime()) return 1;
                                else return -1;
                            }
                        });
                        SharepUtils.saveHomeTypeList(mContext, dataBeen);
                        if (SharepUtils.isLogin2(mContext).equals("999")) {
                            addBook(book_id, grade_name, book_name, book_famous, intent);
                        }
                        mContext.startActivity(intent);
                    }
                } else {
                    // no saved list yet: start a new one
                    if (dataBeen == null) {
                        dataBeen = new ArrayList<>();
                    }
                    dataBean.setId(book_id);
                    dataBean.setGrade(grade_name);
                    dataBean.setEdition(book_name);
                    dataBean.setFamous(book_famous);
                    dataBean.setLasttime(System.currentTimeMillis());
                    dataBean.setMybooktype("0");
                    dataBeen.add(dataBean);
                    ToastUtil.show_center(mContext, "课本已加到首页");
                    Collections.sort(dataBeen, new Comparator<HomeBaseBean.DataBean>() {
                        @Override
                        public int compare(HomeBaseBean.DataBean o1, HomeBaseBean.DataBean o2) {
                            if (o1.getLasttime() > o2.getLasttime()) return 1;
                            else return -1;
                        }
                    });
                    // This branch keeps the same save-then-sync order as the non-empty branch: the
                    // local list is stored before any server call.
                    SharepUtils.saveHomeTypeList(mContext, dataBeen);
                    if (SharepUtils.isLogin2(mContext).equals("999")) {
                        addBook(book_id, grade_name, book_name, book_famous, intent);
                    }
                    mContext.startActivity(intent);
                }
                // This dialog closes on both branches; in the full-shelf case the limit dialog
                // stays open on its own.
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Tells the user the shelf is full. "Back to home" calls exit_read_english on the application
     * without opening the book, while "just look" opens the book without adding it.
     */
    private void showHomeDialog(final Intent intent) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "回首页")
                .setText(R.id.buyactivity_cancel, "先看看")
                .setText(R.id.buyactivity_sure_aler_tv1, "课本数量已达上限\n可以去首页删除不需要的课本")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogU.Le("pospospos", "pos=book_ggggggggid");
                MyApplication.getInstance().exit_read_english();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
    }
}
