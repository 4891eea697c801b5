/*
 * Exposes the strings of one resource bundle in two ways: as public static String fields, each
 * filled by the static initializer with the bundle value whose key equals the field's name, and
 * through key lookups (getMessage, getMessageKeys) for keys that callers build at run time, such
 * as the command_class_ and command_description_ keys that Command derives from a command name.
 * The bundle field is set first in loadMessages, and both lookup methods read it, so they work
 * only once the class has been initialized. A key missing for any field aborts loading, so adding
 * a field here means adding the same key to the bundle.
 */
package com.ibm.esa.api.command;

import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * Resource bundle message access class.
 * <p>
 * This class allows strings to be retrieved from a resource bundle in a format
 * that is type-safe and more efficient than retrieval by string key.
 * <p>
 * <b>Warning: The public visibility of the fields in this class is intended to
 * ease use of this class and not to indicate the proper way to use the fields.
 * The fields should be treated as final fields and should not be updated by
 * application code.</b>
 */
public class Messages {
    // Required copyright information
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Logger for this class
    private static Log logger = LogFactory.getLog(Messages.class);

    // Bundle containing strings
    private static ResourceBundle bundle;

    // Name of the bundle located in this package
    private static final String BUNDLE_NAME =
        "com.ibm.esa.api.command.messages";

    // Command names
    public static String command_activate;
    /**
     * Command.initializeCommands treats every bundle key beginning with command_ as a possible
     * command and strips that prefix. The description, class and usage keys below also begin with
     * command_, so they yield names such as description_export; the lookup of
     * command_description_description_export then returns null and the name is dropped. Only keys
     * like these plain ones can survive.
     */
    public static String command_activity;
    public static String command_export;
    public static String command_help;
    public static String command_import;
    public static String command_problem;
    public static String command_status;
    public static String command_test;

    // Command descriptions
    public static String command_description_activate;
    /**
     * A command reaches the supported list only if command_description_<name> and
     * command_class_<name> both exist, the class loads, and it is a subclass of Command. The help
     * methods also print these as the first lines of their output.
     */
    public static String command_description_activity;
    public static String command_description_export;
    public static String command_description_help;
    public static String command_description_import;
    public static String command_description_problem;
    public static String command_description_status;
    public static String command_description_test;

    // Command class names
    public static String command_class_activate;
    /**
     * Command.getCommand looks up command_class_ plus the given name and instantiates that class.
     * An unknown name falls back to command_class_default: for example "export" resolves
     * command_class_export, while "foo" misses command_class_foo and uses the default. HelpCommand
     * with no argument passes null, which string concatenation turns into the key
     * command_class_null; that key also misses and falls back.
     */
    public static String command_class_activity;
    public static String command_class_default;
    public static String command_class_export;
    public static String command_class_help;
    public static String command_class_import;
    public static String command_class_problem;
    public static String command_class_status;
    public static String command_class_test;

    // Command usages
    public static String command_usage_activate;
    /**
     * Each command's help method prints its usage line after the description and a blank line.
     */
    public static String command_usage_activity;
    public static String command_usage_default;
    public static String command_usage_export;
    public static String command_usage_help;
    public static String command_usage_import;
    public static String command_usage_problem;
    public static String command_usage_status;
    public static String command_usage_test;

