/*
 * Stand-in for the FunctionScript library's exception for a malformed script (see FunctionScript).
 */
package com.caponate.functionscript;

public class WrongFunctionException extends Exception {
    public WrongFunctionException(String message) {
        super(message);
    }
}
