/*
 * Collects error messages into one growing string, appending a semicolon and newline after each.
 */
package com.youzan.hybridweb.util;

public class ErrorCollector {
    StringBuilder errors = new StringBuilder();

    public void addError(String error) {
        errors.append(error).append(";\n");
    }

    @Override
    public String toString() {
        return errors.toString();
    }
}
