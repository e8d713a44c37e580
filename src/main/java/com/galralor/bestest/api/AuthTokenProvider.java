/*
 * Supplies the one AuthToken created in the constructor; isAuthenticated is true only when that
 * token's string is non-null and non-empty.
 */
package com.galralor.bestest.api;

import javax.inject.Provider;

public class AuthTokenProvider implements Provider<AuthToken>
{
  private AuthToken authToken;

  public AuthTokenProvider()
  {
    this.authToken = new AuthToken();
  }

  public boolean isAuthenticated()
  {
    return get() != null
        && get().getToken() != null
        && get().getToken().length() > 0;
  }

  @Override
  public AuthToken get()
  {
    return authToken;
  }
}
