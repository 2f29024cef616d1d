package com.jalririo.yingyudiandu.iflytek.ui;

/**
 * 机考评测（听后回答、短文朗读、话题简述、图片描述等）次数用完时的评测包购买：从付费提示框的“购买”或顶部
 * “购买评测包”进入（extras is_buy、integral）。套餐与跟读评测共用，列表、积分兑换和微信支付同购买评测套餐页；
 * 支付完成后关闭本页，评测界面回来时重新取次数。
 */
public class CepingChengvipListActivity extends CepingvipListActivity {
}
