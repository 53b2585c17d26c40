/*
 * Plain data holder for one CONTRACT_EXTENSION row, which ContractExtensionDao builds through the
 * full constructor or setters and reads back through the getters. Every field is a boxed or
 * reference type, so each column may be null.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table CONTRACT_EXTENSION.
 */
public class ContractExtension {

    /**
     * Null until the entity is inserted; ContractExtensionDao then writes the new row id here.
     */
    private Long id;
    private String contractId;
    private Integer amount;
    private Integer bonus;
    /**
     * Kept as a Date but stored as its millisecond value in an INTEGER column.
     */
    private java.util.Date ctime;

    public ContractExtension() {
    }

    public ContractExtension(Long id, String contractId, Integer amount, Integer bonus, java.util.Date ctime) {
        this.id = id;
        this.contractId = contractId;
        this.amount = amount;
        this.bonus = bonus;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

}
