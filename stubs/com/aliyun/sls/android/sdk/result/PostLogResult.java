/*
 * Stand-in for the Aliyun Log Service Android SDK's PostLogResult: the answer to an accepted post.
 */
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
