package com.zenratra.core.common;

/**
 * One control rule of the online config: an expression ("key:value$$key:value||...") and its priority.
 */
public class CtrlRule {
    public String expression;
    /**
     * Read with optInt, so a missing priority is 0.
     */
    public int priority;
}
