/*
 * Empty model class with no fields or methods; its instances carry no data.
 */
package com.taltator.airisdk.core.http.model;

public class CheckCaptChaEntity {
}
