/*
 * Showing and hiding of a soft-keyboard input, implemented by InputController.
 */
package com.dravavik.live.mintv.ui.live.hybrid.controller;

interface KeyboardControl {
    void showKeyboard();

    void hideKeyboard();
}
