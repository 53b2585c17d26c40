/*
 * Fetches the extension notification of one contract and stores it through ModelFactory under the
 * contract id read from the Intent. The id is held in a field because onSuccess receives only the
 * context and the raw JSON.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class GetContractExtensionNotificationCommand extends AuthorizedUTF8BackendCommand {
    
    /**
     * Holds the id as read from the Intent extra, not encoded.
     */
    final String contractId;
    
    private GetContractExtensionNotificationCommand(String contractId) {
        // Contract id 42 gives the path contract/id:42/extension/notification.
        super(Endpoint.GET_CONTRACT_EXTENSION_NOTIFICATION, "contract/id:"
                + urlEncode(contractId) + "/extension/notification", null, "application/json");
        this.contractId = contractId;
        
    }
    
    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new GetContractExtensionNotificationCommand(contractId);
    }
    
    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createContractExtensionNotificationFromJson(context, contractId, jsonString);
    }
}
