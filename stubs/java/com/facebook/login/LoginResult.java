// Stand-in for the Facebook SDK: the result of a login that went through (none does here).
package com.facebook.login;

public class LoginResult {
}
