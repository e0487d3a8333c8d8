package cn.zenvavan.pos.sdk;

/**
 * The terminal's PIN entry device; opened and released like the other capabilities.
 */
public interface Ped extends Initializer {
}
