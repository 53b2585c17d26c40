/*
 * Builds one DAO per entity type over a single SQLite database and ties them together under this
 * session. The constructor works in three passes. It first copies each DAO's configuration from
 * the supplied map and sets up an identity scope of the requested type on the copy, then
 * constructs each DAO from its copy with this session, then registers each DAO under its entity
 * class with the base session. Entities attached by these DAOs keep a reference to the session and
 * use its getters to resolve relations, as Customer does through getContractInfoDao. clear empties
 * the identity scopes and touches neither the database nor objects already handed out.
 */
package com.s2m.md.meinmd.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the forty DAO configurations. Each copy holds the identity scope its
     * DAO caches entities in, and clear reaches those scopes through these fields.
     */
    private final DaoConfig tokenDaoConfig;
    private final DaoConfig contractInfoDaoConfig;
    /**
     * Holds the scope CustomerDao caches Customer objects in; clear empties it along with the
     * others.
     */
    private final DaoConfig customerDaoConfig;
    private final DaoConfig invoiceDaoConfig;
    private final DaoConfig invoiceDetailDaoConfig;
    private final DaoConfig userSessionDaoConfig;
    private final DaoConfig contractDaoConfig;
    private final DaoConfig callDaoConfig;
    private final DaoConfig itemizedBillDaoConfig;
    private final DaoConfig costDaoConfig;
    private final DaoConfig costUsageDaoConfig;
    private final DaoConfig costQuotaDaoConfig;
    private final DaoConfig costServiceDaoConfig;
    private final DaoConfig totalDaoConfig;
    private final DaoConfig customerDataDaoConfig;
    private final DaoConfig bankAccountDaoConfig;
    private final DaoConfig faxContactDaoConfig;
    private final DaoConfig phoneContactDaoConfig;
    private final DaoConfig emailContactDaoConfig;
    private final DaoConfig postalContactDaoConfig;
    private final DaoConfig tipDaoConfig;
    private final DaoConfig tariffOfferDaoConfig;
    private final DaoConfig tariffOfferListDaoConfig;
    private final DaoConfig goodieDaoConfig;
    private final DaoConfig goodieListDaoConfig;
    private final DaoConfig contractExtensionDaoConfig;
    private final DaoConfig aboutTypeInfoDaoConfig;
    private final DaoConfig hotlineDaoConfig;
    private final DaoConfig aboutGoodiePreviewDaoConfig;
    private final DaoConfig aboutTermsDaoConfig;
    private final DaoConfig aboutPrivacyDaoConfig;
    private final DaoConfig aboutImprintDaoConfig;
    private final DaoConfig contractExtensionNotificationDaoConfig;
    private final DaoConfig taskStatusDaoConfig;
    private final DaoConfig taskStatusListDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig shipmentsDaoConfig;
    private final DaoConfig callBackSlotDaoConfig;
    private final DaoConfig callBackSlotsDaoConfig;
    private final DaoConfig rightDaoConfig;

    /**
     * One DAO per entity, created once in the constructor. The getters hand out these same
     * instances for the life of the session.
     */
    private final TokenDao tokenDao;
    private final ContractInfoDao contractInfoDao;
    private final CustomerDao customerDao;
    private final InvoiceDao invoiceDao;
    private final InvoiceDetailDao invoiceDetailDao;
    private final UserSessionDao userSessionDao;
    private final ContractDao contractDao;
    private final CallDao callDao;
    private final ItemizedBillDao itemizedBillDao;
    private final CostDao costDao;
    private final CostUsageDao costUsageDao;
    private final CostQuotaDao costQuotaDao;
    private final CostServiceDao costServiceDao;
    private final TotalDao totalDao;
    private final CustomerDataDao customerDataDao;
    private final BankAccountDao bankAccountDao;
    private final FaxContactDao faxContactDao;
    private final PhoneContactDao phoneContactDao;
    private final EmailContactDao emailContactDao;
    private final PostalContactDao postalContactDao;
    private final TipDao tipDao;
    private final TariffOfferDao tariffOfferDao;
    private final TariffOfferListDao tariffOfferListDao;
    private final GoodieDao goodieDao;
    private final GoodieListDao goodieListDao;
    private final ContractExtensionDao contractExtensionDao;
    private final AboutTypeInfoDao aboutTypeInfoDao;
    private final HotlineDao hotlineDao;
    private final AboutGoodiePreviewDao aboutGoodiePreviewDao;
    private final AboutTermsDao aboutTermsDao;
    private final AboutPrivacyDao aboutPrivacyDao;
    private final AboutImprintDao aboutImprintDao;
    private final ContractExtensionNotificationDao contractExtensionNotificationDao;
    private final TaskStatusDao taskStatusDao;
    private final TaskStatusListDao taskStatusListDao;
    private final HistoryDao historyDao;
    private final ShipmentsDao shipmentsDao;
    private final CallBackSlotDao callBackSlotDao;
    private final CallBackSlotsDao callBackSlotsDao;
    private final RightDao rightDao;

    /**
     * daoConfigMap needs an entry for every DAO class read below. A missing entry makes get return
     * null, so the clone call throws NullPointerException and no session is built. type is applied
     * to every DAO's scope alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope is called on the clone rather than on the map's entry, so the scope is
        // set up on this session's own copy.
        tokenDaoConfig = daoConfigMap.get(TokenDao.class).clone();
        // All forty scopes are set up in this first pass, before the second pass constructs any
        // DAO from its config.
        tokenDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for each entity. Adding an entity means adding a
        // pair here plus a config field, a DAO field, a construction, a registration and a clear
        // line, all kept in step.
        contractInfoDaoConfig = daoConfigMap.get(ContractInfoDao.class).clone();
        contractInfoDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        invoiceDaoConfig = daoConfigMap.get(InvoiceDao.class).clone();
        invoiceDaoConfig.initIdentityScope(type);

        invoiceDetailDaoConfig = daoConfigMap.get(InvoiceDetailDao.class).clone();
        invoiceDetailDaoConfig.initIdentityScope(type);

        userSessionDaoConfig = daoConfigMap.get(UserSessionDao.class).clone();
        userSessionDaoConfig.initIdentityScope(type);

        contractDaoConfig = daoConfigMap.get(ContractDao.class).clone();
        contractDaoConfig.initIdentityScope(type);

        callDaoConfig = daoConfigMap.get(CallDao.class).clone();
        callDaoConfig.initIdentityScope(type);

        itemizedBillDaoConfig = daoConfigMap.get(ItemizedBillDao.class).clone();
        itemizedBillDaoConfig.initIdentityScope(type);

        costDaoConfig = daoConfigMap.get(CostDao.class).clone();
        costDaoConfig.initIdentityScope(type);

        costUsageDaoConfig = daoConfigMap.get(CostUsageDao.class).clone();
        costUsageDaoConfig.initIdentityScope(type);

        costQuotaDaoConfig = daoConfigMap.get(CostQuotaDao.class).clone();
        costQuotaDaoConfig.initIdentityScope(type);

        costServiceDaoConfig = daoConfigMap.get(CostServiceDao.class).clone();
        costServiceDaoConfig.initIdentityScope(type);

        totalDaoConfig = daoConfigMap.get(TotalDao.class).clone();
        totalDaoConfig.initIdentityScope(type);

        customerDataDaoConfig = daoConfigMap.get(CustomerDataDao.class).clone();
        customerDataDaoConfig.initIdentityScope(type);

        bankAccountDaoConfig = daoConfigMap.get(BankAccountDao.class).clone();
        bankAccountDaoConfig.initIdentityScope(type);

        faxContactDaoConfig = daoConfigMap.get(FaxContactDao.class).clone();
        faxContactDaoConfig.initIdentityScope(type);

        phoneContactDaoConfig = daoConfigMap.get(PhoneContactDao.class).clone();
        phoneContactDaoConfig.initIdentityScope(type);

        emailContactDaoConfig = daoConfigMap.get(EmailContactDao.class).clone();
        emailContactDaoConfig.initIdentityScope(type);

        postalContactDaoConfig = daoConfigMap.get(PostalContactDao.class).clone();
        postalContactDaoConfig.initIdentityScope(type);

        tipDaoConfig = daoConfigMap.get(TipDao.class).clone();
        tipDaoConfig.initIdentityScope(type);

        tariffOfferDaoConfig = daoConfigMap.get(TariffOfferDao.class).clone();
        tariffOfferDaoConfig.initIdentityScope(type);

        tariffOfferListDaoConfig = daoConfigMap.get(TariffOfferListDao.class).clone();
        tariffOfferListDaoConfig.initIdentityScope(type);

        goodieDaoConfig = daoConfigMap.get(GoodieDao.class).clone();
        goodieDaoConfig.initIdentityScope(type);

        goodieListDaoConfig = daoConfigMap.get(GoodieListDao.class).clone();
        goodieListDaoConfig.initIdentityScope(type);

        contractExtensionDaoConfig = daoConfigMap.get(ContractExtensionDao.class).clone();
        contractExtensionDaoConfig.initIdentityScope(type);

        aboutTypeInfoDaoConfig = daoConfigMap.get(AboutTypeInfoDao.class).clone();
        aboutTypeInfoDaoConfig.initIdentityScope(type);

        hotlineDaoConfig = daoConfigMap.get(HotlineDao.class).clone();
        hotlineDaoConfig.initIdentityScope(type);

        aboutGoodiePreviewDaoConfig = daoConfigMap.get(AboutGoodiePreviewDao.class).clone();
        aboutGoodiePreviewDaoConfig.initIdentityScope(type);

        aboutTermsDaoConfig = daoConfigMap.get(AboutTermsDao.class).clone();
        aboutTermsDaoConfig.initIdentityScope(type);

        aboutPrivacyDaoConfig = daoConfigMap.get(AboutPrivacyDao.class).clone();
        aboutPrivacyDaoConfig.initIdentityScope(type);

        aboutImprintDaoConfig = daoConfigMap.get(AboutImprintDao.class).clone();
        aboutImprintDaoConfig.initIdentityScope(type);

        contractExtensionNotificationDaoConfig = daoConfigMap.get(ContractExtensionNotificationDao.class).clone();
        contractExtensionNotificationDaoConfig.initIdentityScope(type);

        taskStatusDaoConfig = daoConfigMap.get(TaskStatusDao.class).clone();
        taskStatusDaoConfig.initIdentityScope(type);

        taskStatusListDaoConfig = daoConfigMap.get(TaskStatusListDao.class).clone();
        taskStatusListDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        shipmentsDaoConfig = daoConfigMap.get(ShipmentsDao.class).clone();
        shipmentsDaoConfig.initIdentityScope(type);

        callBackSlotDaoConfig = daoConfigMap.get(CallBackSlotDao.class).clone();
        callBackSlotDaoConfig.initIdentityScope(type);

        callBackSlotsDaoConfig = daoConfigMap.get(CallBackSlotsDao.class).clone();
        callBackSlotsDaoConfig.initIdentityScope(type);

        rightDaoConfig = daoConfigMap.get(RightDao.class).clone();
        rightDaoConfig.initIdentityScope(type);

        // Second pass: each DAO gets its session-local config and this session. Passing this is
        // what lets a DAO such as CustomerDao hand the session on to the entities it attaches.
        tokenDao = new TokenDao(tokenDaoConfig, this);
        contractInfoDao = new ContractInfoDao(contractInfoDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        invoiceDao = new InvoiceDao(invoiceDaoConfig, this);
        invoiceDetailDao = new InvoiceDetailDao(invoiceDetailDaoConfig, this);
        userSessionDao = new UserSessionDao(userSessionDaoConfig, this);
        contractDao = new ContractDao(contractDaoConfig, this);
        callDao = new CallDao(callDaoConfig, this);
        itemizedBillDao = new ItemizedBillDao(itemizedBillDaoConfig, this);
        costDao = new CostDao(costDaoConfig, this);
        costUsageDao = new CostUsageDao(costUsageDaoConfig, this);
        costQuotaDao = new CostQuotaDao(costQuotaDaoConfig, this);
        costServiceDao = new CostServiceDao(costServiceDaoConfig, this);
        totalDao = new TotalDao(totalDaoConfig, this);
        customerDataDao = new CustomerDataDao(customerDataDaoConfig, this);
        bankAccountDao = new BankAccountDao(bankAccountDaoConfig, this);
        faxContactDao = new FaxContactDao(faxContactDaoConfig, this);
        phoneContactDao = new PhoneContactDao(phoneContactDaoConfig, this);
        emailContactDao = new EmailContactDao(emailContactDaoConfig, this);
        postalContactDao = new PostalContactDao(postalContactDaoConfig, this);
        tipDao = new TipDao(tipDaoConfig, this);
        tariffOfferDao = new TariffOfferDao(tariffOfferDaoConfig, this);
        tariffOfferListDao = new TariffOfferListDao(tariffOfferListDaoConfig, this);
        goodieDao = new GoodieDao(goodieDaoConfig, this);
        goodieListDao = new GoodieListDao(goodieListDaoConfig, this);
        contractExtensionDao = new ContractExtensionDao(contractExtensionDaoConfig, this);
        aboutTypeInfoDao = new AboutTypeInfoDao(aboutTypeInfoDaoConfig, this);
        hotlineDao = new HotlineDao(hotlineDaoConfig, this);
        aboutGoodiePreviewDao = new AboutGoodiePreviewDao(aboutGoodiePreviewDaoConfig, this);
        aboutTermsDao = new AboutTermsDao(aboutTermsDaoConfig, this);
        aboutPrivacyDao = new AboutPrivacyDao(aboutPrivacyDaoConfig, this);
        aboutImprintDao = new AboutImprintDao(aboutImprintDaoConfig, this);
        contractExtensionNotificationDao = new ContractExtensionNotificationDao(contractExtensionNotificationDaoConfig, this);
        taskStatusDao = new TaskStatusDao(taskStatusDaoConfig, this);
        taskStatusListDao = new TaskStatusListDao(taskStatusListDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        shipmentsDao = new ShipmentsDao(shipmentsDaoConfig, this);
        callBackSlotDao = new CallBackSlotDao(callBackSlotDaoConfig, this);
        callBackSlotsDao = new CallBackSlotsDao(callBackSlotsDaoConfig, this);
        rightDao = new RightDao(rightDaoConfig, this);

        // Third pass: the base session keys each DAO by its entity class, so calls that take only
        // an entity object can find its DAO through that object's class. Pairing a class with the
        // wrong DAO here would send such calls to the wrong table.
        registerDao(Token.class, tokenDao);
        registerDao(ContractInfo.class, contractInfoDao);
        // Registered with the same customerDao instance that getCustomerDao returns, so both
        // routes share one identity scope.
        registerDao(Customer.class, customerDao);
        registerDao(Invoice.class, invoiceDao);
        registerDao(InvoiceDetail.class, invoiceDetailDao);
        registerDao(UserSession.class, userSessionDao);
        registerDao(Contract.class, contractDao);
        registerDao(Call.class, callDao);
        registerDao(ItemizedBill.class, itemizedBillDao);
        registerDao(Cost.class, costDao);
        registerDao(CostUsage.class, costUsageDao);
        registerDao(CostQuota.class, costQuotaDao);
        registerDao(CostService.class, costServiceDao);
        registerDao(Total.class, totalDao);
        registerDao(CustomerData.class, customerDataDao);
        registerDao(BankAccount.class, bankAccountDao);
        registerDao(FaxContact.class, faxContactDao);
        registerDao(PhoneContact.class, phoneContactDao);
        registerDao(EmailContact.class, emailContactDao);
        registerDao(PostalContact.class, postalContactDao);
        registerDao(Tip.class, tipDao);
        registerDao(TariffOffer.class, tariffOfferDao);
        registerDao(TariffOfferList.class, tariffOfferListDao);
        registerDao(Goodie.class, goodieDao);
        registerDao(GoodieList.class, goodieListDao);
        registerDao(ContractExtension.class, contractExtensionDao);
        registerDao(AboutTypeInfo.class, aboutTypeInfoDao);
        registerDao(Hotline.class, hotlineDao);
        registerDao(AboutGoodiePreview.class, aboutGoodiePreviewDao);
        registerDao(AboutTerms.class, aboutTermsDao);
        registerDao(AboutPrivacy.class, aboutPrivacyDao);
        registerDao(AboutImprint.class, aboutImprintDao);
        registerDao(ContractExtensionNotification.class, contractExtensionNotificationDao);
        registerDao(TaskStatus.class, taskStatusDao);
        registerDao(TaskStatusList.class, taskStatusListDao);
        registerDao(History.class, historyDao);
        registerDao(Shipments.class, shipmentsDao);
        registerDao(CallBackSlot.class, callBackSlotDao);
        registerDao(CallBackSlots.class, callBackSlotsDao);
        registerDao(Right.class, rightDao);
    }
    
    /**
     * Empties only the in-memory identity scopes, one per DAO, so entities are not served from
     * those caches afterwards. The database is unchanged. Entities already handed out keep their
     * state, including relation lists they cached, such as Customer's contract infos.
     */
    public void clear() {
        // Each scope belongs to its own config copy, so the order of these calls does not matter.
        tokenDaoConfig.getIdentityScope().clear();
        contractInfoDaoConfig.getIdentityScope().clear();
        customerDaoConfig.getIdentityScope().clear();
        invoiceDaoConfig.getIdentityScope().clear();
        invoiceDetailDaoConfig.getIdentityScope().clear();
        userSessionDaoConfig.getIdentityScope().clear();
        contractDaoConfig.getIdentityScope().clear();
        callDaoConfig.getIdentityScope().clear();
        itemizedBillDaoConfig.getIdentityScope().clear();
        costDaoConfig.getIdentityScope().clear();
        costUsageDaoConfig.getIdentityScope().clear();
        costQuotaDaoConfig.getIdentityScope().clear();
        costServiceDaoConfig.getIdentityScope().clear();
        totalDaoConfig.getIdentityScope().clear();
        customerDataDaoConfig.getIdentityScope().clear();
        bankAccountDaoConfig.getIdentityScope().clear();
        faxContactDaoConfig.getIdentityScope().clear();
        phoneContactDaoConfig.getIdentityScope().clear();
        emailContactDaoConfig.getIdentityScope().clear();
        postalContactDaoConfig.getIdentityScope().clear();
        tipDaoConfig.getIdentityScope().clear();
        tariffOfferDaoConfig.getIdentityScope().clear();
        tariffOfferListDaoConfig.getIdentityScope().clear();
        goodieDaoConfig.getIdentityScope().clear();
        goodieListDaoConfig.getIdentityScope().clear();
        contractExtensionDaoConfig.getIdentityScope().clear();
        aboutTypeInfoDaoConfig.getIdentityScope().clear();
        hotlineDaoConfig.getIdentityScope().clear();
        aboutGoodiePreviewDaoConfig.getIdentityScope().clear();
        aboutTermsDaoConfig.getIdentityScope().clear();
        aboutPrivacyDaoConfig.getIdentityScope().clear();
        aboutImprintDaoConfig.getIdentityScope().clear();
        contractExtensionNotificationDaoConfig.getIdentityScope().clear();
        taskStatusDaoConfig.getIdentityScope().clear();
        taskStatusListDaoConfig.getIdentityScope().clear();
        historyDaoConfig.getIdentityScope().clear();
        shipmentsDaoConfig.getIdentityScope().clear();
        callBackSlotDaoConfig.getIdentityScope().clear();
        callBackSlotsDaoConfig.getIdentityScope().clear();
        rightDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance built in the constructor, so every caller in this session shares one
     * DAO, and with it one identity scope, per entity.
     */
    public TokenDao getTokenDao() {
        return tokenDao;
    }

    /**
     * Customer.getContractInfos calls this to load a customer's contract infos, which is why a
     * Customer needs a session before it can resolve that list.
     */
    public ContractInfoDao getContractInfoDao() {
        return contractInfoDao;
    }

    /**
     * Returns the DAO that was constructed with this session, so the Customers it attaches carry
     * this session.
     */
    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public InvoiceDao getInvoiceDao() {
        return invoiceDao;
    }

    public InvoiceDetailDao getInvoiceDetailDao() {
        return invoiceDetailDao;
    }

    public UserSessionDao getUserSessionDao() {
        return userSessionDao;
    }

    public ContractDao getContractDao() {
        return contractDao;
    }

    public CallDao getCallDao() {
        return callDao;
    }

    public ItemizedBillDao getItemizedBillDao() {
        return itemizedBillDao;
    }

    public CostDao getCostDao() {
        return costDao;
    }

    public CostUsageDao getCostUsageDao() {
        return costUsageDao;
    }

    public CostQuotaDao getCostQuotaDao() {
        return costQuotaDao;
    }

    public CostServiceDao getCostServiceDao() {
        return costServiceDao;
    }

    public TotalDao getTotalDao() {
        return totalDao;
    }

    public CustomerDataDao getCustomerDataDao() {
        return customerDataDao;
    }

    public BankAccountDao getBankAccountDao() {
        return bankAccountDao;
    }

    public FaxContactDao getFaxContactDao() {
        return faxContactDao;
    }

    public PhoneContactDao getPhoneContactDao() {
        return phoneContactDao;
    }

    public EmailContactDao getEmailContactDao() {
        return emailContactDao;
    }

    public PostalContactDao getPostalContactDao() {
        return postalContactDao;
    }

    public TipDao getTipDao() {
        return tipDao;
    }

    public TariffOfferDao getTariffOfferDao() {
        return tariffOfferDao;
    }

    public TariffOfferListDao getTariffOfferListDao() {
        return tariffOfferListDao;
    }

    public GoodieDao getGoodieDao() {
        return goodieDao;
    }

    public GoodieListDao getGoodieListDao() {
        return goodieListDao;
    }

    public ContractExtensionDao getContractExtensionDao() {
        return contractExtensionDao;
    }

    public AboutTypeInfoDao getAboutTypeInfoDao() {
        return aboutTypeInfoDao;
    }

    public HotlineDao getHotlineDao() {
        return hotlineDao;
    }

    public AboutGoodiePreviewDao getAboutGoodiePreviewDao() {
        return aboutGoodiePreviewDao;
    }

    public AboutTermsDao getAboutTermsDao() {
        return aboutTermsDao;
    }

    public AboutPrivacyDao getAboutPrivacyDao() {
        return aboutPrivacyDao;
    }

    public AboutImprintDao getAboutImprintDao() {
        return aboutImprintDao;
    }

    public ContractExtensionNotificationDao getContractExtensionNotificationDao() {
        return contractExtensionNotificationDao;
    }

    public TaskStatusDao getTaskStatusDao() {
        return taskStatusDao;
    }

    public TaskStatusListDao getTaskStatusListDao() {
        return taskStatusListDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public ShipmentsDao getShipmentsDao() {
        return shipmentsDao;
    }

}
