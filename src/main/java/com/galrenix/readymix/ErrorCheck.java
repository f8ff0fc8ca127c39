/*
 * Declares an empty class with no fields or methods.
 */
package com.galrenix.readymix;

public class ErrorCheck {
}
