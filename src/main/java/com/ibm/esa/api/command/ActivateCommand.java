/*
 * Implements the activate command: the constructor registers one argument processor per option and
 * links the phone, state and postal processors to the country and state processors they depend on.
 * createAction reads the parsed processors, requires the IMM and MM hostname and user options to
 * be given together, and prompts for any password left off the command line. It then collects the
 * contact, location, IMM and MM values into a Properties set and stores it as activate.properties.
 * That file goes to the action as importFile, together with the optional IBMID value.
 * processResult turns a missing or false importSuccessful entry into an activate failure.
 */
package com.ibm.esa.api.command;

import com.ibm.esa.api.command.argument.ArgumentProcessor;
import com.ibm.esa.api.command.argument.CountryCodeArgumentProcessor;
import com.ibm.esa.api.command.argument.EmailArgumentProcessor;
import com.ibm.esa.api.command.argument.IBMIDArgumentProcessor;
import com.ibm.esa.api.command.argument.PasswordArgumentProcessor;
import com.ibm.esa.api.command.argument.PhoneArgumentProcessor;
import com.ibm.esa.api.command.argument.PostalCodeArgumentProcessor;
import com.ibm.esa.api.command.argument.StateArgumentProcessor;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.utils.PasswordUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

public class ActivateCommand extends Command {
    
    // Logger
    private static Log logger = LogFactory.getLog(ActivateCommand.class);
    
    /**
     * Property keys written to the import file; each constant names one entry that createAction
     * fills from the matching processor.
     */
    private static final String CONTACT_NAME = "R_CONTACT_NAME";
    private static final String CONTACT_EMAIL = "R_EMAIL_ADDRESS";
    private static final String CONTACT_PHONE = "R_PHONE_NUMBER";
    private static final String CONTACT_COUNTRY = "R_COUNTRY_OR_REGION";
    private static final String SECONDARY_CONTACT_NAME = "R_SEC_CONTACT_NAME";
    private static final String SECONDARY_CONTACT_EMAIL = "R_SEC_CONTACT_EMAIL_ADDRESS";
    private static final String SECONDARY_CONTACT_PHONE = "R_SEC_CONTACT_PHONE_NUMBER";
    private static final String ORGANIZATION = "R_COMPANY_NAME";
    private static final String PRIMARY_CONNECTION_TYPE = "CONNECTION_TYPE_1";
    private static final String LOCATION_CITY = "LOCATION_CITY_OR_LOCALITY";
    private static final String LOCATION_PHONE = "R_LOCATION_PHONE";
    private static final String LOCATION_COUNTRY = "R_LOCATION_COUNTRY";
    private static final String LOCATION_ADDRESS = "LOCATION_ADDRESS1";
    private static final String LOCATION_STATE = "LOCATION_STATE_OR_PROVINCE";
    private static final String LOCATION_POSTAL = "LOCATION_ZIP_OR_POSTAL_CODE";
    private static final String LOCATION_BUILDING = "LOCATION_BUILDING";
    private static final String IMM_HOSTNAME = "IMM_HOSTNAME";
    private static final String IMM_USER = "IMM_USER";
    private static final String IMM_PASSWORD = "IMM_PASSWORD";
    private static final String IMM_ENABLED = "IMM_ENABLED";
    private static final String MM_HOSTNAME = "MM_HOSTNAME";
    private static final String MM_USER = "MM_USER";
    private static final String MM_PASSWORD = "MM_PASSWORD";
    private static final String MM_ENABLED = "MM_ENABLED";
    private static final String ONE = "1";
    /**
     * A relative name, so java.io.File resolves it against the process working directory, and
     * every run overwrites the same file there.
     */
    private static final String IMPORT_FILE = "activate.properties";
    /**
     * Stored both as the primary connection type and as the IMM_ENABLED and MM_ENABLED flags, so
     * all three entries get the same value "1".
     */
    private static final String DIRECT_CONNECTION = "1";
    /**
     * Each processor handles one command-line option (long and short form) and holds its parsed
     * value until createAction reads it; the subclass types are kept so their extra setters and
     * readPassword can be called.
     */
    private ArgumentProcessor organizationProcessor;
    private ArgumentProcessor contactNameProcessor;
    private EmailArgumentProcessor contactEmailProcessor;
    private PhoneArgumentProcessor contactPhoneProcessor;
    private ArgumentProcessor locationCityProcessor;
    private ArgumentProcessor locationAddressProcessor;
    private ArgumentProcessor locationBuildingProcessor;
    private StateArgumentProcessor locationStateProcessor;
    private PostalCodeArgumentProcessor locationPostalProcessor;
    private PhoneArgumentProcessor locationPhoneProcessor;
    private CountryCodeArgumentProcessor locationCountryProcessor;
    private ArgumentProcessor secondaryContactNameProcessor;
    private EmailArgumentProcessor secondaryContactEmailProcessor;
    private PhoneArgumentProcessor secondaryContactPhoneProcessor;
    private CountryCodeArgumentProcessor contactCountryProcessor;
    private ArgumentProcessor immUserProcessor;
    private ArgumentProcessor immHostnameProcessor;
    private PasswordArgumentProcessor immPasswordProcessor;
    private ArgumentProcessor mmUserProcessor;
    private ArgumentProcessor mmHostnameProcessor;
    private PasswordArgumentProcessor mmPasswordProcessor;
    private IBMIDArgumentProcessor ibmidProcessor;

