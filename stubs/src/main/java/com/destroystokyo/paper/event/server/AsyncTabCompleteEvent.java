package com.destroystokyo.paper.event.server;

import java.util.List;

/** Stand-in for Paper's tab completion event: the typed text and the completions offered for it. */
public class AsyncTabCompleteEvent {
    private final String buffer;
    private List<String> completions = List.of();

    public AsyncTabCompleteEvent(String buffer) { this.buffer = buffer; }

    public String getBuffer() { return buffer; }

    public List<String> getCompletions() { return completions; }

    public void setCompletions(List<String> completions) { this.completions = completions; }

    public void setHandled(boolean handled) {}
}
