/*
 * Mutable holder used both as a chat row and as an EventBus event; every field is set
 * independently and none is validated. Evaluation_5_Activity treats a message whose content is "0"
 * as a question-navigation event and reads sendState as the target question index. The same fields
 * therefore mean different things depending on who posts the message.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

/**
 * A row of the read-along chat (type 1 = from the teacher, 2 = the pupil's recording) and the
 * app-wide EventBus message: subscribers tell the events apart by type, content, isCeping and
 * sendState.
 */
public class MessageInfo {

    private int type;
    /**
     * Also used to tell events apart: "0" marks a question-navigation event for
     * Evaluation_5_Activity.
     */
    private String content;
    private String filepath;
    private long voiceTime;
    private String msgId;
    /**
     * A String rather than a boolean, so subscribers compare it by value.
     */
    private String isCeping;
    private String header;
    /**
     * When content is "0", Evaluation_5_Activity reads this as a zero-based question index.
     */
    private int sendState;
    private String word;
    private int score;
    private String spoken_id;
    private int wordtype;
    private int pos;
    private String resultbase;
    /**
     * The setter stores the reference it is given, so later changes to that object show through
     * here.
     */
    private DianduJiuyinBean.DataBean audiolist;
    /**
     * Boxed Boolean, so it starts as null rather than false; unboxing it before it is set throws
     * NullPointerException.
     */
    private Boolean is_playing;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIsCeping() {
        return isCeping;
    }

    public void setIsCeping(String isCeping) {
        this.isCeping = isCeping;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSpoken_id() {
        return spoken_id;
    }

    public void setSpoken_id(String spoken_id) {
        this.spoken_id = spoken_id;
    }

    public int getWordtype() {
        return wordtype;
    }

    public void setWordtype(int wordtype) {
        this.wordtype = wordtype;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getResultbase() {
        return resultbase;
    }

    public void setResultbase(String resultbase) {
        this.resultbase = resultbase;
    }

    public DianduJiuyinBean.DataBean getAudiolist() {
        return audiolist;
    }

    public void setAudiolist(DianduJiuyinBean.DataBean audiolist) {
        this.audiolist = audiolist;
    }

    public Boolean getIs_playing() {
        return is_playing;
    }

    public void setIs_playing(Boolean is_playing) {
        this.is_playing = is_playing;
    }
}
