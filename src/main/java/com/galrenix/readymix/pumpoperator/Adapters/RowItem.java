package com.galrenix.readymix.pumpoperator.Adapters;

/**
 * Declared as the type of the adapters' unused item field.
 */
public class RowItem {
}
