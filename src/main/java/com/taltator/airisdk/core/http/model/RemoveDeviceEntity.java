/*
 * Declares no fields, so its instances carry no data.
 */
package com.taltator.airisdk.core.http.model;

public class RemoveDeviceEntity {
}
