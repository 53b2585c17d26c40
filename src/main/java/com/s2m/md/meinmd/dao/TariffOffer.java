/*
 * Holds one TARIFF_OFFER row: a nullable key, four nullable texts, an optional fee, an optional
 * date number and the required id of the TariffOfferList it belongs to. TariffOfferDao creates it
 * from cursors and reads it when binding, and TariffOfferList.getTariffOffers loads all offers
 * whose tariffOfferListId equals that list's id.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table TARIFF_OFFER.
 */
public class TariffOffer {

    private Long id;
    private String contractId;
    private String productId;
    private String label;
    private String price;
    /**
     * Boxed so that a missing fee stays null rather than becoming 0.
     */
    private Integer fee;
    /**
     * A plain Long, stored and read with no Date conversion.
     */
    private Long date;
    /**
     * Primitive, so it defaults to 0 and can't be null; the column is NOT NULL.
     */
    private long tariffOfferListId;

    public TariffOffer() {
    }

    public TariffOffer(Long id, String contractId, String productId, String label, String price, Integer fee, Long date, long tariffOfferListId) {
        this.id = id;
        this.contractId = contractId;
        this.productId = productId;
        this.label = label;
        this.price = price;
        this.fee = fee;
        this.date = date;
        this.tariffOfferListId = tariffOfferListId;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getFee() {
        return fee;
    }

    public void setFee(Integer fee) {
        this.fee = fee;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public long getTariffOfferListId() {
        return tariffOfferListId;
    }

    public void setTariffOfferListId(long tariffOfferListId) {
        this.tariffOfferListId = tariffOfferListId;
    }

}
