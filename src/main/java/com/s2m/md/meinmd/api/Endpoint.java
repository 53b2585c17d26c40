/*
 * Maps each remote operation the app can call to a fixed numeric id, the Command class that
 * performs it and the HTTP verb it uses. Code that holds only an id, such as one restored from
 * persisted state, turns it back into a constant with fromId. That constant's createCommand then
 * builds a command from an Android Intent by calling the matching command class's static
 * createCommand factory. The enum holds no mutable state: each constant carries three final fields
 * set once by the constructor. Adding a constant therefore means keeping the id, class and verb in
 * the constant list in step with a case in the switch of createCommand.
 */
package com.s2m.md.meinmd.api;

import android.content.Intent;

import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.impl.AboutContactCommand;
import com.s2m.md.meinmd.api.command.impl.AboutGoodiePreviewCommand;
import com.s2m.md.meinmd.api.command.impl.AboutHandlerCommand;
import com.s2m.md.meinmd.api.command.impl.AboutImprintCommand;
import com.s2m.md.meinmd.api.command.impl.AboutPrivacyCommand;
import com.s2m.md.meinmd.api.command.impl.AboutTermsCommand;
import com.s2m.md.meinmd.api.command.impl.AboutTypeInfoCommand;
import com.s2m.md.meinmd.api.command.impl.ActivateContractOptionCommand;
import com.s2m.md.meinmd.api.command.impl.BookContractExtensionCommand;
import com.s2m.md.meinmd.api.command.impl.BookContractOptionsCommand;
import com.s2m.md.meinmd.api.command.impl.CallBackBookSlotCommand;
import com.s2m.md.meinmd.api.command.impl.CallBackCheckCommand;
import com.s2m.md.meinmd.api.command.impl.CallBackReasonsCommand;
import com.s2m.md.meinmd.api.command.impl.CallBackSlotsCommand;
import com.s2m.md.meinmd.api.command.impl.CallsCommand;
import com.s2m.md.meinmd.api.command.impl.ContractCommand;
import com.s2m.md.meinmd.api.command.impl.ContractExtensionCommand;
import com.s2m.md.meinmd.api.command.impl.ContractExtensionNotificationCommand;
import com.s2m.md.meinmd.api.command.impl.ContractOptionChangesCommand;
import com.s2m.md.meinmd.api.command.impl.ContractOptionsCommand;
import com.s2m.md.meinmd.api.command.impl.CostCommand;
import com.s2m.md.meinmd.api.command.impl.CustomerCommand;
import com.s2m.md.meinmd.api.command.impl.CustomerDataCommand;
import com.s2m.md.meinmd.api.command.impl.DeactivateContractOptionCommand;
import com.s2m.md.meinmd.api.command.impl.GetContractExtensionNotificationCommand;
import com.s2m.md.meinmd.api.command.impl.GoodieCodeCommand;
import com.s2m.md.meinmd.api.command.impl.GoodieCommand;
import com.s2m.md.meinmd.api.command.impl.GoodieImageCommand;
import com.s2m.md.meinmd.api.command.impl.InvoiceCallsCommand;
import com.s2m.md.meinmd.api.command.impl.InvoicePdfCommand;
import com.s2m.md.meinmd.api.command.impl.InvoiceSummaryCommand;
import com.s2m.md.meinmd.api.command.impl.LoginCommand;
import com.s2m.md.meinmd.api.command.impl.LogoutCommand;
import com.s2m.md.meinmd.api.command.impl.MarketingPermitCommand;
import com.s2m.md.meinmd.api.command.impl.NewsletterCommand;
import com.s2m.md.meinmd.api.command.impl.RequestPasswordCommand;
import com.s2m.md.meinmd.api.command.impl.RightsCommand;
import com.s2m.md.meinmd.api.command.impl.TargetCarrierCommand;
import com.s2m.md.meinmd.api.command.impl.TariffFlyerCommand;
import com.s2m.md.meinmd.api.command.impl.TariffOfferDetailsCommand;
import com.s2m.md.meinmd.api.command.impl.TariffOfferSwapCommand;
import com.s2m.md.meinmd.api.command.impl.TariffOffersCommand;
import com.s2m.md.meinmd.api.command.impl.TaskStatusCommand;
import com.s2m.md.meinmd.api.command.impl.TipCommand;
import com.s2m.md.meinmd.api.command.impl.TipImageCommand;
import com.s2m.md.meinmd.api.command.impl.UpdateCustomerBankCommand;
import com.s2m.md.meinmd.api.command.impl.UpdateCustomerContactCommand;
import com.s2m.md.meinmd.api.command.impl.UpdateCustomerEmailCommand;
import com.s2m.md.meinmd.api.command.impl.UpdateCustomerPasswordCommand;
import com.s2m.md.meinmd.api.command.impl.UpdateUsernameCommand;

