package com.obvolio.radar.tv.present.uikit.contact.core.item;

import java.io.Serializable;

/**
 * Says of an account whether a contact list holds it back (true) from the user's choice.
 */
public interface ContactItemFilter extends Serializable {
    boolean filter(String account);
}
