// Stand-in for the host test tool's function base class, with only what this project calls or
// overrides. The real class comes with the tool, which is not to be had here.
package com.ghc.ghTester.expressions;

import java.util.Vector;

public abstract class Function {

    @SuppressWarnings("rawtypes")
    public abstract Function create(int p_count, Vector p_parameters);

    public abstract Object evaluate(Object p_data);

    public String evaluateAsString(Object p_data) {
        return String.valueOf(evaluate(p_data));
    }
}
