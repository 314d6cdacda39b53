/*
 * Declares FamilyConfig, an empty public class with no fields or methods.
 */
package com.zenlavex.homemate.user.family.data;

public class FamilyConfig {
}
