/*
 * Receives the raw reply string of a finished request, such as from HttpAdGetReward or
 * HttpAutoRegister.
 */
package com.garralin.zan.http;

public interface HttpCallback {
	public void OnHttpComplete(String result);
}
