/*
 * Deprecated empty class with no members or behaviour.
 */
package com.easefun.polyvrtmp;

@Deprecated
public class LoginVerify {}
