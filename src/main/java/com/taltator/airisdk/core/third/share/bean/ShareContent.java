/*
 * Empty abstract base type for share payloads; declares no members.
 */
package com.taltator.airisdk.core.third.share.bean;

public abstract class ShareContent {
}
