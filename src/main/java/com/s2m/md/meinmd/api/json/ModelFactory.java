/*
 * Turns server responses, either JSON text or raw image bytes, into greenDAO entities stored
 * through the DaoSession that DaoHelper supplies. Most factory methods parse the input and then,
 * inside daoSession.callInTx, delete the rows stored earlier for the same scope before inserting
 * replacements. Old child rows are deleted before their parent, and a new parent is inserted
 * before its children so that its generated id can be copied onto each child. Some methods write
 * nothing to the database and pass the values to a cache class, SettingsHelper or
 * SimpleAccountManager instead. All members are static, and the only state outside the database is
 * the two constants.
 */
package com.s2m.md.meinmd.api.json;

import android.content.Context;

import com.google.gson.Gson;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.AboutImprintCache;
import com.s2m.md.meinmd.cache.AboutPrivacyCache;
import com.s2m.md.meinmd.cache.AboutTermsCache;
import com.s2m.md.meinmd.cache.AboutTypeInfoCache;
import com.s2m.md.meinmd.cache.CustomerDataCache;
import com.s2m.md.meinmd.cache.InvoiceListCache;
import com.s2m.md.meinmd.cache.InvoicePdfCache;
import com.s2m.md.meinmd.cache.ItemizedBillCache;
import com.s2m.md.meinmd.cache.TipCache;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.dao.AboutGoodiePreview;
import com.s2m.md.meinmd.dao.AboutGoodiePreviewDao;
import com.s2m.md.meinmd.dao.AboutTypeInfo;
import com.s2m.md.meinmd.dao.AboutTypeInfoDao;
import com.s2m.md.meinmd.dao.BankAccount;
import com.s2m.md.meinmd.dao.Call;
import com.s2m.md.meinmd.dao.CallBackSlot;
import com.s2m.md.meinmd.dao.CallDao;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.dao.ContractDao;
import com.s2m.md.meinmd.dao.ContractExtension;
import com.s2m.md.meinmd.dao.ContractExtensionDao;
import com.s2m.md.meinmd.dao.ContractExtensionNotification;
import com.s2m.md.meinmd.dao.ContractExtensionNotificationDao;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.dao.Cost;
import com.s2m.md.meinmd.dao.CostDao;
import com.s2m.md.meinmd.dao.CostQuota;
import com.s2m.md.meinmd.dao.CostService;
import com.s2m.md.meinmd.dao.CostUsage;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.dao.CustomerDataDao;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.EmailContact;
import com.s2m.md.meinmd.dao.FaxContact;
import com.s2m.md.meinmd.dao.Goodie;
import com.s2m.md.meinmd.dao.GoodieDao;
import com.s2m.md.meinmd.dao.GoodieList;
import com.s2m.md.meinmd.dao.GoodieListDao;
import com.s2m.md.meinmd.dao.History;
import com.s2m.md.meinmd.dao.HistoryDao;
import com.s2m.md.meinmd.dao.Hotline;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.dao.InvoiceDetail;
import com.s2m.md.meinmd.dao.ItemizedBill;
import com.s2m.md.meinmd.dao.ItemizedBillDao;
import com.s2m.md.meinmd.dao.PhoneContact;
import com.s2m.md.meinmd.dao.PostalContact;
import com.s2m.md.meinmd.dao.Right;
import com.s2m.md.meinmd.dao.Shipments;
import com.s2m.md.meinmd.dao.ShipmentsDao;
import com.s2m.md.meinmd.dao.TariffOffer;
import com.s2m.md.meinmd.dao.TariffOfferList;
import com.s2m.md.meinmd.dao.TariffOfferListDao;
import com.s2m.md.meinmd.dao.TaskStatus;
import com.s2m.md.meinmd.dao.TaskStatusDao;
import com.s2m.md.meinmd.dao.TaskStatusList;
import com.s2m.md.meinmd.dao.TaskStatusListDao;
import com.s2m.md.meinmd.dao.Tip;
import com.s2m.md.meinmd.dao.TipDao;
import com.s2m.md.meinmd.dao.Token;
import com.s2m.md.meinmd.dao.Total;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.dao.UserSessionDao;
import com.s2m.md.meinmd.util.MdLog;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factory methods and constants, and the private constructor keeps it from being
 * instantiated.
 */
public final class ModelFactory {
    /**
     * you cant do this
     */
    private ModelFactory() {
    }

    /**
     * getSimpleName makes this the string "ModelFactory".
     */
    public static final String LOG_TAG = ModelFactory.class.getSimpleName();

    /**
     * yup, thats tricky, a right is identified by a string here
     */
    public final static String RIGHT_PUTEMAIL = "PUT/customer/email";

    /**
     * Keeps at most one Token row. The response is parsed before the transaction starts, so
     * malformed JSON throws before any stored token is touched.
     */
    public static Token createTokenFromLoginCommand(final Context context,
            String response) throws Exception {

        // A response without a "token" key still parses here, but getString throws inside the
        // transaction. The transaction then ends without success, and the deleteAll is undone.
        final JSONObject jsonObject = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        // callInTx returns whatever the Callable returns. If call() throws, the transaction is
        // never marked successful, so every delete and insert made inside it is rolled back
        // together.
        return daoSession.callInTx(new Callable<Token>() {

            @Override
            public Token call() throws Exception {
                {
                    // delete all in one go
                    daoSession.getTokenDao().deleteAll();

                    // create a new object to hold the token
                    Token token = new Token();
                    // Records when this token was stored.
                    token.setCtime(new Date());
                    token.setToken(jsonObject.getString("token"));
                    daoSession.insert(token);
                    return token;
                }
            }
        });
    }

