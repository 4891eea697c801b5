/*
 * Implements the problem subcommand: the constructor registers id, delete and update options,
 * createAction checks how they were combined and picks one of four action names, and processResult
 * looks at that name again to choose how the returned dictionary is printed. The id option selects
 * a single problem, delete or update act on it, and with no options the command lists all
 * problems. Every printer lays its output out through ValueList, and state codes and flag values
 * go through the shared getStateString, getBooleanString and getString helpers so that missing or
 * oddly typed entries still print.
 */
package com.ibm.esa.api.command;

import com.ibm.esa.api.command.argument.ArgumentProcessor;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;
import java.util.Dictionary;

/**
 * This class implements the problem command for the command driver or command file driver tools of 
 * the ESA API.
 */
public class ProblemCommand extends Command {

    private static Log logger = LogFactory.getLog(ProblemCommand.class);
    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89\n\n" +
    		"(C) Copyright Example Vendor 2006. All Rights Reserved.\n\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    /**
     * Delete and update need the id option; createAction reads a value only from idProcessor.
     */
    private ArgumentProcessor deleteProcessor;
    private ArgumentProcessor idProcessor;
    private ArgumentProcessor updateProcessor;

    /**
     * Creates a problem command
     */    
    public ProblemCommand() {
        
        logger.debug("ProblemCommand()");

        // The id processor is built with three arguments, while delete and update below are built
        // with an extra 0; only the id processor's value is ever read.
        idProcessor = new ArgumentProcessor(Messages.option_long_id, Messages.option_short_id, false);
        register(idProcessor);
        
        deleteProcessor = new ArgumentProcessor(Messages.option_long_delete, Messages.option_short_delete, false, 0);
        register(deleteProcessor);
        
        updateProcessor = new ArgumentProcessor(Messages.option_long_update, Messages.option_short_update, false, 0);
        register(updateProcessor);
        
    }

    /**
     * Displays problem command help
     */
    @Override
    public void help() {
        logger.debug("help()");

        System.out.println(Messages.command_description_problem);
        System.out.println();
        System.out.println(Messages.command_usage_problem);
        System.out.println();

        System.out.println(Messages.header_options);
        System.out.println();

        ValueList options = new ValueList();
        options.addValue(Messages.option_value_delete, Messages.option_description_delete);
        options.addValue(Messages.option_value_id, Messages.option_description_id);
        options.addValue(Messages.option_value_update, Messages.option_description_update);
        options.print();
        
    }

    private void displayDeleteProblemResult(Dictionary result) {

        logger.debug("displayDeleteProblemResult()");

        // The success message is filled with the id typed on the command line, not with anything
        // read from the result dictionary.
        System.out.println(MessageFormat.format(Messages.status_delete_problem_success, idProcessor.getValue()));

    }

    private void displayProblem(Dictionary result) {

        logger.debug("displayProblem()");

        System.out.println(Messages.header_problem_information);
        System.out.println();

        ValueList list = new ValueList();
        // Each entry is read by an exact key, so a key the result lacks prints as an empty value,
        // "no" or the unknown state, depending on which helper formats it.
        list.addValue(Messages.label_number, getString(result.get("PMRNumber"))); //$NON-NLS-1$
        list.addValue(Messages.label_status, getStateString(result.get("ProblemState"))); //$NON-NLS-1$
        list.addValue(Messages.label_is_test_problem, getBooleanString(result.get("TestProblem"))); //$NON-NLS-1$
        list.addValue(Messages.label_problem_description, getString(result.get("Description"))); //$NON-NLS-1$
        list.addValue(Messages.label_problem_severity, getString(result.get("Severity"))); //$NON-NLS-1$
        // The key must match the result's spelling exactly, or the date prints empty.
        list.addValue(Messages.label_problem_occurrence_date_time, getString(result
                .get("ProblemOccurenceDateTime"))); //$NON-NLS-1$
        list.addValue(Messages.label_extended_problem_data, getString(result.get("ExtendedProblemData"))); //$NON-NLS-1$
        list.addValue(Messages.label_extended_problem_data_available, getBooleanString(result
                .get("ExtendedProblemDataAvailable"))); //$NON-NLS-1$
        list.addValue(Messages.label_service_request_status, getStateString(result.get("PMRStatus"))); //$NON-NLS-1$
        list.addValue(Messages.label_problem_sent, getBooleanString(result.get("ProblemSent"))); //$NON-NLS-1$
        list.addValue(Messages.label_number_of_attempts, getString(result.get("NumberOfAttempts"))); //$NON-NLS-1$
        list.addValue(Messages.label_last_changed, getString(result.get("LastChanged"))); //$NON-NLS-1$
        list.addValue(Messages.label_error_code, getString(result.get("ErrorCode"))); //$NON-NLS-1$
        list.print();

    }

    /**
     * Only a real Boolean can give yes; null, a String "true" or any other type prints the no
     * label.
     */
    private String getBooleanString(Object value) {

        boolean result = false;

        if ((value != null) && (value instanceof Boolean)) {
            result = ((Boolean) value).booleanValue();
        }

        return result ? Messages.label_yes : Messages.label_no;

    }

