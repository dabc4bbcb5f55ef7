/*
 * Stand-in for the Pangle ad SDK (not served by any registry): the members the app calls. It
 * fills no ad: every load answers an error ("no ad", 20001) through the listener, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;

    public static class Builder {
        public final AdSlot slot = new AdSlot();

        public Builder setCodeId(String id) {
            slot.codeId = id;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
