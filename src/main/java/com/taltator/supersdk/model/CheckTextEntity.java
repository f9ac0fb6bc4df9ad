/*
 * Holds one boolean, IsSafe, which stays false until set.
 */
package com.taltator.supersdk.model;

public class CheckTextEntity
{
    public boolean IsSafe;
}
