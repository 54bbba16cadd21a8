package com.tencent.qcloud.core.auth;

/**
 * Stand-in for the Tencent COS SDK (not served here). The local folder that stands for the service checks only the time window,
 * so the keys and the token are not kept.
 */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
