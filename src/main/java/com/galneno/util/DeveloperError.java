/*
 * Unchecked exception for programming mistakes, so callers need not declare or catch it.
 */
package com.galneno.util;

/**
 * Thrown where the code is used in a way it was never meant to be, not for bad user input.
 */
public class DeveloperError extends RuntimeException {

    public DeveloperError(String message) {
        super(message);
    }
}