    // Long option names
    public static String option_long_connectivity;
    /**
     * Command.register puts a processor into its map under both its long and its short name.
     * processArguments then matches each argument against these names exactly, and any argument
     * that matches neither goes to an unsupported-argument processor.
     */
    public static String option_long_contact_country;
    public static String option_long_contact_email;
    public static String option_long_contact_name;
    public static String option_long_contact_phone;
    public static String option_long_delete;
    public static String option_long_export_file;
    public static String option_long_host;
    public static String option_long_ibmid;
    public static String option_long_id;
    public static String option_long_imm_host_name;
    public static String option_long_imm_password;
    public static String option_long_imm_user;
    public static String option_long_import_file;
    public static String option_long_location_address;
    public static String option_long_location_building;
    public static String option_long_location_city;
    public static String option_long_location_country;
    public static String option_long_location_phone;
    public static String option_long_location_postal;
    public static String option_long_location_state;
    public static String option_long_max;
    public static String option_long_mm_host_name;
    public static String option_long_mm_password;
    public static String option_long_mm_user;
    public static String option_long_operational;
    public static String option_long_organization;
    public static String option_long_password;
    public static String option_long_port;
    public static String option_long_problem;
    public static String option_long_replace;
    public static String option_long_secondary_contact_email;
    public static String option_long_secondary_contact_name;
    public static String option_long_secondary_contact_phone;
    public static String option_long_timeout;
    public static String option_long_update;
    public static String option_long_user;

    // Short option names
    public static String option_short_connectivity;
    /**
     * Short names share the same per-command map as the long names. If two processors registered
     * on one command share a name, the later put replaces the earlier mapping, although both stay
     * in the set that is validated after parsing.
     */
    public static String option_short_contact_country;
    public static String option_short_contact_email;
    public static String option_short_contact_name;
    public static String option_short_contact_phone;
    public static String option_short_delete;
    public static String option_short_export_file;
    public static String option_short_host;
    public static String option_short_ibmid;
    public static String option_short_id;
    public static String option_short_imm_host_name;
    public static String option_short_imm_password;
    public static String option_short_imm_user;
    public static String option_short_import_file;
    public static String option_short_location_address;
    public static String option_short_location_building;
    public static String option_short_location_city;
    public static String option_short_location_country;
    public static String option_short_location_phone;
    public static String option_short_location_postal;
    public static String option_short_location_state;
    public static String option_short_max;
    public static String option_short_mm_host_name;
    public static String option_short_mm_password;
    public static String option_short_mm_user;
    public static String option_short_operational;
    public static String option_short_organization;
    public static String option_short_password;
    public static String option_short_port;
    public static String option_short_problem;
    public static String option_short_replace;
    public static String option_short_secondary_contact_email;
    public static String option_short_secondary_contact_name;
    public static String option_short_secondary_contact_phone;
    public static String option_short_timeout;
    public static String option_short_update;
    public static String option_short_user;

    // Option value names
    public static String option_value_connectivity;
    /**
     * These form the left column of the option lists in help output, paired with the description
     * of the same option through ValueList.addValue.
     */
    public static String option_value_contact_country;
    public static String option_value_contact_email;
    public static String option_value_contact_name;
    public static String option_value_contact_phone;
    public static String option_value_delete;
    public static String option_value_export_file;
    public static String option_value_host;
    public static String option_value_ibmid;
    public static String option_value_id;
    public static String option_value_imm_host_name;
    public static String option_value_imm_password;
    public static String option_value_imm_user;
    public static String option_value_import_file;
    public static String option_value_location_address;
    public static String option_value_location_building;
    public static String option_value_location_city;
    public static String option_value_location_country;
    public static String option_value_location_phone;
    public static String option_value_location_postal;
    public static String option_value_location_state;
    public static String option_value_operational;
    public static String option_value_organization;
    public static String option_value_max;
    public static String option_value_mm_host_name;
    public static String option_value_mm_password;
    public static String option_value_mm_user;
    public static String option_value_password;
    public static String option_value_port;
    public static String option_value_problem;
    public static String option_value_replace;
    public static String option_value_secondary_contact_email;
    public static String option_value_secondary_contact_name;
    public static String option_value_secondary_contact_phone;
    public static String option_value_timeout;
    public static String option_value_update;
    public static String option_value_user;

