// Stand-in for Instabug (com.instabug.library, not served): the bug-report state; named by the code only as a log source.
package com.instabug.library.model;

public class State {
}
