/*
 * Callback that receives the InboxModel of a clicked chat item.
 */
package com.zendalor.inrange.callbacks;

import com.zendalor.inrange.model.InboxModel;

public interface ChatCallback {
    public void onChatItemClick(InboxModel inboxModel);
}
