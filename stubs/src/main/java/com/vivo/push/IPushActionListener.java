// Stand-in for vivo push (com.vivo.push, not served): told the state code after turning push on or off.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
