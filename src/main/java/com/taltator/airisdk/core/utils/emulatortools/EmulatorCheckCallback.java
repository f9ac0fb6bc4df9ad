package com.taltator.airisdk.core.utils.emulatortools;

/**
 * Told what gave the emulator away when a check finds one.
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
