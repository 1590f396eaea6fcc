/*
 * Declares a paged contact query for one user, returning an untyped List.
 */
package com.quaralia.baseapp.pluginapi.im;

import java.util.List;

public interface IIMContactList {
    List getContacts(String userId, int page);
}
