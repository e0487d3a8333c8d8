package cn.zenvavan.wall.remote;

/**
 * A successful reply of the wall server: the object it sent back.
 */
public class CommResponse {
    public Object data;
}
