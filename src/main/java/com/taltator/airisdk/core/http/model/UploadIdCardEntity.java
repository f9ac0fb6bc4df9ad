/*
 * Declares no fields; its instances carry no data.
 */
package com.taltator.airisdk.core.http.model;

public class UploadIdCardEntity {
}
