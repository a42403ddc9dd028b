/*
 * Builds the reply returned to JavaScript for a token request: a status object with code and
 * message, and a data object carrying only the token. Serializing it gives the shape
 * {"status":{...},"data":{"token":...}}.
 */
package com.dorrotix.ddw.jsbridge;

public class JsTokenResult {

    private JsStatusBean status;
    private JsTokenBean data;

    /**
     * Static factory with the same arguments as the constructor, used by the bridge to build the
     * reply inline.
     */
    public static JsTokenResult create(String token,int statusCode,String statusMsg){
        return new JsTokenResult(token,statusCode,statusMsg);
    }

    public JsTokenResult(String token, int statusCode, String statusMsg) {
        this.data = new JsTokenBean(token);
        this.status=new JsStatusBean(statusCode,statusMsg);
    }

    @Override
    public String toString() {
        return "JsTokenResult{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Distinct from the request's nested bean of the same name: this one carries only the token,
     * with no flags.
     */
    public static class JsTokenBean {

        private String token;

        public JsTokenBean(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "JsTokenBean{" +
                    "token='" + token + '\'' +
                    '}';
        }
    }

    /**
     * The bridge uses code 0 together with a success message.
     */
    public static class JsStatusBean {

        private int code;
        private String msg;
        public JsStatusBean(int code,String msg) {
            this.code=code;
            this.msg=msg;
        }
        @Override
        public String toString() {
            return "JsStatusBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
