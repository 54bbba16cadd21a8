package com.tencent.cos.xml;

/** Stand-in for the Tencent COS SDK (not served here). The local folder has no regions and no transport, so nothing is kept. */
public class CosXmlServiceConfig {
    public static class Builder {
        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
