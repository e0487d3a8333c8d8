/*
 * Declares PrintBinder, a public class with no fields or methods.
 */
package com.vellerel.print.service;

public class PrintBinder {

}
