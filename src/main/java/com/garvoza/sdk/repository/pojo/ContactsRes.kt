/*
 * A BaseRes subclass that declares no fields of its own.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class ContactsRes : BaseRes()
