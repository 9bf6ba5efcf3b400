// Stand-in for the Paper API, not Paper: the base of all events. The cancelled flag is kept here; only Cancellable events honour it.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
