/*
 * The float's lifecycle: create() comes before show(), and destroy() removes it.
 */
package com.c3733.sdk.core.floatview;

/**
 * A small view that floats over the game while a player is logged in.
 */
public interface FloatView {
    void create();

    void show();

    void destroy();
}
