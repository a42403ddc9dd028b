/*
 * Carries a token, an amount and a wallet for moving money from a wallet into the account. Because
 * amount is a String field, getParamString passes its text through unchanged without any numeric
 * parsing. Each of the three values must be non-empty or serialisation throws
 * IllegalArgumentException.
 */
package com.dorrotix.ddw.api.param;

/**
 * 从钱包转款到账户
 */
public class TransferFromWalletParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "amount")
    String amount;
    @ParamCheck(key = "wallet")
    String wallet;

    private TransferFromWalletParam(Builder builder) {
        token = builder.token;
        amount = builder.amount;
        wallet = builder.wallet;
    }


    public static final class Builder {
        private String token;
        private String amount;
        private String wallet;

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

        public Builder wallet(String val) {
            wallet = val;
            return this;
        }

        public TransferFromWalletParam build() {
            return new TransferFromWalletParam(this);
        }
    }
}
