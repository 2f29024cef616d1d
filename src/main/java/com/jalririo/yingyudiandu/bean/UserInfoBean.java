/*
 * Gson maps the user reply's data object onto DataBean, matching each snake_case field to the JSON
 * key of the same name, so renaming a field breaks the mapping. Every value is kept as text, even
 * numeric ones such as uid, age and integral, so callers parse them where needed. Any key missing
 * from the reply leaves its field null.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 用户信息：登录、注册、修改资料和 GET_USERINFO 都返回这个结构。
 */
public class UserInfoBean extends GsonResultok {

    /**
     * Null when the reply has no data key, so check it before calling the getters of DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Has only getters and no setters: Gson writes the fields by reflection, and after that the
     * object stays read-only.
     */
    public static class DataBean {
        private String uid;
        private String sex;
        private String age;
        private String name;
        private String avatar;
        /**
         * grade_id and gradename are separate keys, and each is null on its own when missing.
         */
        private String grade_id;
        private String login_time;
        private String last_time;
        private String key;
        /**
         * Text even though it holds a number, so a parse must handle both null and a non-numeric
         * value.
         */
        private String integral;
        private String create_time;
        private String regsource;
        private String regchannel;
        private String gradename;
        /** 登录账号（手机号） */
        private String username;
        private String originavatar;
        private String invite_code;
        /** "1" 表示任务列表已看过，不显示红点 */
        private String istasklistread;
        private String share_img;

        public String getUid() {
            return uid;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getLogin_time() {
            return login_time;
        }

        public String getLast_time() {
            return last_time;
        }

        public String getKey() {
            return key;
        }

        public String getIntegral() {
            return integral;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getRegsource() {
            return regsource;
        }

        public String getRegchannel() {
            return regchannel;
        }

        public String getGradename() {
            return gradename;
        }

        public String getUsername() {
            return username;
        }

        public String getOriginavatar() {
            return originavatar;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getIstasklistread() {
            return istasklistread;
        }

        public String getShare_img() {
            return share_img;
        }
    }
}
