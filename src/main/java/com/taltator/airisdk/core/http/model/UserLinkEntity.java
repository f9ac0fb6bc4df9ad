/*
 * Declares an empty model type with no fields or members.
 */
package com.taltator.airisdk.core.http.model;

public class UserLinkEntity {
}
