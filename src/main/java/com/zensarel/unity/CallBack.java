package com.zensarel.unity;

/**
 * One-method callback that placements and the ad manager hand around.
 */
public interface CallBack<T> {
    /**
     * Gets one value per call; its meaning depends on who calls.
     */
    void call(T value);
}
