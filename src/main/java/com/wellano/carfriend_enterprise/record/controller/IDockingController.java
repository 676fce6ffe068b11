package com.wellano.carfriend_enterprise.record.controller;

/** Tells a docking list how to show its group header for the first visible row. */
public interface IDockingController {

    /** No header (nothing above, or the group is collapsed). */
    int DOCKING_HEADER_HIDDEN = 1;
    /** The group's last row is at the top: the next group's header pushes the docked one up. */
    int DOCKING_HEADER_DOCKING = 2;
    /** The header stays at the top of the list. */
    int DOCKING_HEADER_DOCKED = 3;

    /** @param firstVisibleChild -1 when the group's own row is the first visible one */
    int getDockingState(int firstVisibleGroup, int firstVisibleChild);
}
