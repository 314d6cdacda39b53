/*
 * Declares FamilyListener, a public interface with no methods to implement.
 */
package com.zenlavex.homemate.user.family.data;

public interface FamilyListener {
}
