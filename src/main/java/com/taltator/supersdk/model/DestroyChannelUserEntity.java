/*
 * A type with no fields or methods.
 */
package com.taltator.supersdk.model;

public class DestroyChannelUserEntity
{
}
