/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ibm.esa.api.impl;

public class LocalClient
{
}
