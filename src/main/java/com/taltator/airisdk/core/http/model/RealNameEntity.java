/*
 * Wraps a single Identity object from this package, null until set, behind a plain getter and
 * setter.
 */
package com.taltator.airisdk.core.http.model;

public class RealNameEntity {
    private Identity Identity;

    public com.taltator.airisdk.core.http.model.Identity getIdentity() {
        return Identity;
    }

    public void setIdentity(com.taltator.airisdk.core.http.model.Identity identity) {
        Identity = identity;
    }
}
