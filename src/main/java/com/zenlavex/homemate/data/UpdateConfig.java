/*
 * Holds one constant: the HTTP address of the HomeMate update XML.
 */
package com.zenlavex.homemate.data;

public class UpdateConfig {
    public static final String HOMEMATE_XML_URL = "http://www.vendor.example/software/android/HomeMate.xml";
}
