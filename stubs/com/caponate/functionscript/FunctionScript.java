/*
 * Stand-in for the FunctionScript library (com.caponate.functionscript), which no registry serves.
 * Only what the app calls: getFunction parses a script of calls `name(arg, ...)` separated by ';' into one
 * String[] per call, {name, arg, ...}; arguments stay as written (quotes kept, blanks around them trimmed,
 * nested calls kept whole). A malformed script throws WrongFunctionException.
 */
package com.caponate.functionscript;

import java.util.ArrayList;

public class FunctionScript {

    public static ArrayList<String[]> getFunction(String script) throws WrongFunctionException {
        if (script == null) throw new WrongFunctionException("no script");
        ArrayList<String[]> functions = new ArrayList<>();
        int i = 0, n = script.length();
        while (i < n) {
            char c = script.charAt(i);
            if (Character.isWhitespace(c) || c == ';') {
                i++;
                continue;
            }
            int open = script.indexOf('(', i);
            String name = open < 0 ? "" : script.substring(i, open).trim();
            if (!name.matches("[A-Za-z_][A-Za-z0-9_.]*")) throw new WrongFunctionException("no call at " + i + " in " + script);
            ArrayList<String> call = new ArrayList<>();
            call.add(name);
            StringBuilder arg = new StringBuilder();
            char quote = 0;
            int depth = 0;
            boolean closed = false;
            for (i = open + 1; i < n && !closed; i++) {
                c = script.charAt(i);
                if (quote != 0) {
                    if (c == quote) quote = 0;
                } else if (c == '\'' || c == '"') {
                    quote = c;
                } else if (c == '(') {
                    depth++;
                } else if (c == ')' && depth > 0) {
                    depth--;
                } else if (c == ')' || (c == ',' && depth == 0)) {
                    String value = arg.toString().trim();
                    if (c == ',' || !value.isEmpty() || call.size() > 1) call.add(value);
                    arg.setLength(0);
                    closed = c == ')';
                    continue;
                }
                arg.append(c);
            }
            if (!closed) throw new WrongFunctionException("unclosed call " + name + " in " + script);
            while (i < n && Character.isWhitespace(script.charAt(i))) i++;
            if (i < n && script.charAt(i) != ';') throw new WrongFunctionException("';' expected at " + i + " in " + script);
            functions.add(call.toArray(new String[0]));
        }
        return functions;
    }
}
