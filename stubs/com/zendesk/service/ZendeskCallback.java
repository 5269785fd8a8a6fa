// Stand-in for the Zendesk Chat SDK (a chat service, not served here): told when a call has been carried out.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    /**
     * No onError here, unlike Zendesk's callback.
     */
    public abstract void onSuccess(T result);
}
