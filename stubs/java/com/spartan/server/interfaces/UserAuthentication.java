package com.spartan.server.interfaces;

import com.spartan.server.authenticate.entity.CoreContacts;

/**
 * Stand-in for the platform's signed-in user: its contact details.
 */
public interface UserAuthentication {

	CoreContacts getCoreContacts();
}