    /**
     * Replaces every stored UserSession, together with its Customer and that customer's
     * ContractInfo rows, with a single new session built from the response. The customer fields
     * come from the nested "customer" object, while typeInfoID, firstArchiveNr and invoiceDefID
     * are read from the top level. Once the new session is inserted, the customer's first archive
     * number is handed to three cache cleanup calls and its type info id to AboutTypeInfoCache,
     * all still inside the same transaction.
     */
    public static UserSession createCustomerFromCustomerCommand(final Context context, String response) throws Exception {
        final JSONObject jsonObject = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        return daoSession.callInTx( new Callable<UserSession>() {
            @Override
            public UserSession call() throws Exception {
                {
                    // delete the old session
                    UserSessionDao userSessionDao = daoSession.getUserSessionDao();
                    // Each old session is removed from the leaves up: contract infos first, then
                    // the customer, then the session. Deleting only the session would leave the
                    // customer and its contract info rows behind.
                    List<UserSession> userSessions = userSessionDao.loadAll();
                    for (UserSession oldSession : userSessions) {
                        // deleting the oldSession wont do, we need to delete the
                        // refered customer
                        Customer oldCustomer = oldSession.getCustomer();
                        // before deleting customer delete its contract info
                        List<ContractInfo> contractInfos = oldCustomer
                                .getContractInfos();
                        for (ContractInfo contractInfo : contractInfos) {
                            daoSession.delete(contractInfo);
                        }

                        // The customer is deleted only after all of its ContractInfo rows are
                        // gone, so no contract info is left pointing at a missing customer.
                        daoSession.delete(oldCustomer);
                        daoSession.delete(oldSession);
                    }

                    // insert the new session
                    UserSession userSession = new UserSession();
                    // createCustomer inserts the customer and its contract infos before the
                    // session is linked. setCustomer needs the customer to exist already, because
                    // the session stores a reference to it.
                    Customer customer = createCustomer(daoSession, jsonObject);
                    userSession.setCustomer(customer);
                    userSession.setCtime(new Date());

                    // store the marketingPermit in the settings
                    if (jsonObject.has("marketingPermit")) {
                        // The setting changes only when the key is present. If it is absent, this
                        // method leaves the earlier marketing permit unchanged.
                        SettingsHelper.setMarketingPermit(jsonObject
                                .getString("marketingPermit"));
                    }

                    daoSession.insert(userSession);
                    // These calls run after the insert and inside the transaction, so an exception
                    // thrown by any of them rolls back the whole session replacement. Each
                    // receives the archive number of the customer just created.
                    InvoiceListCache.dropOldInvoices(context,
                            customer.getFirstArchiveNr());
                    InvoicePdfCache.dropOldInvoicePdfs(context,
                            customer.getFirstArchiveNr());
                    ItemizedBillCache.dropOldInvoices(context,
                            customer.getFirstArchiveNr());
                    // Hands the new customer's type info id to the type info cache after the
                    // session has been stored.
                    AboutTypeInfoCache.synchronize(context,
                            customer.getTypeInfoId());
                    return userSession;
                }
            }

            // Builds the Customer from two levels of the response: personal data from "customer"
            // and billing ids from the top level. Any missing required key throws JSONException,
            // which aborts the surrounding transaction.
            private Customer createCustomer(DaoSession daoSession,
                                            JSONObject jsonObject) throws JSONException {
                JSONObject customerJson = jsonObject.getJSONObject("customer");
                Customer customer = new Customer();
                customer.setId(customerJson.getString("id"));
                customer.setSalutation(customerJson.getString("salutation"));
                customer.setFirstname(customerJson.getString("firstname"));
                customer.setLastname(customerJson.getString("lastname"));
                customer.setMsisdn(customerJson.getString("msisdn"));
                customer.setTypeInfoId(jsonObject.getString("typeInfoID"));
                // The fallback argument is evaluated before optLong runs, even when the key holds
                // a number. If the key is absent, optString gives "0", so the result is 0. If it
                // holds 1234 or "1234", the result is 1234. If it holds text that Long.valueOf
                // cannot parse, such as "12.5", a NumberFormatException is thrown and the
                // transaction aborts.
                customer.setFirstArchiveNr(jsonObject.optLong(
                        "firstArchiveNr",
                        Long.valueOf(jsonObject
                                .optString("firstArchiveNr", "0"))));
                customer.setInvoiceDefId(jsonObject.getString("invoiceDefID"));
                daoSession.insert(customer);
                createContractInfos(daoSession, customer, customerJson.getJSONObject("msisdns"));
                return customer;
            }

            // Each key of the "msisdns" object is an msisdn, and its string value is the contract
            // id. For example, {"m1":"c1","m2":"c2"} produces two ContractInfo rows, (m1, c1) and
            // (m2, c2), both tied to this customer. Insertion follows the JSONObject's key
            // iteration order, and an empty object produces no rows.
            private void createContractInfos(DaoSession daoSession, Customer customer, JSONObject jsonObject) throws JSONException {
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    // JSONObject keys are always strings, so this cast cannot fail.
                    String msisdn = (String) keys.next();
                    ContractInfo contractInfo = new ContractInfo();
                    contractInfo.setMsisdn(msisdn);
                    contractInfo.setId(jsonObject.getString(msisdn));
                    contractInfo.setCustomerId(customer.getId());
                    daoSession.insert(contractInfo);
                }
            }
        });
    }

    /**
     * Keeps only one Tip row. Every required field is read before deleteAll runs, so a response
     * missing uid, target, infotext or title throws before the stored tip is removed. The
     * contractId argument is not used by this body.
     */
    public static Tip createTipFromJSON(final Context context,
                                        final String contractId, String response) throws Exception {
        final JSONObject jsonObject = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx(new Callable<Tip>() {
            @Override
            public Tip call() throws Exception {
                // isNull is true both for a missing key and for JSON null. In either case the
                // subtarget is simply left unset.
                Tip tip = new Tip();
                tip.setUid(jsonObject.getString("uid"));
                tip.setTarget(jsonObject.getString("target"));
                if (!jsonObject.isNull("subtarget")) {
                    tip.setSubtarget(jsonObject.getString("subtarget"));
                }
                tip.setInfotext(jsonObject.getString("infotext"));
                tip.setTitle(jsonObject.getString("title"));
                tip.setCtime(new Date());
                // Deletes every Tip, not only the tips for one contract, so the table ends up
                // holding just this one.
                daoSession.deleteAll(Tip.class);
                daoSession.insert(tip);
                return tip;
            }
        });
    }

    /**
     * Replaces the Cost stored for one contract, along with its usages, quotas and services. The
     * new Cost is inserted first so that its id can be put on every child row. Three usage rows
     * are written: one for data, taken from "dataVolume" or else from "dataCalls", one for
     * "voiceCalls" and one for "messages". After them come one row per quota element, one per
     * service element and one Total.
     */
    public static Cost createCostFromJson(Context context,
            final String contractId, String response) throws Exception {
        final JSONObject jsCost = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx(new Callable<Cost>() {
            @Override
            public Cost call() throws Exception {
                Cost cost = null;
                if (jsCost != null) {
                    CostDao costDao = daoSession.getCostDao();
                    // Finds the stored costs by ContractInfoId, so costs belonging to other
                    // contracts are left alone.
                    List<Cost> costs = costDao.queryBuilder()
                            .where(CostDao.Properties.ContractInfoId.eq(contractId)).list();
                    for (Cost oldCost : costs) {
                        deleteCostUsage(daoSession, oldCost);
                        deleteCostQuotas(daoSession, oldCost);
                        deleteCostServices(daoSession, oldCost);
                        daoSession.delete(oldCost);
                    }

                    // ctime is set to the moment of parsing, not to any time carried in the
                    // response.
                    cost = new Cost();
                    cost.setContractInfoId(contractId);
                    cost.setCtime(new Date());
                    // getLong throws when the key is missing or its value cannot be read as a
                    // number. The catch turns both cases into 0, so a response without
                    // lastBilledDate still produces a Cost.
                    try {
                        cost.setLastBilledDate(jsCost.getLong("lastBilledDate"));
                    } catch (JSONException je) {
                        cost.setLastBilledDate(0L);
                    }
                    // The insert assigns the Cost its id, which the later child rows need. It also
                    // happens before any usage, quota or service is read, so a later JSONException
                    // still rolls this row back.
                    daoSession.insert(cost);

                    JSONObject jsCostUsages = jsCost.getJSONObject("usage");
                    // The data usage comes from "dataVolume" when that key holds a value, and from
                    // "dataCalls" otherwise. The type string records which of the two was used. If
                    // both are missing, getJSONObject("dataCalls") throws.
                    if (jsCostUsages.isNull("dataVolume")) {
                        JSONObject jsDataCalls = jsCostUsages.getJSONObject("dataCalls");
                        createCostUsageFromJson(daoSession, cost, jsDataCalls, "dataCalls");
                    } else {
                        JSONObject jsDataVolume = jsCostUsages.getJSONObject("dataVolume");
                        createCostUsageFromJson(daoSession, cost, jsDataVolume, "dataVolume");
                    }

                    // Unlike the data usage, voiceCalls and messages have no alternative key and
                    // must be present.
                    JSONObject jsvoiceCalls = jsCostUsages.getJSONObject("voiceCalls");
                    createCostUsageFromJson(daoSession, cost, jsvoiceCalls, "voiceCalls");

                    JSONObject jsMessages = jsCostUsages.getJSONObject("messages");
                    createCostUsageFromJson(daoSession, cost, jsMessages, "messages");

                    // The quotas and services arrays must be present, but they may be empty, in
                    // which case no rows are written for them.
                    JSONArray jsCostQuotas = jsCost.getJSONArray("quotas");
                    for (int i = 0; i < jsCostQuotas.length(); i++) {
                        JSONObject jsCostQuota = jsCostQuotas.getJSONObject(i);
                        createCostQuotaFromJson(daoSession, cost, jsCostQuota);
                    }

                    JSONArray jsCostServices = jsCost.getJSONArray("services");
                    for (int i = 0; i < jsCostServices.length(); i++) {
                        JSONObject jsCostService = jsCostServices.getJSONObject(i);
                        createCostServiceFromJson(daoSession, cost, jsCostService);
                    }

                    // Exactly one Total row is written per Cost.
                    JSONObject jsTotal = jsCost.getJSONObject("total");
                    createTotalFromJson(daoSession, cost, jsTotal);
                }
                return cost;
            }

            // The three totals are read with getLong, which also accepts numbers written as
            // strings and truncates fractions.
            private void createTotalFromJson(DaoSession daoSession, Cost cost,
                    JSONObject jsTotal) throws JSONException {
                Total total = new Total();
                total.setCostId(cost.getId());
                total.setCallsTotal(jsTotal.getLong("callsTotal"));
                total.setTotal(jsTotal.getLong("total"));
                total.setUsageTotal(jsTotal.getLong("usageTotal"));
                daoSession.insert(total);
            }

            // The name argument becomes the usage's type, so a reader can tell the three usage
            // rows of one Cost apart. getInt truncates a fractional value, turning 2.7 into 2.
            private void createCostUsageFromJson(DaoSession daoSession,
                                    Cost cost, JSONObject jsCostUsage, String name)
                    throws JSONException {
                CostUsage costUsage = new CostUsage();
                costUsage.setCostId(cost.getId());
                costUsage.setType(name);
                costUsage.setUsed(jsCostUsage.getInt("used"));
                costUsage.setTitle(jsCostUsage.getString("title"));
                costUsage.setTotal(jsCostUsage.getInt("total"));
                daoSession.insert(costUsage);
            }

            // The amount is stored as the server's string, without any numeric conversion.
            private void createCostQuotaFromJson(DaoSession daoSession,
                    Cost cost, JSONObject jsCostQuota) throws JSONException {
                CostQuota costQuota = new CostQuota();
                costQuota.setCostId(cost.getId());
                costQuota.setTitle(jsCostQuota.getString("title"));
                costQuota.setAmount(jsCostQuota.getString("amount"));
                daoSession.insert(costQuota);
            }

            private void createCostServiceFromJson(DaoSession daoSession,
                    Cost cost, JSONObject jsCostService) throws JSONException {
                CostService costService = new CostService();
                costService.setCostId(cost.getId());
                costService.setTitle(jsCostService.getString("title"));
                costService.setAmount(jsCostService.getString("amount"));
                daoSession.insert(costService);
            }

            // Deletes the services reached through the old Cost's to-many relation, one row at a
            // time.
            private void deleteCostServices(DaoSession daoSession, Cost oldCost) {
                List<CostService> oldCostServices = oldCost.getCostServices();
                for (CostService oldCostService : oldCostServices) {
                    daoSession.delete(oldCostService);
                }
            }

            private void deleteCostQuotas(DaoSession daoSession, Cost oldCost) {
                List<CostQuota> oldCostQuotas = oldCost.getCostQuotas();
                for (CostQuota oldCostQuota : oldCostQuotas) {
                    daoSession.delete(oldCostQuota);
                }
            }

            private void deleteCostUsage(DaoSession daoSession, Cost oldCost) {
                List<CostUsage> oldCostUsages = oldCost.getCostUsage();
                for (CostUsage oldCostUsage : oldCostUsages) {
                    daoSession.delete(oldCostUsage);
                }
            }
        });
    }

    /**
     * Replaces every stored CustomerData along with its five linked records: email, phone, fax,
     * bank account and postal address. Each linked record is inserted before it is set on the new
     * CustomerData, so it has an id when linked, and the CustomerData itself is inserted last.
     */
    public static CustomerData createCustomerDataFromJSON(final Context context, String response) throws Exception {
        final JSONObject jsCustomer = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx(new Callable<CustomerData>() {
            @Override
            public CustomerData call() throws Exception {

                CustomerDataDao customerDataDao = daoSession.getCustomerDataDao();

                // Loads all rows, not one per contract, so at most one CustomerData remains after
                // a successful call.
                List<CustomerData> oldCustomerDataList = customerDataDao.loadAll();
                for (CustomerData oldCustomerData : oldCustomerDataList) {
                    daoSession.delete(oldCustomerData.getEmailContact());
                    daoSession.delete(oldCustomerData.getPhoneContact());
                    daoSession.delete(oldCustomerData.getFaxContact());
                    daoSession.delete(oldCustomerData.getBankAccount());
                    daoSession.delete(oldCustomerData.getPostalContact());
                    daoSession.delete(oldCustomerData);
                }

                // Fields are read in order of use. A missing phone, fax, bank key or address key
                // throws after some contact rows have been inserted, and the transaction then
                // rolls all of them back.
                CustomerData customerData = new CustomerData();

                EmailContact ec = new EmailContact();
                // Email is the only optional field. Both null and a missing key give "", so
                // {"email":null} stores "" and {"email":"x"} stores "x".
                ec.setEmailAddress(jsCustomer.isNull("email") ? "" : jsCustomer.optString("email", ""));
                daoSession.insert(ec);
                customerData.setEmailContact(ec);

                PhoneContact phone = new PhoneContact();
                phone.setPhoneNumber(jsCustomer.getString("phone"));
                daoSession.insert(phone);
                customerData.setPhoneContact(phone);

                FaxContact fax = new FaxContact();
                fax.setFaxNumber(jsCustomer.getString("fax"));
                daoSession.insert(fax);
                customerData.setFaxContact(fax);

                BankAccount bankAccount = new BankAccount();
                // The bank block must contain all five keys, and any one missing throws.
                JSONObject jsBank = jsCustomer.getJSONObject("bank");
                bankAccount.setBankCode(jsBank.getString("bankCode"));
                bankAccount.setAccountNumber(jsBank.getString("accountNumber"));
                bankAccount.setAccountHolder(jsBank.getString("accountHolder"));
                bankAccount.setIban(jsBank.getString("iban"));
                bankAccount.setBic(jsBank.getString("bic"));
                daoSession.insert(bankAccount);
                customerData.setBankAccount(bankAccount);

                PostalContact address = new PostalContact();
                JSONObject jsAddress = jsCustomer.getJSONObject("address");
                address.setTitle(jsAddress.getString("title"));
                address.setSalutation(jsAddress.getString("salutation"));
                address.setFirstname(jsAddress.getString("firstname"));
                address.setLastname(jsAddress.getString("lastname"));
                address.setStreet(jsAddress.getString("street"));
                address.setCareOfName(jsAddress.getString("careOfName"));
                // The JSON key "postalCode" is stored in the zip code field.
                address.setZipCode(jsAddress.getString("postalCode"));
                address.setCity(jsAddress.getString("city"));
                address.setCountry(jsAddress.getString("country"));
                daoSession.insert(address);
                customerData.setPostalContact(address);
                customerData.setCtime(new Date());
                // ctime marks when this snapshot of the customer data was stored.
                daoSession.insert(customerData);

                return customerData;
            }
        });
    }

    /**
     * The response is a bare JSON array of offers. The old offer lists for this contract are
     * deleted, together with their offers, before one new list is inserted. An empty array
     * produces a list with no offers. A fee or date missing from an offer defaults to 0.
     */
    public static TariffOfferList createTariffOffersFromJson(Context context,
                                                             final String contractId, String response) throws Exception {
        final JSONArray jsTariffOffers = new JSONArray(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx(new Callable<TariffOfferList>() {

            @Override
            public TariffOfferList call() throws Exception {
                {
                    TariffOfferListDao told = daoSession
                            .getTariffOfferListDao();
                    // Matches by ContractId, so offers stored for other contracts survive.
                    List<TariffOfferList> oldTariffOfferLists = told
                            .queryBuilder()
                            .where(TariffOfferListDao.Properties.ContractId
                                    .eq(contractId)).list();
                    for (TariffOfferList oldTariffOfferList : oldTariffOfferLists) {
                        List<TariffOffer> oldTariffOffers = oldTariffOfferList
                                .getTariffOffers();
                        for (TariffOffer oldTariffOffer : oldTariffOffers) {
                            daoSession.delete(oldTariffOffer);
                        }
                        daoSession.delete(oldTariffOfferList);
                    }
                    TariffOfferList tol = new TariffOfferList();
                    tol.setContractId(contractId);
                    tol.setCtime(new Date());
                    daoSession.insert(tol);
                    // The list is inserted first so that this generated id exists before any offer
                    // is linked to it.
                    Long tariffOfferListId = tol.getId();

                    for (int i = 0; i < jsTariffOffers.length(); i++) {
                        JSONObject jsTarifOffer = jsTariffOffers
                                .getJSONObject(i);

                        TariffOffer tariffOffer = new TariffOffer();
                        tariffOffer
                                .setTariffOfferListId(tariffOfferListId);
                        tariffOffer.setContractId(contractId);
                        // The offer's "id" becomes the productId. The row's own id is left for the
                        // DAO to assign.
                        tariffOffer.setProductId(jsTarifOffer.getString("id"));
                        tariffOffer.setLabel(jsTarifOffer.getString("label"));
                        tariffOffer.setPrice(jsTarifOffer.getString("price"));
                        // optInt and optLong return the fallback both for a missing key and for a
                        // value that cannot be converted, so {"fee":"x"} stores 0.
                        tariffOffer.setFee(jsTarifOffer.optInt("fee", 0));
                        tariffOffer.setDate(jsTarifOffer.optLong("date", 0L));
                        daoSession.insert(tariffOffer);
                    }

                    return tol;
                }
            }
        });
    }

    /**
     * Replaces the stored Contract whose id equals the contractId argument and inserts one built
     * from the response, then invalidates the tip cache entry for the new contract's tipID. The id
     * of the inserted row comes from the response's "id" field, not from the argument.
     */
    public static Contract createContractFromJson(final Context context,
            final String contractId, String response) throws Exception {
        final JSONObject jsContract = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        Contract result = daoSession.callInTx(new Callable<Contract>() {

            @Override
            public Contract call() throws Exception {
                {

                    ContractDao contractDao = daoSession.getContractDao();
                    // Id is the primary key, so this query finds at most one stored contract.
                    List<Contract> contracts = contractDao.queryBuilder()
                            .where(ContractDao.Properties.Id.eq(contractId))
                            .list();
                    for (Contract oldContract : contracts) {
                        daoSession.delete(oldContract);
                    }

                    Contract contract = new Contract();
                    contract.setId(jsContract.getString("id"));
                    contract.setMsisdn(jsContract.getString("msisdn"));
                    contract.setOnlineInvoice(jsContract.getString("onlineInvoice"));
                    // The stored tipID is used again after the commit, to invalidate the matching
                    // tip cache entry.
                    contract.setTipId(jsContract.getString("tipID"));

                    JSONObject jsTariff = jsContract.getJSONObject("tariff");
                    contract.setTariffDescription(jsTariff.getString("description"));
                    contract.setTariffShortcut(jsTariff.getString("shortcut"));

                    JSONObject jsExtension = jsContract.getJSONObject("extension");
                    // "dateReached" and "allowed" must be JSON booleans or the strings "true" or
                    // "false". Anything else throws.
                    contract.setExtensionReached(jsExtension.getBoolean("dateReached"));
                    contract.setExtensionDate(jsExtension.getLong("date"));
                    contract.setExtensionAllowed(jsExtension.getBoolean("allowed"));
                    contract.setCtime(new Date());

                    daoSession.insert(contract);
                    return contract;
                }
            }
        });

        // Runs outside the transaction, so the cache is invalidated only after the new contract
        // has committed. It uses the tip id taken from that new contract.
        TipCache.invalidate(context, result.getTipId());
        return result;
    }

    /**
     * Inserts one Invoice for each element of the response array, and one InvoiceDetail for each
     * entry under each msisdn in the invoice's "details" object. Stored invoices are not deleted
     * first. The JSON is parsed inside the transaction, so malformed text throws there and nothing
     * is written.
     */
    public static Invoice createInvoiceFromJson(final Context context,
                                                final String response) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx( new Callable<Invoice>() {
            @Override
            public Invoice call() throws Exception {
                {
                    JSONArray jsonInvoices = new JSONArray(response);
                    // A single Date is shared by every invoice from this response, so they all
                    // carry the same ctime.
                    Date date = new Date();
                    for (int invoiceIndex = 0; invoiceIndex < jsonInvoices.length(); invoiceIndex++) {
                        JSONObject jsonInvoice = jsonInvoices.getJSONObject(invoiceIndex);
                        Invoice invoice = new Invoice();
                        invoice.setCtime(date);
                        // Header fields sit at the top of each element, while the summary sits
                        // under "invoice" and then "summary".
                        invoice.setArchiveNr(jsonInvoice.getLong("archiveNr"));
                        invoice.setInvoiceNr(jsonInvoice.getString("invoiceNr"));
                        invoice.setDate(jsonInvoice.getString("date"));
                        invoice.setAmount(jsonInvoice.getInt("amount"));
                        invoice.setHasCalls(jsonInvoice.getBoolean("hasCalls"));

                        JSONObject jsonInvoiceInvoice = jsonInvoice.getJSONObject("invoice");
                        JSONObject jsonInvoiceSummary = jsonInvoiceInvoice.getJSONObject("summary");
                        invoice.setFees(jsonInvoiceSummary.getInt("fees"));
                        invoice.setSms(jsonInvoiceSummary.getInt("sms"));
                        invoice.setCalls(jsonInvoiceSummary.getInt("calls"));
                        invoice.setData(jsonInvoiceSummary.getInt("data"));
                        invoice.setTotal(jsonInvoiceSummary.getInt("total"));
                        // The invoice is inserted before its details so that invoice.getId() is
                        // set when each detail copies it.
                        daoSession.insert(invoice);

                        JSONObject jsonDetails = jsonInvoiceInvoice.getJSONObject("details");
                        // Each key is a phone number whose value is an array of detail lines. For
                        // example, {"m1":[{"title":"t","amount":5}]} yields one detail with phone
                        // number m1, title t and amount 5.
                        Iterator<String> iterator = jsonDetails.keys();
                        while (iterator.hasNext()) {
                            String msisdn = iterator.next();
                            JSONArray jsonDetailArray = jsonDetails.getJSONArray(msisdn);
                            for (int jsonDetailArrayIndex = 0; jsonDetailArrayIndex < jsonDetailArray.length(); jsonDetailArrayIndex++) {
                                JSONObject jsonDetailArrayDetail = jsonDetailArray.getJSONObject(jsonDetailArrayIndex);
                                InvoiceDetail detail = new InvoiceDetail();
                                detail.setInvoiceId(invoice.getId());
                                detail.setPhoneNumber(msisdn);
                                detail.setTitle(jsonDetailArrayDetail.getString("title"));
                                detail.setAmount(jsonDetailArrayDetail.getInt("amount"));
                                daoSession.insert(detail);
                            }
                        }
                    }
                    // The Callable always returns null, so every caller receives null even after a
                    // successful import.
                    return null;
                }
            }
        });
    }

    /**
     * Replaces the ItemizedBill stored for one contract, along with its calls, by a single bill
     * holding one Call per element of the response's "calls" array. Reading "calls" happens before
     * the transaction, so a response without it throws before anything is deleted.
     */
    public static ItemizedBill createCallsFromJson(Context context,
            final String contractId, String response) throws Exception {
        final JSONObject jsItemized = new JSONObject(response);
        final JSONArray jsCalls = jsItemized.getJSONArray("calls");
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx( new Callable<ItemizedBill>() {

            @Override
            public ItemizedBill call() throws Exception {
                {
                    ItemizedBillDao itemizedBillDao = daoSession
                            .getItemizedBillDao();
                    // Matches by ContractId, so bills stored under an archive number by
                    // createInvoiceCallsFromJson are found here only if they carry the same
                    // contract id.
                    List<ItemizedBill> itemizedBillList = itemizedBillDao
                            .queryBuilder()
                            .where(ItemizedBillDao.Properties.ContractId
                                    .eq(contractId)).list();
                    for (ItemizedBill oldItemizedBill : itemizedBillList) {
                        List<Call> oldCalls = oldItemizedBill.getCalls();
                        for (Call oldCall : oldCalls) {
                            daoSession.delete(oldCall);
                        }
                        daoSession.delete(oldItemizedBill);
                    }

                    ItemizedBill itemizedBill = new ItemizedBill();
                    itemizedBill.setContractId(contractId);
                    // A missing or non-numeric lastBilledDate becomes 0 instead of failing the
                    // import.
                    try {
                        itemizedBill.setLastBilledDate(jsItemized
                                .getLong("lastBilledDate"));
                    } catch (JSONException je) {
                        itemizedBill.setLastBilledDate(0L);
                    }
                    itemizedBill.setCtime(new Date());
                    // The bill is inserted first so that each Call can reference its generated id.
                    daoSession.insert(itemizedBill);
                    for (int i = 0; i < jsCalls.length(); i++) {
                        JSONObject jsCall = jsCalls.getJSONObject(i);
                        {
                            Call call = new Call();
                            call.setItemizedBillId(itemizedBill.getId());
                            call.setDatetime(jsCall.getLong("datetime"));
                            call.setProduct(jsCall.getString("product"));
                            call.setTargetNumber(jsCall
                                    .getString("targetNumber"));
                            call.setUsage(jsCall.getString("usage"));
                            call.setUsageSortKey(jsCall
                                    .getInt("usageSortKey"));
                            call.setPrice(jsCall.getInt("price"));
                            daoSession.insert(call);
                        }
                    }
                    return itemizedBill;
                }
            }
        });
    }

    /**
     * Replaces the itemized bills stored for one invoice archive number. It deletes every bill
     * with that archive number, together with its calls, and then creates one bill per msisdn key
     * under "calls", each holding one Call per array element. It returns the new bills in the
     * order their keys were iterated, and an empty "calls" object returns an empty list.
     */
    public static List<ItemizedBill> createInvoiceCallsFromJson(Context context,
                                                                final long archiveNr, String response) throws Exception {
        // The "calls" object is extracted before the transaction, so a response without it throws
        // before any deletion.
        final JSONObject jsInvoiceCalls = new JSONObject(response)
                .getJSONObject("calls");
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        return daoSession.callInTx(new Callable<List<ItemizedBill>>() {

            @Override
            public List<ItemizedBill> call() throws Exception {
                {
                    ItemizedBillDao itemizedBillDao = daoSession.getItemizedBillDao();
                    CallDao callDao = daoSession.getCallDao();
                    // This list is reused as the return value once its old entries have been
                    // removed.
                    List<ItemizedBill> itemizedBillList = itemizedBillDao.queryBuilder().where(ItemizedBillDao.Properties.ArchiveNr.eq(archiveNr)).list();
                    for (ItemizedBill oldItemizedBill : itemizedBillList) {
                        List<Call> oldCalls = oldItemizedBill.getCalls();
                        for (Call oldCall : oldCalls) {
                            daoSession.delete(oldCall);
                        }
                        daoSession.delete(oldItemizedBill);
                    }
                    // After the deletes, the list still holds the deleted entities. Clearing it
                    // lets it carry only the new bills back to the caller.
                    itemizedBillList.clear();

                    Iterator<String> jsInvoiceCallsIter = jsInvoiceCalls.keys();
                    while (jsInvoiceCallsIter.hasNext()) {
                        String msisdn = jsInvoiceCallsIter.next();
                        JSONArray jsCalls = jsInvoiceCalls.getJSONArray(msisdn);
                        // Each msisdn gets its own bill, tagged with both the archive number and
                        // the msisdn. For example, keys m1 and m2 yield two bills.
                        ItemizedBill itemizedBill = new ItemizedBill();
                        itemizedBill.setArchiveNr(archiveNr);
                        itemizedBill.setMsisdn(msisdn);
                        itemizedBill.setCtime(new Date());
                        daoSession.insert(itemizedBill);
                        for (int i = 0; i < jsCalls.length(); i++) {
                            JSONObject jsCall = jsCalls.getJSONObject(i);
                            {
                                Call call = new Call();
                                call.setItemizedBillId(itemizedBill.getId());
                                call.setDatetime(jsCall.getLong("datetime"));
                                call.setProduct(jsCall.getString("product"));
                                call.setTargetNumber(jsCall.getString("targetNumber"));
                                call.setUsage(jsCall.getString("usage"));
                                call.setUsageSortKey(jsCall.getInt("usageSortKey"));
                                call.setPrice(jsCall.getInt("price"));
                                // This path inserts through the CallDao directly, while
                                // createCallsFromJson goes through the session. Both write to the
                                // same Call table.
                                callDao.insert(call);
                            }
                        }
                        itemizedBillList.add(itemizedBill);
                    }
                    // Because it is filled inside call(), the list returned is exactly the set of
                    // bills created in this transaction.
                    return itemizedBillList;
                }
            }
        });
    }

    /**
     * Replaces every stored GoodieList and Goodie with a single new list holding one Goodie per
     * array element. An empty array leaves a list with no goodies.
     */
    public static List<Goodie> createGoodieFromJSON(Context context, String response) throws Exception {

        final JSONArray jsGoodies = new JSONArray(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        return daoSession.callInTx(new Callable<List<Goodie>>() {
            @Override
            public List<Goodie> call() throws Exception {
                {

                    // delete old goodies
                    GoodieListDao gld = daoSession.getGoodieListDao();
                    // No filter is applied, so goodie lists from every context are deleted.
                    List<GoodieList> goodieLists = gld.queryBuilder().list();
                    for (GoodieList goodieList : goodieLists) {
                        List<Goodie> goodies = goodieList.getGoodies();
                        for (Goodie goodie : goodies) {
                            daoSession.delete(goodie);
                        }
                        daoSession.delete(goodieList);
                    }

                    // insert new goodies
                    GoodieList gl = new GoodieList();
                    gl.setCtime(new Date());
                    // The list is inserted first so that its id exists for goodie.setGoodieListId
                    // and so that getGoodies can resolve it at the end.
                    daoSession.insert(gl);
                    for (int i = 0; i < jsGoodies.length(); i++) {
                        JSONObject json = jsGoodies.getJSONObject(i);
                        Goodie goodie = new Goodie();
                        goodie.setGoodieListId(gl.getId());
                        goodie.setUid(json.getInt("uid"));
                        goodie.setCode(json.getString("code"));
                        goodie.setInfotitle(json.getString("infotitle"));
                        goodie.setInfotext(json.getString("infotext"));
                        goodie.setSharetext(json.getString("sharetext"));
                        goodie.setFetchtitle(json.getString("fetchtitle"));
                        goodie.setFetchtext(json.getString("fetchtext"));
                        goodie.setGoodieType(json.getString("goodieType"));
                        // The JSON key "protectCode" fills the restricted flag and must be a
                        // boolean.
                        goodie.setRestricted(json.getBoolean("protectCode"));
                        goodie.setValidTo(json.getLong("validTo"));
                        daoSession.insert(goodie);
                    }
                    // gl is attached to the session and its to-many list has not been read yet, so
                    // this call loads the goodies just inserted from the database.
                    return gl.getGoodies();
                }
            }
        });
    }

    /**
     * Keeps at most one ContractExtension per contract. Rows stored for this contractId are
     * deleted, and a new row is inserted with the amount and bonus from the response, both of
     * which must be integers.
     */
    public static ContractExtension createContractExtensionFromJson(
            Context context, final String contractId, String response)
            throws Exception {
        final JSONObject jso = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        // The DAO is fetched outside the Callable and captured by it.
        final ContractExtensionDao contractExtensionDao = daoSession
                .getContractExtensionDao();

        ContractExtension result = daoSession.callInTx(new Callable<ContractExtension>() {

            @Override
            public ContractExtension call() throws Exception {
                {
                    // if there is some stored already, delete them
                    List<ContractExtension> contractExtensionList = contractExtensionDao
                            .queryBuilder()
                            .where(ContractExtensionDao.Properties.ContractId
                                    .eq(contractId)).list();
                    for (ContractExtension contractExtension : contractExtensionList) {
                        daoSession.delete(contractExtension);
                    }

                    ContractExtension contractExtension = new ContractExtension();
                    contractExtension.setContractId(contractId);
                    contractExtension.setAmount(jso.getInt("amount"));
                    contractExtension.setBonus(jso.getInt("bonus"));
                    contractExtension.setCtime(new Date());
                    daoSession.insert(contractExtension);
                    return contractExtension;
                }
            }
        });

        return result;
    }

    /**
     * Replaces every stored AboutTypeInfo, together with its up to five Hotline rows, by one new
     * record in which each hotline is optional. The deletion loop runs before and outside the
     * transaction below, so those deletes stay in effect even when building the new record throws.
     */
    public static AboutTypeInfo createInfoTypeInfoFromJSON(Context context, String response) throws Exception {
        final JSONObject json = new JSONObject(response);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        final AboutTypeInfoDao aboutInfoDao = daoSession.getAboutTypeInfoDao();
        // The query takes no filter, so every stored type info is removed.
        final List<AboutTypeInfo> aboutTypeInfoList = aboutInfoDao.queryBuilder().list();

        // Each of the five hotline relations may be empty, so each is checked for null before it
        // is deleted. The parent is deleted last.
        for (AboutTypeInfo aboutTypeInfo : aboutTypeInfoList) {
            Hotline hotline = aboutTypeInfo.getHotline();
            if (hotline != null) {
                daoSession.delete(hotline);
            }

            Hotline technicalHotline = aboutTypeInfo.getTechnicalHotline();
            if (technicalHotline != null) {
                daoSession.delete(technicalHotline);
            }

            Hotline faxHotline = aboutTypeInfo.getFaxHotline();
            if (faxHotline != null) {
                daoSession.delete(faxHotline);
            }


            Hotline contractExtensionHotline = aboutTypeInfo.getContractExtensionHotline();
            if (contractExtensionHotline != null) {
                daoSession.delete(contractExtensionHotline);
            }

            Hotline faxCommonHotline = aboutTypeInfo.getFaxCommonHotline();
            if (faxCommonHotline != null) {
                daoSession.delete(faxCommonHotline);
            }


            daoSession.delete(aboutTypeInfo);
        }

        // Only the creation of the new record is transactional, and a malformed hotline rolls back
        // just the rows inserted here.
        return daoSession.callInTx(new Callable<AboutTypeInfo>() {
            @Override
            public AboutTypeInfo call() throws Exception {
                AboutTypeInfo typeInfo = new AboutTypeInfo();
                typeInfo.setCtime(new Date());

                // isNull is true for a missing key and for JSON null, and either one leaves that
                // hotline unset. The key names here differ from the setters: "fax" sets the fax
                // hotline, "contractExtension" the contract extension hotline and "faxCommon" the
                // fax common hotline.
                if (!json.isNull("hotline")) {
                    Hotline hotline = createHotlineFromJson(daoSession, json.getJSONObject("hotline"));
                    typeInfo.setHotline(hotline);
                }

                if (!json.isNull("fax")) {
                    Hotline hotline = createHotlineFromJson(daoSession, json.getJSONObject("fax"));
                    typeInfo.setFaxHotline(hotline);
                }

                if (!json.isNull("technicalHotline")) {
                    Hotline hotline = createHotlineFromJson(daoSession, json.getJSONObject("technicalHotline"));
                    typeInfo.setTechnicalHotline(hotline);
                }

                if (!json.isNull("contractExtension")) {
                    Hotline hotline = createHotlineFromJson(daoSession, json.getJSONObject("contractExtension"));
                    typeInfo.setContractExtensionHotline(hotline);
                }

                if (!json.isNull("faxCommon")) {
                    Hotline hotline = createHotlineFromJson(daoSession, json.getJSONObject("faxCommon"));
                    typeInfo.setFaxCommonHotline(hotline);
                }

                // All hotlines are inserted by createHotlineFromJson before the parent, so each
                // setter already has an id to link.
                daoSession.insert(typeInfo);
                return typeInfo;
            }

            // Requires title, number and infotext. The hotline is inserted at once so that the
            // caller can attach it by id.
            private Hotline createHotlineFromJson(DaoSession daoSession, JSONObject json) throws JSONException {
                Hotline h = new Hotline();
                h.setTitle(json.getString("title"));
                h.setNumber(json.getString("number"));
                h.setInfotext(json.getString("infotext"));
                daoSession.insert(h);
                return h;
            }
        });
    }

    /**
     * Stores image bytes as the preview for one contract, or as a contract-less preview when
     * contractId is null, replacing the earlier preview for the same key. The entity built here is
     * returned by the Callable but not passed on to the caller.
     */
    public static void createAboutGoodiePreviewFromResponse(Context context,
            final String contractId, final byte[] result) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx( new Callable<AboutGoodiePreview>() {

            @Override
            public AboutGoodiePreview call() throws Exception {
                {

                    final AboutGoodiePreviewDao aboutGoodiePreviewDao = daoSession
                            .getAboutGoodiePreviewDao();

                    // Null needs its own isNull condition. With eq(null), the contract-less rows
                    // would not be matched and would pile up.
                    WhereCondition whereCondion = null;
                    if (contractId == null) {
                        whereCondion = AboutGoodiePreviewDao.Properties.ContractId
                                .isNull();
                    } else {
                        whereCondion = AboutGoodiePreviewDao.Properties.ContractId
                                .eq(contractId);
                    }
                    List<AboutGoodiePreview> aboutGoodiePreviewList = aboutGoodiePreviewDao
                            .queryBuilder().where(whereCondion).list();

                    // remove the old entries
                    for (AboutGoodiePreview aboutGoodiePreview : aboutGoodiePreviewList) {
                        daoSession.delete(aboutGoodiePreview);
                    }

                    // save the new data
                    AboutGoodiePreview aboutGoodiePreview = new AboutGoodiePreview();
                    // With a null contractId the column is simply left unset, which is what the
                    // isNull query above finds on the next call.
                    if (contractId != null) {
                        aboutGoodiePreview.setContractId(contractId);
                    }
                    // The byte array is stored as given, with no decoding or size check here.
                    aboutGoodiePreview.setImage(result);
                    aboutGoodiePreview.setCtime(new Date());
                    daoSession.insert(aboutGoodiePreview);
                    return aboutGoodiePreview;
                }
            }
        });
    }

    /**
     * Passes the raw response to AboutPrivacyCache. No JSON is parsed in this class.
     */
    public static void createAboutPrivacyFromResponse(Context context,
            String response) throws Exception {
        AboutPrivacyCache.update(context, response);
    }

    /**
     * Passes the raw response to AboutTermsCache unchanged.
     */
    public static void createAboutTermsFromResponse(Context context,
            String response) throws Exception {
        AboutTermsCache.update(context, response);
    }

    /**
     * Attaches image bytes to the Goodie whose uid equals goodieId. If no goodie matches, nothing
     * is written.
     */
    public static void updateGoodieImageFromResponse(Context context,
            final int goodieId, final byte[] result) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Goodie>() {

            @Override
            public Goodie call() throws Exception {
                {
                    // unique() returns null for no match and throws a DaoException when more than
                    // one row matches, which aborts the transaction.
                    Goodie goodie = daoSession.getGoodieDao().queryBuilder()
                            .where(GoodieDao.Properties.Uid.eq(goodieId))
                            .unique();
                    // The update is skipped when the goodie is missing, so an image that arrives
                    // before its goodie list is dropped.
                    if (goodie != null) {
                        goodie.setImage(result);
                        daoSession.update(goodie);
                    }
                    return goodie;
                }
            }
        });
    }

    /**
     * Attaches image bytes to the Tip with the given uid and also refreshes its ctime. A tip that
     * is not found is skipped.
     */
    public static void updateTipImageFromResponse(Context context,
            final String uid, final byte[] result) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx( new Callable<Tip>() {

            @Override
            public Tip call() throws Exception {
                {
                    Tip t = daoSession.getTipDao().queryBuilder()
                            .where(TipDao.Properties.Uid.eq(uid)).unique();
                    if (t != null) {
                        t.setImage(result);
                        // Updating ctime together with the image gives the tip a new timestamp
                        // each time its image is stored.
                        t.setCtime(new Date());
                        daoSession.update(t);
                    }
                    return t;
                }
            }
        });
    }

    /**
     * Passes the three bank values to CustomerDataCache. The jsonString argument is not read.
     */
    public static void updateCustomerContactBankFromJsonResponse(
            Context context, String jsonString, String bankCode, String accountNumber, String accountHolderName) throws Exception {
        CustomerDataCache.updateBankAccount(context, bankCode, accountNumber, accountHolderName);
    }

    /**
     * Passes the address fields, plus fax and phone, unchanged to CustomerDataCache.
     */
    public static void updateCustomerContactAddressFromResponse(
            Context context, String postalCode, String city, String street,
            String addition, String fax, String phone) throws Exception {
        CustomerDataCache.updateAddress(context, postalCode, city, street,
                addition, fax, phone);
    }

    /**
     * Stores the new email through CustomerDataCache instead of writing a CustomerData row here.
     */
    public static void updateCustomerContactEmailFromResponse(Context context,
                                                              String email) throws Exception {
        CustomerDataCache.updateEmail(context, email);
    }

    /**
     * Passes the raw imprint response to AboutImprintCache, which decides whether to create or
     * update it.
     */
    public static void updateOrCreateAboutImprintFromResponse(Context context,
                                                              String response) throws Exception {
        AboutImprintCache.update(context, response);
    }

    /**
     * Keeps at most one ContractExtensionNotification per contract, holding the email from the
     * response or null. The response is parsed inside the transaction, after the old rows have
     * been deleted, so malformed JSON rolls those deletes back as well.
     */
    public static void createContractExtensionNotificationFromJson(
            Context context, final String contractId, final String response)
            throws Exception {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        daoSession.callInTx(new Callable<ContractExtensionNotification>() {

            @Override
            public ContractExtensionNotification call() throws Exception {
                {
                    ContractExtensionNotificationDao contractExtensionNotificationDao = daoSession
                            .getContractExtensionNotificationDao();

                    List<ContractExtensionNotification> contractExtensionNotifications = contractExtensionNotificationDao
                            .queryBuilder()
                            .where(ContractExtensionNotificationDao.Properties.ContractId
                                    .eq(contractId)).list();

                    // remove the old ones
                    for (ContractExtensionNotification contractExtensionNotification : contractExtensionNotifications) {
                        daoSession.delete(contractExtensionNotification);
                    }
                    // add the new one
                    ContractExtensionNotification contractExtensionNotification = new ContractExtensionNotification();
                    // Parsing here, after the delete, relies on the transaction to restore the old
                    // notification if the text is not valid JSON.
                    JSONObject jsResponse = new JSONObject(response);
                    contractExtensionNotification.setContractId(contractId);
                    // A missing key and JSON null both store null, which differs from
                    // createCustomerDataFromJSON, where a missing email becomes "".
                    if (jsResponse.isNull("email")) {
                        contractExtensionNotification.setEmail(null);
                    } else {
                        contractExtensionNotification.setEmail(jsResponse
                                .getString("email"));
                    }
                    contractExtensionNotification.setCtime(new Date());
                    daoSession.insert(contractExtensionNotification);

                    return contractExtensionNotification;
                }
            }
        });
    }

    /**
     * Hands the new password to the SimpleAccountManager singleton. Neither the context nor the
     * database is used.
     */
    public static void updateCustomerPasswordFromResponse(final Context context, String password) {
        SimpleAccountManager.getInstance().updatePassword(password);
    }
    /**
     * Renaming creates a fresh account under the new username while carrying over the stored
     * password, taken from the second element of the current username/password pair.
     */
    public static void updateUsernameFromResponse(final Context context, String username) {
        SimpleAccountManager sam = SimpleAccountManager.getInstance();
        String previousPassword = sam.getUserNamePasswordPair().second;
        // The third argument is passed as null.
        sam.newAccount(username, previousPassword, null);
    }

    /**
     * Writes the marketing permit value to settings as received, with no database access.
     */
    public static void updateMarkertingPermissionFromResponse(final Context context, String marketingPermitEnum) throws Exception {
        SettingsHelper.setMarketingPermit(marketingPermitEnum);
    }

    /**
     * Parses each array element into a CallBackSlot and returns the list. Nothing is inserted, so
     * the transaction here writes no rows and the slots exist only in memory.
     */
    public static List<CallBackSlot> createCallBackSlotsFromJson(Context context, String jsonString) throws Exception {

        final JSONArray jsSlots = new JSONArray(jsonString);
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        return daoSession.callInTx( new Callable<List<CallBackSlot>>() {
            @Override
            public List<CallBackSlot> call() throws Exception {

                // The list follows the array order, and an empty array returns an empty list.
                List<CallBackSlot> listSlots = new ArrayList<>();

                for (int i = 0; i < jsSlots.length(); i++) {
                    JSONObject json = jsSlots.getJSONObject(i);
                    CallBackSlot slot = new CallBackSlot();
                    slot.setUiDesc(json.getString("uiDesc"));
                    slot.setAvailable(json.getBoolean("available"));
                    // start, end and day must all be readable as longs, or the whole parse fails.
                    slot.setStart(json.getLong("start"));
                    slot.setEnd(json.getLong("end"));
                    slot.setDay(json.getLong("day"));
                    listSlots.add(slot);
                }

                return listSlots;
            }
        });
    }

    /**
     * Replaces every stored Right with one row per element of the JSON array, where "api_call"
     * becomes the command and "is_allowed" the flag. The work runs in a second callInTx nested
     * inside the first.
     */
    public static ArrayList<Right> createRightsFromJson(final Context context, final String jsonString) throws Exception {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        return daoSession.callInTx(new Callable<ArrayList<Right>>() {

            @Override
            public ArrayList<Right> call() throws Exception {
                String jsonStr = jsonString.replaceAll("\\/","/");
                // This session shadows the outer one. The inner transaction is nested in the outer
                // one, so its deletes and inserts commit only when both succeed.
                final DaoSession daoSession = DaoHelper.getDaoSession(context);
                return daoSession.callInTx(new Callable<ArrayList<Right>>(){
                    ArrayList<Right> rights = new ArrayList<>();

                    @Override
                    public ArrayList<Right> call() throws Exception{
                        if(jsonString != null) {
                            // Clears the whole Right table before parsing, and a parse failure
                            // rolls this back.
                            daoSession.deleteAll(Right.class);
                            JSONArray data = new JSONArray(jsonStr);
                            for(int i = 0; i < data.length(); i++){
                                JSONObject item =data.getJSONObject(i);
                                String name = item.getString("api_call");
                                boolean allowed = item.getBoolean("is_allowed");
                                Right right = new Right();
                                right.setCommand(name);
                                right.setAvailible(allowed);
                                right.setCtime(new Date());
                                // Each Right is added to the returned list and inserted, so the
                                // list mirrors what was stored, in array order.
                                rights.add(right);
                                daoSession.insert(right);
                            }
                            return rights;
                        }else{
                            return null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the task status data stored for one contract. Old TaskStatusLists are deleted with
     * their statuses, and a new list is stored. Gson then turns the response array into TaskStatus
     * entities, and each one is stored together with the shipments and history entries it carries.
     * The list the Callable returns is not passed on to the caller.
     */
    public static void createTaskStatusesFromJson(final Context context, final String contractId, final String response) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<TaskStatusList>() {

            @Override
            public TaskStatusList call() throws Exception {
                // Gson builds the entities directly from the response, so the JSON field names
                // must match TaskStatus and its nested types.
                Gson gson = new Gson();

                    // if there is some stored already, delete them
                    TaskStatusListDao taskStatusListDao = daoSession.getTaskStatusListDao();
                    List<TaskStatusList> oldTaskStatusLists = taskStatusListDao
                            .queryBuilder()
                            .where(TaskStatusListDao.Properties.ContractId
                                    .eq(contractId)).list();
                    for (TaskStatusList oldTaskStatusList : oldTaskStatusLists) {
                        for (TaskStatus oldTaskStatus : oldTaskStatusList.getTaskStatuses()) {
                            daoSession.delete(oldTaskStatus);
                        }
                        daoSession.delete(oldTaskStatusList);
                    }

                    TaskStatusList taskStatusList = new TaskStatusList();
                    taskStatusList.setContractId(contractId);
                    taskStatusList.setCtime(new Date());
                    // insertOrReplace gives the new list its id, which every status below copies
                    // into setTaskStatusListId.
                    daoSession.insertOrReplace(taskStatusList);

                    // Parsing happens after the old lists have been deleted, so malformed JSON
                    // makes the transaction roll those deletions back.
                    TaskStatus[] taskStatuses = gson.fromJson(response, TaskStatus[].class);

                    // insert each status first so it has an id, then attach its shipments and history to it
                    TaskStatusDao dao = daoSession.getTaskStatusDao();
                    for (TaskStatus status : taskStatuses) {
                        status.setContractId(contractId);
                        status.setCtime(new Date());
                        status.setTaskStatusListId(taskStatusList.getId());
                        // insertOrReplace replaces an existing row when the status already carries
                        // an id matching one, instead of failing on the duplicate key.
                        dao.insertOrReplace(status);

                        // and delete the old instances
                        for (History history : daoSession.getHistoryDao().queryBuilder().where(HistoryDao.Properties.TaskStatusId.eq(status.getId())).list()) {
                            // This runs after the status has been stored, so status.getId() is
                            // final. It removes the history rows stored under that id by an
                            // earlier import, so they are not mixed with the new ones.
                            daoSession.delete(history);
                        }

                        for (Shipments shipments : daoSession.getShipmentsDao().queryBuilder().where(ShipmentsDao.Properties.TaskStatusId.eq(status.getId())).list()){
                            daoSession.delete(shipments);
                        }

                        // The shipments come from the deserialized status, and each is linked to
                        // the status id before it is stored.
                        List<Shipments> shipmentsList = status.getShipmentsList();
                        for (Shipments shipments : shipmentsList) {
                            shipments.setTaskStatusId(status.getId());
                            daoSession.insertOrReplace(shipments);
                        }

                        // newest history entry first
                        List<History> historyList = status.getHistoryList();
                        // The comparator compares right to left, which gives descending order. For
                        // example, timestamps 100, 300 and 200 become 300, 200, 100.
                        Collections.sort(historyList, new Comparator<History>() {
                            @Override
                            public int compare(History lhs, History rhs) {
                                return rhs.getTimestamp().compareTo(lhs.getTimestamp());
                            }
                        });

                        for (History history : historyList) {
                            history.setTaskStatusId(status.getId());
                            // Entries are stored in the sorted order after being linked to their
                            // status id.
                            daoSession.insertOrReplace(history);
                        }
                    }

                    // Logs each status's business case and contract id with an empty tag once
                    // everything has been inserted.
                    for (TaskStatus status : taskStatuses )
                    {
                        MdLog.d("", status.getBusinessCase());
                        MdLog.d("", status.getContractId());
                    }

                return taskStatusList;
            }
        });
    }

}
