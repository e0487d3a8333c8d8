/*
 * Java binding to the native huashi_tmk3 library, with key saving delegated to a Java callback
 * that init registers in a static field.
 */
package cn.zenvavan.pay.UnionPay.channel;

public final class HuaShiJni3 {
    static {
        System.loadLibrary("huashi_tmk3");
    }
    
    private static OnSaveKey saveKeyCallback;
    public static void init(OnSaveKey saveKeyCallback) {
    	HuaShiJni3.saveKeyCallback = saveKeyCallback;
	}
    
    /**
     * Returns false instead of throwing. A missing callback raises an exception that the catch
     * below turns into false, and any Throwable from the callback is handled the same way.
     */
    boolean saveKey(int index,byte[] key) {
    	try {
        	if (saveKeyCallback == null) {
    			throw new RuntimeException("HuaShiJni3 not init");
    		}
        	return saveKeyCallback.onSaveKey(index, key);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
    public static interface OnSaveKey{
    	public boolean onSaveKey(int index,byte[] key);
    }
    
    
    public static native boolean setKey(int index,byte[] key);
       
    public static native byte[] getType();
       
    public static native int getLastError();

}