import java.io.Serializable;

/**
 * Enum for Endpoints. Contains name, command-class and http-method.
 */
public enum Endpoint {

    /**
     * Ids run from 0 through 49 with no gaps or duplicates, so fromId finds at most one match for
     * any id. The numbers are what persisted state stores, so an existing constant must keep its
     * id even if it is renamed or moved. Declaration order and id order currently agree, but
     * nothing depends on that. The verb strings used throughout are GET, POST, PUT and DELETE.
     */
    LOGIN(0, LoginCommand.class, "POST"),
    LOGOUT(1, LogoutCommand.class, "DELETE"),
    CONTRACT(2, ContractCommand.class, "GET"),
    TIPS(3, TipCommand.class, "GET"),
    COST(4, CostCommand.class, "GET"),
    CALLS(5, CallsCommand.class, "GET"),
    CONTRACT_EXTENSION(6, ContractExtensionCommand.class, "GET"),
    GET_CONTRACT_EXTENSION_NOTIFICATION(7, GetContractExtensionNotificationCommand.class, "GET"),
    /**
     * Reading and changing the contract extension notification are two separate constants, with
     * their own ids, command classes and verbs (GET above, PUT here), because each constant holds
     * exactly one verb.
     */
    CONTRACT_EXTENSION_NOTIFICATION(8, ContractExtensionNotificationCommand.class, "PUT"),
    BOOK_CONTRACT_EXTENSION(9, BookContractExtensionCommand.class, "POST"),
    CONTRACT_OPTIONS(10, ContractOptionsCommand.class, "GET"),
    ACTIVATE_CONTRACT_OPTION(11, ActivateContractOptionCommand.class, "POST"),
    DEACTIVATE_CONTRACT_OPTION(12, DeactivateContractOptionCommand.class, "DELETE"),
    CONTRACT_OPTION_CHANGES(13, ContractOptionChangesCommand.class, "GET"),
    BOOK_CONTRACT_OPTIONS(14, BookContractOptionsCommand.class, "POST"),
    CUSTOMER_DATA(15, CustomerDataCommand.class, "GET"),
    UPDATE_CUSTOMER_BANK(16, UpdateCustomerBankCommand.class, "PUT"),
    UPDATE_CUSTOMER_CONTACT(17, UpdateCustomerContactCommand.class, "PUT"),
    UPDATE_CUSTOMER_EMAIL(18, UpdateCustomerEmailCommand.class, "PUT"),
    UPDATE_CUSTOMER_PASSWORD(19, UpdateCustomerPasswordCommand.class, "PUT"),
    TARIFF_OFFERS(20, TariffOffersCommand.class, "GET"),
    TARIFF_OFFER_DETAILS(21, TariffOfferDetailsCommand.class, "GET"),
    TARIFF_SWAP(22, TariffOfferSwapCommand.class, "POST"),
    TARIFF_FLYER(23, TariffFlyerCommand.class, "GET"),
    TARGET_CARRIER(24, TargetCarrierCommand.class, "GET"),
    INVOICE_CALLS(25, InvoiceCallsCommand.class, "GET"),
    INVOICE_PDF(26, InvoicePdfCommand.class, "GET"),
    /**
     * The constant name and its command class name differ here, since ABOUT_GOODIE builds a
     * GoodieCommand, so search by class rather than by constant name when tracing this request.
     */
    ABOUT_GOODIE(27, GoodieCommand.class, "GET"),
    ABOUT_TYPEINFO(28, AboutTypeInfoCommand.class, "GET"),
    ABOUT_CONTACT(29, AboutContactCommand.class, "POST"),
    ABOUT_GOODIE_PREVIEW(30, AboutGoodiePreviewCommand.class, "GET"),
    ABOUT_TERMS(31, AboutTermsCommand.class, "GET"),
    ABOUT_PRIVACY(32, AboutPrivacyCommand.class, "GET"),
    ABOUT_IMPRINT(33, AboutImprintCommand.class, "GET"),
    ABOUT_HANDLER(34, AboutHandlerCommand.class, "GET"),
    GOODIE_CODE(35, GoodieCodeCommand.class, "POST"),
    TIP_IMAGE(36, TipImageCommand.class, "GET"),
    INVOICE_SUMMARY_LIST(37, InvoiceSummaryCommand.class, "GET"),
    GOODIE_IMAGE_COMMAND(38, GoodieImageCommand.class, "GET"),
    CUSTOMER(39, CustomerCommand.class, "GET"),
    REQUEST_PASSWORD(40, RequestPasswordCommand.class, "POST"),
    UPDATE_USERNAME(41, UpdateUsernameCommand.class, "POST"),
    MARKETING_PERMIT(42, MarketingPermitCommand.class, "PUT"),
    /**
     * The constant is referenced by this exact spelling in the switch of createCommand, so
     * renaming it means changing that case label as well.
     */
    RESGISTER_NEWSLETTER(43, NewsletterCommand.class, "POST"),
    CALLBACK_SLOTS(44, CallBackSlotsCommand.class, "GET"),
    CALLBACK_BOOK_SLOT(45, CallBackBookSlotCommand.class, "POST"),
    CALLBACK_BOOK_CHECK(46, CallBackCheckCommand.class, "GET"),
    CALLBACK_TOPICS(47, CallBackReasonsCommand.class, "GET"),
    RIGHTS(48, RightsCommand.class, "GET"),
    /**
     * TASK_STATUS has the highest id, 49, so fromId currently rejects 50 and above. A new constant
     * would take the next free id and also needs its own case in createCommand.
     */
    TASK_STATUS(49, TaskStatusCommand.class, "GET");

