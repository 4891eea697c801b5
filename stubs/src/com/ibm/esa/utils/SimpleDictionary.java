package com.ibm.esa.utils;

import java.util.Hashtable;

/**
 * Stand-in for the ESA server utilities' dictionary, which
 * DictionarySerializer.read fills: a working Dictionary.
 */
public class SimpleDictionary extends Hashtable
{
}
