/*
 * Holds the preference key string under which a user id is stored.
 */
package com.example.laborservice.config;

public class KeyUtils {

    public static final String userid = "userid";
}