    /**
     * The endpoint value.
     */
    public final int id;

    /**
     * The associated command class to run against this API
     */
    public final Class<? extends Command<?>> commandClass;

    /**
     * HTTP method.
     */
    public final String method;

    /**
     * Construct an instance of this object.
     * @param pID a unique identifier for this commands
     */
    Endpoint(int pID, Class<? extends Command<?>> pCommandClass, String pMethod) {
        // An enum constructor runs once per constant during class initialization, so these three
        // assignments are the only writes to the final fields. Nothing here checks that pID is
        // unique; keeping ids distinct depends entirely on the constant list above.
        id = pID;
        commandClass = pCommandClass;
        method = pMethod;
    }

    /**
     * Static factory method to construct {@link Endpoint} from given id. This is useful for
     * restoring state of persisted instances.
     * @param pID the id to convert into {@link Endpoint}
     * @return the corresponding, unique {@link Endpoint}
     */
    public static Endpoint fromId(int pID) {
        // This is a linear scan over all 50 constants. values() returns a new array on each call,
        // so one lookup costs an array copy plus up to 50 comparisons.
        Endpoint[] endpoints = Endpoint.values();
        for (Endpoint endpoint : endpoints) {
            // The first constant whose id equals pID is returned. For example, fromId(22) returns
            // TARIFF_SWAP after checking LOGIN through TARIFF_OFFER_DETAILS.
            if (endpoint.id == pID) {
                return endpoint;
            }
        }

        // This line is reached only when no constant has the given id, as with fromId(50) or
        // fromId(-1). The caller gets an unchecked exception rather than null, so restoring an
        // unknown persisted id fails at once instead of later.
        throw new IllegalArgumentException("Unknown endpoint id: " + pID);
    }

