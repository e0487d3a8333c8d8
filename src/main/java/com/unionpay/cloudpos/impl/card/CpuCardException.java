/*
 * Defines an IOException subtype for CPU card errors that carries an integer code defaulting to 0.
 */
package com.unionpay.cloudpos.impl.card;

import java.io.IOException;

/**
 * CPU card exception.
 */
public class CpuCardException extends IOException {
    private static final long serialVersionUID = 296723882602230597L;
    
    private int code = 0;    
}
