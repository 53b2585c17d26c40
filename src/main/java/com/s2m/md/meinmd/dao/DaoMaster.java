/*
 * Ties together every DAO of schema version 78. Static methods create or drop each table in one
 * fixed sequence. OpenHelper creates all tables when a database is first created, and
 * DevOpenHelper drops and recreates them whenever the stored version is older. The constructor
 * registers each DAO class, so every DaoSession it creates builds one DAO per registered class
 * over the same database. A DAO needs matching entries in createAllTables, dropAllTables and the
 * constructor to be fully wired in.
 */
package com.s2m.md.meinmd.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 78): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes existing databases go through onUpgrade, which
     * with DevOpenHelper erases all stored rows.
     */
    public static final int SCHEMA_VERSION = 78;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Called with false from onCreate, where a table that already exists makes its CREATE
        // statement fail.
        TokenDao.createTable(db, ifNotExists);
        ContractInfoDao.createTable(db, ifNotExists);
        CustomerDao.createTable(db, ifNotExists);
        InvoiceDao.createTable(db, ifNotExists);
        InvoiceDetailDao.createTable(db, ifNotExists);
        UserSessionDao.createTable(db, ifNotExists);
        ContractDao.createTable(db, ifNotExists);
        CallDao.createTable(db, ifNotExists);
        ItemizedBillDao.createTable(db, ifNotExists);
        CostDao.createTable(db, ifNotExists);
        CostUsageDao.createTable(db, ifNotExists);
        CostQuotaDao.createTable(db, ifNotExists);
        CostServiceDao.createTable(db, ifNotExists);
        TotalDao.createTable(db, ifNotExists);
        CustomerDataDao.createTable(db, ifNotExists);
        BankAccountDao.createTable(db, ifNotExists);
        FaxContactDao.createTable(db, ifNotExists);
        PhoneContactDao.createTable(db, ifNotExists);
        EmailContactDao.createTable(db, ifNotExists);
        PostalContactDao.createTable(db, ifNotExists);
        TipDao.createTable(db, ifNotExists);
        TariffOfferDao.createTable(db, ifNotExists);
        TariffOfferListDao.createTable(db, ifNotExists);
        GoodieDao.createTable(db, ifNotExists);
        GoodieListDao.createTable(db, ifNotExists);
        ContractExtensionDao.createTable(db, ifNotExists);
        AboutTypeInfoDao.createTable(db, ifNotExists);
        HotlineDao.createTable(db, ifNotExists);
        AboutGoodiePreviewDao.createTable(db, ifNotExists);
        AboutTermsDao.createTable(db, ifNotExists);
        AboutPrivacyDao.createTable(db, ifNotExists);
        AboutImprintDao.createTable(db, ifNotExists);
        ContractExtensionNotificationDao.createTable(db, ifNotExists);
        TaskStatusDao.createTable(db, ifNotExists);
        TaskStatusListDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        ShipmentsDao.createTable(db, ifNotExists);
        CallBackSlotDao.createTable(db, ifNotExists);
        CallBackSlotsDao.createTable(db, ifNotExists);
        RightDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Called with true from DevOpenHelper, so a table missing from an older schema does not
        // make its DROP fail.
        TokenDao.dropTable(db, ifExists);
        ContractInfoDao.dropTable(db, ifExists);
        CustomerDao.dropTable(db, ifExists);
        InvoiceDao.dropTable(db, ifExists);
        InvoiceDetailDao.dropTable(db, ifExists);
        UserSessionDao.dropTable(db, ifExists);
        ContractDao.dropTable(db, ifExists);
        CallDao.dropTable(db, ifExists);
        ItemizedBillDao.dropTable(db, ifExists);
        CostDao.dropTable(db, ifExists);
        CostUsageDao.dropTable(db, ifExists);
        CostQuotaDao.dropTable(db, ifExists);
        CostServiceDao.dropTable(db, ifExists);
        TotalDao.dropTable(db, ifExists);
        CustomerDataDao.dropTable(db, ifExists);
        BankAccountDao.dropTable(db, ifExists);
        FaxContactDao.dropTable(db, ifExists);
        PhoneContactDao.dropTable(db, ifExists);
        EmailContactDao.dropTable(db, ifExists);
        PostalContactDao.dropTable(db, ifExists);
        TipDao.dropTable(db, ifExists);
        TariffOfferDao.dropTable(db, ifExists);
        TariffOfferListDao.dropTable(db, ifExists);
        GoodieDao.dropTable(db, ifExists);
        GoodieListDao.dropTable(db, ifExists);
        ContractExtensionDao.dropTable(db, ifExists);
        AboutTypeInfoDao.dropTable(db, ifExists);
        HotlineDao.dropTable(db, ifExists);
        AboutGoodiePreviewDao.dropTable(db, ifExists);
        AboutTermsDao.dropTable(db, ifExists);
        AboutPrivacyDao.dropTable(db, ifExists);
        AboutImprintDao.dropTable(db, ifExists);
        ContractExtensionNotificationDao.dropTable(db, ifExists);
        TaskStatusDao.dropTable(db, ifExists);
        TaskStatusListDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        ShipmentsDao.dropTable(db, ifExists);
        CallBackSlotDao.dropTable(db, ifExists);
        CallBackSlotsDao.dropTable(db, ifExists);
        RightDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, which subclasses such as
     * DevOpenHelper supply.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onCreate only for a database with no stored version, so plain
            // CREATE TABLE is enough here.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All rows in every table are lost; onCreate then rebuilds the empty schema at the
            // current version.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registration adds a config to daoConfigMap; a class left out here gets no DAO in the
     * sessions.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TokenDao.class);
        registerDaoClass(ContractInfoDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(InvoiceDao.class);
        registerDaoClass(InvoiceDetailDao.class);
        registerDaoClass(UserSessionDao.class);
        registerDaoClass(ContractDao.class);
        registerDaoClass(CallDao.class);
        registerDaoClass(ItemizedBillDao.class);
        registerDaoClass(CostDao.class);
        registerDaoClass(CostUsageDao.class);
        registerDaoClass(CostQuotaDao.class);
        registerDaoClass(CostServiceDao.class);
        registerDaoClass(TotalDao.class);
        registerDaoClass(CustomerDataDao.class);
        registerDaoClass(BankAccountDao.class);
        registerDaoClass(FaxContactDao.class);
        registerDaoClass(PhoneContactDao.class);
        registerDaoClass(EmailContactDao.class);
        registerDaoClass(PostalContactDao.class);
        registerDaoClass(TipDao.class);
        registerDaoClass(TariffOfferDao.class);
        registerDaoClass(TariffOfferListDao.class);
        registerDaoClass(GoodieDao.class);
        registerDaoClass(GoodieListDao.class);
        registerDaoClass(ContractExtensionDao.class);
        registerDaoClass(AboutTypeInfoDao.class);
        registerDaoClass(HotlineDao.class);
        registerDaoClass(AboutGoodiePreviewDao.class);
        registerDaoClass(AboutTermsDao.class);
        registerDaoClass(AboutPrivacyDao.class);
        registerDaoClass(AboutImprintDao.class);
        registerDaoClass(ContractExtensionNotificationDao.class);
        registerDaoClass(TaskStatusDao.class);
        registerDaoClass(TaskStatusListDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(ShipmentsDao.class);
        registerDaoClass(CallBackSlotDao.class);
        registerDaoClass(CallBackSlotsDao.class);
        registerDaoClass(RightDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to session scope, so within one session, loading the same key twice returns the
        // same cached instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, e.g. IdentityScopeType.None to skip instance
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