    /**
     * The long switch below trips PMD's complexity rule, and the warning is suppressed for this
     * one method. createCommand dispatches on this constant to the matching command class's static
     * factory and passes the Intent through unchanged; each command class decides what it reads
     * from it.
     */
    @SuppressWarnings("PMD.ModifiedCyclomaticComplexity")
    public Command<? extends Serializable> createCommand(final Intent pIntent) {
        // command starts as null and stays null for any constant that has no case below, so
        // callers of createCommand must be ready for a null result.
        Command<? extends Serializable> command = null;
        // Switching on this compares enum constants, so case order does not matter; the callback
        // cases come first even though their ids are among the highest. The switch never reads
        // commandClass, so each case must be kept naming the same class as its constant's entry,
        // or the two will disagree.
        switch (this) {
            case CALLBACK_TOPICS:
                // CALLBACK_TOPICS builds a CallBackReasonsCommand, matching its commandClass entry
                // even though the constant and class names differ.
                command = CallBackReasonsCommand.createCommand(pIntent);
                break;
            case CALLBACK_BOOK_CHECK:
                command = CallBackCheckCommand.createCommand(pIntent);
                break;
            case CALLBACK_SLOTS:
                command = CallBackSlotsCommand.createCommand(pIntent);
                break;
            case CALLBACK_BOOK_SLOT:
                command = CallBackBookSlotCommand.createCommand(pIntent);
                break;
            case LOGIN:
                command = LoginCommand.createCommand(pIntent);
                break;
            case TIPS:
                command = TipCommand.createCommand(pIntent);
                break;
            case LOGOUT:
                command = LogoutCommand.createCommand(pIntent);
                break;
            case CONTRACT:
                command = ContractCommand.createCommand(pIntent);
                break;
            case CUSTOMER_DATA:
                command = CustomerDataCommand.createCommand(pIntent);
                break;
            case COST:
                command = CostCommand.createCommand(pIntent);
                break;
            case CALLS:
                command = CallsCommand.createCommand(pIntent);
                break;
            case CONTRACT_EXTENSION:
                command = ContractExtensionCommand.createCommand(pIntent);
                break;
            case GET_CONTRACT_EXTENSION_NOTIFICATION:
                command = GetContractExtensionNotificationCommand.createCommand(pIntent);
                break;
            case CONTRACT_EXTENSION_NOTIFICATION:
                command = ContractExtensionNotificationCommand.createCommand(pIntent);
                break;
            case BOOK_CONTRACT_EXTENSION:
                command = BookContractExtensionCommand.createCommand(pIntent);
                break;
            case CONTRACT_OPTIONS:
                command = ContractOptionsCommand.createCommand(pIntent);
                break;
            case ACTIVATE_CONTRACT_OPTION:
                command = ActivateContractOptionCommand.createCommand(pIntent);
                break;
            case DEACTIVATE_CONTRACT_OPTION:
                command = DeactivateContractOptionCommand.createCommand(pIntent);
                break;
            case CONTRACT_OPTION_CHANGES:
                command = ContractOptionChangesCommand.createCommand(pIntent);
                break;
            case BOOK_CONTRACT_OPTIONS:
                command = BookContractOptionsCommand.createCommand(pIntent);
                break;
            case UPDATE_CUSTOMER_BANK:
                command = UpdateCustomerBankCommand.createCommand(pIntent);
                break;
            case UPDATE_CUSTOMER_CONTACT:
                command = UpdateCustomerContactCommand.createCommand(pIntent);
                break;
            case UPDATE_CUSTOMER_EMAIL:
                command = UpdateCustomerEmailCommand.createCommand(pIntent);
                break;
            case UPDATE_CUSTOMER_PASSWORD:
                command = UpdateCustomerPasswordCommand.createCommand(pIntent);
                break;
            case TARIFF_OFFERS:
                command = TariffOffersCommand.createCommand(pIntent);
                break;
            case TARIFF_OFFER_DETAILS:
                command = TariffOfferDetailsCommand.createCommand(pIntent);
                break;
            case TARIFF_SWAP:
                command = TariffOfferSwapCommand.createCommand(pIntent);
                break;
            case TARIFF_FLYER:
                command = TariffFlyerCommand.createCommand(pIntent);
                break;
            case TARGET_CARRIER:
                command = TargetCarrierCommand.createCommand(pIntent);
                break;
            // INVOICE_SUMMARY_LIST maps to InvoiceSummaryCommand, the same class given in its
            // constant entry with id 37.
            case INVOICE_SUMMARY_LIST:
                command = InvoiceSummaryCommand.createCommand(pIntent);
                break;
            case INVOICE_CALLS:
                command = InvoiceCallsCommand.createCommand(pIntent);
                break;
            case INVOICE_PDF:
                command = InvoicePdfCommand.createCommand(pIntent);
                break;
            // ABOUT_GOODIE maps to GoodieCommand rather than an About-prefixed class, which
            // matches its commandClass entry.
            case ABOUT_GOODIE:
                command = GoodieCommand.createCommand(pIntent);
                break;
            case ABOUT_TYPEINFO:
                command = AboutTypeInfoCommand.createCommand(pIntent);
                break;
            case ABOUT_CONTACT:
                command = AboutContactCommand.createCommand(pIntent);
                break;
            case ABOUT_GOODIE_PREVIEW:
                command = AboutGoodiePreviewCommand.createCommand(pIntent);
                break;
            case ABOUT_TERMS:
                command = AboutTermsCommand.createCommand(pIntent);
                break;
            case ABOUT_PRIVACY:
                command = AboutPrivacyCommand.createCommand(pIntent);
                break;
            case ABOUT_IMPRINT:
                command = AboutImprintCommand.createCommand(pIntent);
                break;
            case ABOUT_HANDLER:
                command = AboutHandlerCommand.createCommand(pIntent);
                break;
            case GOODIE_CODE:
                command = GoodieCodeCommand.createCommand(pIntent);
                break;
            case CUSTOMER:
                command = CustomerCommand.createCommand(pIntent);
                break;
            case REQUEST_PASSWORD:
                command = RequestPasswordCommand.createCommand(pIntent);
                break;
            case UPDATE_USERNAME:
                command = UpdateUsernameCommand.createCommand(pIntent);
                break;
            case MARKETING_PERMIT:
                command = MarketingPermitCommand.createCommand(pIntent);
                break;
            // RESGISTER_NEWSLETTER builds a NewsletterCommand, consistent with the class given in
            // its constant entry.
            case RESGISTER_NEWSLETTER:
                command = NewsletterCommand.createCommand(pIntent);
                break;
            case RIGHTS:
                command = RightsCommand.createCommand(pIntent);
                break;
            case TASK_STATUS:
                command = TaskStatusCommand.createCommand(pIntent);
                break;
            // The default branch is empty, so a constant without a case leaves command as null
            // instead of throwing. Adding a constant still compiles with no case here, so the new
            // case has to be added by hand.
            default:
        }
        // The return type uses a wildcard, so a caller that needs the concrete result type must
        // rely on which constant it dispatched on. Any exception thrown by a factory passes
        // straight through to the caller.
        return command;
    }
}
