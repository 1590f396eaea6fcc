package com.quaralia.core.ui.widget.popmenu;

/**
 * Called with the index of the item chosen in a pop menu.
 */
public interface PopClickListener {
    void onClick(int index);
}
