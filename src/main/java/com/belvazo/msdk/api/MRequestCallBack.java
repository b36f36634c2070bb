/*
 * Receives the outcome of one server request: the server's data on success, otherwise an error
 * text.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {

	void onRequestSuccess(String finalContent);

	void onRequestError(String result);
}