    /**
     * An Integer is mapped to a state label, and anything else keeps the unknown default. For
     * example Integer 3 gives reported, Integer 5 or 9 falls to the default and stays unknown, and
     * a Long 3 fails the instanceof check and is also shown as unknown.
     */
    private String getStateString(Object state) {

        // 5 is the unknown state
        int value = 5;

        if ((state != null) && (state instanceof Integer)) {
            value = ((Integer) state).intValue();
        }

        String result = Messages.state_unknown;

        // The case order is irrelevant, because each case breaks; 5 has no case and reaches
        // default.
        switch (value) {
            case 1:
                result = Messages.state_open;
                break;

            case 2:
                result = Messages.state_closed;
                break;

            case 3:
                result = Messages.state_reported;
                break;

            case 4:
                result = Messages.state_failed;
                break;

            case 8:
                result = Messages.state_expired;
                break;

            case 6:
                result = Messages.state_detected;
                break;

            case 7:
                result = Messages.state_held;
                break;

            default:
                break;

        }

        return result;

    }

    /**
     * Null becomes empty, the text is trimmed, and the placeholders n/a and null in any case are
     * blanked. For example " N/A " trims to "N/A" and then prints as "".
     */
    private String getString(Object object) {

        if (object == null) {
            object = ""; //$NON-NLS-1$
        }

        String string = object.toString().trim();

        if (string.equalsIgnoreCase("n/a") || string.equalsIgnoreCase("null")) { //$NON-NLS-1$ //$NON-NLS-2$
            string = ""; //$NON-NLS-1$
        }

        return string;

    }

    private void listProblems(Dictionary result) {

        logger.debug("listProblems()");

        System.out.println(Messages.header_problem_list);
        System.out.println();

        // The result carries two parallel arrays, ids and statuses, paired by index; a missing
        // entry or one of another array type is treated as empty.
        Object idsObject = result.get("ids"); //$NON-NLS-1$
        String[] ids;

        if (idsObject != null && idsObject instanceof String[]) {
            ids = (String[]) idsObject;
        } else {
            ids = new String[0];
        }

        Object statesObject = result.get("statuses"); //$NON-NLS-1$
        Integer[] states;
        if (statesObject != null && statesObject instanceof Integer[]) {
            states = (Integer[]) statesObject;
        } else {
            states = new Integer[0];
        }

        // An empty id list prints the none label, even if statuses were returned.
        if (ids.length > 0) {

            ValueList list = new ValueList();

            for (int i = 0; i < ids.length; i++) {

                // unknown state unless a status was returned for this id
                int state = 5;

                // A statuses array shorter than ids leaves the trailing ids unknown: with 3 ids
                // and 2 statuses, the third id shows unknown, and extra statuses beyond the ids
                // are ignored.
                if (i < states.length) {
                    state = states[i].intValue();
                }

                list.addValue(ids[i], getStateString(Integer.valueOf(state)));

            }

            list.print();

        } else {

            System.out.println(Messages.label_none);

        }

    }

    /**
     * The checks run in order and the first match wins, so delete and update given without an id
     * report the missing id for delete rather than the delete-and-update conflict.
     */
    @Override
    protected void createAction() {

        logger.debug("createAction()");

        super.createAction();

        if (deleteProcessor.isSet() && !idProcessor.isSet()) {

            String option = deleteProcessor.getName();
            // The error names the id option in the same form the user typed: if getName equals the
            // long delete name, the long id name is shown, otherwise the short one.
            String requiredOption = option.equals(deleteProcessor.getLongName()) ?
                    idProcessor.getLongName() :
                    idProcessor.getShortName();

            setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option,
                    requiredOption));

        } else if (updateProcessor.isSet() && !idProcessor.isSet()) {

            String option = updateProcessor.getName();
            String requiredOption = option.equals(updateProcessor.getLongName()) ?
                    idProcessor.getLongName() :
                    idProcessor.getShortName();

            setError(STATUS_INVALID_ARGUMENT, MessageFormat.format(Messages.error_option_not_allowed, option,
                    requiredOption));

        } else if (deleteProcessor.isSet() && updateProcessor.isSet()) {

            setError(STATUS_INVALID_ARGUMENT, Messages.error_problem_delete_and_update);

        } else if (idProcessor.isSet()) {

            // The id argument is attached before the command is chosen, so delete, update and
            // display all receive it, while listProblems gets no arguments.
            action.addArgument("id", idProcessor.getValue()); //$NON-NLS-1$

            if (deleteProcessor.isSet()) {
                action.setCommand("deleteProblem"); //$NON-NLS-1$

            } else if (updateProcessor.isSet()) {
                action.setCommand("updateProblem"); //$NON-NLS-1$

            } else {
                action.setCommand("displayProblem"); //$NON-NLS-1$

            }

        } else {

            action.setCommand("listProblems"); //$NON-NLS-1$

        }

    }

    /**
     * Output is produced only when no error was recorded; the command name chosen in createAction
     * picks the printer, and an unmatched name prints nothing.
     */
    @Override
    protected void processResult() {

        logger.debug("processResult()");

        super.processResult();

        if (getError() == 0) {

            String command = action.getCommand();

            Dictionary result = action.getResult();

            if ("listProblems".equals(command)) { //$NON-NLS-1$
                listProblems(result);

            } else if ("displayProblem".equals(command) || "updateProblem".equals(command)) { //$NON-NLS-1$//$NON-NLS-2$
                // An update is answered with the same problem fields as a display, so its result
                // is read with the same keys.
                displayProblem(result);

            } else if ("deleteProblem".equals(command)) { //$NON-NLS-1$
                displayDeleteProblemResult(result);

            }

        }

    }

}
