package com.zenbeno.nektarapps.CustomClasses;

/**
 * Outcome of one upload: its value (the tag), a title naming the cause, and a message.
 */
public class Result {
    public boolean success;
    public String title;
    public String message;
    public String value;
}