    // Constructor
    public ActivateCommand() {
        // Every processor is passed to register, so the base Command can hand parsed arguments to
        // each of them; the setCountryCode and setState links are made at the end, once all
        // referenced processors exist.
        logger.debug("ActivateCommand()");
        organizationProcessor = new ArgumentProcessor(Messages.option_long_organization, Messages.option_short_organization);
        register(organizationProcessor);
        contactNameProcessor = new ArgumentProcessor(Messages.option_long_contact_name, Messages.option_short_contact_name);
        register(contactNameProcessor);
        contactEmailProcessor = new EmailArgumentProcessor(Messages.option_long_contact_email, Messages.option_short_contact_email);
        register(contactEmailProcessor);
        contactPhoneProcessor = new PhoneArgumentProcessor(Messages.option_long_contact_phone, Messages.option_short_contact_phone);
        register(contactPhoneProcessor);
        contactCountryProcessor = new CountryCodeArgumentProcessor(Messages.option_long_contact_country, Messages.option_short_contact_country);
        register(contactCountryProcessor);
        secondaryContactNameProcessor = new ArgumentProcessor(Messages.option_long_secondary_contact_name, Messages.option_short_secondary_contact_name);
        register(secondaryContactNameProcessor);
        secondaryContactEmailProcessor = new EmailArgumentProcessor(Messages.option_long_secondary_contact_email, Messages.option_short_secondary_contact_email);
        register(secondaryContactEmailProcessor);
        secondaryContactPhoneProcessor = new PhoneArgumentProcessor(Messages.option_long_secondary_contact_phone, Messages.option_short_secondary_contact_phone);
        register(secondaryContactPhoneProcessor);
        locationPhoneProcessor = new PhoneArgumentProcessor(Messages.option_long_location_phone, Messages.option_short_location_phone);
        register(locationPhoneProcessor);
        locationAddressProcessor = new ArgumentProcessor(Messages.option_long_location_address, Messages.option_short_location_address);
        register(locationAddressProcessor);
        locationCityProcessor = new ArgumentProcessor(Messages.option_long_location_city, Messages.option_short_location_city);
        register(locationCityProcessor);
        locationStateProcessor = new StateArgumentProcessor(Messages.option_long_location_state, Messages.option_short_location_state);
        register(locationStateProcessor);
        locationCountryProcessor = new CountryCodeArgumentProcessor(Messages.option_long_location_country, Messages.option_short_location_country);
        register(locationCountryProcessor);
        locationPostalProcessor = new PostalCodeArgumentProcessor(Messages.option_long_location_postal, Messages.option_short_location_postal);
        register(locationPostalProcessor);
        locationBuildingProcessor = new ArgumentProcessor(Messages.option_long_location_building, Messages.option_short_location_building);
        register(locationBuildingProcessor);
        // The IMM, MM and IBMID processors are built with an extra false argument, unlike the
        // contact and location processors above.
        immHostnameProcessor = new ArgumentProcessor(Messages.option_long_imm_host_name, Messages.option_short_imm_host_name, false);
        register(immHostnameProcessor);
        immUserProcessor = new ArgumentProcessor(Messages.option_long_imm_user, Messages.option_short_imm_user, false);
        register(immUserProcessor);
        immPasswordProcessor = new PasswordArgumentProcessor(Messages.option_long_imm_password, Messages.option_short_imm_password, false);
        register(immPasswordProcessor);
        mmHostnameProcessor = new ArgumentProcessor(Messages.option_long_mm_host_name, Messages.option_short_mm_host_name, false);
        register(mmHostnameProcessor);
        mmUserProcessor = new ArgumentProcessor(Messages.option_long_mm_user, Messages.option_short_mm_user, false);
        register(mmUserProcessor);
        mmPasswordProcessor = new PasswordArgumentProcessor(Messages.option_long_mm_password, Messages.option_short_mm_password, false);
        register(mmPasswordProcessor);
        ibmidProcessor = new IBMIDArgumentProcessor(Messages.option_long_ibmid, Messages.option_short_ibmid, false);
        register(ibmidProcessor);
        // The primary and secondary contact phones both take the contact country processor, while
        // the location phone, state and postal processors take the location country processor.
        contactPhoneProcessor.setCountryCode(contactCountryProcessor);
        secondaryContactPhoneProcessor.setCountryCode(contactCountryProcessor);
        locationPhoneProcessor.setCountryCode(locationCountryProcessor);
        locationStateProcessor.setCountryCode(locationCountryProcessor);
        locationPostalProcessor.setCountryCode(locationCountryProcessor);
        // The postal processor is given the state processor as well as the country, so it can use
        // both values.
        locationPostalProcessor.setState(locationStateProcessor);
    }
    
