/*
 * Implements the test subcommand: exactly one of the connectivity, operational or problem options
 * must be given, and createAction turns it into one of three action names. processResult
 * dispatches on that name to a handler that prints the outcome, and the connectivity handler can
 * also set a failure status. All three options are registered with the same form, with no value
 * read from any of them, so they act purely as flags.
 */
package com.ibm.esa.api.command;

import com.ibm.esa.api.command.argument.ArgumentProcessor;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;
import java.util.Dictionary;

/**
 * This class implements the test command for the command driver or command file driver tools of 
 * the ESA API.
 */
public class TestCommand extends Command {

    private static Log logger = LogFactory.getLog(TestCommand.class);
    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89\n\n" +
    		"(C) Copyright Example Vendor 2006. All Rights Reserved.\n\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private ArgumentProcessor connectivityProcessor;
    private ArgumentProcessor operationalProcessor;
    private ArgumentProcessor problemProcessor;

    /**
     * Creates a TestCommand
     */    
    public TestCommand() {

        logger.debug("TestCommand()"); //$NON-NLS-1$

        connectivityProcessor = new ArgumentProcessor(Messages.option_long_connectivity,
                Messages.option_short_connectivity,
                false,
                0);

        register(connectivityProcessor);

        operationalProcessor = new ArgumentProcessor(Messages.option_long_operational,
                Messages.option_short_operational,
                false,
                0);

        register(operationalProcessor);

        problemProcessor = new ArgumentProcessor(Messages.option_long_problem, Messages.option_short_problem, false, 0);

        register(problemProcessor);

    }

    /**
     * Displays test command help.
     */
    @Override
    public void help() {

        logger.debug("help()"); //$NON-NLS-1$

        System.out.println(Messages.command_description_test);
        System.out.println();
        System.out.println(Messages.command_usage_test);
        System.out.println();

        System.out.println(Messages.header_options);
        System.out.println();

        ValueList options = new ValueList();
        options.addValue(Messages.option_value_connectivity, Messages.option_description_connectivity);
        options.addValue(Messages.option_value_operational, Messages.option_description_operational);
        options.addValue(Messages.option_value_problem, Messages.option_description_problem);
        options.print();

    }

    /**
     * Exactly one option is required. Any pair, for example connectivity with problem, is caught
     * in the first branch that is set and records the multiple-options status, and no option at
     * all records the missing-argument status; both cases use the same message.
     */
    @Override
    protected void createAction() {

        super.createAction();

        if (connectivityProcessor.isSet()) {

            if (!operationalProcessor.isSet() && !problemProcessor.isSet()) {
                action.setCommand("testConnectivity"); //$NON-NLS-1$

            } else {
                setError(STATUS_MULTIPLE_OPTIONS_SPECIFIED, Messages.error_test_option_required);

            }

        } else if (operationalProcessor.isSet()) {

            if (!connectivityProcessor.isSet() && !problemProcessor.isSet()) {

                action.setCommand("runOperationalTest"); //$NON-NLS-1$

            } else {
                setError(STATUS_MULTIPLE_OPTIONS_SPECIFIED, Messages.error_test_option_required);

            }

        } else if (problemProcessor.isSet()) {

            if (!connectivityProcessor.isSet() && !operationalProcessor.isSet()) {
                action.setCommand("createTestProblem"); //$NON-NLS-1$

            } else {
                setError(STATUS_MULTIPLE_OPTIONS_SPECIFIED, Messages.error_test_option_required);

            }

        } else {
            setError(STATUS_MISSING_REQUIRED_ARGUMENT, Messages.error_test_option_required);

        }

    }

    /**
     * Dispatch happens without checking getError; the literal-first equals means a null command
     * matches no branch, so nothing is printed.
     */
    @Override
    protected void processResult() {

        super.processResult();

        String command = action.getCommand();

        if ("testConnectivity".equals(command)) { //$NON-NLS-1$
            processConnectivityTestAction();

        } else if ("runOperationalTest".equals(command)) { //$NON-NLS-1$
            processOperationalTestAction();

        } else if ("createTestProblem".equals(command)) { //$NON-NLS-1$
            processCreateTestProblemAction();

        }

    }

    /**
     * Output appears only when the action status is complete; the id is optional, and without one
     * the generic success message is used.
     */
    private void processCreateTestProblemAction() {

        if (action.getStatus() == STATUS_COMPLETE) {

            Dictionary result = action.getResult();

            Object id = result.get("id"); //$NON-NLS-1$

            if (id != null) {
                System.out.println(MessageFormat.format(Messages.status_create_test_problem_with_id, id.toString()));

            } else {
                System.out.println(Messages.status_create_test_problem_success);

            }

        }

    }

    /**
     * The log is printed whenever it is present, before success is judged. Success requires a
     * Boolean true under "success", so a missing or non-Boolean value is counted as a failed test
     * and sets the failure status.
     */
    private void processConnectivityTestAction() {

        Dictionary result = action.getResult();

        Object log = result.get("log"); //$NON-NLS-1$

        if (log != null) {
            System.out.println(log);
        }

        boolean success = false;

        Object successObject = result.get("success"); //$NON-NLS-1$

        if (successObject != null && successObject instanceof Boolean) {
            success = ((Boolean) successObject).booleanValue();
        }

        if (!success) {
            setError(STATUS_CONNECTIVITY_TEST_FAILED, Messages.error_connectivity_test_failed);

        }

    }

    /**
     * Unlike the connectivity handler, this one sets no error; when the status is not complete it
     * simply prints nothing.
     */
    private void processOperationalTestAction() {

        if (action.getStatus() == STATUS_COMPLETE) {
            System.out.println(Messages.status_operational_test_success);

        }

    }

}
