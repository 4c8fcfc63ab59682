/*
 * Stand-in for the FunctionScript library's variables (com.caponate.functionscript.variables), which no
 * registry serves. Only what the app calls: init keeps the app's variables in its SharedPreferences
 * ("functionscript_variables"); getString reads one, "" when it is not set, and throws
 * VariableManagerNotStartedException before init.
 */
package com.caponate.functionscript.variables;

import android.content.Context;
import android.content.SharedPreferences;

public class VariableManager {

    public static class VariableManagerNotStartedException extends Exception {
        public VariableManagerNotStartedException() {
            super("VariableManager.init was not called");
        }
    }

    private static SharedPreferences variables;

    public static void init(Context context) {
        variables = context.getSharedPreferences("functionscript_variables", Context.MODE_PRIVATE);
    }

    public static String getString(String name) throws VariableManagerNotStartedException {
        if (variables == null) throw new VariableManagerNotStartedException();
        return variables.getString(name, "");
    }
}
