package com.altavio.modules.network.error;

/** An element of the errors of a refused letter. */
public class CreateLetterError {
    public String reason;
}
