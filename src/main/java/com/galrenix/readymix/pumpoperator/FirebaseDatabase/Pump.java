/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.galrenix.readymix.pumpoperator.FirebaseDatabase;

public class Pump {
}
