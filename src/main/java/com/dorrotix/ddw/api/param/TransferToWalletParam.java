/*
 * Carries a token and an amount for a transfer to a wallet. getParamString emits them under token
 * and amount, passes the amount text unchanged and requires both values to be non-empty.
 */
package com.dorrotix.ddw.api.param;

/**
 * 转款到指定钱包
 */
public class TransferToWalletParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "amount")
    String amount;

    private TransferToWalletParam(Builder builder) {
        token = builder.token;
        amount = builder.amount;
    }


    public static final class Builder {
        private String token;
        private String amount;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public TransferToWalletParam build() {
            return new TransferToWalletParam(this);
        }
    }
}
