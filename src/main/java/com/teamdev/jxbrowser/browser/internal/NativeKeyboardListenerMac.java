/*
 * Passes macOS keyboard input to Chromium and runs editing commands in the page, but only while
 * Chromium has focus. onKeyboardEvent packs the raw event fields into a Mac-specific message,
 * wraps that in a platform-neutral key event and hands it to the inherited interceptor. Each
 * execute method maps to exactly one editor command and goes through a shared helper. The helper
 * checks the same inherited focus flag and runs the command on the widget's focused frame.
 */
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.frame.EditorCommand;
import com.teamdev.jxbrowser.ui.event.internal.rpc.NativeKeyEvent;
import com.teamdev.jxbrowser.ui.event.internal.rpc.NativeMacKeyEvent;

/**
 * An implementation of {@link NativeKeyboardListener} class for macOS.
 */
final class NativeKeyboardListenerMac extends NativeKeyboardListener {

    NativeKeyboardListenerMac(BrowserWidget widget, EventInterceptor handler) {
        super(widget, handler);
    }

    @Override
    public void onKeyboardEvent(int eventType,
                                long modifiers,
                                boolean repeat,
                                int keyCode,
                                String chars,
                                String charsNoModifiers) {
        // Events that arrive while Chromium lacks focus are dropped here and never reach the
        // interceptor.
        if (isChromiumFocused.get()) {
            // Both the modifier-applied text and the text without modifiers are sent, so both
            // forms of the key are kept.
            NativeMacKeyEvent nativeMacKeyEvent = NativeMacKeyEvent.newBuilder()
                                                                   .setEventType(eventType)
                                                                   .setModifiers(modifiers)
                                                                   .setIsRepeat(repeat)
                                                                   .setKeyCode(keyCode)
                                                                   .setChars(chars)
                                                                   .setCharsIgnoringModifiers(
                                                                           charsNoModifiers)
                                                                   .build();
            // The Mac payload is nested in a generic key event because that is the type the
            // interceptor accepts.
            NativeKeyEvent keyEvent = NativeKeyEvent.newBuilder()
                                                    .setMacKey(nativeMacKeyEvent)
                                                    .build();
            interceptor.intercept(keyEvent);
        }
    }

    @Override
    public void executeSelectAll() {
        executeEditorCommand(EditorCommand.selectAll());
    }

    @Override
    public void executeCopy() {
        executeEditorCommand(EditorCommand.copy());
    }

    @Override
    public void executeCut() {
        executeEditorCommand(EditorCommand.cut());
    }

    @Override
    public void executeUndo() {
        executeEditorCommand(EditorCommand.undo());
    }

    @Override
    public void executeRedo() {
        executeEditorCommand(EditorCommand.redo());
    }

    @Override
    public void executePaste() {
        executeEditorCommand(EditorCommand.paste());
    }

    private void executeEditorCommand(EditorCommand editorCommand) {
        // If no frame is focused, ifPresent skips the command, so the call does nothing.
        if (isChromiumFocused.get()) {
            widget.browser()
                  .focusedFrame()
                  .ifPresent(focusedFrame -> focusedFrame.execute(editorCommand));
        }
    }
}
