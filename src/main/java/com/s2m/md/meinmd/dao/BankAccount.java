/*
 * Holds one BANK_ACCOUNT row for BankAccountDao: a nullable row id plus five strings for bank
 * code, account number, account holder, IBAN and BIC. The class does no checking of its own, so
 * any string, whether empty or null, is kept as given.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table BANK_ACCOUNT.
 */
public class BankAccount {

    /**
     * Null for an unsaved account; BankAccountDao sets it from the row id after insert.
     */
    private Long id;
    private String bankCode;
    private String accountNumber;
    private String accountHolder;
    private String iban;
    private String bic;

    public BankAccount() {
    }

    public BankAccount(Long id, String bankCode, String accountNumber, String accountHolder, String iban, String bic) {
        this.id = id;
        this.bankCode = bankCode;
        this.accountNumber = accountNumber;
        this.accountHolder = accountHolder;
        this.iban = iban;
        this.bic = bic;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

}
