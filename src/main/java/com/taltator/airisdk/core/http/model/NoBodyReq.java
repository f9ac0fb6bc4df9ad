/*
 * Declares no fields, so every instance carries no data at all.
 */
package com.taltator.airisdk.core.http.model;

public class NoBodyReq {
}
