/*
 * Empty abstract base for share payloads; subclasses supply every field and behavior.
 */
package com.taltator.supersdk.model.share;

public abstract class ShareContent {
}
