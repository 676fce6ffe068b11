// Stand-in for PhotoPicker's SelectMode: no registry serves the library.
package com.phz.photopicker.config;

/** Whether the picker takes one image or several. */
public enum SelectMode {
    SINGLE, MULTI
}
