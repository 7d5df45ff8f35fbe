// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): the auth page's look.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    private final boolean privacyState;

    private ShanYanUIConfig(Builder builder) {
        privacyState = builder.privacyState;
    }

    public static class Builder {
        private boolean privacyState;

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
