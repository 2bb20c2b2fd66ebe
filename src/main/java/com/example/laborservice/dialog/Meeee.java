/*
 * Empty event type; TsDialog posts one on EventBus after a successful logoff.
 */
package com.example.laborservice.dialog;

public class Meeee {
}
