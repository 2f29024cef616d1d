/*
 * Gson target for one unit's question ids of one question type; Evaluation_5_Activity numbers its
 * questions by their order in this list.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 某单元某题型下全部题目的 id（code 0 成功）。
 */
public class EvaluationType extends GsonResultok {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