    // Print help
    public void help() {
        // Prints description, usage and an options table; the table lists value/description pairs
        // from Messages, and its order is set here, not by registration order.
        logger.debug("help()");
        System.out.println(Messages.command_description_activate);
        System.out.println();
        System.out.println(Messages.command_usage_activate);
        System.out.println();
        System.out.println(Messages.header_options);
        System.out.println();
        ValueList options = new ValueList();
        options.addValue(Messages.option_value_organization, Messages.option_description_organization);
        options.addValue(Messages.option_value_contact_name, Messages.option_description_contact_name);
        options.addValue(Messages.option_value_contact_email, Messages.option_description_contact_email);
        options.addValue(Messages.option_value_contact_phone, Messages.option_description_contact_phone);
        options.addValue(Messages.option_value_secondary_contact_name, Messages.option_description_secondary_contact_name);
        options.addValue(Messages.option_value_secondary_contact_email, Messages.option_description_secondary_contact_email);
        options.addValue(Messages.option_value_secondary_contact_phone, Messages.option_description_secondary_contact_phone);
        options.addValue(Messages.option_value_contact_country, Messages.option_description_contact_country);
        options.addValue(Messages.option_value_location_phone, Messages.option_description_location_phone);
        options.addValue(Messages.option_value_location_address, Messages.option_description_location_address);
        options.addValue(Messages.option_value_location_city, Messages.option_description_location_city);
        options.addValue(Messages.option_value_location_state, Messages.option_description_location_state);
        options.addValue(Messages.option_value_location_country, Messages.option_description_location_country);
        options.addValue(Messages.option_value_location_postal, Messages.option_description_location_postal);
        options.addValue(Messages.option_value_location_building, Messages.option_description_location_building);
        options.addValue(Messages.option_value_imm_host_name, Messages.option_description_imm_host_name);
        options.addValue(Messages.option_value_imm_user, Messages.option_description_imm_user);
        options.addValue(Messages.option_value_imm_password, Messages.option_description_imm_password);
        options.addValue(Messages.option_value_mm_host_name, Messages.option_description_mm_host_name);
        options.addValue(Messages.option_value_mm_user, Messages.option_description_mm_user);
        options.addValue(Messages.option_value_mm_password, Messages.option_description_mm_password);
        options.addValue(Messages.option_value_ibmid, Messages.option_description_ibmid);
        options.print();
    }
    
