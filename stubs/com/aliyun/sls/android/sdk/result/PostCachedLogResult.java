/*
 * Stand-in for the Aliyun Log Service Android SDK's PostCachedLogResult: the answer to an accepted cached post.
 */
package com.aliyun.sls.android.sdk.result;

public class PostCachedLogResult {
}
