// Stand-in for the host's ViewerEventListener: receives a viewer's events.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {
    void viewerChanged(ViewerEvent event);
}
