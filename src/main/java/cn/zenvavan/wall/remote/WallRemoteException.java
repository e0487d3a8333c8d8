package cn.zenvavan.wall.remote;

/**
 * The wall server could not be reached, sent a malformed reply, or answered with an error; the
 * message is the one to show.
 */
public class WallRemoteException extends Exception {
    public WallRemoteException(String message) {
        super(message);
    }
}
