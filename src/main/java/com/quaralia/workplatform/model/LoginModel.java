/*
 * Declares a login model that adds no fields or methods.
 */
package com.quaralia.workplatform.model;

import com.quaralia.workplatform.modelimpl.ILoginModel;

public class LoginModel implements ILoginModel {


}
