package com.dornevik.kdt.core.reflect;

/**
 * <p>
 * Assists in validating arguments.
 * </p>
 * <p>
 * If an argument value is deemed invalid, an exception is thrown.
 * </p>
 *
 */
public class Validate {
    /**
     * <p>Validate that the argument condition is {@code true}; otherwise
     * throwing an exception with the specified message. This method is useful when
     * validating according to an arbitrary boolean expression, such as validating a
     * primitive number or using your own custom validation expression.</p>
     *
     * @param expression the boolean expression to check
     * @param message    the {@link String#format(String, Object...)} exception message if invalid, not null
     * @param values     the optional values for the formatted exception message, null array not recommended
     * @throws IllegalArgumentException if expression is {@code false}
     */
    static void checkTrue(final boolean expression, final String message, final Object... values) {
        // A null message with a false expression makes String.format throw NullPointerException
        // instead.
        if (!expression) {
            // The message is formatted only when the check fails, so passing values costs no
            // string building on success.
            throw new IllegalArgumentException(String.format(message, values));
        }
    }

}
