/*
 * Holds one device contact's id, name, phone number and icon bitmap, all set by the constructor.
 */
package com.obvolio.radar.tv.bean.im;

import android.graphics.Bitmap;

public class LocalMobileContact {
    public long id;
    public String name;
    public String phoneNumber;
    public Bitmap icon;

    public LocalMobileContact(long id, String name, String phoneNumber, Bitmap icon) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.icon = icon;
    }

    @Override
    public String toString() {
        // Leaves out the icon, so a contact prints only id, name and phone number, e.g. id:7
        // name:A phoneNumber:123.
        return "id:" + id + " name:" + name + " phoneNumber:" + phoneNumber;
    }

}
