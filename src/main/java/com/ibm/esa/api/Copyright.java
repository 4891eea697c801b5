package com.ibm.esa.api;

/**
 * Common copyright messages used in this programming library.
 *  
 */
public class Copyright {

	/**
	 * The embedded newline escapes split the notice into separate paragraphs when it is printed.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public static final String IBM_COPYRIGHT_SHORT = "(C) Copyright IBM Corp. 2006.";
}
