/*
 * Subclasses FileProvider unchanged, giving the SDK a provider class of its own.
 */
package com.taltator.airisdk.core.ui.activity;

import androidx.core.content.FileProvider;

public class SDKFileProvider extends FileProvider {
}
