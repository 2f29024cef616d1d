/*
 * Response model whose data part carries a request id, details of an assumed role, and a set of
 * temporary credentials. It extends GsonResultok, so the common response fields come from that
 * parent, and this class adds only the nested data object.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class OssClientBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the response. Each of its three parts may be null if the corresponding key is
     * absent.
     */
    public static class DataBean {

        /**
         * Field names start with capitals and are kept as-is; renaming one changes which key it
         * corresponds to when the response is bound.
         */
        private String RequestId;
        private AssumedRoleUserBean AssumedRoleUser;
        private CredentialsBean Credentials;

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public AssumedRoleUserBean getAssumedRoleUser() {
            return AssumedRoleUser;
        }

        public void setAssumedRoleUser(AssumedRoleUserBean AssumedRoleUser) {
            this.AssumedRoleUser = AssumedRoleUser;
        }

        public CredentialsBean getCredentials() {
            return Credentials;
        }

        public void setCredentials(CredentialsBean Credentials) {
            this.Credentials = Credentials;
        }

        /**
         * Identifies the role session the credentials were issued for: its resource name and role
         * id.
         */
        public static class AssumedRoleUserBean {

            private String Arn;
            private String AssumedRoleId;

            public String getArn() {
                return Arn;
            }

            public void setArn(String Arn) {
                this.Arn = Arn;
            }

            public String getAssumedRoleId() {
                return AssumedRoleId;
            }

            public void setAssumedRoleId(String AssumedRoleId) {
                this.AssumedRoleId = AssumedRoleId;
            }
        }

        /**
         * Temporary credential set: key id, key secret and security token are used together.
         * Expiration is a plain String, so any validity check must parse it first.
         */
        public static class CredentialsBean {

            private String SecurityToken;
            private String AccessKeyId;
            private String AccessKeySecret;
            private String Expiration;

            public String getSecurityToken() {
                return SecurityToken;
            }

            public void setSecurityToken(String SecurityToken) {
                this.SecurityToken = SecurityToken;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public void setAccessKeyId(String AccessKeyId) {
                this.AccessKeyId = AccessKeyId;
            }

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public void setAccessKeySecret(String AccessKeySecret) {
                this.AccessKeySecret = AccessKeySecret;
            }

            public String getExpiration() {
                return Expiration;
            }

            public void setExpiration(String Expiration) {
                this.Expiration = Expiration;
            }
        }
    }
}
