/*
 * Holds the JSON a page sends with a token request: a nested data object with a refresh flag, an
 * old-token flag and a token. Its text form hides the token so it can be logged.
 */
package com.dorrotix.ddw.jsbridge;

public class JsTokenRequest {

    private JsTokenBean data;

    public static class JsTokenBean {
        /**
         * isRefresh : 0
         * hasOldToken : 0
         * token : 令牌字符串
         */

        private int isRefresh;
        /**
         * Flags arrive as integers, as in the sample above, not as booleans.
         */
        private int hasOldToken;
        private String token;

        @Override
        public String toString() {
            // the token itself is masked, this text ends up in logs
            return "JsTokenBean{" +
                    "isRefresh=" + isRefresh +
                    ", hasOldToken=" + hasOldToken +
                    ", token='" + (token == null ? null : "***") + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "JsTokenRequest{" +
                "data=" + data +
                '}';
    }
}