    // Initialize Action object
    protected void createAction() {
        // The base class runs first; the pairing checks below then look only at whether each
        // processor was set.
        super.createAction();
        // With no IMM hostname, neither an IMM user nor an IMM password may be given. Example:
        // only the IMM user option on the command line fails here, naming the hostname option as
        // the one required.
        if (! immHostnameProcessor.isSet()) {
            if (immUserProcessor.isSet()) {
                String option = immUserProcessor.getName();
                // The required option is reported in the same form the user typed: if the
                // offending option was given by its long name, the long hostname name is shown,
                // otherwise the short one.
                String requiredOption = option.equals(immUserProcessor.getLongName()) ? immHostnameProcessor.getLongName() : immHostnameProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                // Each check returns straight after setError, so only the first problem found is
                // reported and no action arguments are built.
                return;
            }
            if (immPasswordProcessor.isSet()) {
                String option = immPasswordProcessor.getName();
                String requiredOption = option.equals(immPasswordProcessor.getLongName()) ? immHostnameProcessor.getLongName() : immHostnameProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
        }
        // The mirror check: with no IMM user, neither a hostname nor a password is allowed, so
        // after both blocks hostname and user are either both present or both absent.
        if (! immUserProcessor.isSet()) {
            if (immHostnameProcessor.isSet()) {
                String option = immHostnameProcessor.getName();
                String requiredOption = option.equals(immHostnameProcessor.getLongName()) ? immUserProcessor.getLongName() : immUserProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
            if (immPasswordProcessor.isSet()) {
                String option = immPasswordProcessor.getName();
                String requiredOption = option.equals(immPasswordProcessor.getLongName()) ? immUserProcessor.getLongName() : immUserProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
        }
        // The same two-way pairing rules as for IMM, applied to the MM hostname, user and password
        // options.
        if (! mmHostnameProcessor.isSet()) {
            if (mmUserProcessor.isSet()) {
                String option = mmUserProcessor.getName();
                String requiredOption = option.equals(mmUserProcessor.getLongName()) ? mmHostnameProcessor.getLongName() : mmHostnameProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
            if (mmPasswordProcessor.isSet()) {
                String option = mmPasswordProcessor.getName();
                String requiredOption = option.equals(mmPasswordProcessor.getLongName()) ? mmHostnameProcessor.getLongName() : mmHostnameProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
        }
        if (! mmUserProcessor.isSet()) {
            if (mmHostnameProcessor.isSet()) {
                String option = mmHostnameProcessor.getName();
                String requiredOption = option.equals(mmHostnameProcessor.getLongName()) ? mmUserProcessor.getLongName() : mmUserProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
            if (mmPasswordProcessor.isSet()) {
                String option = mmPasswordProcessor.getName();
                String requiredOption = option.equals(mmPasswordProcessor.getLongName()) ? mmUserProcessor.getLongName() : mmUserProcessor.getShortName();
                setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option, requiredOption));
                return;
            }
        }
        // Passing the checks above means a set hostname implies a set user, so only the password
        // can still be missing; it is then read interactively, and a nonzero return code becomes
        // the command error with the processor's own message.
        if (immHostnameProcessor.isSet() && ! immPasswordProcessor.isSet()) {
            int rc = immPasswordProcessor.readPassword(Messages.label_imm_user_password_prompt);
            if (rc != 0) {
                setError(rc, immPasswordProcessor.getMessage());
                return;
            }
        }
        if (mmHostnameProcessor.isSet() && ! mmPasswordProcessor.isSet()) {
            int rc = mmPasswordProcessor.readPassword(Messages.label_mm_user_password_prompt);
            if (rc != 0) {
                setError(rc, mmPasswordProcessor.getMessage());
                return;
            }
        }
        // Reached only when all pairing checks and any password prompts succeeded.
        action.setCommand("activate");
        // Properties is a Hashtable, which throws NullPointerException on a null value; the
        // location address, city, state, postal and building fields are therefore written only
        // when present, while the fields above and the location country and phone are put without
        // a check.
        Properties properties = new Properties();
        properties.setProperty(ORGANIZATION, organizationProcessor.getValue());
        properties.setProperty(CONTACT_NAME, contactNameProcessor.getValue());
        properties.setProperty(CONTACT_EMAIL, contactEmailProcessor.getValue());
        properties.setProperty(CONTACT_PHONE, contactPhoneProcessor.getValue());
        properties.setProperty(SECONDARY_CONTACT_NAME, secondaryContactNameProcessor.getValue());
        properties.setProperty(SECONDARY_CONTACT_EMAIL, secondaryContactEmailProcessor.getValue());
        properties.setProperty(SECONDARY_CONTACT_PHONE, secondaryContactPhoneProcessor.getValue());
        properties.setProperty(CONTACT_COUNTRY, contactCountryProcessor.getValue());
        properties.setProperty(LOCATION_PHONE, locationPhoneProcessor.getValue());
        String locationAddress = locationAddressProcessor.getValue();
        if (locationAddress != null) {
            properties.setProperty(LOCATION_ADDRESS, locationAddress);
        }
        String locationCity = locationCityProcessor.getValue();
        if (locationCity != null) {
            properties.setProperty(LOCATION_CITY, locationCity);
        }
        String locationState = locationStateProcessor.getValue();
        if (locationState != null) {
            properties.setProperty(LOCATION_STATE, locationState);
        }
        properties.setProperty(LOCATION_COUNTRY, locationCountryProcessor.getValue());
        String locationPostal = locationPostalProcessor.getValue();
        if (locationPostal != null) {
            properties.setProperty(LOCATION_POSTAL, locationPostal);
        }
        String locationBuilding = locationBuildingProcessor.getValue();
        if (locationBuilding != null) {
            properties.setProperty(LOCATION_BUILDING, locationBuilding);
        }
        // The primary connection type is always written as a direct connection, whatever options
        // were given.
        properties.setProperty(PRIMARY_CONNECTION_TYPE, DIRECT_CONNECTION);
        // IMM entries are written only when a hostname was given; IMM_ENABLED then marks the IMM
        // settings as active with the value "1".
        String immHostname = immHostnameProcessor.getValue();
        if (immHostname != null) {
            properties.setProperty(IMM_ENABLED, DIRECT_CONNECTION);
            properties.setProperty(IMM_HOSTNAME, immHostname);
            String immUser = immUserProcessor.getValue();
            String immPassword = immPasswordProcessor.getValue();
            properties.setProperty(IMM_USER,immUserProcessor.getValue());
            // With a non-empty user, the password is stored only in encrypted form, produced by
            // PasswordUtility from the user name and password together; a non-empty user with an
            // empty or null password writes no IMM_PASSWORD entry.
            if (immUser != null && !immUser.isEmpty()) {
				if (immPassword != null && !immPassword.isEmpty()) {
					String passwordToStore = PasswordUtility.encryptPassword(
							immUser, immPassword);
					properties.setProperty(IMM_PASSWORD, passwordToStore);
				}
			} else {
				properties.setProperty(IMM_PASSWORD,
						immPasswordProcessor.getValue());
			}
        }
        // MM entries follow the IMM pattern, but the password is always passed through
        // encryptPassword with the MM user, since the pairing checks and prompt guarantee a user
        // and a password whenever a hostname is set.
        String mmHostname = mmHostnameProcessor.getValue();
        if (mmHostname != null) {
            properties.setProperty(MM_ENABLED, DIRECT_CONNECTION);
            properties.setProperty(MM_HOSTNAME, mmHostname);
            properties.setProperty(MM_USER,mmUserProcessor.getValue());
            properties.setProperty(MM_PASSWORD,PasswordUtility.encryptPassword(
                    mmUserProcessor.getValue(), mmPasswordProcessor.getValue()));
        }
        // The import file is written before the action runs, so the action receives a file path
        // rather than the properties themselves.
        File importFile = new File(IMPORT_FILE);
        // try-with-resources closes the stream whether or not store succeeds; store(fos, null)
        // writes no comment text of its own.
        try (FileOutputStream fos = new FileOutputStream(importFile)) {
            properties.store(fos, null);
        } catch (IOException e) {
            // Any I/O failure is logged with its stack trace and reported to the user as an
            // unknown error carrying the STATUS_UNKNOWN_ERROR code.
            logger.error("Unexpected exception", e);
            setError(STATUS_UNKNOWN_ERROR, MessageFormat.format(Messages.error_unknown_error, STATUS_UNKNOWN_ERROR));
        }
        // The action gets the File object under the argument name importFile.
        action.addArgument("importFile", importFile);
        // The IBMID is optional and added as an action argument only when the option was given.
        String ibmid = ibmidProcessor.getValue();
        if (ibmid != null) {
            action.addArgument("ibmid", ibmid);
        }
    }
    
    // Process Action.getResult()
	protected void processResult() {
        // Success is judged only by the importSuccessful entry of the action result.
        super.processResult();
        boolean success = false;
        // A missing entry or one that is not a Boolean is treated the same as false.
        Object result = action.getResult().get("importSuccessful");
        if (result != null && result instanceof Boolean) {
            success = ((Boolean) result).booleanValue();
        }
        // Example: a result holding importSuccessful = Boolean.FALSE, or no such key, sets
        // STATUS_ACTIVATE_FAILED with the activate-failed message.
        if (! success) {
            setError(STATUS_ACTIVATE_FAILED, Messages.error_activate_failed);
        }
    }
}
