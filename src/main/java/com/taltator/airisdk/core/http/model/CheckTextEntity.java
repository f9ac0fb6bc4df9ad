/*
 * Result model with a single public boolean, IsSafe, which is false until set.
 */
package com.taltator.airisdk.core.http.model;

public class CheckTextEntity {

    public boolean IsSafe;
}