    // Option descriptions
    public static String option_description_connectivity;
    /**
     * These form the right column next to the option value name of the same suffix.
     */
    public static String option_description_contact_country;
    public static String option_description_contact_email;
    public static String option_description_contact_name;
    public static String option_description_contact_phone;
    public static String option_description_delete;
    public static String option_description_export_file;
    public static String option_description_host;
    public static String option_description_ibmid;
    public static String option_description_id;
    public static String option_description_imm_host_name;
    public static String option_description_imm_password;
    public static String option_description_imm_user;
    public static String option_description_import_file;
    public static String option_description_location_address;
    public static String option_description_location_building;
    public static String option_description_location_city;
    public static String option_description_location_country;
    public static String option_description_location_phone;
    public static String option_description_location_postal;
    public static String option_description_location_state;
    public static String option_description_max;
    public static String option_description_mm_host_name;
    public static String option_description_mm_password;
    public static String option_description_mm_user;
    public static String option_description_operational;
    public static String option_description_organization;
    public static String option_description_password;
    public static String option_description_port;
    public static String option_description_problem;
    public static String option_description_replace;
    public static String option_description_secondary_contact_email;
    public static String option_description_secondary_contact_name;
    public static String option_description_secondary_contact_phone;
    public static String option_description_timeout;
    public static String option_description_update;
    public static String option_description_user;

    // Headers
    public static String header_commands;
    /**
     * Each header is printed followed by a blank line, before a command or option list.
     */
    public static String header_options;
    public static String header_problem_information;
    public static String header_problem_list;

    // Error messages
    public static String error_activate_failed;
    /**
     * Command.setError uses some of these when no message is given: the ESA-not-active,
     * not-activated, suspended and invalid-problem-id errors map directly. Any other code is
     * formatted into error_unknown_error with its absolute value (-42 gives the pattern filled
     * with 42) and is then replaced by STATUS_UNKNOWN_ERROR. Entries passed to MessageFormat are
     * patterns, so a literal apostrophe in them must be doubled.
     */
    public static String error_connectivity_test_failed;
    public static String error_esa_not_active;
    public static String error_export_failed;
    public static String error_import_failed;
    public static String error_integer_required;
    public static String error_invalid_country;
    public static String error_invalid_email;
    public static String error_invalid_ibm_id;
    public static String error_invalid_host;
    /**
     * ExportCommand formats error_invalid_output_file with the export file value when setError
     * receives that status without a message. The base switch deliberately leaves the message null
     * for that code.
     */
    public static String error_invalid_input_file;
    public static String error_invalid_output_file;
    public static String error_invalid_password;
    public static String error_invalid_phone;
    public static String error_invalid_phone_us;
    public static String error_invalid_port;
    public static String error_invalid_postal_code;
    public static String error_invalid_problem_id;
    public static String error_invalid_state;
    public static String error_invalid_state_au;
    public static String error_invalid_state_us;
    public static String error_invalid_timeout;
    public static String error_invalid_user;
    public static String error_invalid_value;
    public static String error_no_command;
    public static String error_no_option_value;
    public static String error_not_activated;
    public static String error_operation_timed_out;
    public static String error_option_already_set;
    public static String error_option_not_allowed;
    public static String error_option_required;
    public static String error_password_required;
    public static String error_problem_delete_and_update;
    public static String error_suspended;
    public static String error_test_option_required;
    public static String error_unexpected_argument;
    public static String error_unknown_error;
    /**
     * HelpCommand formats this with the requested command name and prints it before the help of
     * the command it fell back to.
     */
    public static String error_unsupported_command;
    public static String error_user_required;

