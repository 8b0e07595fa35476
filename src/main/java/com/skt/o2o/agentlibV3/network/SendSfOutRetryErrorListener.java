/*
 * On a failed request, logs the error and removes the requester's client entry for the url. It
 * then resends the copied url, body, header, tag and token through requestSync4bfp, but only when
 * prefsStore.tryAddPending accepts the tag.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendSfOutRetryErrorListener implements Response.ErrorListener {
    final ApiRequester client;
    final String url, body, header, tag, token;
    String urlCopy, bodyCopy, headerCopy, tagCopy, tokenCopy;

    SendSfOutRetryErrorListener(final ApiRequester apiRequester, final String url, final String body, final String header, final String tag, final String token )
    {
        this.client = apiRequester;
        this.url = url;
        this.body = body;
        this.header = header;
        this.tag = tag;
        this.token = token;
        this.urlCopy = new String(url);
        this.bodyCopy = new String(body);
        this.headerCopy = new String(header);
        this.tagCopy = new String(tag);
        this.tokenCopy = new String(token);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        BaseLogClient.logger.logError(client.tag3, "onErrorResponse() " + (error != null ? error.getMessage() : ""));
        client.removeClient(this.url);
        // When tryAddPending returns false, the failure ends after the log and the removal; no
        // request is sent.
        if(ApiRequester.prefsStore.tryAddPending(tagCopy)) {
            client.requestSync4bfp(urlCopy, bodyCopy, headerCopy, tagCopy, tokenCopy);
        }
    }

}
