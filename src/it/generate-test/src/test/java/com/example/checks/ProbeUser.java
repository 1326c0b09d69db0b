/*
 * Holds a Probe, created with each ProbeUser, in a final field.
 */
package com.example.checks;

public class ProbeUser
{
    private final Probe probe = new Probe();
}
