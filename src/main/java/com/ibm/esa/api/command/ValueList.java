package com.ibm.esa.api.command;

import java.util.Vector;

/**
 * The ValueList class builds a list of values and their descriptions. When this ValueList is 
 * processed, it displays a list. Each entry in the list contains a value and a description 
 * for that value.  
 * 
 * A ValueList has indent spacing for each value entry. The default indent spacing is 4.
 */
public class ValueList {
    
    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89\n\n" +
            "(C) Copyright Example Vendor 2006. All Rights Reserved.\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * descriptions and values are parallel lists: entry i of one belongs to entry i of the other.
     * addValue keeps them the same length.
     */
    private Vector<String> descriptions = new Vector<String>();
    private int indent = 4;    
    /**
     * Longest value added so far. print pads every value to this width.
     */
    private int maxValueLength = 0;
    private Vector<String> values = new Vector<String>();

    /**
     * Add a new entry to this ValueList. This method 
     * adds a new value and corresponding description.  
     * @param value The value.
     * @param description The description.
     */
    public void addValue(String value, Object description) {

        // value must not be null, since value.length() is called below.
        values.add(value);

        // A null description prints as empty text.
        if (description == null) {
            description = ""; //$NON-NLS-1$
        }

        descriptions.add(description.toString());

        int valueLength = value.length();

        if (valueLength > maxValueLength) {
            maxValueLength = valueLength;
        }

    }

    /**
     * Returns all of the descriptions that were previously added to this ValueList.
     * The returned array contains the descriptions in the order in 
     * which they were added.  Each description corresponds to a value in 
     * the array returned from the getValues() method. 
     * @return The descriptions previously added to this ValueList.
     * @see #getValues() 
     */
    public String[] getDescriptions() {

        // Returns a new array, so changes to it do not affect this list.
        return descriptions.toArray(new String[descriptions.size()]);

    }

    /**
     * Returns the current indentation in number of spaces before each value in this ValueList
     * output. The default is 4.            
     * @return The current indent in number of spaces.
     */
    public int getIndent() {

        return indent;

    }

    /**
     * Get all of the values that were previously added to this ValueList.  The returned array
     * contains the values in the order in which they were added.  Each value corresponds to a
     * description in the array returned from the getDescriptions method. 
     * @return The values previously added to this ValueList.
     * @see #getDescriptions() 
     */
    public String[] getValues() {

        return values.toArray(new String[values.size()]);

    }

    /**
     * Writes this ValueList's values to the standard output stream. The output 
     * contains one line for each value; each line begins with the indent and the value, 
     * padded to the longest value, followed by two spaces, followed by its description.
     */
    public void print() {

        final char SPACE = ' ';

        int size = values.size();

        // For example, with indent 4 and the values ab and abcd, the output lines are "    ab
        // desc" and "    abcd  desc". The first line gets 2 padding spaces, and both lines get the
        // two-space separator.
        for (int i = 0; i < size; i++) {

            for (int j = 0; j < indent; j++) {
                System.out.print(SPACE);
            }

            String value = values.get(i);

            System.out.print(value);

            int spaces = maxValueLength - value.length();

            for (int j = 0; j < spaces; j++) {
                System.out.print(SPACE);
            }

            System.out.print("  "); //$NON-NLS-1$
            System.out.println(descriptions.get(i));

        }

    }

    /**
     * Sets the current indentation in number of spaces before a value in the output. 
     * @param indent The indent in number of spaces.
     */
    public void setIndent(int indent) {
        // The value is not range-checked. Zero or a negative value prints no indent, because the
        // print loop does not run.
        this.indent = indent;
    }

}
