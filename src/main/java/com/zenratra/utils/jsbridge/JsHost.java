/*
 * Marker type; a parameter of this type receives the host passed to JsBridge.dispatch.
 */
package com.zenratra.utils.jsbridge;

public interface JsHost {
}
