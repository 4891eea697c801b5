/*
 * Runs the getStatus action and prints the monitoring state, every property whose name starts with
 * notification, and, when activated, a table of system properties. Only after all output is
 * written does it record error statuses for not activated or suspended, so the report still
 * appears when the command exits with one of those statuses.
 */
package com.ibm.esa.api.command;

import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.util.Iterator;
import java.util.Properties;

/**
 * This class implements the status command for the command driver or command file driver tools of 
 * the ESA API.
 */
public class StatusCommand extends Command {
    private static Log logger = LogFactory.getLog(StatusCommand.class);
    
    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89\n\n" +
    		"(C) Copyright Example Vendor 2006. All Rights Reserved.\n\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    /**
     * These characters build each notification line as "name: value".
     */
    private static final char COLON = ':';
    private static final char DOT = '.';
    private static final char SPACE = ' ';

    /**
     * Displays status command help.
     */    
    @Override
    public void help() {

        logger.debug("help()"); //$NON-NLS-1$

        System.out.println(Messages.command_description_status);
        System.out.println();
        System.out.println(Messages.command_usage_status);

    }

    @Override
    protected void createAction() {

        super.createAction();

        action.setCommand("getStatus"); //$NON-NLS-1$

    }

    @Override
    protected void processResult() {

        super.processResult();

        if (getError() == 0) {

            Properties result = action.getResultProperties();

            // A missing key defaults to "false", and parseBoolean accepts only "true" in any case;
            // any other text counts as false.
            boolean activated = Boolean.parseBoolean(result.getProperty("activated", Boolean.FALSE.toString())); //$NON-NLS-1$
            boolean suspended = Boolean.parseBoolean(result.getProperty("suspended", Boolean.FALSE.toString())); //$NON-NLS-1$

            // Suspension changes the message only when activated; when not activated, the
            // not-activated message is shown whatever suspended says.
            if (activated) {

                if (suspended) {
                    System.out.println(Messages.status_monitoring_suspended);

                } else {
                    System.out.println(Messages.status_monitoring_on);

                }

            } else {

                System.out.println(Messages.status_not_activated);

            }

            System.out.println();

            // stringPropertyNames returns a Set, so the order of notification lines is not fixed.
            for (Iterator iterator = result.stringPropertyNames().iterator(); iterator.hasNext();) {

                String propertyName = (String) iterator.next();

                if (propertyName.startsWith("notification")) { //$NON-NLS-1$

                    // Only the text after the last dot is printed: "notification.email" prints
                    // "email"; a name with no dot gives lastIndexOf -1, so the whole name prints.
                    System.out.print(propertyName.substring(propertyName.lastIndexOf(DOT) + 1));
                    System.out.print(COLON);
                    System.out.print(SPACE);
                    System.out.println(result.getProperty(propertyName));
                    System.out.println();

                }

            }

            if (activated) {

                System.out.println(Messages.label_system_properties);
                System.out.println();

                ValueList list = new ValueList();
                // Absent properties print as empty descriptions rather than being left out.
                list.addValue(Messages.label_system_name, result.getProperty("systemName", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_machine_type, result.getProperty("machineType", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_machine_model, result.getProperty("machineModel", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_serial_number, result.getProperty("serialNumber", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_manufacturer, result.getProperty("manufacturer", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_partition_id, result.getProperty("partitionId", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_operating_system, result.getProperty("operatingSystem", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_entity_id, result.getProperty("entityId", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.addValue(Messages.label_product_version, result.getProperty("productVersion", "")); //$NON-NLS-1$ //$NON-NLS-2$
                list.print();

                System.out.println();

            }

            // These checks are independent, so a result that is both not activated and suspended
            // reaches both setError calls, suspended last.
            if (!activated) {

                setError(STATUS_NOT_ACTIVATED, Messages.error_not_activated);

            }

            if (suspended) {

                setError(STATUS_SUSPENDED, Messages.error_suspended);

            }

        }

    }

}
