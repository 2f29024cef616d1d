/*
 * Reads the chosen lines and the text's details from the starting intent, joins the lines into
 * content and shows them masked. The tip button uncovers whole lines from the top, one per press.
 * The start button toggles: the first press starts the recogniser and a one-second timer, and the
 * second press stops both and waits for what was heard. A result is checked by wrongPlaces, and
 * everything is passed to ReciteResultsActivity before this screen closes; an error re-arms the
 * button instead. onDestroy stops the timer and any recognition still open.
 */
package com.jalririo.yingyudiandu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 背诵: the user recites the chosen lines with the text hidden; "提示" shows the next hidden line
 * and counts as a hint. When the user ends, what the recogniser heard is compared with the lines
 * and the result screen opens with the wrong places, the hints used and the time.
 */
public class ReciteContentActivity extends ShareBaseActivity implements View.OnClickListener {
    /**
     * All four lists come from the intent and go on to the result screen unchanged; select holds
     * the lines in reading order and drives both the mask and content.
     */
    private ArrayList<String> select, select_id, select_id_special_cn, select_id_special_pinyin;
    private String shi_name, shi_author, shi_dynasty, shi_id, type;
    /**
     * The chosen lines, each followed by "\n", as the result screen and the records show them.
     */
    private String content = "";
    private TextView tv_recite_content, tv_recite_time;
    private Button btn_recite_start;
    /**
     * shown is the number of leading lines uncovered (0 to select.size()), and seconds is the
     * whole seconds counted by tick. tips only ever rises together with shown, so the two stay
     * equal.
     */
    private int shown = 0, tips = 0, seconds = 0;
    /**
     * True between the two presses of the start button; it picks the onClick branch and tells
     * onDestroy whether a recognition is still open.
     */
    private boolean reciting = false;
    private ReciteRecognizer recognizer;
    private final Handler handler = new Handler();
    /**
     * tick posts itself again every second, so it runs until removeCallbacks(tick); stopping 3.5 s
     * after start leaves seconds at 3.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            tv_recite_time.setText("用时：" + seconds + " 秒");
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_content);
        MyApplication.getInstance().addActivity_recite(this);
        MyApplication.getInstance().addActivity_recite_ceci(this);
        Intent i = getIntent();
        select = i.getStringArrayListExtra("select");
        select_id = i.getStringArrayListExtra("select_id");
        select_id_special_cn = i.getStringArrayListExtra("select_id_special_cn");
        select_id_special_pinyin = i.getStringArrayListExtra("select_id_special_pinyin");
        shi_name = i.getStringExtra("shi_name");
        shi_author = i.getStringExtra("shi_author");
        shi_dynasty = i.getStringExtra("shi_dynasty");
        shi_id = i.getStringExtra("shi_id");
        type = i.getStringExtra("type");
        // select must be in the intent, or this loop throws. For lines ["a", "b"], content becomes
        // "a\nb\n".
        for (String line : select) {
            content = content + line + "\n";
        }
        // The token is read once, here; an empty token surfaces only when stop() reports an error.
        recognizer = new ReciteRecognizer(SharepUtils.getAli_token(this));
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_home_title)).setText("背诵");
        View tv_web_off = findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(this);
        View share = findViewById(R.id.iv_top_home_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_recite_name)).setText(shi_name);
        // "dynasty·author", or whichever of the two is known; "null" counts as unknown.
        String who = shi_dynasty == null || "null".equals(shi_dynasty) ? "" : shi_dynasty;
        // E.g. dynasty "唐" and author "李白" give "唐·李白"; dynasty "null" with the same author gives
        // "李白".
        if (shi_author != null && !"null".equals(shi_author)) {
            who = who.length() > 0 ? who + "·" + shi_author : shi_author;
        }
        ((TextView) findViewById(R.id.tv_author_name)).setText(who);
        tv_recite_content = findViewById(R.id.tv_recite_content);
        // Any type other than "1" keeps the gravity from the layout.
        if ("1".equals(type)) {
            tv_recite_content.setGravity(Gravity.CENTER);
        }
        tv_recite_time = findViewById(R.id.tv_recite_time);
        btn_recite_start = findViewById(R.id.btn_recite_start);
        btn_recite_start.setOnClickListener(this);
        findViewById(R.id.btn_recite_tip).setOnClickListener(this);
        // The first draw runs with shown at 0, so every line is masked.
        showText();
    }

    /**
     * Lines given as hints are shown; in the others every letter and digit is hidden.
     */
    private void showText() {
        StringBuilder text = new StringBuilder();
        for (int l = 0; l < select.size(); l++) {
            String line = select.get(l);
            for (int c = 0; c < line.length(); c++) {
                char ch = line.charAt(c);
                // Punctuation and spaces stay, so each line keeps its shape. With shown 1 and
                // lines "床前明月光，" and "疑是地上霜。", the output is "床前明月光，\n＿＿＿＿＿。\n"; CJK characters
                // count as letters here.
                text.append(l < shown || !Character.isLetterOrDigit(ch) ? ch : '＿');
            }
            text.append('\n');
        }
        tv_recite_content.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_web_off:
                MyApplication.getInstance().exit_recite();
                break;
            case R.id.iv_top_home_share:
                initRecitePopupWindow(tv_recite_content, 1, "https://api.app.example/api/site/jump/id/13", shi_name,
                        "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.app.example/icon.png");
                break;
            case R.id.btn_recite_tip:
                // Once every line is shown, further presses change nothing and are not counted as
                // hints.
                if (shown < select.size()) {
                    shown++;
                    tips++;
                    showText();
                }
                break;
            case R.id.btn_recite_start:
                if (!reciting) {
                    reciting = true;
                    // The time restarts at each new start, and the first tick comes one second
                    // later.
                    seconds = 0;
                    recognizer.start();
                    btn_recite_start.setText("结束背诵");
                    handler.postDelayed(tick, 1000);
                } else {
                    reciting = false;
                    handler.removeCallbacks(tick);
                    // The button stays disabled while the answer is pending. It is re-enabled only
                    // in onError; on a result the screen finishes instead.
                    btn_recite_start.setEnabled(false);
                    recognizer.stop(content, new ReciteRecognizer.Listener() {
                        @Override
                        public void onResult(String said) {
                            showResult(said);
                        }

                        @Override
                        public void onError(String message) {
                            // reciting is already false and the timer is stopped, so the next
                            // press starts over with seconds at 0.
                            ToastUtil.showShort(ReciteContentActivity.this, message);
                            btn_recite_start.setEnabled(true);
                            btn_recite_start.setText("开始背诵");
                        }
                    });
                }
                break;
        }
    }

    private void showResult(String said) {
        JSONArray position = new JSONArray();
        // The places are offsets into content. Their count is sent as "cuo", and each place is
        // sent as a pair, e.g. [[2,3]].
        List<int[]> wrong = wrongPlaces(content, said);
        for (int[] place : wrong) {
            position.put(new JSONArray().put(place[0]).put(place[1]));
        }
        Intent intent = new Intent(this, ReciteResultsActivity.class);
        intent.putExtra("is_from", "ReciteContent");
        // The counts travel as strings, not ints.
        intent.putExtra("cuo", wrong.size() + "");
        intent.putExtra("tip", tips + "");
        intent.putExtra("use_time", seconds + "");
        intent.putExtra("position", position.toString());
        intent.putExtra("content", content);
        intent.putExtra("shi_name", shi_name);
        intent.putExtra("shi_author", shi_author);
        intent.putExtra("shi_dynasty", shi_dynasty);
        intent.putExtra("shi_id", shi_id);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("select", select);
        intent.putStringArrayListExtra("select_id", select_id);
        intent.putStringArrayListExtra("select_id_special_cn", select_id_special_cn);
        intent.putStringArrayListExtra("select_id_special_pinyin", select_id_special_pinyin);
        startActivity(intent);
        // Finishing here keeps Back on the result screen from returning to a finished recitation.
        finish();
    }

    /**
     * The places of text that were not said, as [start, end] character offsets (end included).
     * Only letters and digits are compared (case aside); what was said is lined up with the text
     * by their longest common subsequence, and each run of unmatched characters within one line
     * is one place. E.g. text "床前明月光，\n疑是地上霜。\n" said as "床前光疑是地上霜" gives [[2,3]].
     */
    static List<int[]> wrongPlaces(String text, String said) {
        // at maps each index of ref to that character's offset in text; ref and hyp hold only
        // letters and digits, lower-cased.
        List<Integer> at = new ArrayList<>();
        StringBuilder ref = new StringBuilder(), hyp = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                at.add(i);
                ref.append(Character.toLowerCase(text.charAt(i)));
            }
        }
        for (int i = 0; i < said.length(); i++) {
            if (Character.isLetterOrDigit(said.charAt(i))) {
                hyp.append(Character.toLowerCase(said.charAt(i)));
            }
        }
        int n = ref.length(), m = hyp.length();
        // common[i][j] is the longest common subsequence of ref from i and hyp from j. Row n and
        // column m stay 0 as the base case, and the table holds (n+1)·(m+1) ints.
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = ref.charAt(i) == hyp.charAt(j) ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        List<int[]> places = new ArrayList<>();
        boolean last = false;
        // The walk follows one longest alignment. Matching characters consume both strings, and
        // extra spoken characters are skipped without being counted.
        for (int i = 0, j = 0; i < n; ) {
            if (j < m && ref.charAt(i) == hyp.charAt(j)) {
                i++;
                j++;
                last = false;
            } else if (j < m && common[i][j + 1] >= common[i + 1][j]) {
                j++;
            } else {
                // A place is extended only when the previous text character was also unmatched and
                // no newline lies between them. E.g. text "ab\ncd\n" with nothing said gives
                // [[0,1],[3,4]], because "b\n" splits the run; empty text gives no places.
                if (last && text.substring(at.get(i - 1), at.get(i)).indexOf('\n') < 0) {
                    places.get(places.size() - 1)[1] = at.get(i);
                } else {
                    places.add(new int[]{at.get(i), at.get(i)});
                }
                last = true;
                i++;
            }
        }
        return places;
    }

    @Override
    protected void onDestroy() {
        // The timer is removed even when idle. A still-open recognition is stopped with a listener
        // that ignores the answer, so nothing reaches the closing screen.
        handler.removeCallbacks(tick);
        if (reciting) {
            reciting = false;
            recognizer.stop(content, new ReciteRecognizer.Listener() {
                @Override
                public void onResult(String said) {
                }

                @Override
                public void onError(String message) {
                }
            });
        }
        super.onDestroy();
    }
}
