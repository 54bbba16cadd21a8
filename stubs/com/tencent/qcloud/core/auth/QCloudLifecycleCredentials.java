package com.tencent.qcloud.core.auth;

/** Stand-in for the Tencent COS SDK (not served here): credentials valid from start to expiry, in seconds since the epoch. */
public interface QCloudLifecycleCredentials {
    long getStartTime();

    long getExpiredTime();
}
