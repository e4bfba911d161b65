// Stand-in for the map SDK's Expression (com.mapbox.mapboxsdk.style.expressions): a style expression kept as
// operator and arguments.
package com.mapbox.mapboxsdk.style.expressions;

public class Expression {

    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression toNumber(Expression input) {
        return new Expression("to-number", input);
    }

    public static Expression division(Expression dividend, Expression divisor) {
        return new Expression("/", dividend, divisor);
    }

    public static Expression literal(Number number) {
        return new Expression("literal", number);
    }
}
