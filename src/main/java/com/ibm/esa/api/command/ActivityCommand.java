/*
 * Implements the activity command: an optional maximum entry count is passed to the getActivity
 * action as maxEntries, and the returned timestamps and messages are printed one entry per line as
 * date, time and message, or a "none" label when the log is empty.
 */
package com.ibm.esa.api.command;

import com.ibm.esa.api.command.argument.IntegerArgumentProcessor;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.DateFormat;
import java.util.Dictionary;

// Activity command
public class ActivityCommand extends Command {
    
    // Logger
    private static Log logger = LogFactory.getLog(ActivityCommand.class);
    
    private IntegerArgumentProcessor maxProcessor;
    
    // Constructor
    public ActivityCommand() {
        super();
        logger.debug("ActivityCommand()");
        // The maximum must lie between 1 and Integer.MAX_VALUE, so zero or negative counts are not
        // accepted as a limit.
        maxProcessor = new IntegerArgumentProcessor(Messages.option_long_max, Messages.option_short_max, false, 1, Integer.MAX_VALUE);
        register(maxProcessor);
    }

    // Print help
    public void help() {
        logger.debug("help()");
        System.out.println(Messages.command_description_activity);
        System.out.println();
        System.out.println(Messages.command_usage_activity);
        System.out.println();
        System.out.println(Messages.header_options);
        System.out.println();
        ValueList options = new ValueList();
        options.addValue(Messages.option_value_max, Messages.option_description_max);
        options.print();
    }
    
    // Initialize Action object
    protected void createAction() {
        super.createAction();
        action.setCommand("getActivity");
        Object max = maxProcessor.getValue();
        // Without the option no maxEntries argument is sent.
        if (max != null) action.addArgument("maxEntries", max);
    }
    
    // Process Action.getResult()
    @SuppressWarnings("unchecked")
	protected void processResult() {
        super.processResult();
        Dictionary result = action.getResult();
        // Timestamps and messages are parallel arrays: entry i pairs timestamps[i] with
        // messages[i].
        long[] timestamps = (long[]) result.get("timestamps");
        String[] messages = (String[]) result.get("messages");
        System.out.println(Messages.label_activity_log_entries);
        System.out.println();
        if (timestamps.length > 0) {
	        // The date and time formatters use the default locale's MEDIUM style and are created
	        // once, outside the loop.
	        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
	        DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	        for (int i = 0; i < timestamps.length; i++) {
	            // DateFormat.format accepts the autoboxed long as milliseconds since the epoch, so
	            // each timestamp is printed as medium date, then medium time, then its message.
	            System.out.format("%s %s: %s\n", dateFormatter.format(timestamps[i]), timeFormatter.format(timestamps[i]), messages[i]);
	        }
        } else {
            System.out.println(Messages.label_none);
        }
    }
}
