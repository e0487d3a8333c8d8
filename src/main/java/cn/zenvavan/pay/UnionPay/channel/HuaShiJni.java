/*
 * Java binding to the native huashi_tmk library, which is loaded on first use of the class. It
 * exposes key setup, encryption and decryption by key index, plus type and last-error queries.
 */
package cn.zenvavan.pay.UnionPay.channel;

public final class HuaShiJni {
    static {
        System.loadLibrary("huashi_tmk");
    }
    
    public static native void init(byte[] data);
    
    public static native boolean setKey(int index,byte[] key);
    
    public static native byte[] encrypt(int index,byte[] data);
    
    public static native byte[] decrypt(int index,byte[]data);
    
    public static native byte[] getType();
       
    public static native int getLastError();

    
    /**
     * Turns a directory into a UTF-8 path ending in "key" and passes it to the native init. For
     * example, C:\app becomes C:/app/key. Any exception is printed and swallowed.
     */
    public static void init(String root){
    	try {
    		root = root.replace('\\', '/');
    		if (!root.endsWith("/")) {
    			root+="/";
    		}
    		root += "key";
    		System.out.println(root);
    		init(root.getBytes("UTF8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