    // Labels
    public static String label_activity_log_entries;
    /**
     * Labels, state names and status messages are loaded like every other field here. A missing
     * key for any one of them fails the whole load, even though each is used only by its own
     * command.
     */
    public static String label_entity_id;
    public static String label_error_code;
    public static String label_extended_problem_data;
    public static String label_extended_problem_data_available;
    public static String label_imm_user_password_prompt;
    public static String label_is_test_problem;
    public static String label_last_changed;
    public static String label_machine_model;
    public static String label_machine_type;
    public static String label_manufacturer;
    public static String label_mm_user_password_prompt;
    public static String label_no;
    public static String label_none;
    public static String label_number;
    public static String label_number_of_attempts;
    public static String label_operating_system;
    public static String label_partition_id;
    public static String label_problem_description;
    public static String label_problem_occurrence_date_time;
    public static String label_problem_sent;
    public static String label_problem_severity;
    public static String label_product_version;
    public static String label_serial_number;
    public static String label_service_request_status;
    public static String label_status;
    public static String label_system_name;
    public static String label_system_properties;
    public static String label_yes;

    // State names
    public static String state_open;
    public static String state_closed;
    public static String state_reported;
    public static String state_failed;
    public static String state_unknown;
    public static String state_detected;
    public static String state_held;
    public static String state_expired;

    // Status messages
    public static String status_create_test_problem_success;
    public static String status_create_test_problem_with_id;
    public static String status_delete_problem_success;
    public static String status_monitoring_on;
    public static String status_monitoring_suspended;
    public static String status_not_activated;
    public static String status_operational_test_success;

    // Help message
    public static String display_help_usage;

    static {
        // Runs once, when the class is first initialized. Static initializers run in textual
        // order, so the logger above is already assigned when loadMessages logs a failure. An
        // exception thrown here surfaces as ExceptionInInitializerError, and later uses of the
        // class fail with NoClassDefFoundError.
        loadMessages();
    }

    /**
     * Gets the message having the specified key.
     *
     * @param key
     *          Key for the message to retrieve
     *
     * @return Message having the specified key or <code>null</code> if no message
     *         exists with the specified key
     */
    public static String getMessage(String key) {
        // Attempt to get message having key
        String result = null;
        // ResourceBundle.getString throws MissingResourceException for an absent key,
        // ClassCastException for a non-string value and NullPointerException for a null key. All
        // of these are caught so the method returns null instead, and Command relies on that null
        // to choose its default class or to skip a command.
        try {
            result = bundle.getString(key);
        }
        catch (Exception e) {
            // Ignore failure to retrieve message
            if (logger.isDebugEnabled())
                logger.debug("Unknown field: " + key, e);
        }

        // Return message or null to caller
        return result;
    }

    /**
     * Gets the set of keys used to identify messages in the underlying resource
     * bundle.
     *
     * @return Set of message keys
     */
    public static Set<String> getMessageKeys() {
        // Copying into a TreeSet gives callers the keys in ascending string order. Changes they
        // make to the set do not reach the bundle. keySet also includes keys inherited from parent
        // bundles.
        return new TreeSet<String>(bundle.keySet());
    }

    /**
     * Loads public string fields in this class with corresponding values from the
     * message bundle.
     * <p>
     * Message bundles are stored in properties files using "key = value" entries.
     * For each public static field of type string in this class, the property
     * value having a key corresponding to the field's name is assigned to the
     * field.
     *
     * @throws RuntimeException
     *           If the message bundle has no value for any public static
     *           non-final string field of this class
     */
    public static void loadMessages() {
        // Get bundle containing messages
        bundle = ResourceBundle.getBundle(BUNDLE_NAME);

        // For each field in this class
        for (Field field: Messages.class.getFields())
            // If field is of type string
            if (field.getType() == String.class) {
                // Get field information
                int modifiers = field.getModifiers();

                // If a public static non-final field is defined for the message
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers))
                    try {
                        // Assign string value specified for field
                        String value = bundle.getString(field.getName());
                        field.set(null, value);
                    }
                    catch (Exception e) {
                        // Log failure and propagate to caller
                        logger.error("Unexpected exception", e);

                        // The first missing key stops the loop, so fields assigned before it keep
                        // their values and later ones stay null. Because loadMessages runs from
                        // the static initializer, this exception prevents the class from
                        // initializing at all.
                        throw new RuntimeException("Unexpected exception", e);
                    }
            }
    }
}
