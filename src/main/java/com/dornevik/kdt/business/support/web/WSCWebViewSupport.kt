/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.dornevik.kdt.business.support.web

class WSCWebViewSupport
