package com.spartan.pluggable.exception.core;

/**
 * Stand-in for the platform's base exception.
 */
public class AppBaseException extends Exception {
}
