// Stand-in for the host test tool's part that starts a custom function: it creates the function
// through its no-argument constructor, hands each parameter over as a Function, calls create and
// then evaluate on what create returned.
package com.ghc.ghTester.expressions;

import java.util.Arrays;
import java.util.Vector;

public class RunFunction {

    /** args: the function's class name, then its parameters as plain strings. */
    public static void main(String[] args) throws Exception {
        Object result = run(args[0], Arrays.copyOfRange(args, 1, args.length));
        System.out.println(result instanceof Object[] ? Arrays.toString((Object[]) result) : result);
    }

    @SuppressWarnings("rawtypes")
    public static Object run(String className, String... parameters) throws Exception {
        Vector<Function> functions = new Vector<>();
        for (String parameter : parameters) {
            functions.add(new Function() {
                public Function create(int p_count, Vector p_parameters) {
                    return this;
                }

                public Object evaluate(Object p_data) {
                    return parameter;
                }
            });
        }
        Function function = (Function) Class.forName(className).getConstructor().newInstance();
        return function.create(parameters.length, functions).evaluate(null);
    }
}
