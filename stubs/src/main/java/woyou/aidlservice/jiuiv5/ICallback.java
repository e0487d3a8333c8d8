// Stand-in for the Sunmi built-in printer service AIDL (woyou.aidlservice.jiuiv5, not served):
// the callback through which the printer service reports a call's outcome.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

public interface ICallback extends IInterface {
}
