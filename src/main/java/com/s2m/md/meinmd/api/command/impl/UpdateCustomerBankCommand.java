/*
 * Sends a customer's bank details (bank code, account number, account holder name) to the backend.
 * On success, ModelFactory updates the stored customer contact from the response and the same
 * three values. The constructor is private, so instances come only from createCommand, which reads
 * the three values from Intent extras.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class UpdateCustomerBankCommand extends AuthorizedUTF8BackendCommand {
    /**
     * The three fields repeat the sent parameters so that onSuccess can write exactly what was
     * submitted.
     */
    final String bankCode;
    final String accountNumber;
    final String accountHolderName;

    private UpdateCustomerBankCommand(final String bankCode, final String accountNumber, final String accountHolderName) {
        super(Endpoint.UPDATE_CUSTOMER_BANK, "customer/bank", params(bankCode, accountNumber, accountHolderName), "application/json");
        this.bankCode = bankCode;
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
    }

    public static Command<String> createCommand(final Intent intent) {
        String bankCode = intent.getStringExtra("BANK_CODE_EXTRA");
        String accountNumber = intent.getStringExtra("ACCOUNT_NUMBER_EXTRA");
        String accountHolderName = intent.getStringExtra("ACCOUNT_HOLDER_NAME_EXTRA");
        return new UpdateCustomerBankCommand(bankCode, accountNumber, accountHolderName);
    }

    private static ParameterSet params(final String bankCode, final String accountNumber, final String accountHolderName) {
        // Sized for the three parameters added below. Each one is added unconditionally, unlike
        // TipCommand, which skips a null id.
        ParameterSet parameterSet = new ParameterSet(3);
        parameterSet.add("bankCode", bankCode);
        parameterSet.add("accountNumber", accountNumber);
        parameterSet.add("accountHolderName", accountHolderName);
        return parameterSet;
    }

    @Override
    public void onSuccess(final Context context, final String jsonString) throws Exception {
        // Both the raw response and the submitted values are passed, so the update can use the
        // input values alongside the reply.
        ModelFactory.updateCustomerContactBankFromJsonResponse(context, jsonString, bankCode, accountNumber, accountHolderName);
    }
}
